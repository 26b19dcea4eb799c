/*
 * Shows the state of a protocol management operation in one row: a status label that may carry an
 * error icon, an indeterminate progress bar that stays hidden until needed, and horizontal glue
 * that takes the spare width. Each state method first calls the event dispatch thread check and
 * then sets the bar's visibility. The message and clearing methods also set the label text and
 * icon together, so the latest of these calls decides what is shown. Only setProgressBarMessage
 * shows the bar, and only setErrorMessage shows the error icon.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.Icons;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The status display of a protocol management operation.
 */
@SuppressWarnings("serial")
public class ProtocolManagerStatusPanel extends JPanel implements ProtocolManagerActionStatus {
  /**
   * Loaded once in the static block below and shared by every panel; it is also used while sizing
   * the panel.
   */
  private static final ImageIcon ERROR_ICON;

  static {
    ERROR_ICON = Icons.getIcon("error.png");
  }

  private static final int INSET = 5;

  private JLabel mStatusLabel;

  private JProgressBar mProgressBar;

  public ProtocolManagerStatusPanel() {
    guiInit();
  }

  private void guiInit() {
    setLayout(new GridBagLayout());

    final GridBagBuilder builder = new GridBagBuilder();
    mStatusLabel = new JLabel();
    // Column 0 with weighty 1 and fill BOTH, so the label takes the full row height; the left
    // inset of 4 * INSET (20 pixels) indents the text.
    add(mStatusLabel, builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH, 0, 1)
        .setInsets(INSET, 4 * INSET, INSET, INSET).getConstraints());
    add(createProgressBar(), builder.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0)
        .setInsets(INSET, INSET, INSET, INSET).getConstraints());
    // Column 2 has the only horizontal weight (1), so it absorbs the extra width and keeps the
    // label and bar packed to the left.
    add(Box.createHorizontalGlue(), builder.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

    // The icon is set only while the preferred height is measured, so the fixed height fits an
    // icon line; an error shown later then does not make the row grow.
    mStatusLabel.setIcon(ERROR_ICON);
    // Height is the label's height with the icon plus 2 * INSET, which is 10 pixels of vertical
    // padding.
    setPreferredSize(new Dimension(getPreferredSize().width, mStatusLabel.getPreferredSize().height + 2 * INSET));
    mStatusLabel.setIcon(null);
  }

  private JComponent createProgressBar() {
    mProgressBar = new JProgressBar();
    // Indeterminate with no string painted, so it shows activity but no percentage.
    mProgressBar.setIndeterminate(true);
    mProgressBar.setBorderPainted(true);
    mProgressBar.setStringPainted(false);
    mProgressBar.setVisible(false);
    return mProgressBar;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void actionDone() {
    EventQueueUtilities.ensureEventDispatcherThread();
    // Only the bar is hidden; the last label text and icon stay on screen.
    mProgressBar.setVisible(false);
  }

  @Override
  public void actionStarted() {
    EventQueueUtilities.ensureEventDispatcherThread();
    // Resets the label like clear() and keeps the bar hidden; progress appears only after a call
    // to setProgressBarMessage.
    mProgressBar.setVisible(false);
    mStatusLabel.setText("");
    mStatusLabel.setIcon(null);
  }

  @Override
  public void clear() {
    EventQueueUtilities.ensureEventDispatcherThread();
    mProgressBar.setVisible(false);
    mStatusLabel.setText("");
    mStatusLabel.setIcon(null);
  }

  @Override
  public void setErrorMessage(final String message) {
    EventQueueUtilities.ensureEventDispatcherThread();
    mProgressBar.setVisible(false);
    mStatusLabel.setText(message);
    mStatusLabel.setIcon(ERROR_ICON);
  }

  @Override
  public void setStatusMessage(final String message) {
    EventQueueUtilities.ensureEventDispatcherThread();
    mProgressBar.setVisible(false);
    mStatusLabel.setText(message);
    mStatusLabel.setIcon(null);
  }

  @Override
  public void setProgressBarMessage(final String message) {
    EventQueueUtilities.ensureEventDispatcherThread();
    mProgressBar.setVisible(true);
    mStatusLabel.setText(message);
    mStatusLabel.setIcon(null);
  }
}
