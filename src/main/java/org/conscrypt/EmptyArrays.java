/*
 * Shared zero-length arrays of common element types, so callers can pass or return an empty array
 * without allocating one each time; the private constructor prevents instances.
 */
package org.conscrypt;

final class EmptyArrays {
    private EmptyArrays() {
    }

    static final boolean[] EMPTY_BOOLEANS = new boolean[0];

    static final byte[] EMPTY_BYTES = new byte[0];

    static final char[] EMPTY_CHARS = new char[0];

    static final double[] EMPTY_DOUBLES = new double[0];

    static final int[] EMPTY_INTS = new int[0];

    static final Class<?>[] EMPTY_CLASSES = new Class[0];

    static final Object[] EMPTY_OBJECTS = new Object[0];

    static final String[] EMPTY_STRINGS = new String[0];

    static final Throwable[] EMPTY_THROWABLES = new Throwable[0];

    static final StackTraceElement[] EMPTY_STACK_TRACE_ELEMENTS = new StackTraceElement[0];
}
