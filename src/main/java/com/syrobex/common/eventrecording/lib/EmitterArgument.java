/*
 * Generic holder of one event argument value, read through getValue.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * A value that an event carries.
 */
public interface EmitterArgument<T> {
	T getValue();
}
