/*
 * Stand-in for the phone's SMS service: the handler that the emulator's Connector opens for
 * "sms://NUMBER". Nothing is sent anywhere: each message is written to standard output as one
 * line with the number and the text, for the user to see.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	private String number;

	public javax.microedition.io.Connection open(String name) {
		Connection connection = new Connection();
		connection.number = name.substring(name.indexOf("://") + 3);
		return connection;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) {
		System.out.println("SMS to " + number + ": " + ((Text) message).text);
	}

	public void close() {
	}

	private static final class Text implements TextMessage {
		private String text = "";

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
