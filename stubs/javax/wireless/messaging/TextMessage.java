/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no served package provides:
 * only the members that Goonews calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
