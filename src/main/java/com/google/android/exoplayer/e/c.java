/*
 * Decodes setup data for AAC audio and H.264 video, and builds small byte arrays for them. The
 * byte-array method reads an AAC audio specific config and returns its sample rate and channel
 * count, looking up rate indexes in SAMPLE_RATES and channel configurations in CHANNEL_COUNTS. The
 * three-int method packs those same fields back into two bytes. The NAL method puts the four-byte
 * start code in front of a payload. The last method walks an H.264 sequence parameter set from the
 * j it is given and passes width, height and pixel aspect ratio to a new d.
 */
package com.google.android.exoplayer.e;

import android.util.Log;
import android.util.Pair;

public final class c {
  // Channel count for each channel configuration, -1 where unsupported
  private static final int[] CHANNEL_COUNTS;
  // NAL unit start code
  private static final byte[] NAL_START_CODE;
  // Sampling frequency for each sampling frequency index
  private static final int[] SAMPLE_RATES;

  static {
    // Both lookup arrays are indexed by position, so the order of their entries is part of their
    // meaning.
    NAL_START_CODE = new byte[]{0, 0, 0, 1};
    SAMPLE_RATES = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    CHANNEL_COUNTS = new int[]{0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1};
  }

  public static Pair a(byte[] config) {
    j bitArray = new j(config);
    int audioObjectType = bitArray.c(5);
    int frequencyIndex = bitArray.c(4);
    int sampleRate;
    if (frequencyIndex == 15) {
      // explicit 24-bit sampling frequency
      sampleRate = bitArray.c(24);
    } else {
      // SAMPLE_RATES has 13 entries, so only indexes 0 to 12 can be looked up here; index 15 was
      // handled above.
      b.a(frequencyIndex < 13);
      sampleRate = SAMPLE_RATES[frequencyIndex];
    }
    int channelConfiguration = bitArray.c(4);
    // SBR and PS streams carry an extension sampling frequency
    if (audioObjectType == 5 || audioObjectType == 29) {
      // For types 5 and 29, a second rate replaces the one read above, and index 15 again means
      // the rate follows directly.
      frequencyIndex = bitArray.c(4);
      if (frequencyIndex == 15) {
        sampleRate = bitArray.c(24);
      } else {
        b.a(frequencyIndex < 13);
        sampleRate = SAMPLE_RATES[frequencyIndex];
      }
      // When the next value is 22, the value after it replaces the channel configuration read
      // earlier.
      if (bitArray.c(5) == 22) {
        channelConfiguration = bitArray.c(4);
      }
    }
    // A -1 entry marks a configuration with no known count, and the check that follows rejects it;
    // for example, configuration 2 gives 2 channels and configuration 7 gives 8.
    int channelCount = CHANNEL_COUNTS[channelConfiguration];
    b.a(channelCount != -1);
    return Pair.create(sampleRate, channelCount);
  }

  public static byte[] a(int audioObjectType, int sampleRateIndex, int channelConfig) {
    // Byte 0 holds the 5-bit object type and the top 3 bits of the rate index; byte 1 holds the
    // low index bit in bit 7 and the channel configuration in bits 6 to 3. For example, (2, 4, 2)
    // gives 16|2 = 0x12, then 0|16 = 0x10; bits beyond each mask are dropped.
    return new byte[]{(byte) (((audioObjectType << 3) & 248) | ((sampleRateIndex >> 1) & 7)), (byte) (((sampleRateIndex << 7) & 128) | ((channelConfig << 3) & 120))};
  }

  public static byte[] a(byte[] data, int offset, int length) {
    // The result is the start code followed by the copied slice, so a length of 10 gives a 14-byte
    // array.
    byte[] nalUnit = new byte[NAL_START_CODE.length + length];
    System.arraycopy(NAL_START_CODE, 0, nalUnit, 0, NAL_START_CODE.length);
    System.arraycopy(data, offset, nalUnit, NAL_START_CODE.length, length);
    return nalUnit;
  }

