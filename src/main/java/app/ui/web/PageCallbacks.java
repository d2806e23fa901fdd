/*
 * Member-less type; VisualStateListener casts its instance to MainActivity.
 */
package app.ui.web;

public interface PageCallbacks {
}
