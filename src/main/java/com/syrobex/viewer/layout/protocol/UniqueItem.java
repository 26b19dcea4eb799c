/*
 * Marks items that carry a UUID identity and a read-only flag.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.UUID;

public interface UniqueItem {

    public boolean isReadOnly();

    public UUID getUniqueId();

}
