/*
 * Checked exception carrying only a message, with no cause constructor.
 */
package codec;

/**
 * Thrown when a payload cannot be encoded or decoded against its schema.
 */
public class CodecException extends Exception {

    public CodecException(String message) {
        super(message);
    }
}
