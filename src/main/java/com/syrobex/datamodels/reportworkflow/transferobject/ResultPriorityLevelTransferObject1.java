/*
 * Captures a priority level, keeping its time unit and colour as enum names and its labels as a
 * copied set. readResolve rebuilds a ResultPriorityLevel and turns the unit name back into a
 * TimeUnit.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.TimeUnit;

import java.util.HashSet;
import java.util.Set;

/**
 * Transfer form of a ResultPriorityLevel; the time unit and colour travel by name.
 */
public class ResultPriorityLevelTransferObject1 {

    private Long mLevelId;
    private Set<ResultFieldLabel> mLabels;
    private Integer mDueInTime;
    private String mDisplayTimeUnit;
    private Integer mExigency;
    private String mColor;

    public ResultPriorityLevelTransferObject1() {
    }

    public ResultPriorityLevelTransferObject1(ResultPriorityLevel source) {
        mLevelId = source.getLevelId();
        // Copied into a new HashSet; a null label collection would throw NullPointerException.
        mLabels = new HashSet<ResultFieldLabel>(source.getLabels());
        mDueInTime = source.getDueInTime();
        mDisplayTimeUnit = source.getDisplayTimeUnit() == null ? null : source.getDisplayTimeUnit().name();
        mExigency = source.getExigency();
        mColor = source.getColor() == null ? null : source.getColor().name();
    }

    public ResultPriorityLevel readResolve() {
        ResultPriorityLevel level = new ResultPriorityLevel();
        level.setLevelId(mLevelId);
        // Labels go in one at a time through addLabel. A null mLabels, as left by the no-argument
        // constructor, makes this loop throw NullPointerException.
        for (ResultFieldLabel label : mLabels) {
            level.addLabel(label);
        }
        level.setDueInTime(mDueInTime);
        // TimeUnit.valueOf throws IllegalArgumentException for a name that is not a constant; null
        // stays null.
        level.setDisplayTimeUnit(mDisplayTimeUnit == null ? null : TimeUnit.valueOf(mDisplayTimeUnit));
        level.setExigency(mExigency);
        // The colour goes back as its raw name string, since setColor is given a String.
        level.setColor(mColor);
        return level;
    }
}
