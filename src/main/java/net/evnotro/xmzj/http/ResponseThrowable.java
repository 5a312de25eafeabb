/*
 * Wraps a cause with an int code; the public message field stays null unless assigned.
 */
package net.evnotro.xmzj.http;

public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

}
