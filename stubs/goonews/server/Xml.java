/*
 * Stand-in for the Goonews server: compact XML as the client's parsers want it: no
 * whitespace between tags, escaped text. Most parsers read attributes by position, so attr() names them
 * a, b, c, ... in order; ConfigNode and IncomeData read them by name (named()).
 */
package goonews.server;

import java.util.ArrayDeque;
import java.util.Deque;

final class Xml {
    private final StringBuilder sb = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<String>();
    private boolean inTag;
    private int attrs;

    /** Opens an element; its attributes follow. */
    Xml open(String name) {
        closeTag();
        sb.append('<').append(name);
        open.push(name);
        inTag = true;
        attrs = 0;
        return this;
    }

    /** The next positional attribute. */
    Xml attr(Object value) {
        int i = attrs++;
        String name = i < 26 ? String.valueOf((char) ('a' + i)) : "a" + i;
        return named(name, value);
    }

    /** Positional attributes, in order. */
    Xml attrs(Object... values) {
        for (Object v : values) {
            attr(v);
        }
        return this;
    }

    Xml named(String name, Object value) {
        if (!inTag) {
            throw new IllegalStateException("attribute outside a start tag");
        }
        sb.append(' ').append(name).append("=\"").append(escape(String.valueOf(value))).append('"');
        return this;
    }

    Xml text(Object text) {
        closeTag();
        sb.append(escape(String.valueOf(text)));
        return this;
    }

    /** An element holding only text. */
    Xml element(String name, Object text) {
        return open(name).text(text).close();
    }

    Xml close() {
        String name = open.pop();
        if (inTag) {
            sb.append("/>");
            inTag = false;
        } else {
            sb.append("</").append(name).append('>');
        }
        return this;
    }

    public String toString() {
        while (!open.isEmpty()) {
            close();
        }
        return sb.toString();
    }

    private void closeTag() {
        if (inTag) {
            sb.append('>');
            inTag = false;
        }
    }

    static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
