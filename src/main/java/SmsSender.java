import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message when run, normally on its own thread. Each getInstance() makes a fresh
 * sender the current one, and isSent() and isFailed() report only that sender's result, so a late
 * result of an older sender is not seen.
 */
public final class SmsSender implements Runnable {
	private static final int SENT = 1;
	private static final int FAILED = 2;
	private static volatile SmsSender current;
	private volatile int result;
	private String address;
	private String text;

	public static SmsSender getInstance() {
		return current = new SmsSender();
	}

	public static boolean isSent() {
		final SmsSender sender = current;
		return sender != null && sender.result == SENT;
	}

	public static boolean isFailed() {
		final SmsSender sender = current;
		return sender != null && sender.result == FAILED;
	}

	public final void setMessage(final String address, final String text) {
		this.address = address;
		this.text = text;
	}

	public final void run() {
		try {
			final MessageConnection conn = (MessageConnection) Connector.open("sms://" + this.address);
			final TextMessage m = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			m.setPayloadText(this.text);
			conn.send(m);
			conn.close();
			this.result = SENT;
		}
		catch (Exception ex) {
			// Any exception, including an unpaid answer from the messaging service, is a failure.
			this.result = FAILED;
		}
	}
}
