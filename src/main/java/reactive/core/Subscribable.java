package reactive.core;

public interface Subscribable<T> {

	/**
	 * Single entry point: each consumer is handed values through the given sink.
	 */
	void subscribe(Sink<T> emitter);
	
}
