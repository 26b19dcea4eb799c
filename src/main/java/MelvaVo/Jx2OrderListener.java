package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.OrderId;

/**
 * A DataOrderEvent listener whose only job is to tell the connected com32 JX2 integration
 * server that a new order has been selected. When that happens, the listener will tell
 * the com32 server to display the study.
 */
public class Jx2OrderListener extends OrderSelectionListener {
  private final Jx2Feature feature;

  public Jx2OrderListener(final Jx2Feature feature) {
    this.feature = feature;
  }

  @Override
  protected void onOrderSelected(final OrderId orderId) {
    // Pings before every change. An unreachable server skips the change, with only the warning
    // logged by isAlive.
    if (!Jx2Client.isAlive()) {
      return;
    }

    // A missing accession reports a user-visible error and skips the change.
    if (!validateAccession(orderId)) {
      return;
    }

    try {
      Jx2Client.changeStudy(orderId);
    } catch (final Jx2Exception e) {
      // Change failures are logged only, not reported to the user.
      DebugManager.getDefault().printException("Failed to change study in JX2 integration", e);
    }
  }

  @Override
  protected void onOrderDeselected(final OrderId orderId) {
    //Deselection of an order doesnt trigger anything in Jx2.
  }

  /**
   * Validates that the given order has an accession number, which JX2 needs.
   * @param orderId The order to check for an accession.
   * @return true if the order has a valid accession number. False if not. If false is
   * returned, a message is sent to the jx2 integration feature's session error reporter.
   */
  private boolean validateAccession(final OrderId orderId) {
    if (StringCheck.isStringBlank(orderId.getAccessionNumber())) {
      ErrorReporter.getInstance().reportMessage(feature.getSession(), "JX2 RIS cannot handle studies without accession number.");
      return false;
    }
    return true;
  }
}
