package elmero.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import elmero.util.StreamUtil;

/**
 * Decodes a GIF (87a/89a) into full-size frames, honouring transparency, interlacing and the
 * frame disposal methods, and turns them into a Drawable. read(...) returns 0 on success.
 */
public class GifDecoder {
    private static final int STATUS_OK = 0;
    private static final int STATUS_FORMAT_ERROR = 1;
    private static final int STATUS_OPEN_ERROR = 2;

    private static final int HEADER_LENGTH = 6;
    private static final int MAX_CODES = 4096;
    /** Frames without a delay, or with a tiny one, are shown this long (ms). */
    private static final int DEFAULT_DELAY = 100;

    private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
    private final List<Integer> mDelays = new ArrayList<Integer>();

    private byte[] mData;
    private int mPos;

    private int mWidth;
    private int mHeight;
    private int[] mGlobalColors;
    /** The canvas the frames are drawn on, and its copy for the "restore previous" disposal. */
    private int[] mImage;
    private int[] mPrevious;

    /** Graphic control of the next image. */
    private int mDisposal;
    private boolean mTransparency;
    private int mTransIndex;
    private int mDelay;

    /** Disposal and area of the image drawn last. */
    private int mLastDisposal;
    private int mLastX, mLastY, mLastW, mLastH;

    public GifDecoder() {
    }

    /** True when data holds a GIF header at offset. */
    public static boolean isGif(byte[] data, int offset) {
        if (data == null || offset < 0 || data.length < offset + HEADER_LENGTH) {
            return false;
        }
        return data[offset] == 'G' && data[offset + 1] == 'I' && data[offset + 2] == 'F'
                && data[offset + 3] == '8' && (data[offset + 4] == '7' || data[offset + 4] == '9')
                && data[offset + 5] == 'a';
    }

