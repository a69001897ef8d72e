package com.galratix.games.api.opensocial;

/**
 * <H3>概要</H3> DMMゲームOpenSocialAPIサーバーのエンドポイントを返すインターフェイス。
 *
 */
public interface DmmGamesOpenSocialApiEndpoint {

    /**
     * <H4>概要</H4> OpenSocialAPIのエンドポイントを返す。
     *
     * @return OpenSocialAPIのエンドポイント
     *
     */
    String getOpenSocialApiEndpoint();

}
