/*
 * Base for search factories that keeps the storage node given to its constructor in a protected
 * field for subclasses to read.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.SearchFactory;

import com.syrobex.viewer.dicomstorage.DicomNode;

abstract class AbstractSearchFactory implements SearchFactory {
    protected DicomNode dicomStorage;

    public AbstractSearchFactory(DicomNode dicomStorage) {
        this.dicomStorage = dicomStorage;
    }
}