  public static d a(j bitArray) {
    int chromaFormatIdc = 1;
    int profileIdc = bitArray.c(8);
    bitArray.b(16);
    bitArray.d();
    // high profiles carry chroma format and scaling lists
    if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138) {
      // For other profiles this stays 1, and the crop unit choice below uses that value.
      chromaFormatIdc = bitArray.d();
      if (chromaFormatIdc == 3) {
        bitArray.b(1);
      }
      bitArray.d();
      bitArray.d();
      bitArray.b(1);
      if (bitArray.b()) {
        // Chroma format 3 has 12 lists and the others have 8; lists 0 to 5 hold 16 entries and the
        // rest hold 64.
        int listCount = chromaFormatIdc != 3 ? 8 : 12;
        for (int list = 0; list < listCount; list++) {
          if (bitArray.b()) {
            int listSize = list < 6 ? 16 : 64;
            int lastScale = 8;
            int nextScale = 8;
            for (int k = 0; k < listSize; k++) {
              if (nextScale != 0) {
                // Adding 256 before the modulo keeps the sum in 0..255. Once nextScale reaches 0,
                // no more deltas are read for that list, and lastScale keeps the last nonzero
                // value.
                nextScale = ((bitArray.e() + lastScale) + 256) % 256;
              }
              if (nextScale != 0) {
                lastScale = nextScale;
              }
            }
          }
        }
      }
    }
    bitArray.d();
    long picOrderCountType = bitArray.d();
    // Type 0 has one more field. Type 1 has a flag, two signed values and cycleLength further
    // fields. Any other type has nothing more here.
    if (picOrderCountType == 0) {
      bitArray.d();
    } else if (picOrderCountType == 1) {
      bitArray.b(1);
      bitArray.e();
      bitArray.e();
      long cycleLength = bitArray.d();
      for (int k = 0; k < cycleLength; k++) {
        bitArray.d();
      }
    }
    bitArray.d();
    bitArray.b(1);
    // Both dimensions are stored minus one, in units of 16-pixel macroblocks.
    int widthInMbs = bitArray.d() + 1;
    int heightInMapUnits = bitArray.d() + 1;
    boolean frameMbsOnly = bitArray.b();
    // The factor is 1 for frame-only streams and 2 otherwise; for example, 68 map units give 68 or
    // 136 macroblock rows.
    int heightInMbs = (2 - (frameMbsOnly ? 1 : 0)) * heightInMapUnits;
    if (!frameMbsOnly) {
      bitArray.b(1);
    }
    bitArray.b(1);
    int width = widthInMbs * 16;
    int height = heightInMbs * 16;
    // frame cropping
    if (bitArray.b()) {
      int cropLeft = bitArray.d();
      int cropRight = bitArray.d();
      int cropTop = bitArray.d();
      int cropBottom = bitArray.d();
      int cropUnitY;
      int cropUnitX;
      if (chromaFormatIdc == 0) {
        cropUnitY = 2 - (frameMbsOnly ? 1 : 0);
        cropUnitX = 1;
      } else {
        // Crop offsets count in crop units. For a 4:2:0 frame-only stream, cropUnitY is 2, so
        // cropBottom 4 removes 8 rows and turns 1088 into 1080.
        cropUnitY = (2 - (frameMbsOnly ? 1 : 0)) * (chromaFormatIdc == 1 ? 2 : 1);
        cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
      }
      width -= cropUnitX * (cropLeft + cropRight);
      height -= cropUnitY * (cropTop + cropBottom);
    }
    float pixelAspectRatio = 1.0f;
    // The second flag is read only when the first is set, because && short-circuits.
    if (bitArray.b() && bitArray.b()) {
      int aspectRatioIdc = bitArray.c(8);
      if (aspectRatioIdc == 255) {
        int sarWidth = bitArray.c(16);
        int sarHeight = bitArray.c(16);
        // A zero in either part leaves the ratio at 1.0 and avoids a division by zero.
        if (sarWidth != 0 && sarHeight != 0) {
          pixelAspectRatio = ((float) sarWidth) / sarHeight;
        }
      } else if (aspectRatioIdc < i.b_3.length) {
        pixelAspectRatio = i.b_3[aspectRatioIdc];
      } else {
        // An index that is neither 255 nor inside i.b_3 is only logged, and the ratio stays 1.0.
        Log.w("CodecSpecificDataUtil", "Unexpected aspect_ratio_idc value: " + aspectRatioIdc);
      }
    }
    return new d(width, height, pixelAspectRatio);
  }
}
