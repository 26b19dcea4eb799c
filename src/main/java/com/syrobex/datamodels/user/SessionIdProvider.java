/*
 * A single-method interface, so a lambda or a method reference can supply the session id.
 */
package com.syrobex.datamodels.user;

/**
 * Supplies the id of the current server session.
 */
@FunctionalInterface
public interface SessionIdProvider {

	String getSessionId();
}
