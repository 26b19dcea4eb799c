/*
 * Callback through which listeners receive each DicomStorageEvent and its subclasses.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * Told of each change that the local storage makes.
 */
public interface DicomStorageEventListener {

    void dispatchEvent(DicomStorageEvent e);
}
