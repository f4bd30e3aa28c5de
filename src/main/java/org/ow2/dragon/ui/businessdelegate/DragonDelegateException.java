package org.ow2.dragon.ui.businessdelegate;

/**
 * Thrown when the services can't be reached.
 */
public class DragonDelegateException extends Exception {

    public DragonDelegateException(String message, Throwable cause) {
           super(message, cause);
    }
}
