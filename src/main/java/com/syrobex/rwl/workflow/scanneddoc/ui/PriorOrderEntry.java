/*
 * Wraps one worklist order for the prior-order drop-down and stores its study date and whether it
 * is the main order. The date and description getters fall back to localized placeholder labels
 * when the value is blank. Equality and hashing combine the date, the main-order flag and the
 * order, so two entries for the same order with different flags are not equal.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;

import java.util.Date;

public class PriorOrderEntry {
    private final WorklistOrder mWorklistOrder;
    private final Date mDate;
    private final boolean mIsMainOrder;
    private final DateTimeFormatter mDateTimeFormatter;

    public PriorOrderEntry(WorklistOrder worklistOrder, boolean isMainOrder, DateTimeFormatter dateTimeFormatter) {
        mWorklistOrder = worklistOrder;
        mIsMainOrder = isMainOrder;
        // The date is read once here and stored, so display, equals and hashCode all use this
        // captured value.
        mDate = new StudyDateExtractor().extractValue(mWorklistOrder);
        mDateTimeFormatter = dateTimeFormatter;
    }

    public boolean isMainOrder() {
        return mIsMainOrder;
    }

    public String getDateString() {
        String val = mDateTimeFormatter.formatDateInColumn(mDate);

        // A blank formatted date shows the localized no-date label instead of an empty cell.
        if (StringCheck.isStringBlank(val)) {
            return ScannedDocLocalization.getString("PriorOrderDropDown.NoDate.Label");
        } else {
            return val;
        }
    }

    public String getStudyDescription() {
        String val = WorklistOrderDescriptionExtractor.extractStudyDescription(mWorklistOrder);

        // Likewise, a blank description is replaced by the localized no-description label.
        if (StringCheck.isStringBlank(val)) {
            return ScannedDocLocalization.getString("PriorOrderDropDown.NoDescription.Label");
        } else {
            return val;
        }
    }

    public WorklistOrder getWorklistOrder() {
        return mWorklistOrder;
    }

    @Override
    public String toString() {
        // Default Swing list renderers show toString, so they display the order's id string unless
        // a custom renderer uses the getters.
        return mWorklistOrder.toIdString();
    }

    @Override
    public int hashCode() {
        // The fields hashed here are the same three that equals compares, which keeps equal
        // entries at equal hash codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mIsMainOrder ? 1231 : 1237);
        result = prime * result + ((mWorklistOrder == null) ? 0 : mWorklistOrder.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a
        // PriorOrderEntry.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PriorOrderEntry other = (PriorOrderEntry) obj;
        if (mDate == null) {
            if (other.mDate != null) {
                return false;
            }
        } else if (!mDate.equals(other.mDate)) {
            return false;
        }
        if (mIsMainOrder != other.mIsMainOrder) {
            return false;
        }
        if (mWorklistOrder == null) {
            if (other.mWorklistOrder != null) {
                return false;
            }
        } else if (!mWorklistOrder.equals(other.mWorklistOrder)) {
            return false;
        }
        return true;
    }

}
