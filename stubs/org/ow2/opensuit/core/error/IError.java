/*
 * Stand-in for the page framework's IError: the framework is served by no registry here. It holds
 * only what LifecycleBean uses: a checked error whose message tells what went wrong.
 */
package org.ow2.opensuit.core.error;

public class IError extends Exception {

    public IError(String message, Throwable cause) {
        super(message, cause);
    }
}
