/*
 * A package-private type for the writers that belong to a DicomFile.
 */
package com.syrobex.lib.dicomtools;

import java.io.IOException;

/**
 * A resource a {@link DicomFile} opened for writing and closes when done.
 */
interface Closeable extends java.io.Closeable {

    @Override
    void close() throws IOException;
}
