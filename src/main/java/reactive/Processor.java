/*
 * Receives T values as a Subscriber and emits R values as a Publisher.
 */
package reactive;

public interface Processor<T, R> extends Publisher<R>, Subscriber<T> {
}
