/*
 * Contract for a Swing recipient chooser: it is filled through refresh, reports choices to a
 * RecipientSelectionListener, can enable or disable single recipients, and returns the current
 * selection.
 */
package com.syrobex.rwl.tosign.comments;

import com.syrobex.rwl.tosign.comments.CommentsEditor.RecipientInfo;

import java.util.List;

import javax.swing.JComponent;

public interface RecipientController {
  void setRecipientSelectionListener(CommentsEditor.RecipientSelectionListener commentsEditorImpl);

  JComponent getComponent();

  void setEnabled(RecipientInfo recipientInfo, boolean b);

  void deselectAll();

  boolean haveRecipients();

  void refresh(List<RecipientInfo> recipientInfos);

  List<RecipientInfo> getSelectedRecipientInfos();
}
