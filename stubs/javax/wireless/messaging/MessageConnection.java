// Stand-in for the phone's messaging (a billing service); see org.microemu.cldc.sms.Connection, which
// answers unpaid. Only what the game calls is here.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
