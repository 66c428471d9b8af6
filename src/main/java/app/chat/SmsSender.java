package app.chat;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {
  private MessageConnection connection;

  private TextMessage message;

  private String number;

  private String text;

  public SmsSender() {
    connection = null;
    message = null;
    number = "";
    text = "";
  }

  /**
   * Stores the target and text in a sender of their own, then sends on a new thread so the
   * caller never blocks.
   */
  public final void send(final String number, final String text) {
    SmsSender sender = new SmsSender();
    sender.number = number;
    sender.text = text;

    new Thread(sender).start();
  }

  public final void run() {
    try {
      connection = (MessageConnection) Connector.open("sms://" + number);
      message = (TextMessage) connection.newMessage("text");
      message.setPayloadText(text);
      connection.send(message);

    } catch (Exception e) {
    } finally {
      // Closes whether or not sending succeeded; errors from closing are ignored.
      try {
        connection.close();
      } catch (Exception e) {
      }
    }
  }
}
