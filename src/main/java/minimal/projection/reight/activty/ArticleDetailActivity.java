/*
 * Shows one article. showDetail packs an ArticleModel into the launching intent, and init reads it
 * back and passes its url to getArticle, which downloads the page with Jsoup on a plain background
 * thread. The page is reworked before display: images are stretched to full width, link targets
 * are removed and reply-read blocks are dropped. Only the inner HTML of the single-content
 * elements is then posted to the UI thread and loaded into the web view. The loading indicator
 * shown before the thread starts is hidden on both success and network failure.
 */
package minimal.projection.reight.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.R;

import java.io.IOException;

import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.entity.ArticleModel;
import minimal.projection.reight.view.ProgressWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends AdActivity {
    /**
     * The id for bannerView comes from pickmedialib's R class, while the other two fields use this
     * app's R.
     */
    @BindView(R.id.bannerView)
    ViewGroup bannerView;
    @BindView(minimal.projection.reight.R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(minimal.projection.reight.R.id.webView)
    ProgressWebView webView;

    /**
     * init reads the model back with getSerializableExtra under the same "model" key, so both
     * sides must agree on that key.
     */
    public static void showDetail(Context context, ArticleModel articleModel) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", articleModel);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        topBar.addLeftImageButton(minimal.projection.reight.R.mipmap.back_white_icon,
                        minimal.projection.reight.R.id.topbar_right_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Precondition: the intent must carry the model under "model", as showDetail puts it,
        // because its url is used directly below.
        ArticleModel articleModel = (ArticleModel) getIntent().getSerializableExtra("model");
        topBar.setTitle("详情");
        getArticle(articleModel.url);
    }

    private void getArticle(final String url) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                Document document;
                try {
                    // Network I/O runs here, off the main thread. An IOException jumps straight to
                    // the catch branch and skips all the edits.
                    document = Jsoup.connect(url).get();
                    // This is selected before the edits below, but Elements holds references to
                    // live nodes, so the img and a changes made afterwards still appear in html.
                    Elements elements = document.getElementsByClass("single-content");
                    //图片设置宽度
                    for (Element element : document.getElementsByTag("img")) {
                        element.removeAttr("style");
                        element.attr("width", "100%").attr("height", "auto");
                    }
                    //超链接
                    for (Element element : document.getElementsByTag("a")) {
                        element.removeAttr("href");// 移除href属性
                    }
                    // Jsoup returns an empty list rather than null when nothing matches, and
                    // remove on it then does nothing.
                    Elements readMore = document.getElementsByClass("reply-read");
                    if (readMore != null) {
                        readMore.remove();
                    }
                    // html() joins the inner HTML of every matched single-content element. With no
                    // match, the web view gets nothing to show.
                    String html = elements.html();// elements的内容
                    // Views may only be touched on the UI thread, so the result is handed over
                    // through topBar.post. Because html is effectively final, the anonymous
                    // Runnable can capture it.
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // With a null base URL, relative image paths in the fragment are not
                            // resolved against the article's address.
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });
                } catch (IOException e) {
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showErrorTip(topBar, "加载失败，请重试！");
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected int getContentViewId() {
        return minimal.projection.reight.R.layout.web_ui;
    }
}
