/*
 * Stand-in for the page framework's LocalizedError: the framework is served by no registry here.
 * Its message carries the message key and its arguments, so whoever shows the error can print it.
 */
package org.ow2.opensuit.core.error;

import java.util.Arrays;

public class LocalizedError extends IError {

    public LocalizedError(String key, Object[] args) {
        super(key + " " + Arrays.toString(args), null);
    }
}
