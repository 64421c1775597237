/*
 * Generates placeholder media bytes in memory for the server's file paths. extension() decides
 * which path endings get generated content, and contentType() and typeOf() name the content type
 * to send. file() picks the generator: a solid-colour PNG or a two-frame GIF whose colour comes
 * from a hash of the path, a one-second silent MP3 or WAV, or a zip holding a single text entry.
 * For mp4 it returns null, which serve() answers with a 404.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Placeholder files made on the fly: solid-colour PNGs, silent MP3/WAV, small zips. */
final class Media {

    private Media() {
    }

    /** The extension of the last path segment when it is one this server answers, else null. */
    static String extension(String lowerPath) {
        int slash = lowerPath.lastIndexOf('/');
        int dot = lowerPath.lastIndexOf('.');
        if (dot <= slash) {
            return null;
        }
        String ext = lowerPath.substring(dot + 1);
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp":
            case "mp3": case "wav": case "amr": case "m4a": case "aac":
            case "zip": case "apk": case "html": case "htm": case "mp4":
                return ext;
            default:
                return null;
        }
    }

    static String contentType(String ext) {
        switch (ext) {
            case "mp3": case "amr": case "m4a": case "aac":
                return "audio/mpeg";
            case "wav":
                return "audio/wav";
            case "zip":
                return "application/zip";
            case "apk":
                return "application/vnd.android.package-archive";
            case "mp4":
                return "video/mp4";
            case "gif":
                return "image/gif";
            default:
                return "image/png";
        }
    }

    /** Content type of what an api.php op answers with when it is not JSON. */
    static String typeOf(String op) {
        if (op == null) {
            return "application/octet-stream";
        }
        if (op.endsWith("getthumb")) {
            return "image/png";
        }
        if (op.endsWith("getsound")) {
            return "audio/mpeg";
        }
        return op.endsWith("getzip") ? "application/zip" : "application/octet-stream";
    }

    static byte[] file(String ext, String path) {
        switch (ext) {
            case "mp3": case "amr": case "m4a": case "aac":
                return silentMp3(1);
            case "wav":
                return silentWav(1);
            case "zip": case "apk":
                return zip(path, "readme.txt", ("placeholder for " + path).getBytes(StandardCharsets.UTF_8));
            case "mp4":
                return null;
            case "gif":
                return gif(path);
            default:
                return png(path, 96, 64);
        }
    }

    /** A solid PNG whose colour comes from the path, so different pictures look different. */
    static byte[] png(String key, int w, int h) {
        int hash = key.hashCode() * 0x9E3779B1;
        int r = 64 + ((hash >>> 16) & 0xff) * 3 / 4;
        int g = 64 + ((hash >>> 8) & 0xff) * 3 / 4;
        int b = 64 + (hash & 0xff) * 3 / 4;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater def = new Deflater();
            def.setInput(raw);
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!def.finished()) {
                z.write(buf, 0, def.deflate(buf));
            }
            def.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A looping GIF of two 16x16 frames, each one solid colour that comes from the path. */
    static byte[] gif(String key) {
        int hash = key.hashCode() * 0x9E3779B1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = "GIF89a".getBytes(StandardCharsets.US_ASCII);
        out.write(head, 0, head.length);
        le16(out, 16);
        le16(out, 16);
        out.write(0x81); // global colour table of 4 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 4; i++) {
            int c = i < 2 ? hash >>> (i * 8) : 0;
            out.write(64 + (c & 0xff) * 3 / 4);
            out.write(64 + ((c >>> 8) & 0xff) * 3 / 4);
            out.write(64 + ((c >>> 16) & 0xff) * 3 / 4);
        }
        byte[] loop = {0x21, (byte) 0xff, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0};
        out.write(loop, 0, loop.length);
        for (int frame = 0; frame < 2; frame++) {
            byte[] control = {0x21, (byte) 0xf9, 4, 0, 50, 0, 0, 0}; // 0.5 s
            out.write(control, 0, control.length);
            out.write(0x2c);
            le16(out, 0);
            le16(out, 0);
            le16(out, 16);
            le16(out, 16);
            out.write(0);
            out.write(2); // LZW minimum code size
            // 3-bit codes, a clear code (4) before every two pixels so the code size never grows
            int[] codes = new int[16 * 16 / 2 * 3 + 1];
            for (int i = 0; i < codes.length - 1; i++) {
                codes[i] = i % 3 == 0 ? 4 : frame;
            }
            codes[codes.length - 1] = 5; // end of information
            ByteArrayOutputStream lzw = new ByteArrayOutputStream();
            int bits = 0;
            int nbits = 0;
            for (int code : codes) {
                bits |= code << nbits;
                nbits += 3;
                while (nbits >= 8) {
                    lzw.write(bits & 0xff);
                    bits >>>= 8;
                    nbits -= 8;
                }
            }
            if (nbits > 0) {
                lzw.write(bits & 0xff);
            }
            byte[] data = lzw.toByteArray();
            for (int o = 0; o < data.length; o += 255) {
                int n = Math.min(255, data.length - o);
                out.write(n);
                out.write(data, o, n);
            }
            out.write(0);
        }
        out.write(0x3b);
        return out.toByteArray();
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write(v >>> 8);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz frames whose side info is all zero: silence. */
    static byte[] silentMp3(int seconds) {
        int frames = seconds * 39;
        byte[] out = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            int o = f * 417;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0x64;
        }
        return out;
    }

    /** 8 kHz 16-bit mono PCM silence. */
    static byte[] silentWav(int seconds) {
        int dataLen = seconds * 8000 * 2;
        byte[] out = new byte[44 + dataLen];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        return out;
    }

    /** A zip holding the given entries (name, bytes, name, bytes, ...). */
    static byte[] zip(String comment, Object... entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(out);
            z.setComment(comment);
            for (int i = 0; i + 1 < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry((String) entries[i]));
                z.write((byte[]) entries[i + 1]);
                z.closeEntry();
            }
            z.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
