package com.syrobex.tools.lib.concurrent.actor;

import java.lang.annotation.Annotation;

/**
 * An <code>EventExecutor</code> is a generic constraint definition for objects that <b>sequentially</b> handle events
 * with the help of an event reactor.
 * <p>
 * The executor should operate <b>sequentially</b>, <b>thread safely</b> and in a way such that the invocation of each
 * event's <code>callbacks</code> will not be altered by external stimuli (for example events received while another was
 * being processed).
 * </p>
 */
public interface EventExecutor<ER> {

	/**
	 * Executes an <code>event</code>, preferably by invoking its <code>callback</code> so that the event gets processed
	 * on the same <code>Threading</code> context.
	 * <p>
	 * The next two requirements must also be satisfied (for "proper" behavior):
	 * </p>
	 * <ol>
	 * <li>This method has to be able to be called externally, but the thread that is responsible for calling execution
	 * methods should be unique.</li>
	 * <li>The <code>execution</code> of the event (or process) has to be atomic</li>
	 * </ol>
	 */
	public void execute(Object event);

	/**
	 * Replaces the reactor used for subsequent events; actorName is the name attributed to the
	 * reaction.
	 */
	public void setEventReactor(final String actorName, final ER behavior);

	public ER getEventReactor();

	/**
	 * The annotation marking the reactor methods that handle events.
	 */
	public Class<? extends Annotation> getEventHandlerAnnotation();
}
