/*
 * Represents a single scanned page: its image file, file info, format compatibility, the 1-based
 * index of its document, and a PageId that orders it within that document. PageId compares by file
 * number and then image number, and the comparator applies that order to page models for sorting.
 * Selection is a boolean flag, and only real changes to it are pushed to registered listeners; the
 * owning document uses these events to track whether any of its pages is selected.
 */
package com.syrobex.rwl.workflow.scanneddoc.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.Comparator;
import java.util.List;

public class ScannedDocumentPageModel {
  public interface ScannedDocumentPageModelListener {
    void selected(boolean selected);
  }
  
  public static class PageId implements Comparable<PageId> {
    
    private final Integer mFileNumber;
    private final Integer mImageNumber;
  
    public PageId(int fileNumber, int imageNumber) {
      mFileNumber = fileNumber;
      mImageNumber = imageNumber;
    }
    
    public boolean isFirst() {
      // The Integer fields are unboxed here, so this is a numeric test for page 1.1.
      return mFileNumber == 1 && mImageNumber == 1;
    }
    
    @Override 
    public int compareTo(PageId pageId) {
      // Returning -1 means a null argument sorts after this id.
      if (pageId == null) {
        return -1;
      }

      int retval = mFileNumber.compareTo(pageId.mFileNumber);

      if (retval != 0) {
        return retval;
      }

      return mImageNumber.compareTo(pageId.mImageNumber);
    }

    @Override
    public String toString() {
      // E.g. file 3, image 2 prints as 3.2.
      return mFileNumber + "." +mImageNumber;
    }
    
    @Override
    public int hashCode() {
      // Hash and equality use both numbers, matching compareTo, so hashed and sorted collections
      // agree on which ids are the same.
      final int prime = 31;
      int result = 1;
      result = prime * result
          + ((mImageNumber == null) ? 0 : mImageNumber.hashCode());
      result = prime * result
          + ((mFileNumber == null) ? 0 : mFileNumber.hashCode());
      return result;
    }
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      PageId other = (PageId) obj;
      if (mImageNumber == null) {
        if (other.mImageNumber != null)
          return false;
      } else if (!mImageNumber.equals(other.mImageNumber))
        return false;
      if (mFileNumber == null) {
        if (other.mFileNumber != null)
          return false;
      } else if (!mFileNumber.equals(other.mFileNumber))
        return false;
      return true;
    }
  }

  /**
   * Compares by page Id. 
   *
   */
  public static class ScannedDocumentPageModelComparator 
    implements Comparator<ScannedDocumentPageModel> {

    @Override
    public int compare(ScannedDocumentPageModel o1, ScannedDocumentPageModel o2) {
      // Delegates to the PageId order, so pages sort by file number and then by image number.
      return o1.mPageId.compareTo(o2.mPageId);
    }
  }
  
  private final List<ScannedDocumentPageModelListener> mListeners;
  
  private final ImageFile mImageFile;
  private final ScannedFileInfo mScannedFileInfo;
  /**
   * 1-based, matching ScannedDocumentModel's index; the group model uses it to find the owning
   * document.
   */
  private final int mDocumentIndex;
  private final FormatCompatibility mFormatCompatibility;
  
  final PageId mPageId;
  
 
  private boolean mSelected;
  
  public ScannedDocumentPageModel(
      ImageFile imageFile, ScannedFileInfo scannedFileInfo, 
      int documentIndex, PageId pageId, FormatCompatibility formatCompatibility) {
    mImageFile = imageFile;
    mScannedFileInfo = scannedFileInfo;
    mDocumentIndex = documentIndex;
    mPageId = pageId;
    mFormatCompatibility = formatCompatibility;
    mListeners = Lists.newArrayList();
  }
  
  public ImageFile getImageFile() {
    return mImageFile;
  }
  
  public ScannedFileInfo getScannedFileInfo() {
    return mScannedFileInfo;
  }
  
  public FormatCompatibility getFormatCompatibility() {
    return mFormatCompatibility;
  }

  public void setSelected(boolean selected) {
    // An unchanged state returns early, so listeners hear only actual transitions.
    if (selected == mSelected) {
      return;
    }
    mSelected = selected;
    fireSelected();
  }
  
  public boolean isSelected() {
    return mSelected;
  }
  
  public void addModelListener(ScannedDocumentPageModelListener contentModelListener) {
    mListeners.add(contentModelListener);
  }
  
  public void removeModelListener(ScannedDocumentPageModelListener contentModelListener) {
    mListeners.remove(contentModelListener);
  }
  
  private void fireSelected() {
    for (ScannedDocumentPageModelListener modelListener : 
        ImmutableList.copyOf(mListeners)) {
      modelListener.selected(mSelected);
    }
  }

  public PageId getPageId() {
    return mPageId;
  }

  public int getDocumentIndex() {
    return mDocumentIndex;
  }
  
  @Override
  public String toString() {
    // E.g. a selected page 1.2 prints as Page 1.2(selected).
    return "Page " + mPageId + (isSelected() ? "(selected)" : "");
  }
}
