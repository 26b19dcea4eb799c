package com.syrobex.tools.lib.datasupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the items of a stream, each as a supplier of its own.
 */
public interface DataSupplierListProducer<T> {
    /**
     * @param length the bytes the stream holds for this list, or -1 to read it to its end
     */
    List<DataSupplier<T>> listFromInputStream(InputStream input, long length) throws IOException;
}
