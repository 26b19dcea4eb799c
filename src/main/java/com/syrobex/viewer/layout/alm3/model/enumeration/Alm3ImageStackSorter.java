/*
 * Lists four ways to order an image stack, each labelled in lower camel case such as
 * "imagePosition"; toString returns that label and fromName hands a label to the shared
 * TypeSafeEnum lookup.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3ImageStackSorter extends TypeSafeEnum<Alm3ImageStackSorter> {

    /**
     * These labels start with a lower-case letter, unlike most sibling enumerations, so text such
     * as "naturalOrder" must keep that case.
     */
    public static final Alm3ImageStackSorter NATURAL_ORDER = new Alm3ImageStackSorter("naturalOrder");
    public static final Alm3ImageStackSorter IMAGE_POSITION = new Alm3ImageStackSorter("imagePosition");
    public static final Alm3ImageStackSorter TEMPORAL_POSITION = new Alm3ImageStackSorter("temporalPosition");
    public static final Alm3ImageStackSorter IMAGE_TIME = new Alm3ImageStackSorter("imageTime");

    private Alm3ImageStackSorter(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static Alm3ImageStackSorter fromName(String name) {
        return TypeSafeEnum.fromString(Alm3ImageStackSorter.class, name);
    }
}
