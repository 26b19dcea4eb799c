/*
 * Enumerates named function identifiers in five groups: orientation, slice, window level, MG image
 * laterality and MG view. Each label is exactly its field name, so toString and fromString work
 * with strings such as "SLICE_THINNEST". The class only names the identifiers and holds no logic
 * for applying them.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3MatchFunctionId extends TypeSafeEnum<Alm3MatchFunctionId> {

    /**
     * Note that the sagittal label is spelled "ORIENTATION_SAGITAL" with one T, so any text that
     * names it must use that spelling, unlike the "Sagittal" label in Alm3ViewOrientation.
     */
    public static final Alm3MatchFunctionId ORIENTATION_AXIAL = new Alm3MatchFunctionId("ORIENTATION_AXIAL");
    public static final Alm3MatchFunctionId ORIENTATION_SAGITAL = new Alm3MatchFunctionId("ORIENTATION_SAGITAL");
    public static final Alm3MatchFunctionId ORIENTATION_CORONAL = new Alm3MatchFunctionId("ORIENTATION_CORONAL");
    /**
     * The slice pair names the two extremes, thinnest and thickest; the label strings match these
     * field names character for character.
     */
    public static final Alm3MatchFunctionId SLICE_THINNEST = new Alm3MatchFunctionId("SLICE_THINNEST");
    public static final Alm3MatchFunctionId SLICE_THICKEST = new Alm3MatchFunctionId("SLICE_THICKEST");
    /**
     * Three window-level identifiers follow, for lung, soft tissue and bone; each label again
     * repeats the field name, including the underscores.
     */
    public static final Alm3MatchFunctionId WINDOW_LEVEL_LUNG = new Alm3MatchFunctionId("WINDOW_LEVEL_LUNG");
    public static final Alm3MatchFunctionId WINDOW_LEVEL_SOFT_TISSUE =
        new Alm3MatchFunctionId("WINDOW_LEVEL_SOFT_TISSUE");
    public static final Alm3MatchFunctionId WINDOW_LEVEL_BONE = new Alm3MatchFunctionId("WINDOW_LEVEL_BONE");
    /**
     * Four laterality identifiers: left, right, unpaired and both, each keeping the
     * MG_IMAGE_LATERALITY_ prefix in its label.
     */
    public static final Alm3MatchFunctionId MG_IMAGE_LATERALITY_LEFT =
        new Alm3MatchFunctionId("MG_IMAGE_LATERALITY_LEFT");
    public static final Alm3MatchFunctionId MG_IMAGE_LATERALITY_RIGHT =
        new Alm3MatchFunctionId("MG_IMAGE_LATERALITY_RIGHT");
    public static final Alm3MatchFunctionId MG_IMAGE_LATERALITY_UNPAIRED =
        new Alm3MatchFunctionId("MG_IMAGE_LATERALITY_UNPAIRED");
    public static final Alm3MatchFunctionId MG_IMAGE_LATERALITY_BOTH =
        new Alm3MatchFunctionId("MG_IMAGE_LATERALITY_BOTH");
    /**
     * Twenty-two view identifiers run from MG_VIEW_ML to MG_VIEW_GEN, and each suffix is kept as
     * written in the label, e.g. "MG_VIEW_XCCL".
     */
    public static final Alm3MatchFunctionId MG_VIEW_ML = new Alm3MatchFunctionId("MG_VIEW_ML");
    public static final Alm3MatchFunctionId MG_VIEW_MLO = new Alm3MatchFunctionId("MG_VIEW_MLO");
    public static final Alm3MatchFunctionId MG_VIEW_LM = new Alm3MatchFunctionId("MG_VIEW_LM");
    public static final Alm3MatchFunctionId MG_VIEW_LMO = new Alm3MatchFunctionId("MG_VIEW_LMO");
    public static final Alm3MatchFunctionId MG_VIEW_CC = new Alm3MatchFunctionId("MG_VIEW_CC");
    public static final Alm3MatchFunctionId MG_VIEW_FB = new Alm3MatchFunctionId("MG_VIEW_FB");
    public static final Alm3MatchFunctionId MG_VIEW_SIO = new Alm3MatchFunctionId("MG_VIEW_SIO");
    public static final Alm3MatchFunctionId MG_VIEW_XCC = new Alm3MatchFunctionId("MG_VIEW_XCC");
    public static final Alm3MatchFunctionId MG_VIEW_XCCL = new Alm3MatchFunctionId("MG_VIEW_XCCL");
    public static final Alm3MatchFunctionId MG_VIEW_XCCM = new Alm3MatchFunctionId("MG_VIEW_XCCM");
    public static final Alm3MatchFunctionId MG_VIEW_CV = new Alm3MatchFunctionId("MG_VIEW_CV");
    public static final Alm3MatchFunctionId MG_VIEW_AT = new Alm3MatchFunctionId("MG_VIEW_AT");
    public static final Alm3MatchFunctionId MG_VIEW_RL = new Alm3MatchFunctionId("MG_VIEW_RL");
    public static final Alm3MatchFunctionId MG_VIEW_RM = new Alm3MatchFunctionId("MG_VIEW_RM");
    public static final Alm3MatchFunctionId MG_VIEW_RI = new Alm3MatchFunctionId("MG_VIEW_RI");
    public static final Alm3MatchFunctionId MG_VIEW_RS = new Alm3MatchFunctionId("MG_VIEW_RS");
    public static final Alm3MatchFunctionId MG_VIEW_ID = new Alm3MatchFunctionId("MG_VIEW_ID");
    public static final Alm3MatchFunctionId MG_VIEW_M = new Alm3MatchFunctionId("MG_VIEW_M");
    public static final Alm3MatchFunctionId MG_VIEW_S = new Alm3MatchFunctionId("MG_VIEW_S");
    public static final Alm3MatchFunctionId MG_VIEW_TAN = new Alm3MatchFunctionId("MG_VIEW_TAN");
    public static final Alm3MatchFunctionId MG_VIEW_BTO = new Alm3MatchFunctionId("MG_VIEW_BTO");
    public static final Alm3MatchFunctionId MG_VIEW_GEN = new Alm3MatchFunctionId("MG_VIEW_GEN");

    /**
     * Private, so the constants declared above are the only instances of this final class.
     */
    private Alm3MatchFunctionId(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Takes the full upper-case label including its prefix, e.g. "MG_VIEW_CC", not just the suffix
     * "CC".
     */
    public static final Alm3MatchFunctionId fromString(String name) {
        return TypeSafeEnum.fromString(Alm3MatchFunctionId.class, name);
    }
}
