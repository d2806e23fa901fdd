/*
 * Rebuilds the button label from a state index and a download percentage whenever either one is
 * set.
 */
package com.jallalor.design.widgets;

import android.content.Context;
import android.widget.Button;

import com.jallalor.R;

/** A filter list's button: says what a tap does in its state, and the progress while it downloads. */
public class DownloadWithProgressView extends Button {
    private int state;
    private int progress;

    public DownloadWithProgressView(Context context) {
        super(context);
    }

    public void setState(int state) {
        this.state = state;
        show();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        show();
    }

    private void show() {
        String text = getResources().getStringArray(R.array.update_states)[state];
        // state indexes update_states directly and must lie within that array; only state 1 gets
        // the percentage, so progress 42 appends " 42%".
        setText(state == 1 ? text + " " + progress + "%" : text);
    }
}
