/*
 * Writes the three text fields as plain strings and the log as an optional field, so only the log
 * can come back as null.
 */
package com.jallalor.logic.keys.msgs.feedback;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;

/**
 * The feedback form (message type 20; the number is chosen here): e-mail, title, message and, when
 * the user sends it, the app's log.
 */
public class FeedbackRequest implements KeyMessage {
	@Override
	public int getMessageType() { return 20; }

	public String email;
	public String title;
	public String message;
	public String log;

	@Override
	public void write(MessageWriter w) throws IOException {
		w.writeString(email);
		w.writeString(title);
		w.writeString(message);
		// The log goes as a presence flag followed by its text, so a null log stays null. The
		// other three fields turn null into "".
		w.writeField(log);
	}

	@Override
	public void read(MessageReader r) throws IOException {
		email = r.readString();
		title = r.readString();
		message = r.readString();
		log = r.readField();
	}
}
