package com.syrobex.lib.controlfile;

/**
 * Provides information below to how to load items within
 * control file.
 */

public interface LoaderKey extends ConfigKey {
	/**
	 * Gets the ClassValidator object that will allow the class loaded against the key to
	 * be validated against the policy given by the key.
	 */
	public abstract ClassValidator getClassValidator();
}
