/*
 * Stand-in for the Goonews server: the envelopes the client reads and the PNG images
 * it decodes.
 */
package goonews.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Wire {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    Wire i32(int v) throws IOException {
        out.writeInt(v);
        return this;
    }

    Wire i64(long v) throws IOException {
        out.writeLong(v);
        return this;
    }

    Wire utf(String s) throws IOException {
        out.writeUTF(s);
        return this;
    }

    Wire raw(byte[] b) throws IOException {
        out.write(b);
        return this;
    }

    /** i32 length, then the bytes */
    Wire sized(byte[] b) throws IOException {
        return i32(b.length).raw(b);
    }

    byte[] bytes() {
        return bytes.toByteArray();
    }

    /** E1: status 1, then the XML (DataPool's parsers and DataSet skip these 6 bytes). */
    static byte[] e1(Object xml) throws IOException {
        return new Wire().i32(1).utf(xml.toString()).bytes();
    }

    /** E3 (ResponsePacket): flag 1 and the XML; the compressed form (Config's first seven novel paths and
     *  the task list) puts "not compressed" (0) before it. */
    static byte[] e3(Object xml, boolean compressedForm) throws IOException {
        Wire w = new Wire().i32(1);
        if (compressedForm) {
            w.i32(0);
        }
        return w.utf(xml.toString()).bytes();
    }

    /** E3's refusal: the message the client shows. */
    static byte[] e3Error(String message) throws IOException {
        return new Wire().i32(0).utf(message).bytes();
    }

    /** E4: a code and a message. */
    static byte[] e4(int code, String message) throws IOException {
        return new Wire().i32(code).utf(message).bytes();
    }

    /** A plain PNG of the given size and colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
