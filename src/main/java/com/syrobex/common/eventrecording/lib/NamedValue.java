/*
 * Named arguments print as name=value, as the factory's Named holder shows.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * An event argument with a name.
 */
public interface NamedValue<T> extends EmitterArgument<T> {
	String getName();
}
