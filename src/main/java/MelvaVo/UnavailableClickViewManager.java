/*
 * ClickView manager that reports a fixed availability status chosen by its creator, refuses every
 * presentation check and ignores show and close calls.
 */
package MelvaVo;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

import java.awt.Component;
import java.util.List;
import java.util.Objects;

/**
 * ClickView manager that is never available.
 */
public class UnavailableClickViewManager implements ClickViewManager {

    private final AvailabilityStatus status;

    public UnavailableClickViewManager(AvailabilityStatus status) {
        this.status = Objects.requireNonNull(status);
    }

    @Override
    public void show(String ocid, Component component) {
        // no-op
    }

    @Override
    public void close(String ocid) {
        // no-op
    }

    @Override
    public boolean isPresentable(String modality, String organizationCode) {
        // Returns false for any modality and organization, so callers never present ClickView
        // through this manager.
        return false;
    }

    @Override
    public boolean isPresentable(List<WorklistOrder> orders) {
        return false;
    }

    @Override
    public AvailabilityStatus getStatus() {
        return status;
    }

    @Override
    public ClickViewPreferences getPreferences() {
        // Returns the shared blank settings, whose validate result is
        // KEY_ACCEPTED_ORGS_NOT_CONFIGURED regardless of this manager's status.
        return ClickViewSettings.empty();
    }

}
