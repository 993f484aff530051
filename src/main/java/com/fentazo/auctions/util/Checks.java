/*
 * Null guard that returns its argument, so the check can sit inline in an assignment.
 */
package com.fentazo.auctions.util;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    /** Throws NullPointerException when the value is null. */
    public static <T> T checkNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
