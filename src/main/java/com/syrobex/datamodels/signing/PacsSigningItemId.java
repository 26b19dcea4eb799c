/*
 * A SigningItemId backed by a ScopedIdentifier that is built from a scope and a list of
 * identifiers. Scope, identifiers, hashing and equality all delegate to that wrapped identifier.
 */
package com.syrobex.datamodels.signing;

import com.syrobex.datamodels.identifiers.ScopedIdentifier;
import com.syrobex.datamodels.identifiers.ScopedIdentifierImpl;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PacsSigningItemId implements SigningItemId {
    private final ScopedIdentifier mId;

    public PacsSigningItemId(String scope, List<String> identifiers) {
        mId = ScopedIdentifierImpl.builder(scope).addIdentifier(identifiers).build();
    }

    @Override
    public String toString() {
        // For scope "S" and identifiers ["1", "2"], this yields "(S) 1,2".
        return "(" + mId.getScope() + ") " + StringUtils.join(mId.getIdentifiers().iterator(), ',');
    }

    @Override
    public String getScope() {
        return mId.getScope();
    }

    @Override
    public List<String> getIdentifiers() {
        return mId.getIdentifiers();
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires exactly this class, so another SigningItemId type with the same scope and
        // identifiers is never equal to this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PacsSigningItemId other = (PacsSigningItemId) obj;
        return mId.equals(other.mId);
    }
}
