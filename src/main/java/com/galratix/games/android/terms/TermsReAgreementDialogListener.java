package com.galratix.games.android.terms;

import java.util.List;

/**
 * 規約再同意処理 Dialogリスナー.
 */
interface TermsReAgreementDialogListener {

    /**
     * 再同意完了.
     * @param agreementFinishedIds 再同意完了済のids.
     */
    void onAgreementFinished(List<Integer> agreementFinishedIds);
}
