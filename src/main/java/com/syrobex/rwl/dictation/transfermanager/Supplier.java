/*
 * Supplies a value whose creation may need IO, plus a cleanup hook.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.IOException;

public interface Supplier<T> {
    T get() throws IOException;

    void cleanup();
}
