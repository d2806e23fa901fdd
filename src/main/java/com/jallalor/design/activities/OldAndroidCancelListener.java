/*
 * Later button of the old-Android release notes: closes that screen.
 */
package com.jallalor.design.activities;

public class OldAndroidCancelListener extends CloseClickListener {
    public OldAndroidCancelListener(ActivityReleaseNotesOldAndroid owner) {
        super(owner);
    }
}
