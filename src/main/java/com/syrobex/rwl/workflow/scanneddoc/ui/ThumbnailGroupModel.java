/*
 * Keeps one DocumentThumbnailModel per scanned document in a TreeMap ordered by document index,
 * and tells at most one listener about additions and page updates. The constructor seeds the map
 * from the document group before any listener can be set, so those first additions raise no
 * events. A view must therefore read getThumbnailModels after construction, as
 * ThumbnailGroupScrollablePanel does. updateThumbnail requires the document to have been added
 * already.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ThumbnailGroupModel {

   /**
    * Keys are compared only by document index, so two documents with the same index count as one
    * key. values() comes back in ascending index order.
    */
   private final Map<ScannedDocumentModel, DocumentThumbnailModel> mDocumentThumbnailModels = new TreeMap<ScannedDocumentModel, DocumentThumbnailModel>(
         new ScannedDocumentModelComparator());

   /**
    * Settable once through setThumbnailGroupModelListener and stays null until then.
    */
   private ThumbnailGroupModelListener mThumbnailGroupModelListener;

   public ThumbnailGroupModel(ScannedDocumentGroupModel scannedDocumentGroupModel) {
      for (ScannedDocumentModel scannedDocumentModel : scannedDocumentGroupModel.getDocumentModels()) {
         addThumbnail(scannedDocumentModel);
      }
   }

   /**
    * If another document already holds the same index, its entry is replaced, yet an add event is
    * still fired.
    */
   public void addThumbnail(ScannedDocumentModel documentModel) {
      DocumentThumbnailModel documentThumbnailModel = new DocumentThumbnailModel(documentModel);
      mDocumentThumbnailModels.put(documentModel, documentThumbnailModel);
      fireThumbnailAdded(documentThumbnailModel);
   }

   public void updateThumbnail(ScannedDocumentPageModel pageModel, ScannedDocumentModel documentModel, ImageOperationPipeline newPipeline) {
      // Throws IllegalStateException when the document was never added through addThumbnail or the
      // constructor.
      Preconditions.checkState(mDocumentThumbnailModels.containsKey(documentModel));
      DocumentThumbnailModel documentThumbnailModel = mDocumentThumbnailModels.get(documentModel);
      // A new page thumbnail is built for each call, carrying the given pipeline, and is handed to
      // the document's thumbnail model.
      PageThumbnailModel pageThumbnailModel = new PageThumbnailModel(pageModel, newPipeline);
      documentThumbnailModel.addPageThumbnailModel(pageThumbnailModel);
      fireThumbnailUpdated(documentThumbnailModel, pageThumbnailModel);
   }

   public List<DocumentThumbnailModel> getThumbnailModels() {
      // Returns a snapshot copy in index order, so later additions do not change a list a caller
      // already holds.
      return ImmutableList.copyOf(mDocumentThumbnailModels.values());
   }

   public DocumentThumbnailModel getThumbnailModel(ScannedDocumentModel documentModel) {
      // Returns null when no thumbnail exists for a document with that index.
      return mDocumentThumbnailModels.get(documentModel);
   }
   
   public int getNumberOfThumbnails() {
      return mDocumentThumbnailModels.size();
   }   

   /**
    * Only the first non-null listener is accepted; setting another one, or even the same one,
    * throws. Passing null while none is set leaves it unset.
    */
   public void setThumbnailGroupModelListener(ThumbnailGroupModelListener thumbnailGroupModelListener) {
      if (mThumbnailGroupModelListener != null) {
         throw new IllegalStateException();
      }
      mThumbnailGroupModelListener = thumbnailGroupModelListener;
   }

   /**
    * The null check covers the additions made by the constructor and any made before a listener is
    * attached.
    */
   private void fireThumbnailAdded(DocumentThumbnailModel documentThumbnailModel) {
      if(mThumbnailGroupModelListener != null) {
         mThumbnailGroupModelListener.thumbnailAdded(documentThumbnailModel);
      }
   }

   private void fireThumbnailUpdated(DocumentThumbnailModel documentThumbnailModel, PageThumbnailModel pageThumbnailModel) {
      if(mThumbnailGroupModelListener != null) {
         mThumbnailGroupModelListener.thumbnailUpdated(documentThumbnailModel, pageThumbnailModel);
      }
   }

   public static class ScannedDocumentModelComparator implements Comparator<ScannedDocumentModel> {

      @Override
      public int compare(ScannedDocumentModel a, ScannedDocumentModel b) {
         // Orders documents by ascending index. For example, indices 2 and 5 give a negative
         // result, so index 2 sorts first. Integer.compareTo avoids the overflow that subtracting
         // the indices could cause.
         return new Integer(a.getDocumentIndex()).compareTo(new Integer(b.getDocumentIndex()));
      }
   }
}
