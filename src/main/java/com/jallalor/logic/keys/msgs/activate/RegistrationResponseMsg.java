/*
 * Registration response with message type 16 carrying four string fields. write and read handle
 * them in the same fixed order, first to fourth, so the two must stay in step for a message to
 * round-trip.
 */
package com.jallalor.logic.keys.msgs.activate;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;

public class RegistrationResponseMsg implements KeyMessage {
	@Override
	public int getMessageType() { return 16; };
	
	public String firstField;
	public String secondField;
	public String thirdField;
	public String fourthField;
	
	@Override
	public void write(MessageWriter w) throws IOException {
		w.writeField(firstField);
		w.writeField(secondField);
		w.writeField(thirdField);
		w.writeField(fourthField);
	}

	@Override
	public void read(MessageReader r) throws IOException {
		firstField = r.readField();
		secondField = r.readField();
		thirdField = r.readField();
		fourthField = r.readField();
	}
}
