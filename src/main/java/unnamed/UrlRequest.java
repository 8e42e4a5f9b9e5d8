/*
 * Describes one network request: its type, a relative or absolute URL, optional query parameters
 * and an optional callback, plus public fields that carry status, response code and response
 * bytes. buildUrl joins the stored URL with a base URL, global config and session values and
 * screen size into the final query string. The constructor reads the canvas size, so the canvas
 * must exist before any request is built. Status and response code start at -1.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Enumeration;
import java.util.Hashtable;

public final class UrlRequest {

    public byte[] body;
    public int type; // 类型
    /**
     * Volatile, so a status written on one thread is seen by threads that read it.
     */
    public volatile int status;
    private String url;

    private Hashtable params;
    private boolean appendParams;
    public int responseCode;
    public byte[] response;
    /** 屏幕尺寸类型 **/
    private int layout;
    /* -- XML声明CADATA -- */
    public static String XML_PREFIX = "<n><![CDATA[";
    public static String XML_SUFFIX = "]]></n>";
    /**
     * Creation time in milliseconds.
     */
    public long timestamp;
    private ItemVisitor callback;

    public final ItemVisitor getCallback() {
        return this.callback;
    }

    public UrlRequest(int type, String url, ItemVisitor callback) {
        // Starts true, so buildUrl appends the query string unless this flag is cleared.
        this.appendParams = true;
        this.status = -1;
        this.responseCode = -1;
        this.timestamp = System.currentTimeMillis();
        this.callback = callback;
        this.url = url;
        this.type = type;
        // A screen-size class sent as "st": width 240 gives 1, 176x220 gives 2, 176x208 gives 3.
        if (MainMIDLet.getCanvas().getWidth() > 176) {
            this.layout = 1;
        } else if (MainMIDLet.getCanvas().getHeight() > 208) {
            this.layout = 2;
        } else {
            this.layout = 3;
        }
    }

    public UrlRequest(int type, String url) {
        this(type, url, null);
    }

    /**
     * Creates the table on first use. A repeated key replaces the old value. Hashtable throws
     * NullPointerException on a null key or value.
     */
    public final void putParam(String key, String value) {
        if (this.params == null) {
            this.params = new Hashtable();
        }
        this.params.put(key, value);
    }

    public final String getParam(String key) {
        // Returns null when no parameters exist or the key is absent.
        if (this.params == null || this.params.isEmpty()) {
            return null;
        }
        Object obj = this.params.get(key);
        return (String)obj;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String buildUrl() {

        // The trimmed URL is stored back, so getUrl returns it trimmed after this call.
        this.url = this.url.trim();
        if (!this.appendParams) {
            return this.url.trim();
        }
        StringBuffer b = new StringBuffer();
        if (!this.url.startsWith("http://")) {
            b.append(Config.baseUrl);
        }

        b.append(this.url);
        int scheme = 0;
        scheme = UrlRequest.detectScheme(this.url);
        // A "file:" URL (scheme 2) skips the block of device and config parameters.
        switch (scheme) {
            case 2: {
                break;
            }
            default: {
                // The first added parameter opens with '?' when the URL has no query yet,
                // otherwise with '&'.
                if (this.url.indexOf("?") == -1) {
                    // AppState.omitMid decides whether mid is sent. Null ids are sent as "0".
                    if (!AppState.omitMid) {
                        b.append("?");
                        b.append("mid=");
                        if (AppConfig.selectedId == null) {
                            b.append("0");
                        } else {
                            b.append(AppConfig.selectedId);
                        }
                        b.append("&lid=");
                        if (AppConfig.lid == null) {
                            b.append("0");
                        } else {
                            b.append(AppConfig.lid);
                        }
                    } else {
                        b.append("?lid=");
                        if (AppConfig.lid == null) {
                            b.append("0");
                        } else {
                            b.append(AppConfig.lid);
                        }
                    }
                    b.append("&st=");
                    b.append(this.layout);
                    String tmCatFe = "&ct=" + AppConfig.channel + "&lite=1";
                    b.append(tmCatFe);
                    b.append("&sw=");
                    b.append(MainMIDLet.getCanvas().getWidth());
                    b.append("&sh=");
                    b.append(MainMIDLet.getCanvas().getHeight());
                    b.append("&cv=2");
                    b.append("&ua=");
                    b.append(SessionState.defaultValue);
                } else {
                    if (!AppState.omitMid) {
                        b.append("&");
                        b.append("mid=");
                        if (AppConfig.selectedId == null) {
                            b.append("0");
                        } else {
                            b.append(AppConfig.selectedId);
                        }
                        b.append("&lid=");
                        if (AppConfig.lid == null) {
                            b.append("0");
                        } else {
                            b.append(AppConfig.lid);
                        }
                    } else {
                        b.append("&lid=");
                        if (AppConfig.lid == null) {
                            b.append("0");
                        } else {
                            b.append(AppConfig.lid);
                        }
                    }
                    b.append("&st=");
                    b.append(this.layout);
                    String tmCatFe = "&ct=" + AppConfig.channel + "&lite=1";
                    b.append(tmCatFe);
                    b.append("&sw=");
                    b.append(MainMIDLet.getCanvas().getWidth());
                    b.append("&sh=");
                    b.append(MainMIDLet.getCanvas().getHeight());
                    b.append("&cv=2");
                    b.append("&ua=");
                    b.append(SessionState.defaultValue);
                }
            }
        }
        // The nids list is added whenever the stack exists, even if it is empty.
        if (SessionState.historyStack2 != null) {
            b.append("&");
            b.append("nids");
            b.append("=");
            b.append(SessionState.stackToString());
        }
        // Each pair is written as key=value followed by '&', and the last '&' is then removed.
        // Hashtable enumeration order is not defined, so the parameter order can vary.
        if (this.params != null && this.params.size() != 0) {
            b.append("&");
            Enumeration keys = this.params.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                b.append(key);
                b.append("=");
                b.append(this.params.get(key));
                b.append("&");
            }
            b.deleteCharAt(b.length() - 1);
        }
        // Skipped whenever "uid" appears anywhere in the URL, including inside a longer word.
        if (this.url.indexOf("uid") == -1) {
            b.append("&uid=");
            if (SessionState.userId == null) {
                b.append("0");
            } else {
                b.append(SessionState.userId);
            }
        }
        // Also skipped when "version" already appears anywhere in the URL.
        if (this.url.indexOf("version") == -1) {
            b.append("&version=");
            b.append(AppConfig.appVersion);
        }
        // Always sent, with an empty value when pendingPath is null.
        b.append("&phone=");
        if (SessionState.pendingPath == null) {
            b.append("");
        } else {
            b.append(SessionState.pendingPath);
        }
        b.append("&jct=3");
        b.append("&zip=1");
        String urlStr = b.toString();
        return urlStr;
    }

    public final Hashtable getParams() {
        return this.params;
    }

    private static final int detectScheme(String url) {
        try {
            // With no colon, indexOf returns -1 and substring throws. The catch turns that into 0.
            String scheme = url.substring(0, url.indexOf(":"));
            scheme = scheme.toLowerCase();
            if (scheme.equals("http")) {
                return 1;
            }
            if (scheme.equals("file")) {
                return 2;
            }
            if (scheme.equals("rms")) {
                return 3;
            }
        }
        catch (Exception err) {
            return 0;
        }
        return 0;
    }
}
