/*
 * Accepts commands from callers and hands them to a started Disruptor, whose worker pool of
 * CommandHandlerInvokers runs each command and reports to its callback. Every public send variant
 * funnels into the private send, which claims a ring buffer slot, fills it with the command and
 * callback, and publishes it. The waiting and future variants supply a FutureCallback so the
 * caller can wait on or observe the outcome. The constructor wires the exception handler and the
 * invokers and starts the Disruptor, so the gateway accepts commands once built.
 */
package org.galrerex.disruptorEx.commandhandling.gateway;

import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.dsl.Disruptor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.galrerex.disruptorEx.commandhandling.CommandCallback;
import org.galrerex.disruptorEx.commandhandling.CommandMessage;
import org.galrerex.disruptorEx.commandhandling.callbacks.FutureCallback;
import org.galrerex.disruptorEx.commandhandling.disruptor.CommandHandlerInvoker;
import org.galrerex.disruptorEx.commandhandling.disruptor.CommandHandlingEntry;
import org.galrerex.disruptorEx.common.DisruptorConfiguration;

public class DefaultCommandGateway {

    protected final Logger logger = LogManager.getLogger(this.getClass());

    private Disruptor<CommandHandlingEntry> disruptor;

    private final CommandHandlerInvoker[] commandHandlerInvokers;

    DisruptorConfiguration disruptorConfiguration;

    public DefaultCommandGateway(Disruptor<CommandHandlingEntry> disruptor, DisruptorConfiguration disruptorConfiguration) {
        this.disruptorConfiguration = disruptorConfiguration;
        this.disruptor = disruptor;
        // Anything thrown out of an invoker's onEvent, such as an exception from a callback, is
        // routed to this handler.
        this.disruptor.setDefaultExceptionHandler(new ExceptionHandler());
        commandHandlerInvokers = initializeInvokerThreads();
        // The invokers form a worker pool: each published entry goes to exactly one of them.
        this.disruptor.handleEventsWithWorkerPool(commandHandlerInvokers);
        this.disruptor.start();
    }


    /**
     * The cast to R is unchecked, so a mismatched type only fails where the caller uses the value.
     */
    public <R> R sendAndWait(CommandMessage commandMessage) {
        FutureCallback<Object> callback = new FutureCallback<Object>();
        this.send(commandMessage, callback);
        return (R) callback.getResult();
    }

    public <R> R sendAndWait(CommandMessage command, long timeout, TimeUnit unit) {
        FutureCallback<Object> callback = new FutureCallback<Object>();
        this.send(command, callback);
        return (R) callback.getResult(timeout, unit);
    }


    /**
     * The FutureCallback is itself returned as the future, so the same object is both the callback
     * and the future.
     */
    public CompletableFuture send(CommandMessage commandMessage) {
        FutureCallback<Object> callback = new FutureCallback<Object>();
        this.send(commandMessage, callback);
        return callback;
    }

    public void sendCallback(CommandMessage commandMessage, CommandCallback commandCallback) {
        this.send(commandMessage, commandCallback);
    }

    private void send(CommandMessage commandMessage, CommandCallback<Object> commandCallback) {
        RingBuffer<CommandHandlingEntry> ringBuffer = disruptor.getRingBuffer();

        // next() waits while the buffer is full, so a backed-up worker pool stalls senders here.
        long sequence = ringBuffer.next();
        try {
            CommandHandlingEntry<Object> event = ringBuffer.get(sequence);
            event.reset(commandMessage, commandCallback);
        } finally {
            // Publishing in finally releases the claimed sequence even if reset throws; an
            // unpublished sequence would halt the consumers waiting on it.
            ringBuffer.publish(sequence);
        }

    }

    /**
     * Creates one invoker per configured invoker thread.
     *
     * @return The invoker instances
     */
    private CommandHandlerInvoker[] initializeInvokerThreads() {
        // Creates only the handler objects; their threads come from the Disruptor's thread factory
        // when it starts.
        int invokerCount = disruptorConfiguration.getInvokerThreadCount();
        CommandHandlerInvoker[] invokers = new CommandHandlerInvoker[invokerCount];
        for (int t = 0; t < invokers.length; t++) {
            invokers[t] = new CommandHandlerInvoker();
        }
        return invokers;
    }


    private class ExceptionHandler implements com.lmax.disruptor.ExceptionHandler {

        @Override
        public void handleEventException(Throwable ex, long sequence, Object event) {
            // Logs and returns without rethrowing, so the worker moves on to the next entry and
            // the failed command gets no further callback.
            logger.error("Exception occurred while processing a .", ex);
        }

        @Override
        public void handleOnStartException(Throwable ex) {
            logger.error("Failed to start the DisruptorCommandBus.", ex);
            // A start failure shuts the whole Disruptor down.
            disruptor.shutdown();
        }

        @Override
        public void handleOnShutdownException(Throwable ex) {
            logger.error("Error while shutting down the DisruptorCommandBus", ex);
        }
    }
}
