package com.syrobex.viewer.im.roster;

/**
 * A listener for changes to a roster group.
 */
public interface RosterGroupListener {
    /**
     * Called with the summary of the group that changed.
     */
    public void groupChanged(RosterGroupSummary group);
}
