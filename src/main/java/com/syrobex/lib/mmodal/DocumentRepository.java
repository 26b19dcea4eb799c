package com.syrobex.lib.mmodal;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.mmodal.report.store.MultiModalDocumentProviderException;

import java.util.Collection;

/**
 * A CDS repository of documents of type T, with its owner and a readable description for messages.
 */
public interface DocumentRepository<T>
{

    /**
     * @return the owner of the underlying CDS repository
     */
    Owner getOwner();
    /**
     * @return a human readable description of the underlying CDS repository
     */
    String getDescription();

    /**
     * @return the documents contained within the underlying CDS repository
     * @throws MultiModalDocumentProviderException
     *             if there are any communication errors accessing the underlying repository
     */
    Collection<T> retrieveDocuments() throws MultiModalDocumentProviderException;

}
