/*
 * Wraps a response body, the exchange it answers and the sender into a state-machine event raised
 * on the signal named by the constant below. The exchange, sender and body are fixed; the status
 * code and close flag stay mutable so a handler can adjust them before the response is written.
 */
package com.syrobex.tools.lib.concurrent.actor.web.events;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.statemachine.Event;
import com.syrobex.tools.lib.statemachine.Signal;
import com.sun.net.httpserver.HttpExchange;

import java.net.HttpURLConnection;

public class HttpResponseEvent extends Event
{

    public static final String SINGAL_HTTP_RESPONSE = "signalHttpResponse";

    public final ActorRef mSender;

    public final HttpExchange mHttpExchange;

    public final String mResponse;

    public boolean mClose;

    public int mResponseCode;

    public HttpResponseEvent(final ActorRef sender, final HttpExchange httpExchange, final String response)
    {
        super(Signal.get(SINGAL_HTTP_RESPONSE));
        // Defaults are to close the exchange and answer with status 200, so callers change these
        // fields only for other outcomes.
        mClose = true;
        mResponseCode = HttpURLConnection.HTTP_OK;
        mSender = sender;
        mHttpExchange = httpExchange;
        mResponse = response;
    }

}
