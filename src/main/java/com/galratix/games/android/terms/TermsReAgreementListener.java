package com.galratix.games.android.terms;

/**
 * 規約再同意処理イベントリスナー.
 */
public interface TermsReAgreementListener {
    /**
     * 再同意処理完了.
     */
    void onReAgreementCheckFinished();
}
