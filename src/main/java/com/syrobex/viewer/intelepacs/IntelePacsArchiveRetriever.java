/*
 * Hands out study retrievals for this data source in two forms. `retrieve` wraps a
 * `StudySeriesLoader`, which waits for the model's series to come online and then completes a task
 * controller. `retrieveCancellable` passes the study to `IntelePacsStudyRetriever` along with the
 * session's search session and the data source's search view. The session and data source are
 * fixed at construction and shared by every retrieval.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.ArchiveRetrievalListener;
import com.syrobex.viewer.datasource.ArchiveRetriever;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;

public class IntelePacsArchiveRetriever implements ArchiveRetriever
{
   private final ViewerSession session;
   private final DataSource dataSource;

   public IntelePacsArchiveRetriever(ViewerSession session, DataSource dataSource)
   {
      this.session = session;
      this.dataSource = dataSource;
   }

   @Override
   public TaskController<SeriesSource> retrieve(DataModel<ModelProperty> model, CallListener<SeriesSource> listener)
   {
      // The loader must start listening before its controller is returned; otherwise no series
      // update would ever complete it.
      StudySeriesLoader loader = new StudySeriesLoader(session, model, dataSource, listener);
      loader.startListening();
      return loader.getTaskController();
   }

   @Override
   public Cancellable retrieveCancellable(DataModel model, ArchiveRetrievalListener listener)
   {
      StudyRecord record = (StudyRecord) model.getProperty(IntelePacsFactory.studyProperty);
      // Throws NullPointerException when the model has no study, and IllegalArgumentException when
      // the study fails the check below.
      Preconditions.checkNotNull(record);
      Preconditions.checkArgument(isIntelePacsStudy(record));
      // The data source's search view must be an `IntelePacsSearchService`, or this cast throws
      // ClassCastException.
      return IntelePacsStudyRetriever.retrieveStudy(
              record, session.getSearchSession(), (IntelePacsSearchService) dataSource.getSearchView(), listener);
   }

   /**
    * True only for a study with exactly one series whose instance UID starts with the fixed
    * prefix. A study with two series returns false, whatever their UIDs.
    */
   private static boolean isIntelePacsStudy(StudyRecord studyRecord)
   {
      List<SeriesRecord> seriesList = studyRecord.getSeriesList();
      if (seriesList.size() != 1)
      {
         return false;
      }
      SeriesRecord series = seriesList.get(0);
      return series.getSeriesInstanceUid().startsWith("1.2.840.114202.8.");
   }

}
