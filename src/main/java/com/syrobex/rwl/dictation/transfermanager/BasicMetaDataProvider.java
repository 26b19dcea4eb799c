/*
 * Returns the BasicMetaData that the implementer holds.
 */
package com.syrobex.rwl.dictation.transfermanager;

/**
 * Stored item metadata that carries the basic metadata shared by every store.
 */
public interface BasicMetaDataProvider {
    BasicMetaData getBasicMetaData();
}
