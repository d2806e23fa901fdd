package com.jallalor.design.activities;

/**
 * Cancel action of the release notes screen, inheriting everything from CloseClickListener.
 */
public class ReleaseNotesCancelListener extends CloseClickListener {
    public ReleaseNotesCancelListener(ActivityReleaseNotes owner) {
        super(owner);
    }
}
