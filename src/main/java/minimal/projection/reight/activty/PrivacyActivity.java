/*
 * Shows either the privacy policy or the user agreement in a WebView, depending on an int extra.
 * The policy is fetched from a server with a bundled asset as the fallback, while the agreement
 * always comes from a bundled asset. After each page finishes loading, two JavaScript functions in
 * the page are called to insert the company and app names.
 */
package minimal.projection.reight.activty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.ResourceObserver;

import minimal.projection.reight.R;
import minimal.projection.reight.base.BaseActivity;
import minimal.projection.reight.entity.PolicyModel;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.param.RxHttp;

public class PrivacyActivity extends BaseActivity {
    /**
     * Values for the "type" extra read in init; any value other than ShowPolicy shows the user
     * agreement.
     */
    public final static int ShowPolicy = 0;
    public final static int ShowUserAgreement = 1;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    /**
     * Starts this screen from the given context with the chosen type, normally ShowPolicy or
     * ShowUserAgreement.
     */
    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void init() {
        // A missing "type" extra shows the policy.
        int type = getIntent().getIntExtra("type", ShowPolicy);
        // JavaScript must be on for the evaluateJavascript calls made in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, the server-provided policy included. The names are
                // pasted into single-quoted JavaScript string literals, so a name containing a
                // quote would break the script. The results are ignored through empty callbacks.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) +
                        "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) +
                        "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策");
            getPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    @SuppressLint("CheckResult")
    private void getPolicy() {
        // The loading overlay is hidden in onNext, onError and onComplete, so every outcome clears
        // it, even if hideLoading runs twice.
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicy")
                .add("umengid", "minimal.projection.reight")
                .asClass(PolicyModel.class).to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyModel>() {

                    @Override
                    public void onNext(@NotNull PolicyModel policyModel) {
                        hideLoading();
                        // A non-success code, a null obj or empty content each fall back to the
                        // bundled privacy_policy.html; only non-empty server content is shown.
                        if (policyModel.code == PolicyModel.SUCCESSCODE) {
                            if (policyModel.obj != null) {
                                String privContent = policyModel.obj.privContent;
                                if (!TextUtils.isEmpty(privContent)) {
                                    // fromHtml decodes entities and drops tags, so content sent
                                    // escaped (e.g. &lt;p&gt;) becomes markup that the WebView
                                    // then renders.
                                    String text = Html.fromHtml(privContent).toString();
                                    // With a null base URL, relative links in the server content
                                    // have no base to resolve against.
                                    webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
                                } else {
                                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                                }
                            } else {
                                webView.loadUrl("file:///android_asset/privacy_policy.html");
                            }
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        hideLoading();
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }


}
