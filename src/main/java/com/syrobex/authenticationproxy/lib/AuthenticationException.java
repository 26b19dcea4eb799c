/*
 * Checked exception with a message only, for authorization headers that cannot be read as
 * credentials.
 */
package com.syrobex.authenticationproxy.lib;

/**
 * The authorization header of a request could not be read as user credentials.
 */
public class AuthenticationException extends Exception {

	public AuthenticationException(String message) {
		super(message);
	}
}
