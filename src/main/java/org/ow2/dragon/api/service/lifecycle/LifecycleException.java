package org.ow2.dragon.api.service.lifecycle;

/**
 * Thrown by the lifecycle services when a request breaks one of their rules; the message says
 * which.
 */
public class LifecycleException extends Exception {

    public LifecycleException(String message) {
           super(message);
    }
}
