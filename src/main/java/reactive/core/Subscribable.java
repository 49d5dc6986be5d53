/*
 * Defines a single callback that pushes values of type T into an RxJava ObservableEmitter.
 */
package reactive.core;

import io.reactivex.ObservableEmitter;

public interface Subscribable<T> {

	void subscribe(ObservableEmitter<T> emitter);
	
}
