package app.playback.info;

import app.text.TextHelper;

/**
 * A label that is wrapped in brackets with an arrow mark when turned into text.
 */
public final class ArrowText {
    public final String text;
    public ArrowText(boolean state, String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return TextHelper.appendTwo(new StringBuilder().append("[")
                .append(false)
                .append("\u2192"), text, "]");
    }
}
