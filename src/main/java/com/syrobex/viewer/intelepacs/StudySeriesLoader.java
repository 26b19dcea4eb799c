/*
 * Turns the session retriever's change notifications into a one-shot task result. `startListening`
 * registers a `Refreshable` and queues the study. Each refresh reads the series record from the
 * model; an ONLINE series completes the controller with its location, and an UNAVAILABLE one fails
 * it. Either outcome, or cancelling the controller, unregisters the listener. Any other status
 * leaves the listener waiting for the next refresh.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.Refreshable;
import MelvaVo.SeriesRecord;
import MelvaVo.SeriesStatus;
import MelvaVo.StudyRecord;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;

/**
 * A helper class to create a TaskController for a given study. This
 * loader listens for changes to a study and if the series of this study is
 * returned, call the callback that is used by the Task Controller.
 * 
 */
class StudySeriesLoader
{
   private final ViewerSession session;
   final BasicTaskController<SeriesSource> taskController;
   final DataModel<ModelProperty> model;
   final DataSource dataSource;
   private final StudyRecord study;
   private final Refreshable seriesListener;

   public StudySeriesLoader(ViewerSession session, DataModel<ModelProperty> model, DataSource dataSource,
            CallListener<SeriesSource> listener)
   {
      this.session = session;
      this.dataSource = dataSource;
      this.model = model;
      this.study = getStudy(model);
      // The controller's cancellable only unregisters the listener; it does not remove the study
      // from the retriever.
      this.taskController = new BasicTaskController<>(createCancellable(), listener, Invoker.EVENT_THREAD_INVOKER);
      this.seriesListener = createSeriesListener();
   }

   private static StudyRecord getStudy(DataModel<ModelProperty> model)
   {
      return (StudyRecord)model.getProperty(IntelePacsFactory.studyProperty);
   }

   public TaskController<SeriesSource> getTaskController()
   {
      return taskController;
   }

   public void startListening()
   {
      // The listener is registered before the study is added, so a refresh fired once the study is
      // added finds the listener in place.
      session.getRetriever().addListener(seriesListener);
      session.getRetriever().addStudy(study);
   }

   public Cancellable createCancellable()
   {
      return new Cancellable()
      {
         @Override
         public void cancel()
         {
            stopListening();
         }
      };
   }

   private Refreshable createSeriesListener()
   {
      return new Refreshable()
      {
         @Override
         public void refresh()
         {
            // The series is read from the model's `seriesProperty` on every refresh, not from the
            // study record kept by this loader.
            SeriesRecord seriesRecord = (SeriesRecord)model.getProperty(IntelePacsFactory.seriesProperty);
            if (isLoaded(seriesRecord))
            {
               // Unregistering comes before setting the result, so later refreshes cannot complete
               // the controller a second time.
               stopListening();
               SeriesSource series = seriesRecord.getSeriesLocation();
               attachDataSource(series);
               taskController.setResult(series);
            }
            else if (hasFailed(seriesRecord))
            {
               // The failure carries no detail about which series failed.
               stopListening();
               taskController.setException(new RuntimeException("One of the series was not available!"));
            }
         }

         private void attachDataSource(SeriesSource series)
         {
            // A data source the location already carries is kept; this loader's data source fills
            // in only a missing one.
            if (series.getDataSource() == null)
            {
               series.setDataSource(dataSource);
            }
         }

         private boolean isLoaded(SeriesRecord seriesRecord)
         {
            return seriesRecord.getStatus() == SeriesStatus.ONLINE;
         }

         private boolean hasFailed(SeriesRecord seriesRecord)
         {
            return seriesRecord.getStatus() == SeriesStatus.UNAVAILABLE;
         }
      };
   }

   final void stopListening()
   {
      session.getRetriever().removeListener(seriesListener);
   }

}
