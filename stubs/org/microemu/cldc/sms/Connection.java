// Stand-in for the phone's messaging (a billing service): it answers unpaid, so send() fails, unless
// a test's own call to setDelivering(true) switches it to deliver into the list sent.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Found by MicroEmulator's Connector for "sms://address". Delivered messages are kept in sent as
 * { address, text }, for a test to read and clear.
 */
public class Connection implements MessageConnection, ConnectionImplementation {
	public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());
	private static volatile boolean delivering;
	private String address;

	public static void setDelivering(final boolean deliver) {
		delivering = deliver;
	}

	public javax.microedition.io.Connection openConnection(final String name, final int mode, final boolean timeouts) throws IOException {
		if (!name.startsWith("sms://")) {
			throw new IOException("Invalid Protocol " + name);
		}
		this.address = name.substring("sms://".length());
		return this;
	}

	public Message newMessage(final String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return new Text();
	}

	public void send(final Message msg) throws IOException {
		if (!delivering) {
			throw new IOException("unpaid");
		}
		sent.add(new String[] { this.address, ((Text) msg).text });
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		String text;

		public void setPayloadText(final String data) {
			this.text = data;
		}
	}
}
