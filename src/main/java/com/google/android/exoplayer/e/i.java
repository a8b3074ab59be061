package com.google.android.exoplayer.e;

/**
 * H.264 tables.
 */
public final class i {
  // Sample aspect ratio for each aspect_ratio_idc: 0 is unspecified, 1 to 16 are the standard ones
  static final float[] b_3 = new float[]{1.0f, 1.0f, 12f / 11f, 10f / 11f, 16f / 11f, 40f / 33f, 24f / 11f, 20f / 11f, 32f / 11f, 80f / 33f, 18f / 11f, 15f / 11f, 64f / 33f, 160f / 99f, 4f / 3f, 3f / 2f, 2f};
}
