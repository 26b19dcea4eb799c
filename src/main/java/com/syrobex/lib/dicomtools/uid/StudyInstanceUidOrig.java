/*
 * Wraps a study instance UID string in its own value type; both static helpers feed the given
 * strings through UidUtils with this class's constructor.
 */
package com.syrobex.lib.dicomtools.uid;

import com.syrobex.common.utilities.lib.StringValueBase;

import java.util.List;
import java.util.Set;

public class StudyInstanceUidOrig extends StringValueBase<StudyInstanceUidOrig> {

    public StudyInstanceUidOrig(String value) {
        super(value);
    }

    /**
     * Returns StudyInstanceUidOrig values in input order, duplicates kept.
     */
    public static List<StudyInstanceUidOrig> toSeriesInsUidImsList(Iterable<String> stringUids) {
        return UidUtils.toUidList(stringUids, StudyInstanceUidOrig::new);
    }

    /**
     * Equal values collapse into one element.
     */
    public static Set<StudyInstanceUidOrig> toSeriesInsUidImsSet(Iterable<String> stringUids) {
        return UidUtils.toUidSet(stringUids, StudyInstanceUidOrig::new);
    }
}
