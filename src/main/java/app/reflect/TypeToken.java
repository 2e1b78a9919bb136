/*
 * Reads the type argument from the anonymous subclass's generic superclass, so a nested generic
 * such as List<String> is kept despite erasure.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type through an anonymous subclass: {@code new TypeToken<List<String>>() {}.getType()}.
 */
public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        // A subclass that gives no type argument has a plain Class as superclass, and this cast
        // then throws.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
