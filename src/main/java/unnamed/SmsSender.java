/*
 * A thread that sends one SMS to the recipient given at construction, so the blocking send happens
 * off the thread that calls start(). The screen argument is not kept.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender extends Thread {
   private final String phoneNumber;
   private final String messageText;

   SmsSender(NewsBaseCanvas screen, String recipient, String body) {
      this.phoneNumber = recipient;
      this.messageText = body;
   }

   public final void run() {
      String addr = new StringBuffer("sms://").append(this.phoneNumber).toString();

      try {
         MessageConnection conn;
         TextMessage msg;
         (msg = (TextMessage)(conn = (MessageConnection)Connector.open(addr)).newMessage("text")).setPayloadText(this.messageText);
         conn.send(msg);
         conn.close();
      } catch (Exception error) {
         error.printStackTrace();
      }

   }
}
