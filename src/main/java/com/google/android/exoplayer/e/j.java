package com.google.android.exoplayer.e;

/**
 * Reads a byte array bit by bit, most significant bit first.
 */
public final class j {
  private final byte[] data;
  // Read position, in bits from the start of the array
  private int position;

  public j(byte[] data) {
    this.data = data;
  }

  /**
   * Reads n bits, up to 32, as an unsigned value.
   */
  public int c(int n) {
    int value = 0;
    for (int k = 0; k < n; k++) {
      value = (value << 1) | (b() ? 1 : 0);
    }
    return value;
  }

  public void b(int n) {
    position += n;
  }

  public boolean b() {
    boolean bit = (data[position >> 3] & (0x80 >> (position & 7))) != 0;
    position++;
    return bit;
  }

  /**
   * Reads an unsigned Exp-Golomb code: leading zeros, a one, then as many bits as there were zeros.
   */
  public int d() {
    int leadingZeros = 0;
    while (!b()) {
      leadingZeros++;
    }
    return (1 << leadingZeros) - 1 + c(leadingZeros);
  }

  /**
   * Reads a signed Exp-Golomb code: 1, 2, 3, 4 give 1, -1, 2, -2.
   */
  public int e() {
    int codeNum = d();
    return (codeNum % 2 == 1 ? 1 : -1) * ((codeNum + 1) / 2);
  }
}
