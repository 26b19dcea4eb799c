/*
 * Event from a BookmarkFrame that carries the ServerEntry it refers to.
 */
package com.syrobex.viewer.launcher;

import java.util.EventObject;

class ServerEntryEvent extends EventObject
{
    private final ServerEntry entry;

    ServerEntryEvent(BookmarkFrame source, ServerEntry entry)
    {
        super(source);
        this.entry = entry;
    }

    public ServerEntry getEntry()
    {
        return entry;
    }
}
