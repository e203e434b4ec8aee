/*
 * Provides one shared Observable.Transformer that subscribes upstream on the io scheduler and
 * delivers results on the Android main thread, plus a Subscriber base class that ignores
 * completion and logs errors.
 */
package com.calnozo.fit.utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxTransformers {

    public static <T> Observable.Transformer<T, T> getTransformer() {
        // The single raw instance is cast for each caller; it holds no state, so one object can
        // serve every element type.
        return (Observable.Transformer<T, T>) transformer;
    }

    // applies the shared schedulers to the upstream observable
    private static Observable.Transformer transformer = new Observable.Transformer() {
        @Override
        public Object call(Object trigger) {
            return ((Observable) trigger).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static abstract class SimpleSubscriber<T> extends Subscriber<T> {
        private String tag = "SimpleSubscriber";

        protected SimpleSubscriber() {
        }

        @Override
        public void onCompleted() {
            // do nothing
        }

        @Override
        public void onError(Throwable e) {
            LogUtils2.log(tag, "onError: " + e.getMessage());
        }
    }
}
