/*
 * Shows, once per install, a consent dialog that cannot be cancelled. Its text embeds two tappable
 * links that open the user agreement and the privacy policy in PrivacyActivity. The agreed flag
 * lives in its own preferences file and only the agree button writes it, so after a disagree the
 * next call shows the dialog again. The return value tells the caller whether a dialog is now
 * waiting for an answer; on false, neither listener method will ever run and the caller must carry
 * on by itself.
 */
package minimal.projection.reight.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import minimal.projection.reight.R;
import minimal.projection.reight.activty.PrivacyActivity;

/**
 * 首次启动的用户协议和隐私政策弹窗
 */
public class PrivacyDialog {
    private static final String SP_NAME = "privacy";
    private static final String KEY_AGREE = "agree";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * 已同意过返回 false，不弹窗
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows the dialog.
        if (sp.getBoolean(KEY_AGREE, false)) {
            return false;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        // With cancelable false, back presses and taps outside do nothing; only the two buttons
        // close it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();

        String appName = activity.getString(R.string.app_name);
        SpannableStringBuilder content = new SpannableStringBuilder("感谢您使用" + appName
                + "！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读");
        appendLink(content, activity, "《用户协议》", PrivacyActivity.ShowUserAgreement);
        content.append("和");
        appendLink(content, activity, "《隐私政策》", PrivacyActivity.ShowPolicy);
        content.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述内容。");
        TextView tvContent = view.findViewById(R.id.tv_privacy_content);
        tvContent.setText(content);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // show but not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            // The flag is saved before the listener runs, so a showPrivacy call made from
            // onPositiveClick already returns false.
            sp.edit().putBoolean(KEY_AGREE, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        view.findViewById(R.id.tv_privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    private static void appendLink(SpannableStringBuilder builder, Activity activity, String text, int type) {
        // The span covers exactly the appended text. start is the length before the append and the
        // end is the length after it; for a six-character link appended at length 20, that is 20
        // to 26.
        int start = builder.length();
        builder.append(text);
        // Exclusive at both ends, so text appended right after the link, such as the joining word,
        // does not become part of it. updateDrawState replaces the default link colour and
        // underline.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(activity, type);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
