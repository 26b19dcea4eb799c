/*
 * Marks failures that happen while a custom word provider is being set up. A handler that catches
 * CustomWordProviderException also catches this one. All three constructors pass their message and
 * cause straight to the superclass.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

/**
 * Special type of exception when the CustomWordProvider is initializing.
 *  
 *
 */
@SuppressWarnings("serial")
public class CustomWordProviderInitializationException extends CustomWordProviderException {

	public CustomWordProviderInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomWordProviderInitializationException(String message) {
		super(message);
	}

	public CustomWordProviderInitializationException(Throwable cause) {
		super(cause);
	}

	
}
