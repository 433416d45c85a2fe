/*
 * Mutable ring buffer slot that the Disruptor preallocates and reuses for every command published
 * to that sequence. reset fills it with the command and callback, and the invoker then stores the
 * result before passing it to the callback.
 */
package org.galrerex.disruptorEx.commandhandling.disruptor;

import org.galrerex.disruptorEx.commandhandling.CommandCallback;
import org.galrerex.disruptorEx.commandhandling.CommandMessage;
import org.galrerex.disruptorEx.commandhandling.messaging.GenericMessage;

public class CommandHandlingEntry<T> {

    private GenericMessage genericMessage;

    private Object result;

    private CommandCallback callback;

    /**
     * reset leaves result untouched, so it holds the previous command's value until the invoker's
     * setResult overwrites it.
     */
    public void reset(CommandMessage commandMessage, CommandCallback commandCallback) {
        callback = commandCallback;
        genericMessage = new GenericMessage(commandMessage);
    }

    public GenericMessage getGenericMessage() {
        return genericMessage;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public CommandCallback getCallback() {
        return callback;
    }
}
