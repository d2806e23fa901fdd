package app.data;

import android.content.Context;

import com.ralverex.player.repository.db.PlayerDatabase;

import app.player.service.InfoItem;
import app.player.service.stream.StreamInfo;
import app.player2.PlayerController;
import app.playback.info.PlayerCommand;

import e.o.p_2;

import java.util.ArrayList;
import java.util.List;

/**
 * All holder fields are final, so the same holder objects last as long as this store.
 */
public class PlayerStore {

    public static PlayerStore instance;
    public final p_2<StreamInfo> currentItem = new p_2<>();
    public final p_2<List<InfoItem>> queue = new p_2<>();
    public final p_2<PlayerController.PlayerState> mediaInfo = new p_2<>();
    public final p_2<Exception> errors;
    public final p_2<String> currentUrl;
    public final p_2<String> currentName;
    public final p_2<PlayerCommand> lastCommand = new p_2<>();
    /**
     * Unlike queue, pendingQueue is built with an empty list passed in.
     */
    public final p_2<List<InfoItem>> pendingQueue = new p_2<>(new ArrayList<InfoItem>());

    public PlayerStore() {
        new p_2<>(new ArrayList<InfoItem>());
        errors = new p_2<>();
        currentUrl = new p_2<>();
        currentName = new p_2<>();
        new p_2<>(false);
    }

    public PlayerDatabase getDatabase(Context context) {
        PlayerDatabase result = PlayerDatabase.instance;
        if (result == null) {
            // The shared instance is read again under the class lock, so only the first
            // getInstance result is stored.
            synchronized (PlayerDatabase.class) {
                result = PlayerDatabase.instance;
                if (result == null) {
                    result = PlayerDatabase.instance = PlayerDatabase.getInstance(context);
                }
            }
        }
        return result;
    }
}
