package com.google.android.exoplayer.e;

/**
 * What an H.264 sequence parameter set gives: the cropped picture size and the pixel aspect ratio.
 */
public final class d {
  // Width in pixels
  public final int a;
  // Height in pixels
  public final int b;
  // Pixel aspect ratio, width over height
  public final float c;

  public d(int width, int height, float pixelAspectRatio) {
    a = width;
    b = height;
    c = pixelAspectRatio;
  }
}
