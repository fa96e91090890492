/*
 * Settings screen fragment: init titles the top bar and sets the notice toggle's icon and
 * visibility from TTAdManagerHolder's stored notice state and the channel string resource.
 * viewClick, wired to four views by SettingFragment_ViewBinding, either flips that stored state or
 * opens the feedback or rule pages. Every flip writes the new state and the matching icon
 * together, so after init the icon keeps mirroring what getNoticeState returns.
 */
package minimal.projection.reight.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;
import minimal.projection.reight.activty.FeedbackActivity;
import minimal.projection.reight.activty.PrivacyActivity;
import minimal.projection.reight.ad.AdFragment;
import minimal.projection.reight.ad.TTAdManagerHolder;

public class SettingFragment extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    /**
     * Doubles as the toggle button: it is both a bound field and one of the click sources routed
     * to viewClick.
     */
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        topBar.setTitle("个人中心");

        // The icon is chosen from the stored state so it matches what viewClick will read on the
        // first tap.
        if (TTAdManagerHolder.getNoticeState()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // Putting the constant first keeps equals from throwing on a null; the toggle is shown
        // only when the channel resource matches this value, and GONE also removes its space from
        // the layout.
        if ("vivo".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.qib_user_notice})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.qib_user_notice:
                // Reads the current state and writes its opposite, e.g. true becomes false with
                // the closed icon and a short toast confirming the change.
                if (TTAdManagerHolder.getNoticeState()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            // policy and layoutPrivacy both open PrivacyActivity.showRule and differ only in which
            // constant selects the page.
            case R.id.policy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
        }
    }
}
