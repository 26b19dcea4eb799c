/*
 * An immutable set of five theme keys that compares and hashes by all five. Two instances built
 * from the same name are therefore equal.
 */
package com.syrobex.lib.desktoputilities.table;

import com.google.common.base.Objects;

/**
 * The theme keys of a table's colors. A null key leaves the table's default color.
 */
public class TableColorsStruct {

    /**
     * The fields are public and final, so they are read directly and never change after
     * construction.
     */
    public final String mForeground;
    public final String mBackground;
    public final String mSelectionForeground;
    public final String mSelectionBackground;
    public final String mGridColor;

    /**
     * Keys of the form {@code <name>.Table.foreground}, like the theme's {@code Login.Table.*}.
     */
    public TableColorsStruct(String name) {
        // Example: the name Login gives Login.Table.foreground, Login.Table.background,
        // Login.Table.selectionForeground, Login.Table.selectionBackground and
        // Login.Table.gridColor.
        this(name + ".Table.foreground", name + ".Table.background", name + ".Table.selectionForeground",
                name + ".Table.selectionBackground", name + ".Table.gridColor");
    }

    public TableColorsStruct(String foreground, String background, String selectionForeground,
            String selectionBackground, String gridColor) {
        mForeground = foreground;
        mBackground = background;
        mSelectionForeground = selectionForeground;
        mSelectionBackground = selectionBackground;
        mGridColor = gridColor;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and gives false. A subclass instance passes
        // the test and is compared field by field.
        if (!(obj instanceof TableColorsStruct)) {
            return false;
        }
        TableColorsStruct other = (TableColorsStruct) obj;
        // Guava's Objects.equal treats two null keys as equal, so unset colors compare as the
        // same.
        return Objects.equal(mForeground, other.mForeground) && Objects.equal(mBackground, other.mBackground)
                && Objects.equal(mSelectionForeground, other.mSelectionForeground)
                && Objects.equal(mSelectionBackground, other.mSelectionBackground)
                && Objects.equal(mGridColor, other.mGridColor);
    }

    @Override
    public int hashCode() {
        // The hash covers the same five fields as equals, keeping the two consistent for use as
        // map keys.
        return Objects.hashCode(mForeground, mBackground, mSelectionForeground, mSelectionBackground, mGridColor);
    }
}
