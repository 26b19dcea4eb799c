/*
 * Writes an item of type T to a file and reads it back from one.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

public interface StoreSerializer<T> {
    File serialize(T t) throws IOException;
    T deserialize(File file) throws ParseException, IOException;
}
