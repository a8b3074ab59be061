package com.google.android.exoplayer.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four jobs of c, on bytes worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecConfigTest {

  @Test
  public void parsesAacConfig() {
    assertEquals(Pair.create(44100, 2), c.a(new byte[]{0x12, 0x10}));
    // SBR: type 5, core index 6 (24000), config 2, extension index 3 (48000), then type 2
    assertEquals(Pair.create(48000, 2), c.a(new byte[]{0x2B, 0x11, (byte) 0x88}));
  }

  @Test(expected = IllegalArgumentException.class)
  public void rejectsFrequencyIndex13() {
    c.a(new byte[]{0x16, (byte) 0x90});
  }

  @Test
  public void buildsAacConfig() {
    assertArrayEquals(new byte[]{0x12, 0x10}, c.a(2, 4, 2));
  }

  @Test
  public void framesNalUnitBehindStartCode() {
    byte[] data = {9, 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    assertArrayEquals(new byte[]{0, 0, 0, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, c.a(data, 2, 10));
  }

  @Test
  public void parsesSpsSizeAndAspectRatio() {
    // Baseline, 120x68 macroblocks, frame_mbs_only, cropping 0, 0, 0, 4, no VUI
    d sps = c.a(new j(new byte[]{0x42, 0, 0, (byte) 0xF4, 0x03, (byte) 0xC0, 0x11, 0x3F, 0x28}));
    assertEquals(1920, sps.a);
    assertEquals(1080, sps.b);
    assertEquals(1.0f, sps.c, 0);
    // The same without cropping, with VUI aspect_ratio_idc 255 and sar 4:3, then idc 2
    sps = c.a(new j(new byte[]{0x42, 0, 0, (byte) 0xF4, 0x03, (byte) 0xC0, 0x11, 0x37, (byte) 0xFE, 0, 0x08, 0, 0x06}));
    assertEquals(1088, sps.b);
    assertEquals(4f / 3f, sps.c, 1e-6);
    sps = c.a(new j(new byte[]{0x42, 0, 0, (byte) 0xF4, 0x03, (byte) 0xC0, 0x11, 0x36, 0x04}));
    assertEquals(12f / 11f, sps.c, 1e-6);
  }
}
