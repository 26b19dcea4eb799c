/*
 * Creates the per-session anonymization actor from a data loader, a dialog presenter, the session
 * key, the session event bus and a shared event recorder. The actor is not stored, so close
 * reaches it only by publishing a CloseEvent on the session's bus.
 */
package com.syrobex.viewer.anonymization;

import MelvaVo.CloseEvent;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;

public class AnonymizationSessionState extends FeatureSessionState {

  /**
   * Static, so one recorder serves every session.
   */
  public static final EventRecorder eventRecorder = DebugEventRecorder.create(
      DebugManager.getDefault()
  );

  AnonymizationSessionState(ViewerSession session) {
    super(session);
    new AnonymizationActor(
        new AnonymizationDataLoader(session.getDataSource()),
        new AnonymizationDialogPresenter(),
        session.getSessionKey(),
        session.getEventBus(),
        eventRecorder
    );
  }

  @Override
  public void close() {
    getSession().getEventBus().publish(new CloseEvent());
  }

}
