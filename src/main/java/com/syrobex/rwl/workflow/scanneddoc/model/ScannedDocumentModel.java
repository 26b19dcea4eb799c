/*
 * Wraps one scanned document's info and collects its page models as they are added, keeping them
 * sorted by page id (file number, then image number) in a TreeSet. At construction each file entry
 * gets a number from its 1-based position in the info's file list, and addPage uses that map to
 * turn a file id plus an image number into a unique page id. It tracks a current page for next and
 * previous navigation. It listens to each added page's selection so it can report whether any of
 * its pages is selected, and it notifies page-added listeners after each insertion.
 */
package com.syrobex.rwl.workflow.scanneddoc.model;

import StringUtilities.StringCheck;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel.PageId;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel.ScannedDocumentPageModelComparator;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel.ScannedDocumentPageModelListener;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ScannedDocumentModel {
  public interface ScannedDocumentModelPageSelectionListener {
    /**
     *  Should only be fired when the selection state of the document changes from "nothing selected"
     * in the document to "something is selected in the document" (or the inverse).
     * For example, nothing is selected in the document and then the first page in the document
     * gets selected. The document becomes selected. 
     */
    void documentSelected(boolean selected);
  }

  public interface ScannedDocumentModelPageAddedListener {
    /** Do not rely on the order of page added as the order depends how the documents are being
     * loaded. Whether the document is divided into pages or held in memory and converted into 
     * pages when all the documents are loaded. */
    void pageAdded(ScannedDocumentPageModel contentModel);
  }
  
  private final ScannedDocumentInfo mDocumentInfo;
  private final int mDocumentIndex;
  /**
   * Maps a file id to its 1-based positions in the file list; a file id listed more than once has
   * several positions, in list order.
   */
  private final ListMultimap<ScannedFileId, Integer> mFileNumberMap;
  
  private final List<ScannedDocumentModelPageSelectionListener> mPageSelectionListeners;
  private final List<ScannedDocumentModelPageAddedListener> mPageAddedListeners;
  private final ScannedDocumentPageModelListener mPageSelectionListener;
  
  /**
   * Ordered by the page id comparator, so a page whose id compares equal to an existing one would
   * not be added; createPageId prevents such duplicates.
   */
  private final Set<ScannedDocumentPageModel> mSortedPageModels;
  
  /**
   * Null until page 1.1 is added or setCurrentPage is called.
   */
  private ScannedDocumentPageModel mCurrentPage;
  
  public ScannedDocumentModel(ScannedDocumentInfo documentInfo, int documentIndex) {
    mDocumentInfo = documentInfo;
    mDocumentIndex = documentIndex;
    mFileNumberMap = buildFileNumberMap(mDocumentInfo);
    
    mPageSelectionListeners = Lists.newArrayList();
    mPageAddedListeners = Lists.newArrayList();
    
    mPageSelectionListener = createPageListener();
    mSortedPageModels = new TreeSet<>(new ScannedDocumentPageModelComparator());
  }

  public ScannedDocumentInfo getDocumentInfo() {
    return mDocumentInfo;
  }
  
  public int getDocumentIndex() {
    return mDocumentIndex;
  }

  public ScannedDocumentPageModel addPage(
      ScannedFileInfo fileInfo, int imageNumber, ImageFile imageFile, 
      FormatCompatibility formatCompatibility) {
    ScannedDocumentPageModel.PageId pageId = createPageId(imageNumber, fileInfo.getFileId());
    
    ScannedDocumentPageModel contentModel = new ScannedDocumentPageModel(
        imageFile, fileInfo, getDocumentIndex(), pageId, formatCompatibility);
    
    // The same listener is registered on every page, so a selection change on any of them reaches
    // this document.
    contentModel.addModelListener(mPageSelectionListener);
    
    mSortedPageModels.add(contentModel);
    // Pages may arrive in any order, so the current page is set only when page 1.1 arrives and no
    // page is current yet.
    if (mCurrentPage == null && contentModel.getPageId().isFirst()) {
      setCurrentPage(contentModel);
    }
    firePageAdded(contentModel);
    
    return contentModel;
  }

  private ScannedDocumentPageModel.PageId createPageId(int imageNumber, ScannedFileId fileId) {
    // E.g. files [A, B, A] give A → [1, 3]; adding A image 1 yields 1.1, adding it again yields
    // 3.1, and a third add finds no free id and throws. A file id not in the list has no positions
    // and also throws.
    List<Integer> fileNumbers = mFileNumberMap.get(fileId);
    for (Integer fileNumber : fileNumbers) {
      PageId pageId = new PageId(fileNumber, imageNumber);
      if (!pageIdExists(pageId)) {
        return pageId;
      }
    }
    throw new IllegalStateException(
        "Scanned Document " + fileId + " is already added in document " + getDocumentInfo() + ". Cannot add it twice ! ");
  }

  public void addPageSelectionListener(ScannedDocumentModelPageSelectionListener listener) {
    mPageSelectionListeners.add(listener);
  }
  
  public void addPageAddedListener(ScannedDocumentModelPageAddedListener listener) {
    mPageAddedListeners.add(listener);
  }

  
  public List<ScannedDocumentPageModel> getPageModels() {
    // Return a copy of the set to be sure that the user of this method does not break the 
    // internal set sorting if it performs an update on the returned content model 
    return ImmutableList.copyOf(mSortedPageModels);
  }

  public int getPageCount() {
    return mSortedPageModels.size();
  }
  
  public void setCurrentPage(ScannedDocumentPageModel pageModel) {
    mCurrentPage = pageModel;
  }

  public ScannedDocumentPageModel getFirstPage() {
    if (!hasPages()) {
      return null;
    }
    // getPageModels returns the sorted order, so index 0 holds the lowest page id.
    return getPageModels().get(0);
  }

  public ScannedDocumentPageModel getLastPage() {
    if (!hasPages()) {
      return null;
    }
    return getPageModels().get(getPageCount() - 1);
  }
  
  public ScannedDocumentPageModel getCurrentPage() {
    return mCurrentPage;
  }

  public boolean hasPages() {
    return !mSortedPageModels.isEmpty();
  }
  
  public ScannedDocumentPageModel getNextPage() {
    List<ScannedDocumentPageModel> pageModels = getPageModels();
    // indexOf on the copy finds the current page by identity; with no current page set, -1 + 1
    // gives the first page. The group model checks hasNextPage before calling this, so it never
    // runs past the end.
    return pageModels.get(pageModels.indexOf(mCurrentPage) + 1);
  }

  public boolean hasNextPage() {
    return getPageModels().indexOf(mCurrentPage) + 1 < getPageModels().size();
  }
  
  public boolean hasPreviousPage() {
    // False when no current page is set, since indexOf then returns -1.
    return getPageModels().indexOf(mCurrentPage) > 0;
  }

  public ScannedDocumentPageModel getPreviousPage() {
    List<ScannedDocumentPageModel> pageModels = getPageModels();
    // Requires hasPreviousPage; with the current page at position 0 the index would be -1.
    return pageModels.get(pageModels.indexOf(mCurrentPage) - 1);
  }

  /**
   * Returns the 1-based position in sorted order; e.g. with pages 1.1, 1.2 and 2.1, page 2.1 is
   * number 3. An id that is not present throws.
   */
  public int getPageNumber(PageId pageId) {
    int pageNumber = 1;
    for (ScannedDocumentPageModel pageModel : mSortedPageModels) {
      if (pageModel.getPageId().equals(pageId)) {
        return pageNumber;
      }
      pageNumber++;
    }

    throw new IllegalArgumentException(
        "Page " + pageId + " is not part of document " + toString());

  }
  
  @Override
  public String toString() {
    String title = getDocumentInfo().getDocumentDescription();
    
    // Falls back to the source label only when the description is null, not when it is blank.
    if (title == null) {
      title = getDocumentInfo().getDocumentSourceLabel();
    }
    
    return "Doc#" + getDocumentIndex() + ": " + title;
  }

  public static String computeTitleLabel(ScannedDocumentModel scannedDocModel) {
    // Uses the file type of the first file entry, so the document's file list must not be empty. A
    // blank file type falls through to the description, and a blank description falls through to a
    // localized label followed by the document index.
    String fileType = scannedDocModel.getDocumentInfo().getScannedFileInfoList().get(0).getFileType();
    if (!StringCheck.isStringBlank(fileType)) {
      return fileType;
    }
    
    final String documentDescription = scannedDocModel.getDocumentInfo().getDocumentDescription();
    if (!StringCheck.isStringBlank(documentDescription)) {
      return documentDescription;
    }
    
    return ScannedDocLocalization.getString("ScannedDocumentModel.Document.Label") + scannedDocModel.getDocumentIndex();
  }
  
  private ScannedDocumentPageModel.ScannedDocumentPageModelListener createPageListener() {
    return new ScannedDocumentPageModelListener() {
      @Override
      public void selected(boolean selected) {
        // On every page selection change, recomputes the document state from all pages and passes
        // true if any page is selected.
        boolean documentSelected = false;
        for (ScannedDocumentPageModel pageModel : getPageModels()) {
          if (pageModel.isSelected()) {
            documentSelected = true;
            break;
          }
        }
        fireDocumentSelected(documentSelected);
      }
    };
  }
  
  private boolean pageIdExists(ScannedDocumentPageModel.PageId pageId) {
    for (ScannedDocumentPageModel pageModel : mSortedPageModels) {
      if (pageModel.getPageId().equals(pageId)) {
        return true;
      }
    }
    return false;
  }
  
  final void fireDocumentSelected(boolean selected) {
    for (ScannedDocumentModelPageSelectionListener listener : 
      ImmutableList.copyOf(mPageSelectionListeners)) {
      listener.documentSelected(selected);
    }
  }
  
  private void firePageAdded(ScannedDocumentPageModel scannedDocumentPageModel) {
    for (ScannedDocumentModelPageAddedListener listener : 
      ImmutableList.copyOf(mPageAddedListeners)) {
      listener.pageAdded(scannedDocumentPageModel);
    }
  }

  private static ListMultimap<ScannedFileId, Integer> buildFileNumberMap(
        ScannedDocumentInfo scannedDocumentInfo) {
    ListMultimap<ScannedFileId, Integer> retval = ArrayListMultimap.create();
    
    // Positions start at 1 to match PageId file numbers and the 1.1 test in isFirst.
    int id = 1;
    for (ScannedFileInfo fileInfo : scannedDocumentInfo.getScannedFileInfoList()) {
      retval.put(fileInfo.getFileId(), id);
      id++;
    }
    return retval;
  }
}
