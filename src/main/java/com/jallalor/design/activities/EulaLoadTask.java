/*
 * Loads the EULA page from a raw resource into the EULA text view, through the shared
 * PageLoadTask.
 */
package com.jallalor.design.activities;

public class EulaLoadTask extends PageLoadTask {
    public EulaLoadTask(ActivityEULA owner) {
        super(owner, owner.uiHandler, R.raw.eula, R.id.textViewEula, owner::readStreamToString, owner::setHtmlWithLinks);
    }
}
