package reactive.core;

/**
 * The receiving end that a {@link Subscribable} hands its values to.
 */
public interface Sink<T> {
}
