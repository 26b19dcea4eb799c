package com.syrobex.rwl.doubleread.prt.diagnosticcoding;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingPanelBuilder;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingPanelBuilder.DiagnosticCodingPanel;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This component acts as a wrapper around the diagnostic coding panel. This class is managing the panel state in an
 * observable manner, which is communicated to the controller via the controller's listener via the
 * {@link DiagnosticCodingChangeController}. The controller also has methods to decide if the currently modifications
 * are compared to the original so it can decide what to do when the transition between the two display types is
 * initiated. Both components are built on creation so that there is only one place for the call back methods to talk.
 *
 */
public class DiagnosticCodingComponentImpl implements DiagnosticCodingComponent {

  private static final String LABEL = "Diagnostic Code";

  private static final Font READ_ONLY_TITLE_FONT = FontConstants.LARGE_FONT.deriveFont(Font.BOLD);
  private static final Color READ_ONLY_TITLE_COLOR = ColorSchemeUtils.DEFAULT_BOX_SCHEME.getBorderColor();

  private final DiagnosticCodingSelectionChangeListener mListener;
  private final SelectedDiagnosticCodes mInitialCodes;

  private final DiagnosticCodingViewModel mDiagnosticCodingViewModel;
  private final JComponent mContainer;

  public DiagnosticCodingComponentImpl(DiagnosticCodingManager diagnosticCodingManager,
      Optional<ImmutableList<DiagnosticCode>> initialCodes, DiagnosticCodingChangeController controller) {
    // The baseline is captured once. Every later selection is compared against this same object,
    // so it must not be rebuilt after editing starts.
    mInitialCodes = createSelectedDiagnosticCodes(initialCodes, diagnosticCodingManager);
    DiagnosticCodingPanel diagnosticCodingPanel = DiagnosticCodingPanelBuilder
        .buildPanel(diagnosticCodingManager.getDiagnosticCodingData(), mInitialCodes);

    // One container holds the label and panel. Both the read-only and the editable views return
    // it.
    mContainer = buildComponent(createLabel(LABEL), diagnosticCodingPanel.getComponent());
    mDiagnosticCodingViewModel = diagnosticCodingPanel.getViewModel();
    // The listener is kept in a field so that destroy removes the same instance it registered.
    mListener = createSelectionChangeListener(controller);
    mDiagnosticCodingViewModel.addSelectionChangeListener(mListener);
  }

  private static SelectedDiagnosticCodes createSelectedDiagnosticCodes(Optional<ImmutableList<DiagnosticCode>> initialCodes,
      DiagnosticCodingManager diagnosticCodingManager) {
    // With no initial codes, the baseline is the shared empty selection rather than a decorated
    // list.
    if (!initialCodes.isPresent()) {
      return SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
    }
    // Initial codes are decorated with descriptions before becoming the baseline. Equality with
    // later selections is therefore against the decorated form.
    return new SelectedDiagnosticCodes(diagnosticCodingManager.decorateWithDescription(initialCodes.get()));
  }

  @Override
  public void destroy() {
    // Only the listener is detached. The panel and container are left as they are.
    mDiagnosticCodingViewModel.removeSelectionChangeListener(mListener);

  }

  @Override
  public JComponent getReadOnlyComponent() {
    // Both getters return the same container and only toggle editability. The most recent call
    // decides the mode of whatever is on screen.
    mDiagnosticCodingViewModel.setEditable(false);
    return mContainer;
  }

  @Override
  public JComponent getEditableComponent() {
    mDiagnosticCodingViewModel.setEditable(true);
    return mContainer;
  }

  /**
   *
   * @return empty means unchanged. In other words, there were no changes, otherwise the diagnostic codes have changed.
   */
  @Override
  public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
    if (areCodesChanged()) {
      // this would mean that the diagnostic codes have changed.
      return Optional.of(mDiagnosticCodingViewModel.getSelectedDiagnosticCodes().getCodes());
    }
    return Optional.absent();
  }

  @VisibleForTesting
  final boolean areCodesChanged() {
    // This compares against the initial selection, so edits that are reverted back to the original
    // read as unchanged.
    return !mDiagnosticCodingViewModel.getSelectedDiagnosticCodes().equals(mInitialCodes);
  }

  private static JComponent buildComponent(JLabel label, JComponent component) {
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.setOpaque(false);
    panel.add(label, BorderLayout.NORTH);
    panel.add(component, BorderLayout.CENTER);
    return panel;
  }

  private static JLabel createLabel(String labelString) {
    JLabel label = new JLabel(labelString);
    label.setForeground(READ_ONLY_TITLE_COLOR);
    label.setFont(READ_ONLY_TITLE_FONT);
    return label;
  }

  private DiagnosticCodingSelectionChangeListener createSelectionChangeListener(
      final DiagnosticCodingChangeController controller) {
    return new DiagnosticCodingSelectionChangeListener() {

      @Override
      public void selectedCodesChanged() {
        // The controller gets whether the selection differs from the initial one, not just that an
        // event fired. Reverting an edit therefore sends false.
        controller.handleDiagnosticCodeChange(areCodesChanged());
      }
    };
  }

}
