/*
 * A Robolectric test walks the user rules screen: a rule is added from the menu, its checkbox and
 * the screen's switch are toggled, and it is then edited and deleted. After each step it checks
 * the rules LogDatabase keeps, or whether Screens.liveFilter gives a result for an address on the
 * rule's domain, which it does only while the rule's checkbox and the switch are both on.
 */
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

import static com.jallalor.design.activities.Screens.liveFilter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    @Test
    public void aUserRuleIsAddedToggledEditedAndRemoved() throws Exception {
        Activity screen = Robolectric.buildActivity(ActivityUserRules.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewUserRules);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        Screens.enter("||ads.example^");
        shadowOf(list).populateItems();
        assertEquals("||ads.example^", ((TextView) list.getChildAt(0).findViewById(R.id.textViewUserRule)).getText().toString());
        // getUserRules gives only checked rules, so unchecking the row below leaves it empty.
        assertEquals(Collections.singleton("||ads.example^"), LogDatabase.getInstance().getUserRules());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBoxEnableUserRule)).performClick();
        assertTrue(LogDatabase.getInstance().getUserRules().isEmpty());
        ((Switch) screen.findViewById(R.id.switchEnableUserRules)).performClick();
        assertTrue(AppSettings.getInstance().isUserRulesEnabled());
        // The switch is on but the rule unchecked, so the address is not matched.
        assertNull(liveFilter("http://ads.example/a.js"));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBoxEnableUserRule)).performClick();
        ((Switch) screen.findViewById(R.id.switchEnableUserRules)).performClick();
        ((Switch) screen.findViewById(R.id.switchEnableUserRules)).performClick();
        // After the rule is checked again and the switch turned off and on, the address is
        // matched; switching off once more below clears it.
        assertNotNull(liveFilter("http://ads.example/a.js"));
        ((Switch) screen.findViewById(R.id.switchEnableUserRules)).performClick();
        assertNull(liveFilter("http://ads.example/a.js"));

        // Pending main-thread work runs before the row is clicked; the click edits that rule,
        // replacing its text.
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(0);
        Screens.enter("||track.example^");
        shadowOf(list).populateItems();
        assertEquals("||track.example^", ((TextView) list.getChildAt(0).findViewById(R.id.textViewUserRule)).getText().toString());
        list.getChildAt(0).findViewById(R.id.imageButtonDeleteUserRule).performClick();
        // The removal shows in the count only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
    }
}
