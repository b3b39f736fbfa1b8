// Stand-in for the phone's messaging (a billing service); see org.microemu.cldc.sms.Connection, which
// answers unpaid. Only what the game calls is here.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String data);
}
