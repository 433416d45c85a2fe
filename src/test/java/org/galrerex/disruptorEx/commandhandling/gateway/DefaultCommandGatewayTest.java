/*
 * Exercises the gateway's four ways to send a command against the full Spring context: the
 * blocking sendAndWait, the timed sendAndWait, send returning a future, and sendCallback. Each
 * test builds its command with command(), which wraps a supplier so that the test decides the
 * result, a block or a thrown exception. The tests check results, the exception's cause and
 * callback arguments, and that one send publishes one entry on the context's Disruptor.
 */
package org.galrerex.disruptorEx.commandhandling.gateway;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.lmax.disruptor.dsl.Disruptor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.galrerex.disruptorEx.commandhandling.CommandCallback;
import org.galrerex.disruptorEx.commandhandling.CommandMessage;
import org.galrerex.disruptorEx.commandhandling.disruptor.CommandHandlingEntry;
import org.galrerex.disruptorEx.common.Application;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = Application.class)
class DefaultCommandGatewayTest {

    @Autowired
    private DefaultCommandGateway gateway;

    @Autowired
    private Disruptor<CommandHandlingEntry> disruptor;

    /**
     * Builds an anonymous command named test whose doCmd runs the supplier on the invoking thread,
     * so whatever the supplier returns or throws becomes the command's outcome; the pool test
     * reuses it.
     */
    static <R> CommandMessage<R> command(Supplier<R> body) {
        return new CommandMessage<R>() {
            @Override
            public String getCommandName() {
                return "test";
            }

            @Override
            public R doCmd() {
                return body.get();
            }
        };
    }

    @Test
    void sendAndWaitReturnsTheResultThroughTheContextsDisruptor() {
        // The cursor is the last published sequence, so one sendAndWait must move it from, say, 5
        // to exactly 6 on the injected Disruptor.
        long cursor = disruptor.getCursor();
        Integer result = gateway.sendAndWait(command(() -> 42));
        assertThat(result).isEqualTo(42);
        assertThat(disruptor.getCursor()).isEqualTo(cursor + 1);
    }

    @Test
    void timedSendAndWaitReturnsTheResultOrThrowsWhenTheBoundRunsOut() throws InterruptedException {
        String result = gateway.sendAndWait(command(() -> "done"), 5, TimeUnit.SECONDS);
        assertThat(result).isEqualTo("done");

        // The latch keeps the second command busy for up to 10 seconds, well past its 100 ms
        // bound, so the wait can only end by timing out; counting down in finally lets the command
        // finish and frees its invoker thread for later tests.
        CountDownLatch release = new CountDownLatch(1);
        try {
            assertThatThrownBy(() -> gateway.sendAndWait(command(() -> {
                try {
                    return release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }), 100, TimeUnit.MILLISECONDS)).hasCauseInstanceOf(TimeoutException.class);
        } finally {
            release.countDown();
        }
    }

    @Test
    void sendReturnsAFutureCompletedWithTheResult() {
        assertThat(gateway.send(command(() -> 7))).succeedsWithin(5, TimeUnit.SECONDS).isEqualTo(7);
    }

    @Test
    void sendCallbackCallsOnSuccessWithTheCommandAndResult() throws InterruptedException {
        CommandMessage<Integer> command = command(() -> 9);
        RecordingCallback callback = new RecordingCallback();
        gateway.sendCallback(command, callback);

        assertThat(callback.done.await(5, TimeUnit.SECONDS)).isTrue();
        assertThat(callback.command).isSameAs(command);
        assertThat(callback.result).isEqualTo(9);
        assertThat(callback.cause).isNull();
    }

    /**
     * Running the test on a separate thread with a 10-second limit makes it fail rather than hang
     * if a failure never completes the wait.
     */
    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aCommandThatThrowsReachesItsCaller() throws InterruptedException {
        IllegalStateException boom = new IllegalStateException("boom");
        CommandMessage<Integer> command = command(() -> {
            throw boom;
        });

        // The caller's exception must have the command's own exception instance as its direct
        // cause.
        assertThatThrownBy(() -> gateway.sendAndWait(command)).hasCause(boom);

        RecordingCallback callback = new RecordingCallback();
        gateway.sendCallback(command, callback);
        assertThat(callback.done.await(5, TimeUnit.SECONDS)).isTrue();
        assertThat(callback.command).isSameAs(command);
        assertThat(callback.cause).isSameAs(boom);
    }

    /**
     * Stores whichever outcome arrives and then counts the latch down, so a test that sees the
     * latch released reads the values the invoker wrote.
     */
    static class RecordingCallback implements CommandCallback<Object> {

        final CountDownLatch done = new CountDownLatch(1);
        volatile CommandMessage command;
        volatile Object result;
        volatile Throwable cause;

        @Override
        public void onSuccess(CommandMessage commandMessage, Object result) {
            this.command = commandMessage;
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFailure(CommandMessage commandMessage, Throwable cause) {
            this.command = commandMessage;
            this.cause = cause;
            done.countDown();
        }
    }
}
