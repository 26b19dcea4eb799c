/*
 * Supplies the string tag map for an item, and may fail with a TransferException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.util.Map;

public interface AudioTagsSupplier<T> {
    Map<String, String> get(T item) throws TransferException;
}
