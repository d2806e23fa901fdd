/*
 * Holds a boolean state and a text; toString writes "[", the state and an arrow, then passes the
 * text and "]" to TextHelper.appendTwo.
 */
package app.playback.info;

import app.text.TextHelper;

public final class ArrowText {
    public final String text;
    public final boolean state;
    public ArrowText(boolean state, String text) {
        this.state = state;
        this.text = text;
    }

    @Override
    public String toString() {
        return TextHelper.appendTwo(new StringBuilder().append("[")
                .append(state)
                .append("\u2192"), text, "]");
    }
}
