/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no served package provides:
 * only the members that Goonews calls. See stubs/org/microemu/cldc/sms/Connection.java.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();
}
