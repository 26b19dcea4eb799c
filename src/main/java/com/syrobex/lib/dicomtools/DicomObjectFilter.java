/*
 * Wraps another provider and changes each object it fetches in place before returning it. The
 * object the source returned is the one that changes, not a copy. Each updater sees the changes
 * made by the updaters before it.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider that passes each object of another provider through a list of updaters, in order.
 * An updater that fails is logged and skipped; the object is still returned.
 */
public class DicomObjectFilter implements DicomObjectProvider {

    private final DicomObjectProvider mSource;
    private final List<DicomObjectUpdater> mUpdaters;

    public DicomObjectFilter(DicomObjectProvider source, List<? extends DicomObjectUpdater> updaters) {
        mSource = source;
        // The list is copied, so later changes to the caller's list do not affect this filter.
        mUpdaters = new ArrayList<DicomObjectUpdater>(updaters);
    }

    @Override
    public DicomObject getDicomObjectByUid(String sopInstanceUid) {
        DicomObject object = mSource.getDicomObjectByUid(sopInstanceUid);
        // A null from the source is passed through without running any updater.
        if (object == null) {
            return null;
        }
        for (DicomObjectUpdater updater : mUpdaters) {
            try {
                updater.update(object);
            } catch (DicomException e) {
                // Only DicomException is caught; any other exception from an updater reaches the
                // caller.
                DebugManager.getDefault().printException(
                    "Updater " + updater.getClass().getName() + " failed for " + sopInstanceUid, e);
            }
        }
        return object;
    }
}
