package com.seldania.commons.util;

/**
 * Two values held together, such as a registry value's type and data.
 */
public class Pair<X, Y> {

    public final X x;

    public final Y y;

    public Pair(X x, Y y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
