/*
 * Boxes each primitive array type into an Object array, element by element. It also compares two
 * values so that arrays, including primitive and nested ones, match by content rather than by
 * identity.
 */
package com.quanoria.uv.amf;

import java.util.Arrays;

/**
 * Boxing of primitive arrays and value equality that looks into arrays.
 */
public final class PrimitiveArrays {

    private PrimitiveArrays() {
    }

    /**
     * Each overload copies in index order; a null array throws NullPointerException at a.length.
     */
    public static Object[] toObjectArray(final boolean[] a) {
        final Object[] r = new Object[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i];
        return r;
    }

    public static Object[] toObjectArray(final short[] a) {
        final Object[] r = new Object[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i];
        return r;
    }

    public static Object[] toObjectArray(final int[] a) {
        final Object[] r = new Object[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i];
        return r;
    }

    public static Object[] toObjectArray(final long[] a) {
        final Object[] r = new Object[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i];
        return r;
    }

    public static Object[] toObjectArray(final float[] a) {
        final Object[] r = new Object[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i];
        return r;
    }

    public static Object[] toObjectArray(final double[] a) {
        final Object[] r = new Object[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i];
        return r;
    }

    /**
     * Equal when both are null, or equal as values; arrays (also primitive ones) compare by content.
     */
    public static boolean valuesEqual(final Object a, final Object b) {
        // Covers both-null and the same instance.
        if (a == b) return true;
        if (a == null || b == null) return false;
        // Wrapping each array in a one-element Object array lets Arrays.deepEquals choose the
        // matching comparison, including for primitive arrays, which equals alone would compare by
        // identity; for example new int[]{1,2} and new int[]{1,2} come out equal here.
        if (a.getClass().isArray() && b.getClass().isArray()) {
            return Arrays.deepEquals(new Object[] { a }, new Object[] { b });
        }
        // If only one side is an array, the decision falls to a's equals; when a is the array,
        // that is identity, so the result is false.
        return a.equals(b);
    }
}
