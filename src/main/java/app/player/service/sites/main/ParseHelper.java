/*
 * Reads plain text out of the service's JSON text nodes.
 */
package app.player.service.sites.main;

import org.json.JSONObject;

import app.player.service.data.DataException;

/** Reads the service's text nodes. */
public final class ParseHelper {
    /** The text of a node such as {"simpleText": "..."}. */
    public static String readText(JSONObject node) throws DataException {
        // A node without a simpleText key gives null here and then fails with a DataException that
        // names the node.
        String text = node.optString("simpleText", null);
        if (text == null) {
            throw new DataException("No text in " + node, null);
        }
        return text;
    }
}
