/*
 * Reports the outcome of sending feedback through SendResultTask, with the form's submit button
 * and the sent and refused messages.
 */
package com.jallalor.design.activities;

public class FeedbackResultTask extends SendResultTask {
    public FeedbackResultTask(ActivityFeedback owner, int code, Exception exception) {
        super(owner, owner.submitButton, code, exception, R.string.feedback_sent, R.string.feedback_refused);
    }
}
