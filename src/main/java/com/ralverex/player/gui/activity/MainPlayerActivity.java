package com.ralverex.player.gui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Host of the player screens, opened by the launcher shortcut. It has no screens yet, so it opens empty. */
public class MainPlayerActivity extends AppCompatActivity {
}
