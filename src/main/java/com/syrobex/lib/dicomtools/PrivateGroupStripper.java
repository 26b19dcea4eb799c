/*
 * Deletes every odd-numbered group from an object, and in recursive mode walks the items of
 * even-group sequences and strips them the same way first.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Removes all private (odd) groups from an object, and with {@code recursive} also from the items
 * of its sequences.
 */
public class PrivateGroupStripper implements DicomObjectUpdater {

    private final boolean mRecursive;

    public PrivateGroupStripper(boolean recursive) {
        mRecursive = recursive;
    }

    @Override
    public void update(DicomObject dicomObject) throws DicomException {
        List<Integer> privateGroups = new ArrayList<Integer>();
        for (Enumeration<TagValue> values = dicomObject.enumerateVRs(false); values.hasMoreElements();) {
            TagValue value = values.nextElement();
            int group = value.getGroup();
            // Each odd group is noted once and removed only after the enumeration ends, so the
            // object is not changed while it is being enumerated.
            if ((group & 1) == 1) {
                if (!privateGroups.contains(group)) {
                    privateGroups.add(group);
                }
            } else if (mRecursive) {
                // Only values that are DicomObjects, meaning sequence items, are stripped. Items
                // inside odd groups are not visited because their whole group is removed.
                for (int i = 0; i < value.size(); i++) {
                    Object item = value.getValue(i);
                    if (item instanceof DicomObject) {
                        update((DicomObject) item);
                    }
                }
            }
        }
        for (Integer group : privateGroups) {
            dicomObject.removeGroup(group);
        }
    }
}
