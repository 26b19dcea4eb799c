package com.syrobex.volumerendering.lib.client;

import java.util.LinkedList;

/**
 * Progress callbacks for one dataset's load, iterated on the thread context.
 */
class VolumeLoadOperationManager$CallListenerLinkedList
    extends LinkedList<VolumeLoaderManager$ProgressCallListener> {
}
