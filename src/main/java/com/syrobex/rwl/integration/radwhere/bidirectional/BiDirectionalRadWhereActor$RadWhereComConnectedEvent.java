package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.win32com.BiDirectionalRadWhereComControl;

/**
 * Published on entering COM_CONNECTED, with the actor and the COM control taken from the RPC
 * proxy.
 */
public class BiDirectionalRadWhereActor$RadWhereComConnectedEvent {

    public final BiDirectionalRadWhereComControl mComControl;
    public final ActorRef mActor;

    BiDirectionalRadWhereActor$RadWhereComConnectedEvent(ActorRef actorref, BiDirectionalRadWhereComControl biDirectionalRadWhereComControl) {
        mActor = actorref;
        mComControl = biDirectionalRadWhereComControl;
    }
}
