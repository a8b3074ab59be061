/*
 * Throws IllegalArgumentException when the checked condition is false.
 */
package com.google.android.exoplayer.e;

/**
 * Argument checks.
 */
public final class b {
  public static void a(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }
}
