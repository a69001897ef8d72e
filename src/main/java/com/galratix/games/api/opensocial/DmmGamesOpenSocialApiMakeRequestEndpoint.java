package com.galratix.games.api.opensocial;

/**
 * makeRequestエンドポイントインターフェイス。
 *
 */
public interface DmmGamesOpenSocialApiMakeRequestEndpoint {

    /**
     * <H4>概要</H4> makeRequestのエンドポイントを返す。
     *
     * @return makeRequestのエンドポイント
     */
    String getMakeRequestEndpoint();

}
