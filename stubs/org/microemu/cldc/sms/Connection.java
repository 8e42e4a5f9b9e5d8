/*
 * Stand-in for the phone's SMS (JSR-120), which MicroEmulator lacks. MicroEmulator's
 * Connector.open("sms://...") looks this class up by name (org.microemu.cldc.<scheme>.Connection).
 * Each text sent is recorded (number and text), printed, and readable through sent().
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static final List<String[]> SENT = new ArrayList<String[]>();

    private String address;

    /** Every message sent so far, oldest first, each as {number, text}. */
    public static List<String[]> sent() {
        synchronized (SENT) {
            return new ArrayList<String[]>(SENT);
        }
    }

    public static void clear() {
        synchronized (SENT) {
            SENT.clear();
        }
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!name.startsWith("sms://")) {
            throw new IOException("not an sms address: " + name);
        }
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new Text(to);
    }

    public void send(Message message) throws IOException {
        if (address == null) {
            throw new IOException("connection closed");
        }
        String to = message.getAddress() != null ? message.getAddress() : address;
        String number = to.substring("sms://".length());
        int port = number.indexOf(':');
        if (port >= 0) {
            number = number.substring(0, port);
        }
        if (number.length() == 0) {
            throw new IOException("no number: " + to);
        }
        String text = ((TextMessage) message).getPayloadText();
        synchronized (SENT) {
            SENT.add(new String[] {number, text});
        }
        System.out.println("[SMS] to " + number + ": " + text);
    }

    public void close() {
        address = null;
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
