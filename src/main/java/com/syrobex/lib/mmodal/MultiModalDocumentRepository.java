/*
 * Stores the owner and description that document repositories expose; both are set once in the
 * constructor and returned as given by the getters, while subclasses supply the document
 * retrieval.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;

public abstract class MultiModalDocumentRepository<T> implements DocumentRepository<T> {

    private final String mDescription;
    private final Owner mOwner;

    public MultiModalDocumentRepository(final Owner owner, final String description) {
        mDescription = description;
        mOwner = owner;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public Owner getOwner() {
        return mOwner;
    }

}
