/*
 * Bridges the invoker's callback to a CompletableFuture: the invoker completes it through
 * onSuccess or onFailure, and a caller waits through getResult, whose join rethrows a failure as a
 * CompletionException wrapping the cause.
 */
package org.galrerex.disruptorEx.commandhandling.callbacks;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.galrerex.disruptorEx.commandhandling.CommandCallback;
import org.galrerex.disruptorEx.commandhandling.CommandMessage;

/**
 * A future that the invoker completes through the callback methods. A wait that ends without a
 * result throws an unchecked exception carrying the cause, never returns null in its place.
 */
public class FutureCallback<R> extends CompletableFuture<R> implements CommandCallback<R> {

    @Override
    public void onSuccess(CommandMessage commandMessage, R result) {
        complete(result);
    }

    @Override
    public void onFailure(CommandMessage commandMessage, Throwable cause) {
        completeExceptionally(cause);
    }

    public R getResult() {
        return join();
    }

    /**
     * Waits at most timeout; when it runs out, the CompletionException carries a TimeoutException.
     */
    public R getResult(long timeout, TimeUnit unit) {
        // orTimeout fails this same future with a TimeoutException when the time runs out, so a
        // result that arrives later is dropped and every later wait fails too.
        return orTimeout(timeout, unit).join();
    }
}
