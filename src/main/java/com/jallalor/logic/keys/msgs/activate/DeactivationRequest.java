/*
 * Carries one licence key, written as a single string and read back the same way.
 */
package com.jallalor.logic.keys.msgs.activate;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;

/** Asks the licence server to release the licence of this key (message type 12; the number is chosen here). */
public class DeactivationRequest implements KeyMessage {
	@Override
	public int getMessageType() { return 12; }

	public String licenseKey;

	@Override
	public void write(MessageWriter w) throws IOException {
		// A null key is written as the empty string, so it reads back as "" rather than null.
		w.writeString(licenseKey);
	}

	@Override
	public void read(MessageReader r) throws IOException {
		licenseKey = r.readString();
	}
}
