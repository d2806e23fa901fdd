/*
 * Extends the registration response as message type 17: the four inherited fields are written and
 * read first, then two extra strings. The extra fields go through writeString/readString, while
 * the inherited ones use writeField/readField.
 */
package com.jallalor.logic.keys.msgs.activate;

import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;

public class RegistrationSetMsg extends RegistrationResponseMsg {
	@Override
	public int getMessageType() { return 17; };
	
	public String firstSetField;
	public String secondSetField;
	
	@Override
	public void write(MessageWriter w) throws IOException {
		// The parent fields must come first on both sides; read mirrors this order, so changing
		// one without the other misaligns every following field.
		super.write(w);
		w.writeString(firstSetField);
		w.writeString(secondSetField);
	}

	@Override
	public void read(MessageReader r) throws IOException {
		super.read(r);
		firstSetField = r.readString();
		secondSetField = r.readString();
	}

}
