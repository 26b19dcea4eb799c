/*
 * Runnable posted to the Swing thread that passes the dynamic roster items to each observer. It
 * loops over a snapshot from getObservers, so observers can be added or removed meanwhile.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.List;

class NotifyDynamicRosterItems implements Runnable{

    final RosterManager outer;

    final List items;

    NotifyDynamicRosterItems(RosterManager rosterManager,
            List items) {
        this.outer = rosterManager;
        this.items = items;
    }

    @Override
    public void run(){
        for (RosterObserver observer : this.outer.getObservers()){
            observer.onDynamicRosterItems(this.items);
        }
    }
}
