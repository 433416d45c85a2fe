/*
 * Registers DisruptorConfiguration as a configuration-properties bean, which DisruptorServer
 * autowires.
 */
package org.galrerex.disruptorEx.common;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(DisruptorConfiguration.class)
public class DisruptorServerAutoConfig {

}
