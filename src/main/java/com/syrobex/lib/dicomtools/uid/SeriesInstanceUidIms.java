/*
 * Wraps a series instance UID string in its own value type and converts batches of strings into
 * such values through UidUtils, using this class's constructor as the converter.
 */
package com.syrobex.lib.dicomtools.uid;

import com.syrobex.common.utilities.lib.StringValueBase;

import java.util.List;
import java.util.Set;

public class SeriesInstanceUidIms extends StringValueBase<SeriesInstanceUidIms> {

    public SeriesInstanceUidIms(String value) {
        super(value);
    }

    /**
     * Keeps the iteration order of the input and keeps duplicates.
     */
    public static List<SeriesInstanceUidIms> toSeriesInsUidImsList(Iterable<String> stringUids) {
        return UidUtils.toUidList(stringUids, SeriesInstanceUidIms::new);
    }

    /**
     * Duplicates collapse according to the value type's equality.
     */
    public static Set<SeriesInstanceUidIms> toSeriesInsUidImsSet(Iterable<String> stringUids) {
        return UidUtils.toUidSet(stringUids, SeriesInstanceUidIms::new);
    }
}
