/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no served package provides:
 * only the members that Goonews calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;
}
