/*
 * Registration request carrying a single string payload, identified by message type 15 and
 * serialized as that one string through the message writer and reader.
 */
package com.jallalor.logic.keys.msgs.activate;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;

public class RegistrationRequestMsg implements KeyMessage {
	@Override
	public int getMessageType() { return 15; }
	
	public String payload;
	
	@Override
	public void write(MessageWriter w) throws IOException {
		w.writeString(payload);
	}

	@Override
	public void read(MessageReader r) throws IOException {
		payload = r.readString();
	}
}
