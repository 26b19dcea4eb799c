/*
 * Starts a study search on the data source for the requested study UIDs and answers the actor by
 * message: a PatientSearchContext holding the results on success, or a ThrowableHolder wrapping
 * the exception on failure. Only one search is tracked at a time, and clear cancels it so the next
 * request can start.
 */
package com.syrobex.viewer.anonymization;

import static com.google.common.base.Preconditions.checkState;

import MelvaVo.PatientSearchContext;
import MelvaVo.ThrowableHolder;

import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

class AnonymizationDataLoader implements AnonymizationHost {

  private final DataSource datasource;
  private TaskController<StudyResults> loadTask;

  AnonymizationDataLoader(DataSource datasource) {
    this.datasource = datasource;
  }

  @Override
  public void onAnonymizationRequest(ActorRef actorRef, StudyKeySet studyKeys) {
    // A second request before clear throws IllegalStateException.
    checkState(loadTask == null);
    loadTask = LoaderUtilities.searchStudies(datasource, studyKeys.getStudyUids())
        .onSuccess(results -> actorRef.tell(new PatientSearchContext(results)))
        .onException(e -> actorRef.tell(new ThrowableHolder(e)));
  }

  @Override
  public void clear() {
    if (loadTask != null) {
      loadTask.cancel();
    }
    loadTask = null;
  }

  @Override
  public DataSource getDataSource() {
    return datasource;
  }
}
