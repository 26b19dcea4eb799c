/*
 * Supplies a service of type S to its callers.
 */
package com.syrobex.rwl.integration.multimethodreporting;

public interface MmrServiceFactory<S> {

    S getService();

}
