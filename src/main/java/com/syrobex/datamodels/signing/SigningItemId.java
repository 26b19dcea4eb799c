/*
 * A scoped identifier for signing items that must define equality and hashing by value.
 */
package com.syrobex.datamodels.signing;

import com.syrobex.datamodels.identifiers.ScopedIdentifier;

public interface SigningItemId extends ScopedIdentifier {

    /**
     * Redeclaring these changes nothing at compile time; it signals that implementations define
     * both by value, as PacsSigningItemId does.
     */
    int hashCode();

    boolean equals(Object obj);
}
