/*
 * Tests that ImageHeaderParserUtils asks a list of parsers in order and takes the first answer
 * that is not unknown, for byte buffers, input streams and file descriptors. KNOWS_NOTHING sits
 * first and reads ahead before giving up, so the expected answers arrive only if the utilities
 * rewind the data for DefaultImageHeaderParser. Streams are made unmarkable, so a rewind cannot
 * rely on the caller. Unreadable data and an empty parser list both give the unknown results.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    /** A JPEG whose EXIF segment gives orientation 6. */
    static final byte[] JPEG = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, 0xFF, 0xD9);
    /** The start of a 1x1 RGBA PNG. */
    static final byte[] PNG = bytes(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 0, 0, 0, 0);
    /**
     * One pool is shared by all the reads in a test.
     */
    final ArrayPool pool = new LruArrayPool();

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        // The cast keeps the low eight bits, so values above 0x7F become negative bytes and the
        // tables can be written as unsigned numbers and characters.
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    /** Knows no format, and reads some of the data first, so the next parser needs it rewound. */
    static final ImageHeaderParser KNOWS_NOTHING = new ImageHeaderParser() {
        public ImageType getType(InputStream is) throws IOException { is.read(new byte[4]); return ImageType.UNKNOWN; }
        public ImageType getType(ByteBuffer bb) { bb.get(new byte[4]); return ImageType.UNKNOWN; }
        public int getOrientation(InputStream is, ArrayPool p) throws IOException { is.read(new byte[4]); return -1; }
        public int getOrientation(ByteBuffer bb, ArrayPool p) { bb.get(new byte[4]); return -1; }
    };
    /**
     * KNOWS_NOTHING comes first, so every answer needs a rewind before the default parser sees the
     * data.
     */
    final List<ImageHeaderParser> parsers = Arrays.asList(KNOWS_NOTHING, new DefaultImageHeaderParser());

    static InputStream unmarkable(byte[] data) {
        // markSupported returning false means whoever reads this stream cannot mark and reset it,
        // so any rewind must come from elsewhere.
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void theFirstParserThatKnowsAnswersForBuffersAndStreams() throws IOException {
        // JPEG type and orientation are read from buffers, and PNG type and JPEG orientation from
        // unmarkable streams; each read comes after KNOWS_NOTHING has taken four bytes.
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(JPEG)));
        assertEquals(6, ImageHeaderParserUtils.getOrientationFromBuffer(parsers, ByteBuffer.wrap(JPEG), pool));
        assertEquals(ImageType.PNG_A, ImageHeaderParserUtils.getType(parsers, unmarkable(PNG), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(JPEG), pool));
    }

    ParcelFileDescriptorRewinder open(byte[] data) throws IOException {
        // Writes the bytes to a temporary file and opens it read-only, so the rewinder gets a real
        // descriptor.
        File file = File.createTempFile("image", ".jpg");
        Files.write(file.toPath(), data);
        return new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Test
    public void fileDescriptorsAreReadThroughANewStream() throws IOException {
        // Robolectric's Os.lseek does not move a descriptor back, so each call gets a new one and
        // the parser that reads ahead stays out.
        List<ImageHeaderParser> parser = Collections.singletonList(new DefaultImageHeaderParser());
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parser, open(JPEG), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parser, open(JPEG), pool));
    }

    @Test
    public void unknownDataAndNoParsersGiveUnknown() throws IOException {
        byte[] noise = bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // Neither parser recognizes the noise, and the empty list asks no parser at all, so both
        // give UNKNOWN and -1, the orientation these parsers return when they have none.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(noise)));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(noise), pool));
        List<ImageHeaderParser> none = Collections.emptyList();
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(none, ByteBuffer.wrap(JPEG)));
        assertEquals(-1, ImageHeaderParserUtils.getOrientationFromBuffer(none, ByteBuffer.wrap(JPEG), pool));
    }
}
