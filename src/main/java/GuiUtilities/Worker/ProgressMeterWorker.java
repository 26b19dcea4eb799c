/*
 * Base for workers that report progress. It starts with a ProgressMeter whose advanceMeter does
 * nothing, so a subclass may report progress whether or not a dialog's meter has replaced it.
 */
package GuiUtilities.Worker;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

/**
 * A worker that reports its progress to the meter it is given, usually the bar of its progress dialog.
 */
public abstract class ProgressMeterWorker implements Worker<Object, Object>
{
   /**
    * volatile, so a meter set from one thread is seen by the thread that reports progress.
    */
   private volatile ProgressMeter mProgressMeter = new ProgressMeter()
   {
      @Override
      public void advanceMeter(final double fractionDone)
      {
      }
   };

   public ProgressMeter getProgressMeter()
   {
      return mProgressMeter;
   }

   public void setProgressMeter(final ProgressMeter progressMeter)
   {
      mProgressMeter = progressMeter;
   }
}
