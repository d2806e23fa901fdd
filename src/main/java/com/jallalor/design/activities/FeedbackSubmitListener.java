/*
 * Builds a FeedbackRequest from the feedback form and sends it to the activation servers. The
 * email, title and message are taken as typed, with no checks. The app's log is attached only when
 * the box is ticked. The submit button is disabled before sending; the activity is passed as the
 * sender's second argument, and FeedbackResultTask later receives that same button.
 */
package com.jallalor.design.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jallalor.config.ActivationManager;
import com.jallalor.logic.keys.msgs.feedback.FeedbackRequest;
import com.jallalor.logic.utils.sender.MessageSenderProvider;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/** Sends the feedback form to the server, with the app's log when the user ticks it. */
public class FeedbackSubmitListener implements View.OnClickListener {
    private final ActivityFeedback owner;
    private final EditText email;
    private final EditText title;
    private final EditText message;
    private final CheckBox sendLog;

    public FeedbackSubmitListener(ActivityFeedback owner, EditText email, EditText title, EditText message, CheckBox sendLog) {
        this.owner = owner;
        this.email = email;
        this.title = title;
        this.message = message;
        this.sendLog = sendLog;
    }

    @Override
    public void onClick(View v) {
        FeedbackRequest msg = new FeedbackRequest();
        msg.email = email.getText().toString();
        msg.title = title.getText().toString();
        msg.message = message.getText().toString();
        // An unticked box, or a log that could not be read, both leave log as null.
        msg.log = sendLog.isChecked() ? readLog() : null;
        // Disabled before the send starts, so a second tap cannot queue a duplicate request.
        owner.submitButton.setEnabled(false);
        // The request goes to ActivationManager's server list, the same servers used for the
        // licence.
        MessageSenderProvider.create(ActivationManager.getServerUrls(), null).send(msg, owner);
    }

    /** The app's log (the system keeps it; an app may read its own); null if it can't be read. */
    private static String readLog() {
        // Runs logcat with -d, which prints the buffered log and exits, so reading the stream to
        // its end finishes instead of waiting for new lines.
        try (InputStream log = Runtime.getRuntime().exec(new String[]{"logcat", "-d"}).getInputStream()) {
            return IOUtils.toString(log, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
