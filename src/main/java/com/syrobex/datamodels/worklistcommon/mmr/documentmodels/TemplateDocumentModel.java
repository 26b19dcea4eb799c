/*
 * Holds a named template made of an ordered list of sections plus a content string, with each
 * argument checked for null when built. The constructor is the only writer, so lookups, equality
 * and hashing all read a fixed state, and getSectionById scans the same list that getSections
 * returns.
 */
package com.syrobex.datamodels.worklistcommon.mmr.documentmodels;

import DataStructures.CollectionUtilities;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.List;

public class TemplateDocumentModel {

    private final String mName;
    private final List<TemplateSection> mSections;
    private final String mContent;

    /**
     * Each argument passes through checkNotNull, so a null name, section list or content throws
     * NullPointerException before the object exists; the checked list is then handed to finalList
     * rather than stored as given.
     */
    public TemplateDocumentModel(String name, List<TemplateSection> sections, String content) {
        mContent = checkNotNull(content);
        mName = checkNotNull(name);
        mSections = CollectionUtilities.finalList(checkNotNull(sections));
    }

    public String getName() {
        return mName;
    }

    public List<TemplateSection> getSections() {
        return mSections;
    }

    /**
     * Linear scan in list order: if two sections share an id, the earlier one wins, and when none
     * match the result is null rather than an exception.
     */
    public TemplateSection getSectionById(String id) {
        for (TemplateSection section: mSections) {
            if (section.getId().equals(id)) {
                return section;
            }
        }
        return null;
    }

    /**
     * The null branches never fire here because the constructor rejects nulls; the hash combines
     * content, name and sections, the same fields equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mSections == null) ? 0 : mSections.hashCode());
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        TemplateDocumentModel other = (TemplateDocumentModel) obj;
        if (mContent == null) {
            if (other.mContent != null) {
                return false;
            }
        } else if (!mContent.equals(other.mContent)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mSections == null) {
            if (other.mSections != null) {
                return false;
            }
        } else if (!mSections.equals(other.mSections)) {
            return false;
        }
        return true;
    }

    public String getContent() {
        return mContent;
    }
}
