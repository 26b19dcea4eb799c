package MelvaVo;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

/**
 * Updates the launcher's callback when an order is selected or deselected,
 * and opens the selected order in Cerner VDI when configured to do so.
 */
public class CernerVdiEventListener extends OrderSelectionListener {

    private final CernerVdiLauncher launcher;

    public CernerVdiEventListener(CernerVdiLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    protected void onOrderSelected(OrderId study) {
        // Each selection reports its result to the callback, so the button follows the current
        // order.
        boolean canStart = launcher.canLaunchForOrder(study);
        launcher.notifyCallback(canStart);
        
        if (canStart) {
            if (launcher.shouldOpenAutomatically()) {
                // Opens only when auto-open is set, using the patient id or the accession number
                // with its postfix stripped.
                if (launcher.shouldOpenByPatientId()) {
                    CernerVdiSupport.openByPatientId(launcher.stripPostFix(study.getPatientId()));
                } else {
                    CernerVdiSupport.openByAccessionNumber(launcher.stripPostFix(study.getAccessionNumber()));
                }
            }            
        }
    }

    @Override
    protected void onOrderDeselected(OrderId study) {
        // Deselection always disables.
        launcher.notifyCallback(false);
    }
    
}
