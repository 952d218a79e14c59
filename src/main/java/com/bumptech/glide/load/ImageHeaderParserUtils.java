package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Utility classes for calling {@link com.bumptech.glide.load.ImageHeaderParser}s.
 */
public abstract class ImageHeaderParserUtils {

  /**
   * Lets one loop try every parser for an integer answer. A callback returns -1 to mean "no
   * answer, try the next parser".
   */
  private interface IntParserCallback {
    int parse(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Works like IntParserCallback but for image types. UNKNOWN means "no answer, try the next
   * parser".
   */
  private interface TypeParserCallback {
    ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Returns the ImageType for the image data in the given buffer, or UNKNOWN if none could be
   * obtained.
   *
   * @see #getType(List, InputStream, ArrayPool)
   */
  public static ImageHeaderParser.ImageType getType(List parsers, final ByteBuffer byteBuffer) throws IOException {
    // A null buffer yields UNKNOWN without consulting any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return runTypeCallback(
        parsers,
        parser -> {
          // Rewinding in finally puts the buffer back at its start after every parser, even one
          // that threw, so the next parser reads the same bytes.
          try {
            return parser.getType(byteBuffer);
          } finally {
            ByteBufferUtil.rewind(byteBuffer);
          }
        });
  }

  /**
   * Returns the orientation for the image data wrapped by the given parser, or -1 if none could be
   * obtained.
   *
   * @param parsers    An ordered list of {@link com.bumptech.glide.load.ImageHeaderParser}s that are
   *                   used to parse the orientation for images of different types.
   * @param is         An {@link java.io.InputStream} containing the image data.
   * @param byteArrayPool A byte array pool to use to optimize moving bytes between input and output
   *                   streams.
   * @return An integer indicating the orientation of the image data as defined in EXIF.
   * @throws IOException Thrown if an error occurs while parsing the orientation or resetting the
   *                     input stream.
   */
  public static int getOrientation(List parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {

    if (is == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    // Every parser reads from the mark and is reset afterwards, so streams that cannot mark are
    // wrapped first.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark limit of 5 MB
    is.mark(5242880);

    // Need to get the variable final later for use in the lambda callback below.
    final InputStream finalIs = is;
    // Each parser starts reading at the mark. A parser that reads past the 5 MB limit (5 * 1024 *
    // 1024 = 5242880 bytes) may make reset throw, and that IOException ends the loop.
    return runIntCallback(
        parsers,
        parser -> {
          try {
            return parser.getOrientation(finalIs, byteArrayPool);
          } finally {
            finalIs.reset();
          }
        });
  }

  /**
   * Returns the ImageType for image data wrapped by the given parser.
   *
   * @param parsers    An ordered list of {@link com.bumptech.glide.load.ImageHeaderParser}s that are
   *                   used to parse the type of images of different types.
   * @param is         An {@link java.io.InputStream} containing the image data.
   * @param byteArrayPool A byte array pool to use to optimize moving bytes between input and output
   *                   streams.
   * @return An {@link com.bumptech.glide.load.ImageHeaderParser.ImageType} indicating the type of
   * the image data.
   * @throws IOException Thrown if an error occurs while parsing the type or resetting the input
   *                     stream.
   */
  public static ImageHeaderParser.ImageType getType(List parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark limit of 5 MB
    is.mark(5242880);

    // Need to get the variable final later for use in the lambda callback below.
    final InputStream finalIs = is;
    // Follows the same mark-and-reset contract as getOrientation(List, InputStream,
    // ArrayPool).
    return runTypeCallback(
        parsers,
        parser -> {
          try {
            return parser.getType(finalIs);
          } finally {
            finalIs.reset();
          }
        });
  }

  /**
   * Returns the orientation for the image data wrapped by the given parser, or -1 if none could be
   * obtained.
   *
   * @param parsers    An ordered list of {@link com.bumptech.glide.load.ImageHeaderParser}s that are
   *                   used to parse the orientation for images of different types.
   * @param rewinder   A {@link com.bumptech.glide.load.data.ParcelFileDescriptorRewinder} wrapping
   *                   the provided file descriptor.
   * @param byteArrayPool A byte array pool to use to optimize moving bytes from the file descriptor to
   *                   input streams.
   * @return An integer indicating the orientation of the image data as defined in EXIF.
   * @throws IOException Thrown if an error occurs while parsing the orientation.
   */
  public static int getOrientation(
      final List parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    // Each parser gets a new stream opened over the freshly rewound descriptor instead of sharing
    // one stream.
    return runIntCallback(
        parsers,
        parser -> {
          // Stays null if building the stream throws, so the finally block only releases a stream
          // that exists.
          RecyclableBufferedInputStream is = null;
          try {
            is =
                new RecyclableBufferedInputStream(
                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                    byteArrayPool);
            return parser.getOrientation(is, byteArrayPool);
          } finally {
            if (is != null) {
              is.release();
            }
            // Called again after the parser, even when it threw, so the next parser or the caller
            // does not continue from where this parser stopped reading.
            rewinder.rewindAndGet();
          }
        });
  }

  /**
   * Returns the orientation for the image data in the given buffer, or -1 if none could be
   * obtained.
   *
   * @param parsers    An ordered list of {@link com.bumptech.glide.load.ImageHeaderParser}s that are
   *                   used to parse the orientation for images of different types.
   * @param byteBuffer A {@link ByteBuffer} containing the image data.
   * @param byteArrayPool A byte array pool to use to optimize moving bytes.
   * @return An integer indicating the orientation of the image data as defined in EXIF.
   * @throws IOException If an error occurs while parsing the buffer.
   */
  public static int getOrientationFromBuffer(
      final List parsers, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool)
      throws IOException {

    // A null buffer yields -1 without consulting any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    return runIntCallback(
        parsers,
        parser -> {
          // Follows the same rewind-in-finally rule as getType(List, ByteBuffer).
          try {
            return parser.getOrientation(byteBuffer, byteArrayPool);
          } finally {
            ByteBufferUtil.rewind(byteBuffer);
          }
        });
  }

  /**
   * Returns the ImageType for the file descriptor wrapped by the given rewinder.
   *
   * @param parsers    An ordered list of {@link com.bumptech.glide.load.ImageHeaderParser}s that are
   *                   used to parse the orientation for images of different types.
   * @param rewinder   A {@link com.bumptech.glide.load.data.ParcelFileDescriptorRewinder} wrapping
   *                   the provided file descriptor.
   * @param byteArrayPool A byte array pool to use to optimize moving bytes from the file descriptor to
   *                   input streams.
   * @return An {@link com.bumptech.glide.load.ImageHeaderParser.ImageType} indicating the type of
   * the image data.
   * @throws IOException Thrown if an error occurs while parsing the type.
   */
  public static ImageHeaderParser.ImageType getType(
      List parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    // Follows the same per-parser stream and rewind sequence as getOrientation(List,
    // ParcelFileDescriptorRewinder, ArrayPool).
    return runTypeCallback(
        parsers,
        parser -> {
          RecyclableBufferedInputStream is = null;
          try {
            is =
                new RecyclableBufferedInputStream(
                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                    byteArrayPool);
            return parser.getType(is);
          } finally {
            if (is != null) {
              is.release();
            }
            rewinder.rewindAndGet();
          }
        });
  }

  /**
   * Parsers are tried in list order and the first result other than -1 wins, so the list order
   * sets priority. An empty list returns -1. An IOException from any parser stops the loop and
   * propagates. Elements must be ImageHeaderParser, or the cast throws ClassCastException.
   */
  private static int runIntCallback(List parsers, IntParserCallback callback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      int result = callback.parse(parser);
      if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
        return result;
      }
    }

    return ImageHeaderParser.UNKNOWN_ORIENTATION;
  }

  /**
   * Works like runIntCallback with UNKNOWN in place of -1: the first known type wins, and an empty
   * list gives UNKNOWN.
   */
  private static ImageHeaderParser.ImageType runTypeCallback(
      List parsers, TypeParserCallback callback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      ImageHeaderParser.ImageType result = callback.parse(parser);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
