package format;

/**
 * Creates an instance of the object.
 */
public interface ObjectFactory<T> {

    /**
     * @return the instance of the object.
     */
    T construct();
}
