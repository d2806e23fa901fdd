/*
 * Keeps a fixed set of radio buttons mutually exclusive by listening to each one's checked change
 * itself, and passes the id of the newly checked button to an optional ChoiceListener.
 */
package com.jallalor.design.utils;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jallalor.logic.utils.ChoiceListener;

/** Makes radio buttons that share no RadioGroup exclusive, and reports the one checked. */
public class RadioGroupHelper implements CompoundButton.OnCheckedChangeListener {

    private final RadioButton[] buttons;
    private ChoiceListener listener;

    public RadioGroupHelper(RadioButton[] buttons) {
        this.buttons = buttons;
        for (RadioButton button : buttons) {
            button.setOnCheckedChangeListener(this);
        }
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
        // The unchecks done by the loop below come back here with isChecked false and stop at
        // once, so they neither recurse nor reach the listener.
        if (!isChecked)
            return;
        for (RadioButton button : buttons) {
            if (button != checked)
                button.setChecked(false);
        }
        if (listener != null)
            listener.onChoiceSelected(checked.getId());
    }
}
