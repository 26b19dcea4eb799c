/*
 * Describes a named unit of work run against a target object, returning a serializable result or
 * throwing anything.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

public interface Action<T, R extends Serializable> extends Serializable {
    
    public R doIt(T aApplicationAccess) throws Throwable;
    
    public String getName();

}
