package com.syrobex.tools.lib.concurrent.actor;

public interface ActorRef {

	/**
	 * In Actor this hands the event to the executor service, the same as receive.
	 */
	public void tell(final Object event);

	/**
	 *
	 * @return the name of the Actor.
	 */
	public String getName();

	/**
	 * Getter for a name that is displayed on the UI. The difference between this method and {@link #getName()} is that {@link
	 * #getName()} is used for debugging/comparison, whereas this method can be overridden to suit a user's desires. By
	 * default, this method will display the Actor's name.
	 *
	 * @return the name of the actor to display on the UI.
	 */
	public default String getUiName() {
		// Defaults to the identifying name unless an implementation overrides it.
		return getName();
	}

	public boolean isRunning();
}
