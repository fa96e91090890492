/*
 * Adapts RxFFmpeg's four callbacks (finish, progress, cancel and error) to matching Listener
 * calls, each queued onto the activity's UI thread through post. The activity is held only weakly,
 * so a long FFmpeg job does not keep a closed screen in memory. setListener must be called before
 * the job reports anything; calls that arrive while no listener is set are dropped.
 */
package minimal.projection.reight.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Hands the results of an FFmpeg run to a Listener on the UI thread of the activity; nothing is
 * delivered once the activity is gone.
 */
public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {

    public interface Listener {
        void onSuccess(String message);

        void onFail(String code, String message);

        void onProgress(int progress);

        void cancel();
    }

    /**
     * Weak, so get can return null once the activity has been collected; post checks for that.
     */
    private final WeakReference<Activity> mActivity;
    private Listener listener;

    public MyRxFFmpegSubscriber(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public MyRxFFmpegSubscriber setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onFinish() {
        post(() -> listener.onSuccess("处理成功"));
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        post(() -> listener.onProgress(progress));
    }

    @Override
    public void onCancel() {
        post(() -> listener.cancel());
    }

    @Override
    public void onError(String message) {
        // The error callback carries no code of its own, so "-1" is always passed as the code.
        post(() -> listener.onFail("-1", message));
    }

    private void post(Runnable runnable) {
        Activity activity = mActivity.get();
        if (listener != null && activity != null) {
            activity.runOnUiThread(() -> {
                // Checked again on the UI thread because the activity can start finishing between
                // the post and the moment the Runnable runs.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    runnable.run();
                }
            });
        }
    }
}
