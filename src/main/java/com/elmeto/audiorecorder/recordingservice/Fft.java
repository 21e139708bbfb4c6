/*
 * Computes the discrete Fourier transform of a power-of-two array. Values are copied in
 * bit-reversed index order into separate real and imaginary arrays, combined in place by butterfly
 * passes of doubling length, and then boxed into new Complex objects.
 */
package com.elmeto.audiorecorder.recordingservice;

/**
 * Iterative radix-2 fast Fourier transform.
 */
public final class Fft {

    private Fft() {
    }

    /**
     * Forward transform, X[k] = sum of x[n] * e^(-2πikn/N). The length must be a power of two;
     * x itself is left unchanged.
     */
    public static Complex[] fft(Complex[] x) {
        final int n = x.length;
        // Zero needs its own test because 0 & -1 is 0; for lengths 6 and 8, 6 & 5 = 4 throws while
        // 8 & 7 = 0 passes.
        if (n == 0 || (n & (n - 1)) != 0) {
            throw new IllegalArgumentException("FFT length is not a power of two: " + n);
        }

        final double[] re = new double[n];
        final double[] im = new double[n];

        // Copy in bit-reversed order, so the butterflies below work in place.
        final int shift = 32 - Integer.numberOfTrailingZeros(n);
        for (int i = 0; i < n; i++) {
            // For n = 8, shift is 29, so i = 1 (001) lands at 4 (100); n = 1 is special-cased
            // because Java masks a shift of 32 to 0.
            int j = n == 1 ? 0 : Integer.reverse(i) >>> shift;
            re[j] = x[i].re();
            im[j] = x[i].im();
        }

        // Combine transforms of length len / 2 into transforms of length len.
        for (int len = 2; len <= n; len <<= 1) {
            final int half = len / 2;
            final double angle = -2 * Math.PI / len;
            for (int k = 0; k < half; k++) {
                final double wr = Math.cos(angle * k);
                final double wi = Math.sin(angle * k);
                for (int a = k; a < n; a += len) {
                    final int b = a + half;
                    final double tr = wr * re[b] - wi * im[b];
                    final double ti = wr * im[b] + wi * re[b];
                    // The b slot is written first because it needs a's value from before this
                    // butterfly.
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }

        final Complex[] y = new Complex[n];
        for (int i = 0; i < n; i++) {
            y[i] = new Complex(re[i], im[i]);
        }
        return y;
    }
}
