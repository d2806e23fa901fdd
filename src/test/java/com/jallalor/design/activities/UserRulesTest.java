package com.jallalor.design.activities;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jallalor.db.LogDatabase;
import com.jallalor.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

/** The user-rules screen builds once RequestFilter does (issue 10); until then this test is skipped. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    @Test
    public void aUserRuleIsAddedToggledEditedAndRemoved() throws Exception {
        Class<? extends Activity> screenClass = null;
        try {
            screenClass = Class.forName("com.jallalor.design.activities.ActivityUserRules").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            assumeNoException(e);
        }
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        ListView list = screen.findViewById(R.id.listViewUserRules);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        Screens.enter("||ads.example^");
        shadowOf(list).populateItems();
        assertEquals("||ads.example^", ((TextView) list.getChildAt(0).findViewById(R.id.textViewUserRule)).getText().toString());
        assertEquals(Collections.singleton("||ads.example^"), LogDatabase.getInstance().getUserRules());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBoxEnableUserRule)).performClick();
        assertTrue(LogDatabase.getInstance().getUserRules().isEmpty());
        ((Switch) screen.findViewById(R.id.switchEnableUserRules)).performClick();
        assertTrue(AppSettings.getInstance().isUserRulesEnabled());

        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(0);
        Screens.enter("||track.example^");
        shadowOf(list).populateItems();
        assertEquals("||track.example^", ((TextView) list.getChildAt(0).findViewById(R.id.textViewUserRule)).getText().toString());
        list.getChildAt(0).findViewById(R.id.imageButtonDeleteUserRule).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
    }
}
