/*
 * Single-method callback that is handed a value of type E.
 */
package com.syrobex.lib.waveletclient;

public interface BlockingStrategyExitHandler<E>
{
    public void onReturn(E object);
}
