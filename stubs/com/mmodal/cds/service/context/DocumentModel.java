/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a document model (report template) of the document server.
 */
package com.mmodal.cds.service.context;

public class DocumentModel {

    private String mContent;
    private String mId;
    private String mVendor;

    public DocumentModel() {
    }

    public DocumentModel(String content) {
        mContent = content;
    }

    /** The document model (report template) as XML. */
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getVendor() {
        return mVendor;
    }

    public void setVendor(String vendor) {
        mVendor = vendor;
    }

    /** Whether the model is the server's current version; a model made here is taken as current. */
    public boolean isUpToDate() {
        return true;
    }
}
