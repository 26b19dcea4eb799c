/*
 * Immutable category value holding a name, an integer rank and an optional parent category, so
 * categories can form a chain up to a root. The constructors reject a null name or parent with
 * NullPointerException. Equality and hashing combine name, parent and rank, so parents are
 * compared in turn through their own equals.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class ActionCategory {

    private final String mCategoryName;
    private final int mRank;
    private final Optional<ActionCategory> mParentCategory;
    
    /**
     * Shared category named Hidden with a fixed rank and no parent.
     */
    public final static ActionCategory HIDDEN = new ActionCategory("Hidden", 999999);
    
    public ActionCategory(String categoryName, int rank) {
        this(categoryName, rank, Optional.<ActionCategory>absent());
    }
    
    public ActionCategory(String categoryName, int rank, ActionCategory parentCategory) {
        // The parent is required here; use the two-argument constructor for a category without
        // one.
        this(categoryName, rank, Optional.of(Preconditions.checkNotNull(parentCategory)));
    }
    
    private ActionCategory(String categoryName, int rank, Optional<ActionCategory> parentCategory) {
        mCategoryName = Preconditions.checkNotNull(categoryName);
        mRank = rank;
        mParentCategory = Preconditions.checkNotNull(parentCategory);
    }
    
    public String getCategoryName() {
        return mCategoryName;
    }
    
    public int getRank() {
        return mRank;
    }
    
    public Optional<ActionCategory> getParentCategory() {
        return mParentCategory;
    }
    
    @Override
    public String toString() {
        return mCategoryName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCategoryName == null) ? 0 : mCategoryName.hashCode());
        // The hash is 31*(31*(31+nameHash)+parentHash)+rank, built from the same fields that
        // equals compares.
        result = prime * result + ((mParentCategory == null) ? 0 : mParentCategory.hashCode());
        result = prime * result + mRank;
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
        final ActionCategory other = (ActionCategory) obj;
        if (mCategoryName == null) {
            if (other.mCategoryName != null) {
                return false;
            }
        } else if (!mCategoryName.equals(other.mCategoryName)) {
            return false;
        }
        // Two categories with the same name and rank but different parents are not equal.
        if (mParentCategory == null) {
            if (other.mParentCategory != null) {
                return false;
            }
        } else if (!mParentCategory.equals(other.mParentCategory)) {
            return false;
        }
        if (mRank != other.mRank) {
            return false;
        }
        return true;
    }

}
