/*
 * Bundles a service name, the sending actor and the HTTP exchange being served into one immutable
 * message, with all three fields set in the constructor.
 */
package com.syrobex.tools.lib.concurrent.actor.web.events;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.sun.net.httpserver.HttpExchange;

public class WebServiceEvent
{
    public final String mService;

    public final ActorRef mSender;

    public final HttpExchange mHttpExchange;

    public WebServiceEvent(final String service, final ActorRef sender, final HttpExchange httpExchange)
    {
        super();
        mService = service;
        mSender = sender;
        mHttpExchange = httpExchange;
    }
}
