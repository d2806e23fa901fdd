/*
 * Called only on OK; cancelling the dialog calls nothing.
 */
package com.jallalor.logic.utils;

/** Gets the text entered in NativeUtil.showInputDialog, with the id the dialog was opened for. */
public interface InputDialogListener {
    void onInput(int id, String text);
}
