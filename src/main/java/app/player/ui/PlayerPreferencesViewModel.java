/*
 * Holds one LiveData of the player's on and shown flags.
 */
package app.player.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Whether the player is on (isEnabled) and shown (isVisible); shared by the main tabs and the player. */
public class PlayerPreferencesViewModel extends ViewModel {
    /**
     * Both flags start false; changing them in place does not notify observers, only setValue
     * does.
     */
    public final MutableLiveData<UiState> uiState = new MutableLiveData<>(new UiState());

    public static class UiState {
        public boolean isEnabled;
        public boolean isVisible;
    }
}
