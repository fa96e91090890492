/*
 * Builds the main screen: three bottom tabs linked to a view pager that cannot be swiped, with
 * DLNA debug mode turned off, the web component initialized through TbsUtil, and ads shown. init
 * builds the tabs first, then the pages, and then links the tab segment to the pager, so tabs and
 * pages pair by position.
 */
package minimal.projection.reight;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.toupin.lib.screening.DLNAManager;

import java.util.ArrayList;
import java.util.List;

import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.ad.AdConfig;
import minimal.projection.reight.ad.AdManager;
import minimal.projection.reight.base.BaseFragment;
import minimal.projection.reight.fragment.SettingFragment;
import minimal.projection.reight.fragment.Tab3Frament;
import minimal.projection.reight.fragment.TpFragment;
import minimal.projection.reight.util.TbsUtil;

public class MainActivity extends AdActivity {
    /**
     * These fields are filled by MainActivity_ViewBinding when the views are bound.
     */
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    /**
     * This id comes from the picker library's R class, not from this app's R.
     */
    @BindView(com.quexin.pickmedialib.R.id.bannerView)
    FrameLayout bannerView;

    private ArrayList<BaseFragment> mPages;


    @Override
    protected void init() {
        // Sets a fade-in and fade-out animation for this activity transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        DLNAManager.setIsDebugMode(false);

        TbsUtil.initTbs(App.getContext());

        initTabs();
        initPages();
        showDialogAd();
    }

    /**
     * Returns early when ads are disabled. A full-screen video ad loads only when vacation equals
     * VACATION_HOLIDAY, but the two banners are shown in either case.
     */
    private void showDialogAd() {
        if (AdConfig.adDisable) {
            return;
        }
        if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
            AdManager.getInstance().setActivity(this)
                    .loadFullVideoAd(false);
        }

        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.float_ad_parent));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    private void initTabs() {
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        // Normal and selected text are both 13sp, so the label size does not change when a tab is
        // selected.
        builder.setSelectedIconScale(1f).setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
                .setDynamicChangeIconColor(false);
        // The same builder is reused for all three tabs: each tab sets its own drawables and text,
        // while the font, text size and icon scale set earlier carry over to each build.
        QMUITab tab1 = builder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel))
                .setText("首页")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);

        QMUITab tab2 = builder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel))
                .setText("投屏")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);


        QMUITab tab3 = builder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel))
                .setText("我的")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);

        // Tabs are added in this order, which pairs the first tab with Tab3Frament, the second
        // with TpFragment and the third with SettingFragment.
        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.notifyDataChanged();
    }


    private void initPages() {
        mPages = new ArrayList<>();
        mPages.add(new Tab3Frament());
        mPages.add(new TpFragment());
        mPages.add(new SettingFragment());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // With swiping disabled, the page changes only when a tab is tapped.
        viewPager.setSwipeable(false);
        // The false argument keeps the tabs built in initTabs instead of taking titles from the
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }


    /**
     * getItem returns the fragment instances already held in the list, so each position always
     * maps to the same fragment object.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        public PageAdapter(FragmentManager fragmentManager, List<BaseFragment> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
