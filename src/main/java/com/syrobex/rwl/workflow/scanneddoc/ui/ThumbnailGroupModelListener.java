/*
 * Callback interface the thumbnail group model uses to report new document thumbnails and updated
 * page thumbnails.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * Told when a document's thumbnail is added to the group, and when a page thumbnail is added to a
 * document's thumbnail.
 */
interface ThumbnailGroupModelListener {

    void thumbnailAdded(DocumentThumbnailModel documentThumbnailModel);

    void thumbnailUpdated(DocumentThumbnailModel documentThumbnailModel, PageThumbnailModel pageThumbnailModel);
}
