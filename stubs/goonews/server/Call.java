/*
 * Stand-in for the Goonews server: one request as the client sends it. The client doesn't encode query
 * values, and some keys come twice (mid, ct, uid): the explicit parameter wins, which
 * is the last one, except for uid, whose explicit value comes before the one appended at the end.
 */
package goonews.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {
    final String path;
    final String method;
    final byte[] body;
    private final Map<String, List<String>> params = new HashMap<String, List<String>>();

    Call(String path, String rawQuery, byte[] body, String method) {
        this.path = path;
        this.body = body;
        this.method = method;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1).getBytes(StandardCharsets.UTF_8));
                params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
            }
        }
    }

    /** The parameter's value, or null. */
    String param(String key) {
        List<String> values = params.get(key);
        if (values == null) {
            return null;
        }
        return "uid".equals(key) ? values.get(0) : values.get(values.size() - 1);
    }

    int intParam(String key, int otherwise) {
        String v = param(key);
        try {
            return v == null || v.length() == 0 ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    long longParam(String key, long otherwise) {
        String v = param(key);
        try {
            return v == null || v.length() == 0 ? otherwise : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The user id the client sends (0 = none). */
    long uid() {
        return longParam("uid", 0);
    }

    /** The body as text: percent-decoded where the client encoded it, then UTF-8. */
    String text() {
        return body == null ? "" : decode(body);
    }

    /** The body's fields, which the client joins with "#!#!!#". */
    String[] fields() {
        return text().split("#!#!!#", -1);
    }

    /** The text inside the client's <n><![CDATA[...]]></n> wrapper, or the whole body. */
    String cdata() {
        String t = text();
        int start = t.indexOf("<![CDATA[");
        int end = t.lastIndexOf("]]>");
        return start >= 0 && end > start ? t.substring(start + 9, end) : t;
    }

    private static String decode(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else {
                out.write(raw[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }
}
