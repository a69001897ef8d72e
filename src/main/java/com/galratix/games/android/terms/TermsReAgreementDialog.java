/*
 * Shows a list of terms documents one at a time in a dialog that cannot be cancelled. Pressing the
 * confirm button records the ID of the document on screen and loads the next one. When the number
 * of recorded IDs equals the number of documents, the dialog passes the IDs to its listener and
 * dismisses itself. prevDisplayedIndex and agreementFinishedIds connect the click handler, the
 * next-page logic and reload.
 */
package com.galratix.games.android.terms;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galratix.games.android.util.text.HtmlUtil;
import com.galratix.games.api.store.terms.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * 規約再同意確認 Dialogクラス.
 * 1. 文章のリストを受け取り、1件ずつ表示
 * 2. ボタンを押すと表示中の文章を同意済みにし、次の文章を表示
 * 3. 全ての文章に同意したらリスナーへ通知して閉じる
 */
public class TermsReAgreementDialog extends AlertDialog {

    private TextView descriptionTextView;
    private TextView revisionTextView;
    private TextView titleTextView;
    private ScrollView scrollContainer;
    private TermsButtonTextView confirmBtn;

    private List<Document> documents; //取得した全文書郡の1ドキュメントずつ一つ一つをテキストビューに表示する　※渡す時はまとめて渡す
    private TermsReAgreementDialogListener listener;
    /**
     * Holds the agreed IDs in the order they were confirmed. Each ID is stored only once.
     */
    private List<Integer> agreementFinishedIds;
    private Context context;
    /**
     * The index of the document currently on screen. The click handler uses it to move forward,
     * and reload uses it to redraw the same page.
     */
    private int prevDisplayedIndex = 0;

    /**
     * Constructor.
     *
     * @param context コンテキスト.
     * @param documents ドキュメント.
     * @param listener リスナー.
     */
    public TermsReAgreementDialog(Context context, List<Document> documents, TermsReAgreementDialogListener listener) {
        super(context);
        this.documents = documents;
        this.listener = listener;
        this.context = context;
        this.agreementFinishedIds = new ArrayList<>();
    }

    /**
     * 各項目の設定.
     */
    private void loadContents(final int index) {
        // The layout is re-inflated on every call, so the view fields and the click listener are
        // rebound to the new views each time.
        setContentView(R.layout.dialog_terms_re_agreement);

        scrollContainer = (ScrollView)findViewById(R.id.dialog_terms_re_agreement_scroll_container);
        titleTextView = (TextView)findViewById(R.id.dialog_terms_re_agreement_title);
        descriptionTextView = (TextView)findViewById(R.id.dialog_terms_re_agreement_description);
        revisionTextView = (TextView)findViewById(R.id.dialog_terms_re_agreement_revision);
        confirmBtn = (TermsButtonTextView)findViewById(R.id.dialog_terms_re_agreement_confirm_btn);
        confirmBtn.setColorStyle(TermsButtonTextView.ButtonStyle.CONTAINED_SECONDARY);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button ignores repeated taps until the next document has loaded,
                // where it is enabled again.
                confirmBtn.setEnabled(false);
                // 表示中のドキュメントを同意済みにする
                Document tmpDocument = documents.get(index);
                if (!agreementFinishedIds.contains(tmpDocument.getId())) {
                    agreementFinishedIds.add(tmpDocument.getId());
                }

                // ドキュメント全てを再同意した場合
                if (agreementFinishedIds.size() == documents.size()) {
                    listener.onAgreementFinished(agreementFinishedIds);
                    dismiss();
                } else {
                    loadContents(prevDisplayedIndex + 1);
                }
            }
        });

        prevDisplayedIndex = index;
        Document displayDocument = documents.get(index);
        // The button says "end" when exactly one document remains unconfirmed. For example, with
        // three documents and two already agreed, the third page gets the end label.
        boolean lastDocument = (agreementFinishedIds.size() == documents.size() - 1);

        titleTextView.setText(HtmlUtil.fromHtml(displayDocument.getTitle()));
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionTextView.setText(HtmlUtil.fromHtml(displayDocument.getDescription()));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        revisionTextView.setText(HtmlUtil.fromHtml(displayDocument.getRevision()));
        revisionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if (lastDocument) {
            confirmBtn.setText(context.getString(R.string.terms_re_agreement_dialog_btn_end));
        } else {
            confirmBtn.setText(context.getString(R.string.terms_re_agreement_dialog_btn_next));
        }
        confirmBtn.setEnabled(true);
        // Each newly loaded document starts scrolled to the top rather than at the previous page's
        // scroll position.
        if (scrollContainer != null) {
            scrollContainer.scrollTo(0,0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Making the dialog non-cancelable means the back key or an outside touch cannot close it
        // before every document is confirmed.
        setCancelable(false);
        loadContents(0);
    }

    /**
     * ドキュメントの再読み込み.
     */
    public void reload() {
        // Redraws the current document without changing the IDs already agreed to.
        loadContents(prevDisplayedIndex);
    }
}
