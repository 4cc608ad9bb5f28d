/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult (not
 * served here): a result that may already be there. The results made here are all done at once.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        callback.onResult(result);
    }
}
