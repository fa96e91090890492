package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * Stand-in for RxLife: delivers on the main thread and disposes the subscription when the owner
 * reaches ON_DESTROY. Subscribe on the main thread (the lifecycle observer is added there).
 */
public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, Observable<T>> toMain(final LifecycleOwner owner) {
        return upstream -> Observable.defer(() -> {
            final Lifecycle lifecycle = owner.getLifecycle();
            final AtomicReference<LifecycleEventObserver> observer = new AtomicReference<>();
            return upstream.observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        LifecycleEventObserver o = observer.getAndSet(null);
                        if (o != null) {
                            lifecycle.removeObserver(o);
                        }
                    })
                    .doOnSubscribe(d -> {
                        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                            d.dispose();
                            return;
                        }
                        LifecycleEventObserver o = (source, event) -> {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                d.dispose();
                            }
                        };
                        observer.set(o);
                        lifecycle.addObserver(o);
                    });
        });
    }
}
