/*
 * Gives fragments the rewarded-video part of AdActivity. Each fragment registers with the default
 * EventBus for its lifetime. It shares AdActivity.curVideoClass, so a close event reaches
 * whichever activity or fragment class last asked for a video. The ad is shown through the host
 * activity, so showVideoAd needs the fragment to be attached, since requireActivity throws
 * otherwise.
 */
package minimal.projection.reight.ad;

import android.os.Bundle;

import minimal.projection.reight.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

    private boolean isShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //展示激励视频
    protected void showVideoAd(){
        if (AdConfig.adDisable){
            fragmentAdClose();
            return;
        }

        AdActivity.curVideoClass = getClass().getName();

        if (AdConfig.vacation==AdConfig.VACATION_HOLIDAY){
            AdManager.getInstance().setActivity(requireActivity()).showVideoAdOnce();
        }else{
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event){
        // Matching is by class name, so the first instance of that class to get the event clears
        // the name, and other instances are skipped.
        if (this.getClass().getName().equals(AdActivity.curVideoClass)){
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event){
        if (isShowDialog){
            isShowDialog = false;
        }
    }

    protected void fragmentAdClose(){}
}
