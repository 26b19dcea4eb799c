/*
 * Turns a source into an item, with reading failures reported as IOException.
 */
package com.syrobex.tools.lib.datastore;

import java.io.IOException;

/**
 * Makes an item of data from its source, such as a DICOM object from a stream.
 */
public interface DataCreator<T, S> {
    T create(S source) throws IOException;
}
