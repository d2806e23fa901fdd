/*
 * resolveTheme ignores its options argument and always returns Theme.AUTO.
 */
package app.player;

import com.ralverex.player.JallalorPlayer;

public abstract class PlayerDefaults {
    public static JallalorPlayer.Theme resolveTheme(JallalorPlayer.ThemeProvider options) {
        return JallalorPlayer.Theme.AUTO;
    }
}
