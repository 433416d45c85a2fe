/*
 * A named command whose doCmd computes its result on an invoker thread.
 */
package org.galrerex.disruptorEx.commandhandling;

public interface CommandMessage<R>  {

    String getCommandName();

    R doCmd();

}
