/*
 * Runnable posted to the Swing thread that passes the added addresses to each observer. It loops
 * over a snapshot from getObservers, so observers can be added or removed meanwhile.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Collection;

class NotifyEntriesAdded implements Runnable{

    final RosterManager outer;
    final Collection entries;

    NotifyEntriesAdded(RosterManager rosterManager,
            Collection entries) {
        this.outer = rosterManager;
        this.entries = entries;
    }

    @Override
    public void run(){
        for (RosterObserver observer : this.outer.getObservers()){
            observer.onEntriesAdded(this.entries);
        }
    }
}
