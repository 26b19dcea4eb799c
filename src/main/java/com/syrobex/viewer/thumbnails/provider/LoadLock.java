/*
 * An InvokerPolicy bound to the Swing event dispatch thread.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.EventQueue;

/**
 * Confines a series' thumbnail state to the event dispatch thread: callbacks posted from loading
 * threads run there in the order posted, and checkThread fails on any other thread.
 */
public class LoadLock implements InvokerPolicy
{
    @Override
    public void invoke(Runnable callback)
    {
        // invokeLater queues the callback even when already on that thread, so a callback never
        // runs inside invoke itself.
        EventQueue.invokeLater(callback);
    }

    @Override
    public void flush() {}

    @Override
    public void checkThread()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
    }
}
