/*
 * Stand-in for the page framework's NonLocalizedError: the framework is served by no registry
 * here. Its message carries the title and the message it was given.
 */
package org.ow2.opensuit.core.error;

public class NonLocalizedError extends IError {

    private short type;

    public NonLocalizedError(String title, String message, Throwable cause) {
        super(title + " " + message, cause);
    }

    public void setType(short type) {
        this.type = type;
    }
}
