/*
 * Carries package names with their category codes, count first, and keeps them in the order the
 * server sent them.
 */
package com.jallalor.logic.keys.msgs.categories;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The server's answer to AppCategoriesRequest (message type 22): the apps it knows, each package name with its category code. */
public class AppCategoriesResponse implements KeyMessage {
	@Override
	public int getMessageType() { return 22; }

	public final Map<String, Byte> categories = new LinkedHashMap<>();

	@Override
	public void write(MessageWriter w) throws IOException {
		w.writeInt(categories.size());
		for (Map.Entry<String, Byte> app : categories.entrySet()) {
			w.writeString(app.getKey());
			// The Byte is widened to a four-byte int here and cast back to byte on read, so codes
			// from -128 to 127 survive the round trip.
			w.writeInt(app.getValue());
		}
	}

	@Override
	public void read(MessageReader r) throws IOException {
		// A name that appears twice keeps its last code but stays at its first position in the
		// LinkedHashMap.
		for (int i = r.readInt(); i > 0; i--)
			categories.put(r.readString(), (byte) r.readInt());
	}
}
