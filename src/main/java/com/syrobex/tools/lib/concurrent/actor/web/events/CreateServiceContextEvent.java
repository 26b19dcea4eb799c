/*
 * Carries a service name together with the actor reference for that service's context, as an
 * immutable message whose two fields are set once in the constructor.
 */
package com.syrobex.tools.lib.concurrent.actor.web.events;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

public class CreateServiceContextEvent
{
    public final String mServiceName;

    public final ActorRef mServiceContextActor;

    public CreateServiceContextEvent(final String service, final ActorRef serviceContextActor)
    {
        super();
        mServiceName = service;
        mServiceContextActor = serviceContextActor;
    }
}
