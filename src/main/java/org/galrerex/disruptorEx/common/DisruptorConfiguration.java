/*
 * Holds the Disruptor's settings, with defaults that apply when no property overrides them: a
 * 1024-slot ring buffer, one invoker thread, the multi-producer type and a blocking wait strategy.
 */
package org.galrerex.disruptorEx.common;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.dsl.ProducerType;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings of the Disruptor and its invokers, bound from the disruptor.* properties. The wait
 * strategy has no property, since it can't be bound from text.
 */
@ConfigurationProperties(prefix = "disruptor")
public class DisruptorConfiguration {

    /**
     * Size of the ring buffer; the Disruptor wants a power of two.
     */
    private int bufferSize = 1024;

    /**
     * The number of invoker threads that take commands off the buffer; relaxed binding maps
     * disruptor.invoker-thread-count onto it, as the pool test does with 3.
     */
    private int invokerThreadCount = 1;

    /**
     * MULTI, because many callers may send at once.
     */
    private ProducerType producerType = ProducerType.MULTI;

    /**
     * It is final and has no setter, so binding never touches it; every caller of the getter gets
     * this one instance, which parks waiting threads on a lock rather than spinning.
     */
    private final WaitStrategy waitStrategy = new BlockingWaitStrategy();

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getInvokerThreadCount() {
        return invokerThreadCount;
    }

    public void setInvokerThreadCount(int invokerThreadCount) {
        this.invokerThreadCount = invokerThreadCount;
    }

    public ProducerType getProducerType() {
        return producerType;
    }

    public void setProducerType(ProducerType producerType) {
        this.producerType = producerType;
    }

    public WaitStrategy getWaitStrategy() {
        return waitStrategy;
    }
}
