/*
 * Wraps a command so that its result is computed on demand as the message payload.
 */
package org.galrerex.disruptorEx.commandhandling.messaging;

import org.galrerex.disruptorEx.commandhandling.CommandMessage;
import org.galrerex.disruptorEx.commandhandling.Message;

public class GenericMessage<T> implements Message<T> {

    private final CommandMessage payload;

    public GenericMessage(CommandMessage payload) {
        this.payload = payload;
    }

    public CommandMessage getCommandMessage() {
        return payload;
    }

    @Override
    public T getPayload() {
        // doCmd runs on every call and is not cached; the invoker calls it once per entry.
        return (T) payload.doCmd();
    }
}
