package com.syrobex.tools.lib;

/**
 * CompositeDestroyable builds on this to release groups of resources, newest first.
 */
public interface Destroyable {

	/**
	 * Must be called when this Destroyable is no longer needed. This will therefore free resources and release constructs.
	 */
	void destroy();
}
