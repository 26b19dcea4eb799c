package com.syrobex.datamodels.signing;

import com.syrobex.tools.lib.TypeSafeEnum;

/**
 * <p>
 * {@code Section structure} designates how the sections of a report are structured.
 *
 */
public class SectionStructure extends TypeSafeEnum<SectionStructure> {
    /**
     * The constructor is private, so these constants are the only instances created by this class.
     */
    public static SectionStructure PRISTINE_SECTION = new SectionStructure("PristineSection");

    public static SectionStructure MERGED_SECTION = new SectionStructure("MergedSection");

    private SectionStructure(String name) {
        super(name);
    }

    /**
     * Delegates the lookup to TypeSafeEnum.fromString with this class.
     */
    public static SectionStructure fromName(String name) {
        return fromString(SectionStructure.class, name);
    }
}
