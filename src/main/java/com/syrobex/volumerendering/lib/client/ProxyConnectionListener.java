/*
 * Callback giving the parameters a connection used to reach its destination.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

/**
 * Told which way a connection reached its destination.
 */
public interface ProxyConnectionListener {

    void destinationReached(ProxyConnectionParameters connectionParameters);
}
