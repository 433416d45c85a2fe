/*
 * A single shared, stateless callback that writes each command's outcome to the log: on success
 * the command's name and its result at info, and on failure the name at warn with the cause's
 * stack trace.
 */
package org.galrerex.disruptorEx.commandhandling.callbacks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.galrerex.disruptorEx.commandhandling.CommandCallback;
import org.galrerex.disruptorEx.commandhandling.CommandMessage;

/**
 * Logs the outcome of each command it is given for.
 */
public final class LoggingCallback implements CommandCallback<Object> {

    public static final LoggingCallback INSTANCE = new LoggingCallback();

    private final Logger logger = LogManager.getLogger(this.getClass());

    private LoggingCallback() {
    }

    @Override
    public void onSuccess(CommandMessage commandMessage, Object result) {
        logger.info("Command [{}] executed successfully with result [{}]", commandMessage.getCommandName(), result);
    }

    @Override
    public void onFailure(CommandMessage commandMessage, Throwable cause) {
        // Log4j treats a trailing Throwable that has no placeholder as the exception to print, so
        // the stack trace follows the message.
        logger.warn("Command [{}] failed", commandMessage.getCommandName(), cause);
    }
}
