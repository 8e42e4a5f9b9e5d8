/*
 * A single shared holder of a Vector of message strings, with an index and an enabled flag.
 * Creating it starts a RequestQueueThread that receives the instance and reaches the same vector
 * through messagesOf.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue {
   public int index = 0;
   private static MessageQueue instance = null;
   public boolean enabled = true;
   private Vector messages = new Vector();

   public final void clearMessages() {
      this.messages.removeAllElements();
   }

   public final void addMessage(String message) {
      this.messages.addElement(message);
   }

   private MessageQueue() {
      (new RequestQueueThread(this)).start();
   }

   public static MessageQueue getInstance() {
      // The first call creates the instance and so starts its worker thread; later calls return
      // that same object.
      if(instance == null) {
         instance = new MessageQueue();
      }

      return instance;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int value) {
      this.index = value;
   }

   /**
    * Returns the queue's own Vector, so changes made through it are seen by addMessage and
    * clearMessages.
    */
   static Vector messagesOf(MessageQueue self) {
      return self.messages;
   }
}
