/*
 * Orders list items by resolution and then by media format, with a flag that reverses the
 * direction. Resolutions are compared by StreamSorter. When they tie, the item whose format comes
 * earlier in StreamSorter's formatOrder list sorts first.
 */
package app.animation;

import app.player.MediaFormat;
import app.player.model.ListItem;

import java.util.Comparator;
import java.util.List;

public final class StreamComparator implements Comparator {

    public final boolean ascending;

    public StreamComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object first, Object second) {
        ListItem a = (ListItem) first;
        ListItem b = (ListItem) second;
        int result;
        // A null first item sorts before a non-null second item, and any non-null item sorts
        // before a null second item; the descending flag flips both.
        if (a == null) {
            result = -1;
        } else if (b == null) {
            result = 1;
        } else {
            result = StreamSorter.compareResolution(a.resolution, b.resolution);
            if (result == 0) {
                final List<MediaFormat> priority = StreamSorter.formatOrder;
                // Index difference: positions 0 and 2 give −2, so a comes first in ascending
                // order. A format missing from the list has index −1 and sorts ahead of every
                // listed format.
                result = priority.indexOf(a.getFormat()) - priority.indexOf(b.getFormat());
            }
        }

        if (result == 0) {
            return 0;
        } else {
            return ascending ? result : -result;
        }
    }

}
