/*
 * Shows a consent dialog for an updated agreement and privacy policy that the user cannot cancel.
 * It starts on a summary panel and can switch to a detail panel whose text holds two tappable
 * links. createContentView inflates the update layout and caches both panels and the text view. It
 * then builds the linked text and wires four buttons, either to switch panels or to notify the
 * callback. Only the reject path dismisses the dialog from inside this class. The static
 * showAgreement constructs the dialog and shows it.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.app.AppUrls;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.util.IntentNavigator;

/**
 * 用户协议和隐私政策对话框
 */
public class AgreementPrivacyDialog extends BaseDialog {
    private LinearLayout mainLayout;
    private LinearLayout detailLayout;
    private TextView agreementText;

    private AgreementPrivacyCallback listener;

    protected AgreementPrivacyDialog(@NonNull Context context, AgreementPrivacyCallback listener) {
        // Passing false means a tap on the base dialog's outside area or close image does not
        // dismiss this dialog.
        super(context, false);
        this.listener = listener;
    }

    private void buildAgreementText() {
        String agreement = AppContext.getStringById(R.string.privacy_content_str1);  //分段1
        String agAgreement = AppContext.getStringById(R.string.privacy_content_agreement);//用户协议
        String privacy = AppContext.getStringById(R.string.privacy_content_str2);  //分段2
        String agPrivacy = AppContext.getStringById(R.string.privacy_content_privacy); //隐私政策
        String extraText = AppContext.getStringById(R.string.privacy_content);  //分段3

        // Each offset is the running UTF-16 length of the pieces, in the order they are appended
        // below. For example, pieces of length 10, 4, 3 and 4 give the link ranges 10–14 and
        // 17–21. Reordering the appends or changing which string sits in which slot therefore
        // moves the links off their words.
        int start = agreement.length();
        int end = start + agAgreement.length();
        int start2 = end + privacy.length();
        int end2 = start2 + agPrivacy.length();

        StringBuffer pbuffer = new StringBuffer(agreement).append(agAgreement).append(privacy).append(agPrivacy).append(extraText);
        SpannableStringBuilder style = new SpannableStringBuilder(pbuffer.toString());

        // Tapping the first range opens WebActivity on the agreement URL, with the user-agreement
        // title; the second span does the same for the privacy URL. The color spans below cover
        // the same two ranges, so the clickable text is also the highlighted text.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentNavigator.startActivityWithBundle(context, WebActivity.class, WebActivity.newArguments(WebData.newInstance(AppUrls.agreementUrl).setTitle(R.string.user_agreement)));
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentNavigator.startActivityWithBundle(context, WebActivity.class, WebActivity.newArguments(WebData.newInstance(AppUrls.privacyUrl).setTitle(R.string.privacy_title)));
            }
        }, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_main_color)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_main_color)), start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        // LinkMovementMethod routes touches on the TextView to the ClickableSpan ranges; without
        // it the colored words would not open anything.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);
        // The float overload of setTextSize is in scaled pixels, so this sets 20sp after the text
        // is applied.
        agreementText.setTextSize(20.0f);
    }

    private void showDetail(View view) {
        mainLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    private void showSummary(View view) {
        mainLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * Only notifies the listener; the dialog stays open unless the listener closes it.
     */
    private void onAgree(View view) {
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * The listener is told first and the dialog is dismissed afterwards, even when the listener is
     * null.
     */
    private void onReject(View view) {
        if (listener != null) {
            listener.onReject();
        }
        dismiss();
    }

    public static AgreementPrivacyDialog showAgreement(Context context, AgreementPrivacyCallback listener) {
        AgreementPrivacyDialog dialog = new AgreementPrivacyDialog(context, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View dialog = inflater.inflate(R.layout.dialog_agreement, null);
        mainLayout = dialog.findViewById(R.id.content_main);
        detailLayout = dialog.findViewById(R.id.content_detail);
        agreementText = dialog.findViewById(R.id.detail_temp);
        // Must run after agreementText is looked up, because buildAgreementText writes straight
        // into that view.
        buildAgreementText();

        // As wired, btn_cancel reveals the detail panel, btn_read returns to the summary,
        // btn_agree agrees, and confirm rejects and closes.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> showDetail(view));
        dialog.findViewById(R.id.btn_read).setOnClickListener(view -> showSummary(view));
        dialog.findViewById(R.id.btn_agree).setOnClickListener(view -> onAgree(view));
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> onReject(view));
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate, which sets cancelable to true, so it overrides that
        // and the back key cannot close the dialog.
        setCancelable(false);
    }



    public interface AgreementPrivacyCallback {
        void onAgree();
        void onReject();
    }

}
