/*
 * Converts a BasicProtocolStep to and from a serializable form: the constructor turns the id into
 * a string and the options into names, and copies the layouts and the backup-view map; readResolve
 * reverses each conversion to build a new step.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BasicStepProtocolTransferObject1 {
    private List<MonitorLayout> mMonitorLayouts = new ArrayList<>();
    private List<String> mStepOptions = new ArrayList<>();
    private Map<ViewDescription, List<ViewDescription>> mBackupViews = new HashMap<>();
    private String mUniqueId;
    private boolean mReadOnly;
    private int mLogicalStepIndex;

    public BasicStepProtocolTransferObject1() {
        // nothing to do
    }

    public BasicStepProtocolTransferObject1(BasicProtocolStep step) {
        // Stored as text; readResolve parses it back with UUID.fromString, which throws
        // IllegalArgumentException on a malformed string.
        mUniqueId = step.getUniqueId().toString();
        mReadOnly = step.isReadOnly();
        mMonitorLayouts.addAll(step.getMonitorLayouts());
        mStepOptions.addAll(StepOption.getNames(step.getStepOptions()));
        Map<ViewDescription, List<ViewDescription>> backupViews = step.getBackupViewMap();
        // Each backup list is copied into a new ArrayList, so later changes to the step's own
        // lists do not reach this object.
        for (ViewDescription desc : backupViews.keySet()) {
            mBackupViews.put(desc, new ArrayList<>(backupViews.get(desc)));
        }
        mLogicalStepIndex = step.getLogicalStepIndex();
    }

    public BasicProtocolStep readResolve() {
        Collection<StepOption> options = getOptions(mStepOptions);
        // Wrapping the looked-up options in a HashSet drops duplicates, so two stored names that
        // look up the same option yield one entry.
        return new BasicProtocolStep(
            UUID.fromString(mUniqueId),
            mReadOnly,
            mMonitorLayouts,
            new HashSet<>(options),
            mBackupViews,
            mLogicalStepIndex);
    }

    private static Collection<StepOption> getOptions(Collection<String> optionNames) {
        List<StepOption> options = new ArrayList<>();

        for (String name : optionNames) {
            options.add(StepOption.lookup(name));
        }

        return options;
    }
}
