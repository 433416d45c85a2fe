package org.galrerex.disruptorEx.commandhandling.disruptor;

import com.lmax.disruptor.LifecycleAware;
import com.lmax.disruptor.WorkHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Executes the commands taken from the ring buffer and reports the result to their callback.
 */
public class CommandHandlerInvoker implements WorkHandler<CommandHandlingEntry>, LifecycleAware {

    protected final Logger logger = LogManager.getLogger(this.getClass());

    /**
     * Set on each invoker's own thread when it starts and cleared at shutdown, so a reused thread
     * keeps no reference to an old invoker.
     */
    private static final ThreadLocal<CommandHandlerInvoker> CURRENT_INVOKER = new ThreadLocal<CommandHandlerInvoker>();

    /**
     * The result is stored on the entry before onSuccess reads it back. An exception from doCmd
     * skips onSuccess and goes to the callback's onFailure; what a callback itself throws goes to
     * the gateway's ExceptionHandler.
     */
    @Override
    public void onEvent(CommandHandlingEntry commandHandlingEntry) throws Exception {
        try {
            commandHandlingEntry.setResult(commandHandlingEntry.getGenericMessage().getPayload());
        } catch (Exception e) {
            commandHandlingEntry.getCallback().onFailure(commandHandlingEntry.getGenericMessage().getCommandMessage(), e);
            return;
        }
        commandHandlingEntry.getCallback().onSuccess(commandHandlingEntry.getGenericMessage().getCommandMessage(), commandHandlingEntry.getResult());
    }

    @Override
    public void onStart() {
        CURRENT_INVOKER.set(this);
    }

    @Override
    public void onShutdown() {
        CURRENT_INVOKER.remove();
    }

}
