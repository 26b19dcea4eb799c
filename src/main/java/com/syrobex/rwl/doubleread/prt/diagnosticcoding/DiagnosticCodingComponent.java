package com.syrobex.rwl.doubleread.prt.diagnosticcoding;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.tools.lib.Destroyable;

import javax.swing.JComponent;

/**
 * A component that allows you to see and edit the diagnostic codes.
 *
 */
public interface DiagnosticCodingComponent extends Destroyable {

  public JComponent getReadOnlyComponent();

  public JComponent getEditableComponent();

  /**
   * Absent means the selection still equals the initial codes. Present holds the whole current
   * selection, not just the difference.
   */
  public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes();
}
