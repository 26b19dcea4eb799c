/*
 * Groups the page thumbnails of one scanned document, kept in page-id order, and relays their
 * events to document-level listeners. Adding a page fires pageAdded. Only a page whose id is first
 * gets the internal listener, so a pipeline change on that page is re-broadcast as a document
 * pipelineChanged, while pipeline changes on later pages are not. Selection is derived on demand
 * from the pages, and page count is read from the underlying document model rather than from the
 * thumbnails added so far.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageThumbnailModel.PageThumbnailModelListener;

import java.awt.image.BufferedImage;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DocumentThumbnailModel {

    public interface DocumentThumbnailModelListener {
        void pageAdded(PageThumbnailModel pageThumbnailModel);

        void pipelineChanged();
    }

    private final ScannedDocumentModel mDocumentModel;
    private final Set<PageThumbnailModel> mPageThumbnailModels;
    private final List<DocumentThumbnailModelListener> mListeners;
    private final PageThumbnailModelListener mPageThumbnailUpdateListener;

    public DocumentThumbnailModel(ScannedDocumentModel documentModel) {
        mDocumentModel = documentModel;
        // The comparator orders by page id, so iteration follows page order. A model whose page id
        // compares equal to one already held is not stored, although addPageThumbnailModel still
        // notifies listeners about it.
        mPageThumbnailModels = new TreeSet<PageThumbnailModel>(new PageThumbnailModelComparator());
        mListeners = Lists.newArrayList();
        mPageThumbnailUpdateListener = createPageThumbnailUpdateListener();
    }

    public ScannedDocumentModel getDocumentModel() {
        return mDocumentModel;
    }

    /**
     * Uses the document's own count, so a three-page document with only one thumbnail added still
     * returns true.
     */
    public boolean hasMultiplePages() {
        return mDocumentModel.getPageCount() > 1;
    }

    public int getPageCount() {
        return mDocumentModel.getPageCount();
    }

    /**
     * True as soon as any page is selected; with no thumbnails added, it returns false.
     */
    public boolean isSelected() {
        for (PageThumbnailModel thumbnail : mPageThumbnailModels) {
            if (thumbnail.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void addPageThumbnailModel(PageThumbnailModel pageThumbnailModel) {
        mPageThumbnailModels.add(pageThumbnailModel);
        // Only the first page's pipeline changes are forwarded as document-wide changes.
        if (pageThumbnailModel.getPageModel().getPageId().isFirst()) {
            pageThumbnailModel.addUpdateListener(mPageThumbnailUpdateListener);
        }
        firePageAdded(pageThumbnailModel);
    }

    public PageThumbnailModel getFirstThumbnailModel() {
        // Returns the thumbnail with the lowest page id; it throws NoSuchElementException if no
        // thumbnail has been added yet.
        return mPageThumbnailModels.iterator().next();
    }

    public PageThumbnailModel getPageThumbnailModel(ScannedDocumentPageModel pageModel) {
        // A page from another document fails with IllegalArgumentException; a page from this
        // document that has no thumbnail yet fails with IllegalStateException once the linear
        // search by equals finds nothing.
        Preconditions.checkArgument(pageModel.getDocumentIndex() == getDocumentModel().getDocumentIndex());
        for (PageThumbnailModel thumbnailModel : getPageThumbnailModels()) {
            if (thumbnailModel.getPageModel().equals(pageModel)) {
                return thumbnailModel;
            }
        }
        throw new IllegalStateException("Requested ScannedDocumentPageModel " + pageModel + " is not present in current DocumentModel");
    }

    public Set<PageThumbnailModel> getPageThumbnailModels() {
        // Returns an unmodifiable snapshot, so later additions do not show up in it and callers
        // cannot change the held set.
        return ImmutableSet.copyOf(mPageThumbnailModels);
    }

    public void addModelListener(DocumentThumbnailModelListener listener) {
        mListeners.add(listener);
    }

    private void firePageAdded(PageThumbnailModel pageThumbnailModel) {
        // Iterates over a copy, so a listener may add listeners while being notified without a
        // ConcurrentModificationException.
        for (DocumentThumbnailModelListener listener : Lists.newArrayList(mListeners)) {
            listener.pageAdded(pageThumbnailModel);
        }
    }

    final void firePipelineChanged() {
        for (DocumentThumbnailModelListener listener : Lists.newArrayList(mListeners)) {
            listener.pipelineChanged();
        }
    }

    private PageThumbnailModelListener createPageThumbnailUpdateListener() {
        return new PageThumbnailModelListener() {

            @Override
            public void thumbnailCacheUpdated(BufferedImage image) {

            }

            @Override
            public void pipelineChanged() {
                firePipelineChanged();
            }
        };
    }

    static class PageThumbnailModelComparator implements Comparator<PageThumbnailModel> {

        @Override
        public int compare(PageThumbnailModel model1, PageThumbnailModel model2) {
            return model1.getPageModel().getPageId().compareTo(model2.getPageModel().getPageId());
        }
    }
}
