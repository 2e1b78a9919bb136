/*
 * Groups member-less marker annotations under one holder class; none declares @Retention or
 * @Target, so each is kept in class files only and may be placed on declarations.
 */
package annotation.contract;

public class Markers {

    public @interface NotNull {
    }

    public @interface Nullable {
    }

    public @interface Immutable {
    }

    public @interface Mutable {
    }

    public @interface Pure {
    }

    public @interface Sealed {
    }

    public @interface Internal {
    }

    public @interface Deprecated {
    }

    public @interface Experimental {
    }

    public @interface Sticky {
    }

    public @interface Lazy {
    }

    public @interface Transient {
    }

    public @interface Pattern {
    }

    public @interface Volatile {
    }

    public @interface Synchronized {
    }

}
