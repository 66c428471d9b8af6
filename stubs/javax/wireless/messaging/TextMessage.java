/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only what
 * SmsSender calls. A message whose payload is text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	public void setPayloadText(String text);
}
