package net.evnotro.xmzj.event;

/**
 * loading is true for a check that the user asked for, false for the one at start.
 */
public class CheckVersionEvent {
    private final boolean loading;

    public CheckVersionEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
