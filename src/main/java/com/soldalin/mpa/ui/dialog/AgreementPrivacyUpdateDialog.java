/*
 * Shows a consent dialog for an updated user agreement and privacy policy that the user cannot
 * cancel. It has a summary panel and a detail panel, and the detail panel's text contains two
 * links that open web pages. createContentView inflates the update layout, caches the panels and
 * the text view, builds the linked text, and binds four buttons. Those buttons switch panels or
 * report agree or reject to the callback. Rejecting also dismisses the dialog. showAgreement is
 * the factory that creates and shows it.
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

public class AgreementPrivacyUpdateDialog extends BaseDialog {
    private LinearLayout mainLayout;
    private LinearLayout detailLayout;
    private TextView agreementText;

    private AgreementPrivacyUpdateCallback listener;

    protected AgreementPrivacyUpdateDialog(@NonNull Context context, AgreementPrivacyUpdateCallback listener) {
        // Passing false keeps the base class from dismissing on taps of the outside area or the
        // close image.
        super(context, false);
        this.listener = listener;
    }

    private void buildAgreementText() {
        String agreement = AppContext.getStringById(R.string.privacy_update_content_str1);
        String agAgreement = AppContext.getStringById(R.string.privacy_content_agreement_short);
        String privacy = AppContext.getStringById(R.string.privacy_update_content_str2);
        String agPrivacy = AppContext.getStringById(R.string.privacy_content_privacy_short);
        String extraText = AppContext.getStringById(R.string.privacy_update_content_str3);

        // Offsets accumulate the lengths of the pieces in append order. For example, if the intro
        // is 8 chars, the short agreement label is 4, the middle part is 1 and the short privacy
        // label is 4, the links cover 8–12 and 13–17. Any change to the append order must be
        // mirrored here.
        int start = agreement.length();
        int end = start + agAgreement.length();
        int start2 = end + privacy.length();
        int end2 = start2 + agPrivacy.length();

        StringBuffer pbuffer = new StringBuffer(agreement).append(agAgreement).append(privacy).append(agPrivacy).append(extraText);
        SpannableStringBuilder style = new SpannableStringBuilder(pbuffer.toString());

        // The two ClickableSpans open WebActivity with the agreement or privacy URL and their
        // titles. The ForegroundColorSpans over the same ranges mark these spans visually.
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


        // Without LinkMovementMethod the ClickableSpan ranges would never receive tap events.
        // Unlike the text size set elsewhere, no size is set here, so the layout's own size
        // applies.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);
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
     * Reports agreement only; closing the dialog afterwards is left to the listener's code.
     */
    private void onAgree(View view) {
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * The listener is notified before dismiss, so it can still act while the dialog is showing.
     */
    private void onReject(View view) {
        if (listener != null) {
            listener.onReject();
        }
        dismiss();
    }

    public static AgreementPrivacyUpdateDialog showAgreement(Context context, AgreementPrivacyUpdateCallback listener) {
        AgreementPrivacyUpdateDialog dialog = new AgreementPrivacyUpdateDialog(context, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View dialog = inflater.inflate(R.layout.dialog_agreement_update, null);
        mainLayout = dialog.findViewById(R.id.content_main);
        detailLayout = dialog.findViewById(R.id.content_detail);
        agreementText = dialog.findViewById(R.id.detail_temp);
        // Called only after the view lookups above, since it writes into agreementText.
        buildAgreementText();

        // btn_cancel switches to the detail panel, btn_read back to the summary, btn_agree agrees,
        // and confirm rejects and dismisses.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> showDetail(view));
        dialog.findViewById(R.id.btn_read).setOnClickListener(view -> showSummary(view));
        dialog.findViewById(R.id.btn_agree).setOnClickListener(view -> onAgree(view));
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> onReject(view));
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, which sets cancelable to true, so the back key is disabled
        // in the end.
        setCancelable(false);
    }



    public interface AgreementPrivacyUpdateCallback {
        void onAgree();
        void onReject();
    }

}
