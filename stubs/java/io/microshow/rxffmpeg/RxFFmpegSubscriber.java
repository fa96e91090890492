// Stand-in for io.microshow.rxffmpeg's RxFFmpegSubscriber: a Subscriber of the progress a command run emits,
// turned into onProgress, onFinish and onError (called off the main thread).
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class RxFFmpegSubscriber implements Subscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    /**
     * Nothing here calls onCancel; RxFFmpeg calls it when a running command is cancelled.
     */
    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
