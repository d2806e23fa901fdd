/*
 * Sends a list of package names, count first, so the reader knows how many strings follow.
 */
package com.jallalor.logic.keys.msgs.categories;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Asks the server for the categories of these apps (message type 21; the number is chosen here): their count, then their package names. */
public class AppCategoriesRequest implements KeyMessage {
	@Override
	public int getMessageType() { return 21; }

	public final List<String> packages = new ArrayList<>();

	@Override
	public void write(MessageWriter w) throws IOException {
		// The count must come before the names, since read loops on it to know how many strings to
		// take.
		w.writeInt(packages.size());
		for (String name : packages)
			w.writeString(name);
	}

	@Override
	public void read(MessageReader r) throws IOException {
		// Names are appended to whatever the list already holds. A zero or negative count reads
		// nothing.
		for (int i = r.readInt(); i > 0; i--)
			packages.add(r.readString());
	}
}
