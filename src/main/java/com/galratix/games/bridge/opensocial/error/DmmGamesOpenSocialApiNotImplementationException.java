/*
 * Signals, as a bridge exception, that a requested OpenSocial API has no implementation; the
 * constructor only hands its message to the parent class.
 */
package com.galratix.games.bridge.opensocial.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

/**
 * OpenSocial APIが未実装であることを表す例外
 */
public class DmmGamesOpenSocialApiNotImplementationException extends DmmGamesBridgeException {

    /**
     * コンストラクタ
     *
     * @param errorMessage エラーメッセージ
     */
    public DmmGamesOpenSocialApiNotImplementationException(final String errorMessage) {
        super(errorMessage);
    }
}
