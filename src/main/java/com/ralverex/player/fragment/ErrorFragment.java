/*
 * A fragment that shows an error message and a retry button, handed out as one shared instance.
 * Callers may set the message and retry listener at any time. setMessage updates the text at once
 * if the view exists; otherwise onCreateView applies whatever was set before inflation. The
 * message survives recreation because onSaveInstanceState saves it and onCreateView restores it
 * before building the views.
 */
package com.ralverex.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralverex.player.R;

import icepick.Icepick;
import icepick.State;

public class ErrorFragment extends Fragment {

    /**
     * Shared by every getInstance call, so a message or listener set by one caller applies to all
     * of them.
     */
    private static ErrorFragment instance = null;
    public static final String FRAG_TAG = "error_fragment";
    private Button btnRetry;

    @State
    protected String errorMessage;

    private TextView errorText;

    private View.OnClickListener clickListener;

    public static ErrorFragment getInstance() {
        if (instance == null) {
            instance = new ErrorFragment();
        }
        return instance;
    }


    public static ErrorFragment getInstance(View.OnClickListener clickListener) {
        ErrorFragment fragment = ErrorFragment.getInstance();
        // Replaces any listener set earlier on the shared instance.
        fragment.setOnRetryClickListener(clickListener);
        return fragment;
    }

    public void setOnRetryClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMessage(String message) {
        this.errorMessage = message;
        // Before onCreateView has run, errorText is null, so the message is only stored and shown
        // once the view is inflated.
        if (errorText != null) {
            errorText.setText(this.errorMessage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring first lets a saved message replace the field before it is copied into the
        // TextView below.
        Icepick.restoreInstanceState(this, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_error, null);

        btnRetry = (Button) v.findViewById(R.id.btn_retry);
        // A listener set after this point is not bound to the button until the view is created
        // again.
        if (clickListener != null) {
            btnRetry.setOnClickListener(clickListener);
        }

        errorText = (TextView) v.findViewById(R.id.tv_error_message);
        if (errorMessage != null) {
            errorText.setText(errorMessage);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }
}
