/*
 * Fills in the registration and feedback screens, presses submit, and checks three things: the
 * message that reached the shared AppServer, the toast shown, and whether the screen closed.
 * startServer takes the server from AppServers and empties its message list, so messages.get(0) is
 * always the one form the current test sent. The last test points jallalor.server_url at a port
 * where nothing listens, to exercise the failure path.
 */
package com.jallalor.design.activities;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallalor.logic.keys.msgs.activate.RegistrationSetMsg;
import com.jallalor.logic.keys.msgs.feedback.FeedbackRequest;
import com.jallalor.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The registration and feedback forms, sent to the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServers.get();
        // The server is shared across tests, so messages left by earlier tests must be dropped
        // first.
        server.messages.clear();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registrationSendsTheFormAndOffersToSendItAgainUntilConfirmed() throws Exception {
        ActivityRegistration registration = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        assertEquals(registration.getString(R.string.register_notification_desc),
                ((TextView) registration.findViewById(R.id.textViewRegisterAbout)).getText().toString());
        type(registration, R.id.editTextRegisterEmail, "ann@example.org");
        type(registration, R.id.editTextRegisterName, "Ann");
        type(registration, R.id.editTextRegisterLastName, "Lee");
        type(registration, R.id.editTextRegisterPhoneNumber, "+100");
        registration.findViewById(R.id.buttonRegisterSubmit).performClick();
        // Sending happens off the click. waitFor polls until the screen finishes itself, which the
        // last test shows does not happen when the send fails.
        Screens.waitFor(registration::isFinishing);

        RegistrationSetMsg sent = (RegistrationSetMsg) server.messages.get(0);
        // The four message fields follow the form's order: e-mail, first name, last name, phone.
        assertEquals("ann@example.org Ann Lee +100", sent.firstField + " " + sent.secondField + " " + sent.thirdField + " " + sent.fourthField);
        assertEquals("Registration sent: confirm it from the e-mail", ShadowToast.getTextOfLatestToast());
        // This flag in AppSettings is what makes a freshly built screen relabel the button Send
        // again and refill the e-mail and phone fields.
        assertTrue(AppSettings.getInstance().isRegistrationSent());

        ActivityRegistration again = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        assertEquals("Send again", ((Button) again.findViewById(R.id.buttonRegisterSubmit)).getText().toString());
        assertEquals("ann@example.org", ((EditText) again.findViewById(R.id.editTextRegisterEmail)).getText().toString());
        assertEquals("+100", ((EditText) again.findViewById(R.id.editTextRegisterPhoneNumber)).getText().toString());
    }

    @Test
    public void feedbackSendsTheFormAndShowsTheResult() throws Exception {
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        type(feedback, R.id.editTextFeedEmail, "bob@example.org");
        type(feedback, R.id.editTextFeedTitle, "Ads");
        type(feedback, R.id.editTextFeedMessage, "One got through");
        feedback.findViewById(R.id.buttonFeedSubmit).performClick();
        Screens.waitFor(feedback::isFinishing);
        FeedbackRequest sent = (FeedbackRequest) server.messages.get(0);
        assertEquals("bob@example.org|Ads|One got through", sent.email + "|" + sent.title + "|" + sent.message);
        // The send-log checkbox was left unchecked, so the request carries no log.
        assertNull(sent.log);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormTheServerDoesNotGetStaysOpen() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The property is set before the screen is built, so this screen's send goes to the closed
        // port.
        System.setProperty("jallalor.server_url", "http://127.0.0.1:" + closed + "/");
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ((CheckBox) feedback.findViewById(R.id.checkBoxFeedSendLog)).setChecked(true);
        Button submit = feedback.findViewById(R.id.buttonFeedSubmit);
        submit.performClick();
        // Submit stays disabled while a send is in flight. After the failure toast it is enabled
        // again, and the screen stays open so the form can be resent.
        assertFalse(submit.isEnabled());
        Screens.waitFor(() -> "The server could not be reached".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        assertFalse(feedback.isFinishing());
    }
}
