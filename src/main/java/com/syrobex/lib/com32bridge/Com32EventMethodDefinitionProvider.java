package com.syrobex.lib.com32bridge;

/**
 * The interface that is needed by an object
 * that abstracts events from a com32 object instance to a callback object.
 *
 * <E> the type of the callback object.
 */
interface Com32EventMethodDefinitionProvider<E>
{
	/**
	 * Called on both connect and disconnect; registration and removal key only on the result's
	 * CoClass IID.
	 */
	ComClassMethodDefinition<E> getComClassMethodDefinition();
}
