package Viewer.StudyInfo;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * A resource kept with a series while it has view references (see Series.putResource). None of
 * the five callbacks has a default body, so implementers must define all of them.
 */
public interface SeriesListener
{
   /**
    * Called once, when the resource is attached to the series.
    */
   void start();

   /**
    * Called when the series gets a reader; true when it replaces an earlier one.
    */
   void onSeriesReloaded(boolean refresh);

   /**
    * Called when new instances were installed in the series.
    */
   void refresh();

   /**
    * Called when a new Dataset of the Series becomes available.
    */
   void onDatasetCreated(ImageDataset dataset);

   /**
    * Called once, when the series loses its last view reference.
    */
   void dispose();
}
