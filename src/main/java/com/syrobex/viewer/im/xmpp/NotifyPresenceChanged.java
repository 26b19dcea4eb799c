/*
 * Runnable posted to the Swing thread that passes one presence change to each observer. It loops
 * over a snapshot from getObservers, so observers can be added or removed meanwhile.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Presence;

class NotifyPresenceChanged implements Runnable{

    final RosterManager outer;
    final Presence presence;

    NotifyPresenceChanged(RosterManager rosterManager,
            Presence presence) {
        this.outer = rosterManager;
        this.presence = presence;
    }

    @Override
    public void run(){
        for (RosterObserver observer : this.outer.getObservers()){
            observer.onPresenceChanged(this.presence);
        }
    }
}
