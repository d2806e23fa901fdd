/*
 * Holds the player's shared observable state in LiveData fields that other code reads and posts
 * to, and lazily opens the app database. State moves only through these fields; the class adds no
 * logic around them. getDatabase builds PlayerDatabase.instance under a lock the first time it
 * finds it null, and on later calls returns the stored object.
 */
package app.data;

import android.content.Context;

import com.ralverex.player.repository.db.PlayerDatabase;

import app.player.service.InfoItem;
import app.player.service.stream.StreamInfo;
import app.player.MediaInfoHolder;
import app.playback.info.PlayerCommand;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class PlayerStore {

    public static PlayerStore instance;
    public final MutableLiveData<StreamInfo> currentItem = new MutableLiveData<>();
    public final MutableLiveData<List<InfoItem>> queue = new MutableLiveData<>();
    public final MutableLiveData<MediaInfoHolder.PlayerState> mediaInfo = new MutableLiveData<>();
    public final MutableLiveData<Exception> errors;
    public final MutableLiveData<String> currentUrl;
    public final MutableLiveData<String> currentName;
    public final MutableLiveData<PlayerCommand> lastCommand = new MutableLiveData<>();
    /**
     * Starts as an empty list rather than null, so an observer's first getValue can be iterated
     * without a null check.
     */
    public final MutableLiveData<List<InfoItem>> pendingQueue = new MutableLiveData<>(new ArrayList<InfoItem>());
    /** Streams of the last loaded channel (PlayQueueController.handleInfo). */
    public final MutableLiveData<List<InfoItem>> channelItems;

    public PlayerStore() {
        channelItems = new MutableLiveData<>(new ArrayList<InfoItem>());
        errors = new MutableLiveData<>();
        currentUrl = new MutableLiveData<>();
        currentName = new MutableLiveData<>();
        new MutableLiveData<>(false);
    }

    /**
     * Returns the shared database and creates it through PlayerDatabase.getInstance(context) only
     * while PlayerDatabase.instance is still null.
     */
    public PlayerDatabase getDatabase(Context context) {
        PlayerDatabase result = PlayerDatabase.instance;
        if (result == null) {
            synchronized (PlayerDatabase.class) {
                // Checked again inside the lock because another thread may have set the instance
                // after the first check but before this thread took the lock.
                result = PlayerDatabase.instance;
                if (result == null) {
                    result = PlayerDatabase.instance = PlayerDatabase.getInstance(context);
                }
            }
        }
        return result;
    }
}
