package net.evnotro.xmzj.event;

/**
 * type "video" asks for images and videos, anything else for images.
 */
public class ChooseImageEvent {
    private final String type;

    public ChooseImageEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
