/*
 * Holds a fixed, ordered list of document models built from the given document infos, tracks which
 * document is current, and moves a single page selection through those documents. Document models
 * are numbered from 1 in input order, and the first one becomes current when any exist. nextPage
 * and previousPage step within the current document and, at its edge, into the first or last page
 * of the adjacent document. Both go through setSelectedPage, which marks the matching page
 * selected and every other page unselected, updates the current document and page, records the
 * flipping direction and notifies the single group listener.
 */
package com.syrobex.rwl.workflow.scanneddoc.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;

import java.util.List;

public class ScannedDocumentGroupModel {
  public interface ScannedDocumentGroupModelListener {
    /**
     * There is no {@link StudyPageAddedListener} since studies cannot be added once the 
     * group model has been built. No other models can be added after
     * the GroupModel has been built. 
     */
    void pageSelected(ScannedDocumentPageModel contentModel);
  }
  
  public static enum PageFlippingDirection {
    FORWARD,
    BACKWARD;
  }
  
  private final List<ScannedDocumentModel> mDocumentModels;
  private ScannedDocumentModel mCurrentDocument;
  private ScannedDocumentGroupModelListener mGroupModelListener;
  /**
   * Direction of the last selection change; it stays FORWARD until a backward move or an explicit
   * direction sets it otherwise.
   */
  private PageFlippingDirection mPageFlippingDirection = PageFlippingDirection.FORWARD;
  
  public ScannedDocumentGroupModel(List<ScannedDocumentInfo> documentInfoList) {
    Preconditions.checkNotNull(documentInfoList);
    
    Builder<ScannedDocumentModel> builder = ImmutableList.<ScannedDocumentModel>builder();
    // Numbering starts at 1, the same 1-based index that pages carry and that getDocumentModelFor
    // subtracts 1 from.
    int documentNumber = 1;
    for (ScannedDocumentInfo documentInfo : documentInfoList) {
      builder.add(new ScannedDocumentModel(documentInfo, documentNumber));
      documentNumber++;
    }
    mDocumentModels = builder.build();
    
    // With an empty input mCurrentDocument stays null, which is why nextPage and previousPage
    // check hasDocuments before using it.
    if (!documentInfoList.isEmpty()) {
      mCurrentDocument = mDocumentModels.iterator().next();
    }
  }
  
  public List<ScannedDocumentModel> getDocumentModels() {
    return mDocumentModels;
  }
  
  public ScannedDocumentModel getDocumentModelFor(ScannedDocumentPageModel contentModel) {
    // Page document indices are 1-based; e.g. a page with index 2 maps to list position 1, the
    // second document.
    return mDocumentModels.get(contentModel.getDocumentIndex() - 1);
  }
  
  public void setPageSelectionListener(
      final ScannedDocumentGroupModelListener pageSelectionListener) {
    // The listener can be set only once, and a second call after a non-null listener throws;
    // passing null leaves the slot open for a later call.
    if (mGroupModelListener != null) {
      throw new IllegalStateException();
    }
    
    mGroupModelListener = pageSelectionListener;
  }

  public boolean hasDocuments() {
    return !mDocumentModels.isEmpty();
  }
  
  public ScannedDocumentModel getCurrentDocument() {
    return mCurrentDocument;
  }
  
  public boolean nextPage() {
    if (!hasDocuments()) {
      return false;
    }
    if (mCurrentDocument.hasNextPage()) {
      setSelectedPage(mCurrentDocument.getNextPage(), PageFlippingDirection.FORWARD);
      return true;
    }
    // Only the adjacent document is tried: if it has no pages, navigation stops and returns false
    // rather than skipping ahead.
    if (hasNextDocument() && getNextDocument().hasPages()) {
      setSelectedPage(getNextDocument().getFirstPage(), PageFlippingDirection.FORWARD);
      return true;
    }
    return false;
  }

  public boolean previousPage() {
    if (!hasDocuments()) {
      return false;
    }
    if (mCurrentDocument.hasPreviousPage()) {
      setSelectedPage(mCurrentDocument.getPreviousPage(), PageFlippingDirection.BACKWARD);
      return true;
    }
    // Moving back into the previous document lands on its last page, mirroring the jump to the
    // first page in nextPage.
    if (hasPreviousDocument() && getPreviousDocument().hasPages()) {
      setSelectedPage(getPreviousDocument().getLastPage(), PageFlippingDirection.BACKWARD);
      return true;
    }
    return false;
  }
  
  public void setSelectedPage(ScannedDocumentPageModel pageModel) {
    setSelectedPage(pageModel, PageFlippingDirection.FORWARD);
  }
  
  /**
   * Walks every page of every document, and since the page model does not override equals, pages
   * match by identity. A page found nowhere leaves all pages unselected, the current document
   * unchanged and no event fired, though the direction is still recorded.
   */
  public void setSelectedPage(ScannedDocumentPageModel pageModel, PageFlippingDirection direction) {
    setPageFlippingDirection(direction);
    
    for (ScannedDocumentModel documentModel : mDocumentModels) {
      for (ScannedDocumentPageModel page : documentModel.getPageModels()) {
        boolean selected = pageModel.equals(page);
        // Each setSelected call that changes state notifies the page's listeners, which lets the
        // owning document recompute whether it has a selected page.
        page.setSelected(selected);
        if (selected) {
          setCurrentDocument(documentModel);
          documentModel.setCurrentPage(page);
          firePageSelected(pageModel);
        }
      }
    }
  }
  
  public PageFlippingDirection getPageFlippingDirection() {
    return mPageFlippingDirection;
  }

  /**
   * Sums the scanned file entries of every document rather than counting document models; e.g. two
   * documents with 3 and 2 files give 5.
   */
  public int getDocumentCount() {
    int retval = 0;
    for (ScannedDocumentModel document : getDocumentModels()) {
      retval += document.getDocumentInfo().getScannedFileInfoList().size();
    }
    return retval;
  }
  
  private void setPageFlippingDirection(PageFlippingDirection pageFlippingDirection) {
    mPageFlippingDirection = pageFlippingDirection;
  }
  
  private ScannedDocumentModel getPreviousDocument() {
    // Relies on hasPreviousDocument being checked first; with the current document at position 0
    // the index would be -1.
    return mDocumentModels.get(mDocumentModels.indexOf(mCurrentDocument) - 1);
  }

  private ScannedDocumentModel getNextDocument() {
    return mDocumentModels.get(mDocumentModels.indexOf(mCurrentDocument) + 1);
  }

  private boolean hasPreviousDocument() {
    return mDocumentModels.indexOf(mCurrentDocument) > 0;
  }

  private boolean hasNextDocument() {
    // indexOf matches by identity because document models do not override equals; e.g. with 3
    // documents and the current one at position 2, 3 < 3 is false.
    return mDocumentModels.indexOf(mCurrentDocument) + 1 < mDocumentModels.size();
  }
  
  private void firePageSelected(ScannedDocumentPageModel contentModel) {
    if (mGroupModelListener != null) {
      mGroupModelListener.pageSelected(contentModel);
    }
  }
  
  private void setCurrentDocument(ScannedDocumentModel currentDocumentModel) {
    mCurrentDocument = currentDocumentModel;
  }
}
