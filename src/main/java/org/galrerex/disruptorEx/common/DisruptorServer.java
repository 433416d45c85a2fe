/*
 * Spring configuration that builds the Disruptor, its thread factory and the gateway from
 * DisruptorConfiguration properties. Inside a @Configuration class, calls between these bean
 * methods return the container's singletons, so the gateway receives the same Disruptor that is
 * registered as a bean.
 */
package org.galrerex.disruptorEx.common;

import com.lmax.disruptor.dsl.Disruptor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.galrerex.disruptorEx.commandhandling.disruptor.CommandHandlingEntry;
import org.galrerex.disruptorEx.commandhandling.gateway.DefaultCommandGateway;

@Configuration
public class DisruptorServer {

    @Autowired
    private DisruptorConfiguration disruptorConfiguration;

    @Bean
    public Disruptor<CommandHandlingEntry> getDisruptor() {
        // The buffer size must be a power of two or the ring buffer rejects it. A SINGLE producer
        // type requires that only one thread ever calls send.
        return new Disruptor<CommandHandlingEntry>(CommandHandlingEntry::new, disruptorConfiguration.getBufferSize(), getThreadPoolTaskExecutorforDisruptor(), disruptorConfiguration.getProducerType(), disruptorConfiguration.getWaitStrategy());
    }

    @Bean
    public DefaultCommandGateway getDefaultCommandGateway() {
        return new DefaultCommandGateway(getDisruptor(), disruptorConfiguration);
    }

    @Bean(value = "threadPoolTaskExecutorforDisruptor")
    public ThreadFactory getThreadPoolTaskExecutorforDisruptor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(20);
        threadPoolTaskExecutor.setMaxPoolSize(80);
        threadPoolTaskExecutor.setQueueCapacity(20000);
        threadPoolTaskExecutor.setThreadGroupName("disruptor-thread-pool-");
        threadPoolTaskExecutor.setThreadNamePrefix("disruptor-executor-thread-");
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        return threadPoolTaskExecutor;
    }


}
