/*
 * Enumerates twenty operator names, each labelled in Pascal case such as "GreaterEqual". toString
 * returns the label, and fromName resolves one through the shared TypeSafeEnum lookup. The class
 * carries only the names and does not evaluate any comparison.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3Operator extends TypeSafeEnum<Alm3Operator> {

    public static final Alm3Operator BEGINS = new Alm3Operator("Begins");
    /**
     * The label writes the last words as "ExactlyIn" in "CollectionContainsExactlyIn", while the
     * field name runs them together as EXACTLYIN.
     */
    public static final Alm3Operator COLLECTION_CONTAINS_EXACTLYIN = new
        Alm3Operator("CollectionContainsExactlyIn");
    public static final Alm3Operator COLLECTION_REGEX = new Alm3Operator("CollectionRegex");
    public static final Alm3Operator CONTAINS_ALL = new Alm3Operator("ContainsAll");
    public static final Alm3Operator CONTAINS_ANY = new Alm3Operator("ContainsAny");
    public static final Alm3Operator CONTAINS_NONE = new Alm3Operator("ContainsNone");
    public static final Alm3Operator EQUALS = new Alm3Operator("Equals");
    public static final Alm3Operator EXACTLY_IN = new Alm3Operator("ExactlyIn");
    public static final Alm3Operator GREATER = new Alm3Operator("Greater");
    public static final Alm3Operator GREATER_EQUAL = new Alm3Operator("GreaterEqual");
    public static final Alm3Operator LESS = new Alm3Operator("Less");
    public static final Alm3Operator LESS_EQUAL = new Alm3Operator("LessEqual");
    public static final Alm3Operator NOT_EQUALS = new Alm3Operator("NotEquals");
    public static final Alm3Operator IN_RANGE = new Alm3Operator("InRange");
    public static final Alm3Operator REGEX = new Alm3Operator("Regex");
    /**
     * Five Normalized variants pair with ContainsAny, ContainsNone, Equals, ExactlyIn and Regex;
     * each is its own constant with its own label, such as "NormalizedRegex".
     */
    public static final Alm3Operator NORMALIZED_CONTAINS_ANY = new Alm3Operator("NormalizedContainsAny");
    public static final Alm3Operator NORMALIZED_CONTAINS_NONE = new Alm3Operator("NormalizedContainsNone");
    public static final Alm3Operator NORMALIZED_EQUALS = new Alm3Operator("NormalizedEquals");
    public static final Alm3Operator NORMALIZED_EXACTLY_IN = new Alm3Operator("NormalizedExactlyIn");
    public static final Alm3Operator NORMALIZED_REGEX = new Alm3Operator("NormalizedRegex");

    private Alm3Operator(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3Operator fromName(String name) {
        return TypeSafeEnum.fromString(Alm3Operator.class, name);
    }
}
