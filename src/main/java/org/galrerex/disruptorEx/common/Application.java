/*
 * Boots the Spring context and, as a demonstration, sends two commands through the gateway with
 * logging callbacks.
 */
package org.galrerex.disruptorEx.common;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.ImportResource;
import org.galrerex.disruptorEx.commandhandling.CommandMessage;
import org.galrerex.disruptorEx.commandhandling.callbacks.LoggingCallback;
import org.galrerex.disruptorEx.commandhandling.gateway.DefaultCommandGateway;

@SpringBootApplication
@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
@ImportResource({"classpath*:config/spring*.xml"})
@ComponentScan(basePackages = "org.galrerex")
public class Application {

    public static void main(String[] args) throws InterruptedException {
        // ImportResource also loads every classpath XML matching config/spring*.xml, and
        // ComponentScan covers all of org.galrerex, so beans defined there join this context.
        ConfigurableApplicationContext context = SpringApplication.run(Application.class, args);
        DefaultCommandGateway gateway = context.getBean(DefaultCommandGateway.class);

        // sendCallback only publishes and returns, and the command runs later on an invoker
        // thread, so main does not wait. Here doCmd returns 12312, which the invoker stores on the
        // entry and passes to LoggingCallback's onSuccess.
        gateway.sendCallback(new CommandMessage<Integer>() {
            @Override
            public String getCommandName() {
                return "aa";
            }

            @Override
            public Integer doCmd() {
                return 12312;
            }
        }, LoggingCallback.INSTANCE);
        // With more than one invoker thread, the two commands may run concurrently, so their
        // callbacks can arrive in either order.
        gateway.sendCallback(new CommandMessage<Double>() {
            @Override
            public String getCommandName() {
                return "aaaaaaaa";
            }

            @Override
            public Double doCmd() {
                return 121.0;
            }
        }, LoggingCallback.INSTANCE);

    }


}
