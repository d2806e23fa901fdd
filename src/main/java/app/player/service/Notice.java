/*
 * Serializable text-and-type pair whose text is never null.
 */
package app.player.service;

import java.io.Serializable;

public class Notice implements Serializable {
    public final static Notice EMPTY = new Notice("", 3);

    private final String content;
    private final int type;

    public Notice(final String text, final int type) {
        this.type = type;
        // A null text becomes the empty string, so getContent never returns null.
        this.content = text == null ? "" : text;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
