package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** The gzip replies (ResponsePacket, FeedParser, DataLoader) are read through InflaterStream. */
public class InflaterStreamTest {

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] gz) throws IOException {
        InflaterStream in = new InflaterStream(new ByteArrayInputStream(gz), 1024, 1, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[300];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] sample() throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 400; i++) {
            sb.append("<record id=\"").append(i).append("\" name=\"第").append(i).append("章\"/>");
        }
        return sb.toString().getBytes("UTF-8");
    }

    @Test
    public void inflatesWhatGzipWrote() throws IOException {
        byte[] data = sample();
        assertArrayEquals(data, inflate(gzip(data)));
        assertEquals(0, inflate(gzip(new byte[0])).length);
    }

    @Test
    public void refusesACorruptTrailer() throws IOException {
        byte[] gz = gzip(sample());
        gz[gz.length - 8] ^= 0x55; // CRC32 of the trailer
        try {
            inflate(gz);
            fail("a wrong CRC must be refused");
        } catch (IOException expected) {
            assertEquals("2", expected.getMessage());
        }
    }
}
