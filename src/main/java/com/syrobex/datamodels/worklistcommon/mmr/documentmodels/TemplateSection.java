/*
 * Immutable section of a report template whose id and title must both be non-null; equality and
 * hash use the two fields together.
 */
package com.syrobex.datamodels.worklistcommon.mmr.documentmodels;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Objects;

/**
 * A section of a report template, such as "Findings": its id and its title.
 */
public class TemplateSection {

    private final String mId;
    private final String mTitle;

    public TemplateSection(String id, String title) {
        // checkNotNull throws NullPointerException here, which is what lets equals call mId.equals
        // and mTitle.equals without null checks.
        mId = checkNotNull(id);
        mTitle = checkNotNull(title);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mTitle);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TemplateSection)) {
            return false;
        }
        TemplateSection other = (TemplateSection) obj;
        return mId.equals(other.mId) && mTitle.equals(other.mTitle);
    }

    @Override
    public String toString() {
        // Example: id S1 with title Findings prints as "S1: Findings".
        return mId + ": " + mTitle;
    }
}
