package com.syrobex.tools.lib;

import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.util.List;

/**
 * A Destroyable that owns other Destroyables and destroys them, newest first, when it is destroyed
 * itself.
 */
public interface CompositeDestroyable extends Destroyable {

	/**
	 * Returns its argument, so a resource can be created and registered in one expression.
	 */
	public abstract <D extends Destroyable> D push(D destroyable);
	public abstract CompositeDestroyable pushAll(List<Destroyable> destroyables);
	public abstract CompositeDestroyable pushAll(Destroyable... destroyables);
	/**
	 * Destroys the element at once and drops it, so a later destroy() of the composite does not
	 * repeat it.
	 */
	public abstract void destroyAndRemove(Destroyable destroyable);

	/**
	 * <p>
	 * A {@link CompositeDestroyable} is forwarding {@link #destroy()} calls to the {@link Destroyable}s it contains.
	 * This destruction is done in a <b>LIFO</b> (last in, first out) manner, meaning that
	 * the last added element will be destroyed first.
	 * <p>
	 * The elements will be removed from the {@link CompositeDestroyable} after their
	 * destruction.
	 * <p>
	 * Examples:
	 * </p>
	 * <pre>
	 * // Add a Spy
	 * destroyable.push(Mockito.spy(someDestroyable));
	 * // Add an Anonymous to free class resources
	 * destroyable.push(new Destroyable() {
	 * 	&#64;Override
	 * 	public void destroy() { mBrokenRequest.interrupt(); }
	 * });
	 * // Push and execute an anonymous which waits for the loading to complete
	 * destroyable.push(new Destroyable() {
	 * 	&#64;Override
	 * 	public void destroy() {
	 * 		try {
	 * 			httpLoadCompletion.await(loaderName + LOAD_SHUTDOWN_TIMEOUT, TimeUnit.SECONDS);
	 * 		} catch (InterruptedException e) {
	 * 			DebugUtilities.printException("waiting on load completion while clearing state for 2 seconds", e);
	 * 		}
	 * 	}
	 * });
	 * // Destroy all elements, the last pushed first ("clean exit" example).
	 * destroyable.destroy();
	 * </pre>
	 */
	public static CompositeDestroyable create(Destroyable... destroyables) {
		// Callers receive the proxy from proxifyWithSameThreadCheck, not the bare implementation.
		CompositeDestroyable compositeDestroyable = ReflectionUtils.proxifyWithSameThreadCheck(new CompositeDestroyableImpl());
		// Argument order becomes push order, so the last argument is destroyed first.
		compositeDestroyable.pushAll(destroyables);
		return compositeDestroyable;
	}
}