    /**
     * True when the stream holds a GIF header after offset bytes. The stream is marked and reset,
     * so it is left where it was; a stream without mark support gives false.
     */
    public static boolean isGif(InputStream in, int offset) {
        if (in == null || !in.markSupported() || offset < 0) {
            return false;
        }
        byte[] head = new byte[offset + HEADER_LENGTH];
        in.mark(head.length);
        try {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            return isGif(head, offset);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.reset();
            } catch (IOException e) {
                // the mark cannot be lost within its limit
            }
        }
    }

    /**
     * Decodes the GIF that starts at offset. Returns 0 on success; anything else means the data is
     * not a usable GIF.
     */
    public int read(byte[] data, int offset) {
        mFrames.clear();
        mDelays.clear();
        if (!isGif(data, offset)) {
            return STATUS_OPEN_ERROR;
        }
        mData = data;
        mPos = offset + HEADER_LENGTH;
        mGlobalColors = null;
        mImage = null;
        mPrevious = null;
        mLastDisposal = 0;
        resetGraphicControl();
        try {
            readLogicalScreen();
            readContents();
        } catch (FormatException e) {
            // A file cut short still gives the frames read before the cut.
        } finally {
            mData = null;
            mImage = null;
            mPrevious = null;
        }
        return mFrames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    /**
     * Reads the stream to its end and decodes it as read(byte[], offset) does. When decoding fails
     * and the stream supports mark, it is reset to where it was, so it can be decoded another way.
     */
    public int read(InputStream in, int offset) {
        if (in == null) {
            return STATUS_OPEN_ERROR;
        }
        boolean marked = in.markSupported();
        if (marked) {
            in.mark(Integer.MAX_VALUE);
        }
        int status = read(StreamUtil.getInputStreamBytes(in), offset);
        if (status != STATUS_OK && marked) {
            try {
                in.reset();
            } catch (IOException e) {
                // left at its end
            }
        }
        return status;
    }

    /**
     * The decoded GIF: an AnimationDrawable of BitmapDrawables (looping) when it has several
     * frames, a BitmapDrawable for a single frame, null when nothing was decoded.
     */
    public Drawable getDrawable(Context context) {
        if (mFrames.isEmpty()) {
            return null;
        }
        Resources res = context.getResources();
        if (mFrames.size() == 1) {
            return new BitmapDrawable(res, mFrames.get(0));
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < mFrames.size(); i++) {
            animation.addFrame(new BitmapDrawable(res, mFrames.get(i)), mDelays.get(i));
        }
        animation.setOneShot(false);
        return animation;
    }

    private void readLogicalScreen() {
        mWidth = readShort();
        mHeight = readShort();
        int packed = readByte();
        readByte(); // background colour index: disposed areas become transparent instead
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            mGlobalColors = readColorTable(2 << (packed & 0x07));
        }
    }

    private void readContents() {
        while (true) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image descriptor
                    readImage();
                    break;
                case 0x21: // extension
                    if (readByte() == 0xF9) {
                        readGraphicControl();
                    } else {
                        skipBlocks();
                    }
                    break;
                case 0x3B: // trailer
                    return;
                case 0x00: // stray padding
                    break;
                default:
                    throw new FormatException();
            }
        }
    }

    private void readGraphicControl() {
        int size = readByte();
        int start = mPos;
        int packed = readByte();
        mDisposal = (packed & 0x1C) >> 2;
        mTransparency = (packed & 0x01) != 0;
        mDelay = readShort() * 10;
        mTransIndex = readByte();
        mPos = start + size;
        skipBlocks();
    }

    private void readImage() {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = readByte();
        boolean interlace = (packed & 0x40) != 0;
        int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 0x07)) : mGlobalColors;
        if (colors == null) {
            throw new FormatException();
        }
        if (mTransparency) {
            colors = colors.clone();
            colors[mTransIndex & 0xFF] = 0;
        }
        int minCodeSize = readByte();
        byte[] pixels = decodeLzw(minCodeSize, readBlocks(), iw * ih);

        if (mImage == null) {
            if (mWidth <= 0 || mHeight <= 0) {
                mWidth = ix + iw;
                mHeight = iy + ih;
            }
            if (mWidth <= 0 || mHeight <= 0) {
                throw new FormatException();
            }
            mImage = new int[mWidth * mHeight];
        }
        disposeLast();
        if (mDisposal == 3) {
            mPrevious = mImage.clone();
        }
        drawPixels(pixels, colors, ix, iy, iw, ih, interlace);

        mFrames.add(Bitmap.createBitmap(mImage, mWidth, mHeight, Bitmap.Config.ARGB_8888));
        mDelays.add(mDelay > 10 ? mDelay : DEFAULT_DELAY);
        mLastDisposal = mDisposal;
        mLastX = ix;
        mLastY = iy;
        mLastW = iw;
        mLastH = ih;
        resetGraphicControl();
    }

    /** Applies the disposal method of the image drawn last before the next one is drawn. */
    private void disposeLast() {
        if (mLastDisposal == 2) {
            for (int y = Math.max(mLastY, 0); y < Math.min(mLastY + mLastH, mHeight); y++) {
                for (int x = Math.max(mLastX, 0); x < Math.min(mLastX + mLastW, mWidth); x++) {
                    mImage[y * mWidth + x] = 0;
                }
            }
        } else if (mLastDisposal == 3 && mPrevious != null) {
            System.arraycopy(mPrevious, 0, mImage, 0, mImage.length);
        }
    }

    private void drawPixels(byte[] pixels, int[] colors, int ix, int iy, int iw, int ih,
            boolean interlace) {
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlace) {
                while (iline >= ih) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        default:
                            iline = 1;
                            inc = 2;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            int y = iy + line;
            if (y < 0 || y >= mHeight) {
                continue;
            }
            int src = i * iw;
            for (int x = 0; x < iw; x++) {
                int dx = ix + x;
                if (dx < 0 || dx >= mWidth) {
                    continue;
                }
                int color = colors[pixels[src + x] & 0xFF];
                if (color != 0) {
                    mImage[y * mWidth + dx] = color;
                }
            }
        }
    }

    /** Variable-length LZW as GIF uses it; missing pixels stay index 0. */
    private static byte[] decodeLzw(int minCodeSize, byte[] block, int npix) {
        if (minCodeSize < 1 || minCodeSize > 11 || npix < 0) {
            throw new FormatException();
        }
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];

        int clear = 1 << minCodeSize;
        int endOfInfo = clear + 1;
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }

        int oldCode = -1;
        int first = 0;
        int datum = 0;
        int bits = 0;
        int bp = 0;
        int pi = 0;
        while (pi < npix) {
            while (bits < codeSize) {
                if (bp >= block.length) {
                    return pixels;
                }
                datum |= (block[bp++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == endOfInfo) {
                break;
            }
            if (oldCode == -1) {
                if (code >= clear) {
                    break;
                }
                pixels[pi++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            if (code > available) {
                break;
            }
            int inCode = code;
            int top = 0;
            if (code == available) {
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear && top < MAX_CODES) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                if (available > codeMask && codeSize < 12) {
                    codeSize++;
                    codeMask = (1 << codeSize) - 1;
                }
            }
            oldCode = inCode;
            while (top > 0 && pi < npix) {
                pixels[pi++] = stack[--top];
            }
        }
        return pixels;
    }

    private void resetGraphicControl() {
        mDisposal = 0;
        mTransparency = false;
        mTransIndex = 0;
        mDelay = 0;
    }

    /** 256 entries whatever the size, so any pixel index is in range; unused ones are black. */
    private int[] readColorTable(int size) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = 0xFF000000;
        }
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = readByte()) > 0) {
            if (mPos + size > mData.length) {
                throw new FormatException();
            }
            out.write(mData, mPos, size);
            mPos += size;
        }
        return out.toByteArray();
    }

    private void skipBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            mPos += size;
        }
    }

    private int readByte() {
        if (mPos >= mData.length) {
            throw new FormatException();
        }
        return mData[mPos++] & 0xFF;
    }

    private int readShort() {
        return readByte() | (readByte() << 8);
    }

    /** The data ended early or breaks the format. */
    private static class FormatException extends RuntimeException {
        FormatException() {
            super("bad gif data");
        }
    }
}
