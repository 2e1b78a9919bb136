/*
 * Generic reply holder; T is the type Gson fills data with.
 */
package app.model;

/**
 * A reply of the game's server: an error code, its message and the data.
 */
public class BaseModel<T> {
    public int errorCode;
    public String message;
    public T data;
}
