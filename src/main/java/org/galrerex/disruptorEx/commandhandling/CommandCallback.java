/*
 * Callback that receives either a command's result or the exception it threw.
 */
package org.galrerex.disruptorEx.commandhandling;

public interface CommandCallback<R> {

    void onSuccess(CommandMessage commandMessage, R result);

    void onFailure(CommandMessage commandMessage, Throwable cause);

}
