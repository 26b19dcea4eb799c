package Viewer.StudyInfo;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * None of the five callbacks has a default body, so implementers must define all of them.
 */
public interface SeriesListener
{
   void onSeriesUpdated();

   void onLoadingChanged(boolean loading);

   void onSeriesDisposed();

   /**
    * Called when a new Dataset of the Series becomes available.
    */
   void onDatasetAdded(ImageDataset dataset);

   /**
    * Called when the number of views of the Series has changed.
    */
   void onViewCountChanged();
}
