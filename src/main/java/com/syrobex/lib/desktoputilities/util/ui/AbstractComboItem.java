package com.syrobex.lib.desktoputilities.util.ui;

/**
 * Convenience implementation of {@link ComboItem}
 * that adds in the {@link #equals(Object)} and {@link #hashCode()} implementations.
 */
public abstract class AbstractComboItem implements ComboItem {
    private final String mId;

    /**
     * Constructor
     *
     * @param id the unique id for this item
     */
    protected AbstractComboItem(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id feeds the hash: a null id gives 31, otherwise 31 + id.hashCode().
        result = prime * result + (mId == null ? 0 : mId.hashCode());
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
        // Exact class match: items of different subclasses are never equal, even when their ids
        // match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractComboItem other = (AbstractComboItem) obj;
        // Two null ids count as equal.
        if (mId == null) {
            if (other.mId != null) {
                return false;
            }
        } else if (!mId.equals(other.mId)) {
            return false;
        }
        return true;
    }

}
