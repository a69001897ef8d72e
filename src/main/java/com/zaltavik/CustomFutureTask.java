/*
 * A FutureTask that reports its outcome through optional callbacks set with success() and
 * failure(). FutureTask calls done() exactly once, after the task completes normally, throws or is
 * cancelled. By then get() returns without waiting, so done() can route the value or error to the
 * matching callback. Callbacks should be set before the task is submitted, because done() reads
 * them only once, and one set afterwards may never be called.
 */
package com.zaltavik;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class CustomFutureTask<T> extends FutureTask<T> {

    private SingleArgFunction<T> successFunction;
    private SingleArgFunction<Throwable> failureFunction;

    public CustomFutureTask(Runnable runnable, T result) {
        super(runnable, result);
    }

    public CustomFutureTask(Callable<T> callable) {
        super(callable);
    }

    @Override
    protected void done() {
        try {
            // Cancellation throws CancellationException, which reaches the failure callback
            // like a failed run.
            T v = get();
            // With the Runnable constructor, v is the result passed in, which may be null.
            if (successFunction != null) {
                successFunction.apply(v);
            }
        } catch (InterruptedException e) {
            if (failureFunction != null) {
                failureFunction.apply(e);
            }
        } catch (ExecutionException | CancellationException e) {
            // The callback receives the ExecutionException wrapper, not the cause itself, or the
            // CancellationException.
            if (failureFunction != null) {
                failureFunction.apply(e);
            }}
    }

    /**
     * Replaces any earlier failure callback and returns this, so the two setters can be chained
     * before submitting.
     */
    public CustomFutureTask<T> failure(SingleArgFunction<Throwable> failureFunction) {
        this.failureFunction = failureFunction;
        return this;
    }

    /**
     * Replaces any earlier success callback; a null argument turns success reporting off.
     */
    public CustomFutureTask<T> success(SingleArgFunction<T> successFunction) {
        this.successFunction = successFunction;
        return this;
    }

}
