/*
 * Loads the series named by a list of layouts and sends every frame of each opened series to the
 * print composer. print passes the layouts to a ProcessingSeriesLoader whose listener comes from
 * createPrintListener. When a series opens, the listener pins it with a view reference and then
 * runs printSeries through the event queue. printSeries builds a slice stack for each frame from
 * the first series view of its modality's current layout and hands it to the composer state taken
 * from the main frame. The reference is released in a finally block, so it is dropped even if
 * printing throws.
 */
package Viewer.DicomPrint;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageTransformFactory;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Load.ProcessingSeriesLoader;
import Viewer.Load.SeriesLoadListener;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;
import Viewer.Util.ModalityRegistry;

/**
 * Callable action for printing image(s).
 */
public class DicomPrintAction {
   private final BaseImageFrame mainFrame;
   /**
    * Taken from the frame once at construction; print uses it to build each loader.
    */
   private final ViewerSession session;

   public DicomPrintAction(BaseImageFrame mainFrame) {
      this.mainFrame = mainFrame;
      session = mainFrame.getSession();
   }

   public void print(List layouts) {
      new ProcessingSeriesLoader(session, createPrintListener(mainFrame)).loadSeries(layouts);
   }

   static SeriesLoadListener createPrintListener(final BaseImageFrame mainFrame) {
      return new SeriesLoadListener() {
         @Override
         public void onSeriesOpened(final Series series) {
            series.addViewReference(); // Pin for 'print time'
            // The reference is taken before scheduling, so the series stays pinned until the
            // queued run reaches its finally block, whether it runs at once or later.
            EventQueueUtilities.invokeNowOrLater(new Runnable() {
               @Override
               public void run() {
                  try {
                     printSeries(series);
                  } finally {
                     series.releaseViewReference();
                  }
               }
            });
         }

         final void printSeries(Series series) {
            // The frame count is read again on each pass; a series with zero frames prints
            // nothing.
            for (int i = 0; i < series.getFrameCount(); i++) {
               printImage(series.getDataset(i));
            }

         }

         private void printImage(ImageDataset ds) {
            // The cast requires getViewerSession to return a PrintComposerFrameState; any other
            // object throws ClassCastException and stops the loop for this series.
            PrintComposerFrameState pcfs = (PrintComposerFrameState)mainFrame.getViewerSession();
            Modality m = ds.getModality();
            // Only the first series view of the default layout of the image's modality is used.
            SeriesViewDescription layout = mainFrame.getSession().getPreferences().getStore(ModalityRegistry.forModality(m)).getCurrentLayout().getSeriesView(0);
            // The same layout object both shapes the slice stack and is passed alongside it, with
            // the default transform and null for the second argument.
            pcfs.onImageUpdated(ds, null, SliceStack.create(ds, layout), layout, ImageTransformFactory.DEFAULT);

         }

         // A failed series is dropped with no print and no message.
         @Override
         public void onSeriesFailed(SeriesSource arg0, Throwable arg1) {
         }

      };
   }
}
