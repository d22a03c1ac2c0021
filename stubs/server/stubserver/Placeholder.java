/*
 * Part of the stand-in server (see StubServer): the small placeholder PNG it
 * serves for every image that was not uploaded.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Placeholder {

    private static byte[] png;

    private Placeholder() {
    }

    /** A 64x64 grey square. */
    static synchronized byte[] png() {
        if (png == null) {
            try {
                int w = 64;
                byte[] raw = new byte[w * (1 + w * 3)];
                for (int y = 0; y < w; y++) {
                    int row = y * (1 + w * 3);
                    for (int x = 0; x < w * 3; x++) {
                        raw[row + 1 + x] = (byte) 0xB0;
                    }
                }
                Deflater d = new Deflater();
                d.setInput(raw);
                d.finish();
                byte[] buf = new byte[raw.length];
                int n = d.deflate(buf);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(out);
                data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                chunk(data, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
                byte[] idat = new byte[n];
                System.arraycopy(buf, 0, idat, 0, n);
                chunk(data, "IDAT", idat);
                chunk(data, "IEND", new byte[0]);
                png = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return png;
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
