/*
 * Turns a list of strings into ArrowText items built with false, keeping their order. An empty
 * list gives an empty list, and a non-String element throws ClassCastException.
 */
package app.player.service;

import app.playback.info.ArrowText;

import java.util.ArrayList;
import java.util.List;

public final class StringsToItemsMapper implements io.reactivex.functions.Function<Object, Object> {
    public static final StringsToItemsMapper INSTANCE = new StringsToItemsMapper();

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        List arrayList = new ArrayList();
        for (String arrowText : (List<String>) list) {
            arrayList.add(new ArrowText(false, arrowText));
        }
        return arrayList;
    }
}
