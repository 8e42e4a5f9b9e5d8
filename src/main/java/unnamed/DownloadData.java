/*
 * Downloads the bytes at one URL on a background thread and exposes a status string and an
 * estimated progress value for a UI to poll. run() calls download(). When the ConfigStore proxy
 * setting is 0, download() first probes a fixed host and stores 1 for a direct route or 2 for a
 * gateway route. downloadUrl() then opens the connection, posts the body of the task at the head
 * of DataPool if it has one, checks the response and reads the stream into data. The static
 * progressStep, progressCap and connected fields carry timing and connection state across
 * instances. ConfigStore's item count accumulates a running byte estimate that formatMemorySize()
 * reports.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class DownloadData implements Runnable {

    /**
     * Polled between connection steps and after every 512-byte read; once true, downloadUrl
     * returns null.
     */
    public boolean cancelled = false;

    private HttpConnection connection;

    private DataOutputStream outputStream;

    private InputStream inputStream;

    private String url;

    private int bytesRead;

    /**
     * Set false when a download starts and true after download() returns, including when run()
     * catches an exception, so readers should check data only after it is true.
     */
    public boolean finished;

    public byte[] data;

    private int totalLength;

    /**
     * Static: set once any response code arrives in this process; until then, each failed attempt
     * flips the proxy setting between 1 and 2, and the first response saves whichever setting
     * worked.
     */
    private static boolean connected = false;

    private String status = "";

    private int progress = 0;

    /**
     * Static per-call increment that getProgress applies while connecting; it is averaged with a
     * new estimate after each successful download.
     */
    private static int progressStep = 1;

    public static boolean networkError = false;

    /**
     * Static share of the 0..90 progress scale given to the connecting phase; the rest is filled
     * by bytes read, and it is recomputed after each download.
     */
    private static int progressCap = 50;

    /**
     * Counts downloads whose 200 response stream was opened.
     */
    public static int downloadCount = 0;

    private static boolean debugLog = true;

    /**
     * Integer division truncates at each step: an item count of 1,500,000 gives 1464 KB, which is
     * at least 1024, so 1464 / 1024 = 1 and 1464 % 1024 = 440 yield "1MB 440KB"; any count under
     * 1024 gives "<1KB".
     */
    public static String formatMemorySize() {
        String result = null;
        int sizeKb = ConfigStore.getInstance().getItemCount() / 1024;
        if (sizeKb == 0) {
            result = "<1KB";
        } else if (sizeKb < 1024) {
            result = new StringBuffer(String.valueOf(sizeKb)).append("KB")
                    .toString();
        } else {
            int sizeMb = sizeKb / 1024;
            int sizeRest = sizeKb % 1024;
            result = new StringBuffer(String.valueOf(sizeMb)).append("MB ")
                    .append(sizeRest).append("KB").toString();
        }
        return result;
    }

    public DownloadData(String targetUrl) {
        status = "初始化";
        url = targetUrl;
    }

    public final String getStatus() {
        return status;
    }

    /**
     * Each call during the connecting status advances progress by progressStep up to progressCap,
     * so the polling rate drives that phase. The transfer phase scales bytesRead into the
     * remaining points: with cap 50, an unknown length (treated as 40000) and 10000 bytes read,
     * 10000 * 40 / 40000 = 10, giving 60. Raising total to bytesRead + 1 keeps that term below the
     * remaining share.
     */
    public final int getProgress() {
        if (progress < progressCap && status == "连接服务器") {
            progress += progressStep;
            if (progress > progressCap) {
                progress = progressCap;
            }
        }
        int remaining = 90 - progressCap;
        int total = totalLength;
        if (total <= 0) {
            total = 40000;
        }
        if (bytesRead > total) {
            total = bytesRead + 1;
        }
        int dynamic = bytesRead * remaining / total;
        return progress + dynamic;
    }

    /**
     * A SecurityException from opening the connection also sets the static networkError flag;
     * other exceptions are only logged.
     */
    public final void run() {
        finished = false;
        try {
            download();
        } catch (SecurityException t) {
            networkError = true;
            ErrorLog.logErrorAt("DownloadData.run()", t);
        } catch (Exception t) {
            ErrorLog.logErrorAt("DownloadData.run()", t);
        }
        finished = true;
    }

    public final void download() {
        // Setting 0 means no route has been chosen yet: a response from the probe host stores 1,
        // any failure stores 2, and both outcomes are saved so later downloads skip the probe.
        if (ConfigStore.getInstance().getProxy() == 0) {
            HttpConnection conns = null;
            status = "测试网络";
            try {
                conns = (HttpConnection) Connector
                        .open("http://www.baidu.com", Connector.READ_WRITE,
                                true);
                conns.getResponseCode();
                conns = null;
                connected = true;
                ConfigStore.getInstance().setProxy(1).save();
            } catch (Throwable th) {
                ConfigStore.getInstance().setProxy(2).save();
            } finally {
                try {
                    if (conns != null) {
                        conns.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        finished = false;
        try {
            // On IOException data is null, so a caller sees null both on failure and on
            // cancellation.
            data = downloadUrl(url);
            closeConnections();
        } catch (IOException e) {
            data = null;
        }
        finished = true;
    }

    /**
     * Loops until a usable response arrives. attempt counts opened connections, and failures or
     * wrong content types give up once it reaches 3. redirectCount counts non-200 responses, each
     * of which re-requests the same URL; after three of them, the next response ends the loop
     * whatever its code.
     */
    private byte[] downloadUrl(String currentUrl) throws IOException {
        data = null;
        int attempt = 0;
        int redirectCount = 0;
        String errorMsg = null;
        long startTime = System.currentTimeMillis();
        int proxyStatus;
        int responseCode;
        while (true) {
            if (cancelled) {
                return null;
            }

            // 需要代理
            if (ConfigStore.getInstance().getProxy() == 2) {
                proxyStatus = 1;
            } else {
                proxyStatus = 0;
            }
            Object conn = null;
            if (proxyStatus != 0) {
                String s = url;

                String host = null;
                String path = null;

                int hostStart = "http://".length();
                int slash = s.indexOf('/', hostStart);
                if (slash < 0) {
                    host = s.substring(hostStart);
                    path = "";
                } else {
                    host = s.substring(hostStart, slash);
                    path = s.substring(slash);
                }
                if (debugLog) {
                    new StringBuffer("host>>").append(host)
                            .toString();
                    new StringBuffer("path>>").append(path)
                            .toString();
                }
                // go through the WAP gateway, naming the real host in a header
                conn = (HttpConnection) Connector.open(
                        new StringBuffer("http://10.0.0.172").append(
                                path).toString(),
                        Connector.READ_WRITE, true);

                ((HttpConnection) conn).setRequestProperty("X-Online-Host",
                        host);
                ((HttpConnection) conn).setRequestProperty("Accept", "*/*");
            } else {
                conn = (HttpConnection) Connector.open(url,
                        Connector.READ_WRITE, true);

                if (debugLog) {
                    new StringBuffer("url>>").append(url).toString();
                }
            }

            if (conn != null) {
                ((HttpConnection) conn).setRequestProperty("Connection", "Keep-Alive");
            }

            connection = ((HttpConnection) conn);

            if ((cancelled) || (connection == null)) {
                return null;
            }

            try {
                // The head task is only peeked, not removed. A non-null body turns the request
                // into a POST, and the item count grows by 300 plus the body length, e.g. 500 for
                // a 200-byte body.
                if (DataPool.getInstance().peekTask() != null) {
                    UrlRequest obj = DataPool.getInstance()
                            .peekTask();
                    int i = 300;
                    if (obj.body != null) {
                        connection.setRequestMethod(HttpConnection.POST);
                        outputStream = connection.openDataOutputStream();
                        if (obj.body != null) {
                            outputStream.write(obj.body);
                            i += obj.body.length;
                        }
                    }
                    ConfigStore.getInstance().setItemCount(
                            ConfigStore.getInstance().getItemCount() + i);
                }

                if (debugLog) {
                    Object obj = "postdata";
                    if (attempt != 0) {
                        obj = new StringBuffer("try post agin,redirect:").append(
                                redirectCount).append(" why? ")
                                .append(errorMsg).toString();
                    }
                    new StringBuffer(String.valueOf((String) obj)).append(
                            " PROXY:").append(
                            ConfigStore.getInstance().getProxy() == 2)
                            .toString();
                }

                // Counted before the response is awaited, so a thrown failure still uses up one of
                // the three attempts.
                attempt++;
                currentUrl.indexOf("originalEditionRead_nzb.html");

                // Switching to this status makes getProgress start stepping toward progressCap
                // while getResponseCode blocks.
                status = "连接服务器";
                responseCode = connection.getResponseCode();
                ConfigStore.getInstance().setItemCount(
                        ConfigStore.getInstance().getItemCount() + 256);
                // Runs only on the first response in the process, persisting a proxy value that
                // the catch block below may have flipped.
                if (!connected) {
                    ConfigStore.getInstance().save();
                    new StringBuffer("save proxy:").append(
                            ConfigStore.getInstance().getProxy()).toString();
                }

                connected = true;
                String connectType = connection.getType();

                // this URL is accepted whatever its content type
                if ((DataPool.groups.startupUrl != null)
                        && (currentUrl.endsWith(DataPool.groups.startupUrl))) {
                    break;
                }
                // A response whose type lacks "text/kwml" is closed and retried as a failed
                // attempt; a null type passes.
                if ((connectType != null)
                        && (connectType.indexOf("text/kwml") == -1)) {
                    try {
                        connection.close();
                        connection = null;
                    } catch (Exception ignored) {
                    }

                    errorMsg = new StringBuffer("connectType:").append(connectType).toString();
                    if (attempt >= 3) {
                        return null;
                    }
                    continue;
                }
            } catch (Throwable e) {
                ErrorLog.logError(e);
                closeConnections();
                errorMsg = new StringBuffer().append(e.getClass()).append(":").append(e.getMessage()).toString();

                if (!connected) {
                    if (ConfigStore.getInstance().getProxy() == 1) {
                        ConfigStore.getInstance().setProxy(2);
                    } else {
                        ConfigStore.getInstance().setProxy(1);
                    }
                }
                if (attempt >= 3) {
                    return null;
                }
                continue;
            }
            // A non-200 response that breaks out here skips the read below, so the method returns
            // the null assigned to data at entry.
            if ((responseCode == 200) || (redirectCount >= 3)) {
                break;
            }
            if (cancelled) {
                return null;
            }
            closeConnections();
            redirectCount++;
        }

        if (cancelled) {
            return null;
        }

        if (responseCode == 200) {
            inputStream = connection.openInputStream();
            if (cancelled) {
                return null;
            }
            // From here progress holds at the cap and only the bytesRead term grows.
            progress = progressCap;
            // getLength returns -1 when the server gives no length, which getProgress replaces
            // with 40000.
            totalLength = (int) connection.getLength();
            long endTime = System.currentTimeMillis();
            long connectTime = endTime - startTime;
            // Example: connecting in 900 ms gives 900 / 90 = 10 and a new step of 50 / 10 = 5, so
            // a previous step of 1 becomes (1 + 5) / 2 = 3; a 4500 ms connect gives a step of 1.
            int speedPerProgress = (int) (connectTime / 90L);
            if (speedPerProgress <= 0) {
                speedPerProgress = 1;
            }

            int newStep = progressCap / speedPerProgress;
            if (newStep <= 1) {
                newStep = 1;
            }

            progressStep = (progressStep + newStep) / 2;
            downloadCount += 1;
            byte[] read = new byte[512];
            int readCount = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (debugLog) {
                new StringBuffer("开始读网络流").append(currentUrl).toString();
            }

            while ((readCount = inputStream.read(read, 0, read.length)) > 0) {
                if (cancelled) {
                    return null;
                }
                bytesRead += readCount;
                // Unlike the fixed 300 and 256 estimates, this adds the actual bytes received.
                ConfigStore.getInstance().setItemCount(ConfigStore.getInstance().getItemCount() + readCount);
                baos.write(read, 0, readCount);
            }

            if (debugLog) {
                debugLog = false;
            }

            data = baos.toByteArray();
            long finishTime = System.currentTimeMillis();

            long loadTime = finishTime - startTime;
            if (loadTime <= 0) {
                loadTime = 1L;
            }

            // Connecting for 1000 ms of a 4000 ms total gives 90 * 1000 / 4000 = 22, so the next
            // download spends 22 points connecting and 68 reading; connectTime never exceeds
            // loadTime, so the cap stays within 0..90.
            progressCap = (int) (90L * connectTime / loadTime);
        }

        if (cancelled) {
            return null;
        }
        closeConnections();
        return data;
    }

    /**
     * Each close has its own try so one failing stream does not stop the others, and nulling the
     * fields makes repeat calls no-ops.
     */
    public final void closeConnections() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception ignored) {
        }
        System.gc();
    }

}
