/*
 * Defines what a to-transcribe panel offers its host: its UI parts (status area, filter panel and
 * table) for layout, session and transcription-control wiring, the current table selection, and
 * requests to transcribe or edit an item. Each request has a matching couldBe check, and the
 * interface also inherits the TableCallback contract.
 */
package com.syrobex.twl.transcriptionlist;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand.NextItemAlgorithm;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import javax.swing.JComponent;

public interface ToTranscribePanelInterface extends TableCallback {

  String getPanelUiName();

  JComponent getStatusArea();

  JComponent getFilterPanel();

  JComponent getTable();

  void handleSessionClosed();

  void setTranscriptionControl(TranscriptionControl transcriptionControl);

  TableSelection<TranscriptionistWorklistItem> getSelection();

  void fireTranscriptionRequest(TranscriptionistWorklistItem selectedItem);

  void fireTranscriptionEditRequest(TranscriptionistWorklistItem selectedItem);

  /**
   * Checks only whether a transcription could be requested for the item; the request itself goes
   * through fireTranscriptionRequest.
   */
  boolean couldBeTranscribable(TranscriptionistWorklistItem selectedItem);

  void setNextItemAlgorithm(NextItemAlgorithm algo);

  boolean couldBeEditable(TranscriptionistWorklistItem selectedItem);
}
