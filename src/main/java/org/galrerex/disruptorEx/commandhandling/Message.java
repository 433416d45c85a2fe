/*
 * Serializable message whose getPayload yields a value of type T.
 */
package org.galrerex.disruptorEx.commandhandling;

import java.io.Serializable;

public interface Message<T> extends Serializable {

    T getPayload();

}
