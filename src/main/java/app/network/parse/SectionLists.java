/*
 * Holds six lists for the sections of a screen in final fields: four of ListItem and two of
 * Playlist.
 */
package app.network.parse;

import app.media.player.model.ListItem;
import app.media.player.model.Playlist;

import java.util.List;

public class SectionLists {
    public final List<ListItem> historyItems;
    public final List<ListItem> channelItems;
    public final List<ListItem> relatedItems;
    public final List<ListItem> liveItems;
    public final List<Playlist> playlistItems;
    public final List<Playlist> streamItems;

    /**
     * The parameter order differs from the field order, so callers must pass history, stream,
     * related, live, playlist and then channel lists; the lists are stored as given.
     */
    public SectionLists(List<ListItem> historyItems, List<Playlist> streamItems, List<ListItem> relatedItems, List<ListItem> liveItems, List<Playlist> playlistItems, List<ListItem> channelItems) {
        this.historyItems = historyItems;
        this.streamItems = streamItems;
        this.relatedItems = relatedItems;
        this.liveItems = liveItems;
        this.playlistItems = playlistItems;
        this.channelItems = channelItems;
    }
}
