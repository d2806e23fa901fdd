/*
 * Robolectric tests that a row view handed back to an adapter for reuse shows the new item's state
 * and not the old one. This is checked for user-rule rows backed by LogDatabase and for
 * ListViewItemFirewall.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallalor.db.LogDatabase;
import com.jallalor.design.activities.listviewitems.ListViewItemFirewall;
import com.jallalor.design.activities.listviewitems.UserRulesAdapter;
import com.jallalor.model.ItemAppCat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Rows reused by a list show their own item. */
@RunWith(RobolectricTestRunner.class)
public class RowsTest {

    @Test
    public void aReusedUserRuleRowShowsItsRulesStateAndSavesToggleAndDelete() {
        LogDatabase db = LogDatabase.getInstance();
        // Two rules are added. Row 0 turns out to be ads.example and row 1 track.example.
        db.addUserRule("||ads.example^");
        db.addUserRule("||track.example^");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new UserRulesAdapter(host, db.getUserRulesCursor()));
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkBoxEnableUserRule)).performClick();
        // After row 1 is unticked, only ads.example remains in getUserRules.
        assertEquals(Collections.singleton("||ads.example^"), db.getUserRules());
        // Lets the work posted by the click run before the row is reused.
        ShadowLooper.idleMainLooper();

        // Row 0's view, whose box is ticked, is passed in for position 1. The box must then show
        // row 1's unticked state.
        CheckBox reused = list.getAdapter().getView(1, first, list).findViewById(R.id.checkBoxEnableUserRule);
        assertFalse(reused.isChecked());

        list.getChildAt(0).findViewById(R.id.imageButtonDeleteUserRule).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting row 0 leaves one row once the main looper has run.
        assertEquals(1, list.getCount());
    }

    @Test
    public void aFirewallRowHiddenForNoAppShowsTheNextApp() {
        ListViewItemFirewall row = new ListViewItemFirewall(Robolectric.buildActivity(Activity.class).setup().get());
        // A null item hides the first child, and setting a real app on the same row shows it
        // again.
        row.setValues(null);
        assertEquals(View.GONE, row.getChildAt(0).getVisibility());
        ItemAppCat app = new ItemAppCat();
        app.appName = "Alpha";
        row.setValues(app);
        assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
    }
}
