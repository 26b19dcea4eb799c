/*
 * Keeps a record button's enabled state in step with recording. It is an actor on an event bus
 * whose handlers run through an EDT executor: it disables the button on RecordingStartEvent and
 * enables it on IdleEvent. The static recordingActive flag is shared by every controller, so a
 * button created while a recording runs starts disabled. A ValueHolderEvent carrying this
 * controller's source object stops the actor.
 */
package com.syrobex.viewer.screencapture;

import Viewer.Event.ValueHolderEvent;

import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.viewer.screencapture.recorder.IdleEvent;
import com.syrobex.viewer.screencapture.recorder.RecordingStartEvent;

import javax.swing.ButtonModel;

public class RecordButtonController extends Actor {

  private static boolean recordingActive = false;
  private final Object source;
  private final ButtonModel button;

  public RecordButtonController(String name, EventBus bus, Object source,
      ButtonModel recordButton) {
    super("RecordButtonController" + "_" +  name, bus,
        EventExecutorServices.asEdtMethod(ScreenCaptureConstants.recorder), ScreenCaptureConstants.recorder);
    this.source = source;
    this.button = recordButton;
    button.setEnabled(!recordingActive);
  }

  @EventHandler
  public void onRecordingStarted(RecordingStartEvent event) {
    recordingActive = true;
    button.setEnabled(false);
  }

  @EventHandler
  public void onRecordingStopped(IdleEvent event) {
    recordingActive = false;
    button.setEnabled(true);
  }

  @EventHandler
  public void onSourceClosed(ValueHolderEvent event) {
    // Identity comparison: only the exact object given as source at construction stops this
    // controller.
    if(event.value == source) {
      stop();
    }
  }

  protected RecordButtonController behaviorFor(String state) {
    return this;
  }

  @Override
  protected Object getInitialBehavior(String state) {
    return behaviorFor(state);
  }

}
