/*
 * Checks that with three invoker threads each of 60 commands runs exactly once and not once per
 * invoker. Each command increments its own slot of an atomic array, and after all the futures
 * complete and a short pause, every slot must read 1.
 */
package org.galrerex.disruptorEx.commandhandling.gateway;

import static org.assertj.core.api.Assertions.assertThat;
import static org.galrerex.disruptorEx.commandhandling.gateway.DefaultCommandGatewayTest.command;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.galrerex.disruptorEx.common.Application;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = Application.class, properties = "disruptor.invoker-thread-count=3")
class InvokerPoolTest {

    @Autowired
    private DefaultCommandGateway gateway;

    @Test
    void eachCommandRunsOnceAcrossTheInvokers() throws InterruptedException {
        AtomicIntegerArray runs = new AtomicIntegerArray(60);
        CompletableFuture[] futures = new CompletableFuture[runs.length()];
        for (int i = 0; i < futures.length; i++) {
            // The lambda needs an effectively final copy of the loop index to pick its slot.
            int index = i;
            futures[i] = gateway.send(command(() -> runs.incrementAndGet(index)));
        }
        // orTimeout makes the join fail with a TimeoutException when the commands don't all finish
        // within 5 seconds, rather than hanging.
        CompletableFuture.allOf(futures).orTimeout(5, TimeUnit.SECONDS).join();
        // Leaves time for a second run of any command by another invoker.
        Thread.sleep(200);

        for (int i = 0; i < runs.length(); i++) {
            assertThat(runs.get(i)).as("runs of command %d", i).isEqualTo(1);
        }
    }
}
