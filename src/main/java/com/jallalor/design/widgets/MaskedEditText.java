/*
 * Re-formats the field after every edit: the watcher strips the text down to at most nine letters
 * or digits, puts a separator after every third one and moves the cursor to the end. getRawText
 * reads back the same stripped key.
 */
package com.jallalor.design.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The licence key field: keeps the key's 9 letters and digits and shows them in the mask
 * "XXX - XXX - XXX" (15 characters when complete). getRawText gives the key without the mask.
 */
public class MaskedEditText extends EditText {
    private static final int LENGTH = 9;
    private static final int GROUP = 3;
    private static final String SEPARATOR = " - ";

    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires this watcher again; the flag makes that nested call return
                // at once instead of recursing.
                if (formatting) return;
                formatting = true;
                String masked = mask(raw(s));
                // Text that is already in form is left alone, so the cursor stays where the user
                // put it.
                if (!masked.contentEquals(s)) {
                    s.replace(0, s.length(), masked);
                    setSelection(s.length());
                }
                formatting = false;
            }
        });
    }

    public String getRawText() {
        return raw(getText());
    }

    private static String raw(CharSequence text) {
        StringBuilder raw = new StringBuilder();
        // Drops every other symbol and stops at nine kept characters, so pasting "ab1-c2d 3ef4x"
        // yields "ab1c2d3ef".
        for (int i = 0; i < text.length() && raw.length() < LENGTH; i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) raw.append(text.charAt(i));
        }
        return raw.toString();
    }

    private static String mask(String raw) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            // A separator goes in before indexes 3 and 6, so "ab1c" becomes "ab1 - c", with no
            // separator trailing at the end.
            if (i > 0 && i % GROUP == 0) masked.append(SEPARATOR);
            masked.append(raw.charAt(i));
        }
        return masked.toString();
    }
}
