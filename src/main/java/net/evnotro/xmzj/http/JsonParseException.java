/*
 * An IOException that carries the raw JSON text; setJson returns the instance so it can be
 * chained.
 */
package net.evnotro.xmzj.http;

import java.io.IOException;

public class JsonParseException extends IOException {

    private String json;

    public String getJson() {
        return json;
    }

    public JsonParseException setJson(String json) {
        this.json = json;
        return this;
    }
}
