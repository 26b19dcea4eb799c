/*
 * Builds tag nodes for one descriptor: create(level) is final and only forwards to the newTagNode
 * hook each subclass supplies.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * Makes the node for one kind of element.
 */
public abstract class AbstractTagNodeCreator {

    protected abstract AbstractTagNode newTagNode(int level);

    /** A new node whose children lie at {@code level}. */
    public final AbstractTagNode create(int level) {
        return newTagNode(level);
    }
}
