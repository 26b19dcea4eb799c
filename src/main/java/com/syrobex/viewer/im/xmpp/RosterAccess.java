package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.RosterEntry;

/**
 * User Roster Manager interface, designed to hide the backend that manages the Smack library.
 *
 */
public interface RosterAccess {
    
    /**
     * Register an observer for this roster.
     *
     * @param observer
     */
    public void addObserver(RosterObserver observer);

    /**
     * Remove an Observer for this roster.
     * 
     * @param observer
     */
    public void removeObserver(RosterObserver observer);

    /**
     * Get the current roster entry for the specified address. 
     * 
     * @param address The address to look for.  This can be a bareaddress or a  
     * full address.
     * 
     * @return A RosterEntry for the specified address or null if the roster is not 
     * initialized or the roster entry can not be found.  
     */
    public RosterEntry getRosterEntry(String address);

    
}
