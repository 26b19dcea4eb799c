package com.syrobex.rwl.doubleread.prt.diagnosticcoding;

/**
 * When a change occurs to the one component, we need a way to notify the big picture. This is the API that allows the
 * components to notify it's parent that a change occurred.
 *
 */
public interface DiagnosticCodingChangeController {
  /**
   * No-op controller for owners that ignore change notifications, so components never need a null
   * check before calling back.
   */
  DiagnosticCodingChangeController NULL_CONTROLLER = new DiagnosticCodingChangeController() {

    @Override
    public void handleDiagnosticCodeChange(boolean isChanged) {
      // nothing happens.
    }
  };

  void handleDiagnosticCodeChange(boolean changed);
}
