/*
 * An immutable event carrying the URI string of a file to open.
 */
package net.evnotro.xmzj.event;

public class OpenFileEvent {
    private final String uri;

    public OpenFileEvent(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
