/*
 * Holds a complex number as two final doubles for the FFT; abs() uses Math.hypot, which avoids
 * overflow when squaring large parts.
 */
package com.elmeto.audiorecorder.recordingservice;

/**
 * Immutable complex number.
 */
public class Complex {

    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public double re() {
        return re;
    }

    public double im() {
        return im;
    }

    /**
     * Modulus, sqrt(re² + im²).
     */
    public double abs() {
        return Math.hypot(re, im);
    }
}
