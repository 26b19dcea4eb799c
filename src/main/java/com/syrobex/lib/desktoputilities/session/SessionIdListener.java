/*
 * Both callbacks take no arguments, so neither carries the old or the new id.
 */
package com.syrobex.lib.desktoputilities.session;

/**
 * Told when the session id is about to become invalid and when it has been renewed.
 */
public interface SessionIdListener {

    void sessionIdWillInvalidate();

    void sessionIdRenewed();
}
