package app.chat;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {
  private MessageConnection emptyConnection;

  private TextMessage emptyTextMessage;

  private String countryIPI;

  private String text;

  public SmsSender() {
    emptyConnection = null;
    emptyTextMessage = null;
    countryIPI = "";
    text = "";
  }

  /**
   * Stores the target and text in a sender of their own, then sends on a new thread so the
   * caller never blocks.
   */
  public final void send(final String bundleId, final String sid) {
    SmsSender sender = new SmsSender();
    sender.countryIPI = bundleId;
    sender.text = sid;

    Thread t = new Thread(sender);
    t.start();
  }

  public final void run() {
    try {
      StringBuffer sb = new StringBuffer();
      sb.append("sms://");
      sb.append(countryIPI);
      String str = sb.toString();

      emptyConnection = (MessageConnection) Connector.open(str);
      emptyTextMessage = (TextMessage) emptyConnection.newMessage("text");
      emptyTextMessage.setPayloadText(text);
      emptyConnection.send(emptyTextMessage);

    } catch (Exception e) {
    } finally {
      // Closes whether or not sending succeeded; errors from closing are ignored.
      try {
        emptyConnection.close();
      } catch (Exception e) {
      }
    }
  }
}
