/*
 * Five constants; MESSAGE marks nested messages rather than how a field occurs.
 */
package app.mellerex;

/**
 * How a schema field occurs in its message, or that a schema entry is a nested message.
 */
public enum FieldKind {
    REQUIRED,
    OPTIONAL,
    REPEATED,
    MESSAGE,
    SINGLE
}
