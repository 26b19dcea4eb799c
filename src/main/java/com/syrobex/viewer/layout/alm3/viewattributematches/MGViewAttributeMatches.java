/*
 * Defines the fixed catalogue of mammography view attribute matches and assembles them into one
 * view attribute group. Each match constant pairs a match function term with an attribute ID
 * through viewAttributeMatch. That helper also records the match and the attribute ID in two
 * public lookup maps keyed by match function ID, so the maps are filled as a side effect of class
 * initialization. The list getters return fresh lists of the shared constants, and
 * getViewAttributeGroup wraps them into four attributes. Static fields initialize top to bottom,
 * so the maps, attribute IDs and terms must stay declared above the match constants.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MGViewAttributeMatches {

    /**
     * Filled by viewAttributeMatch while the match constants below are initialized. It must stay
     * declared above them: viewAttributeMatch reads it from inside a method, so a map declared
     * lower would still be null then and the first put would throw a NullPointerException.
     * Registering a second match with the same match function ID replaces the earlier entry.
     */
    public static final Map<Alm3MatchFunctionId, Alm3ViewAttributeMatch> MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_MATCH =
            new HashMap<>();
    /**
     * Filled in step with the previous map. For example, MG_VIEW_MLO maps to
     * MG_ATTRIBUTE_VIEW_CODE_ID and MG_VIEW_TAN maps to MG_ATTRIBUTE_VIEW_MODIFIER_ID, so the two
     * maps always hold the same key set.
     */
    public static final Map<Alm3MatchFunctionId, Alm3ViewAttributeUId> MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_ID =
            new HashMap<>();

    private static final String MG_GROUP_ATTRIBUTE_NAME = "Mammography";
    private static final String MG_ATTRIBUTE_IMAGE_LATERALITY_NAME = "Image Laterality";
    private static final String MG_ATTRIBUTE_VIEW_CODE_NAME = "View Codes";
    private static final String MG_ATTRIBUTE_VIEW_MODIFIER_NAME = "View Modifiers";
    private static final String MG_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";
    /**
     * Used only by getViewAttributeGroup, unlike the public attribute IDs below, which callers can
     * compare against the values stored in MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_ID.
     */
    private static final Alm3ViewAttributeGroupUId MG_VIEW_ATTRIBUTE_GROUP_ID =
            Alm3UIdBuilder.createViewAttributeGroupUId("MG_GROUP_ATTRIBUTE");
    /**
     * These IDs are passed by simple name into the match constant initializers below, so they have
     * to be declared above those constants for the class to compile.
     */
    public static final Alm3ViewAttributeUId MG_ATTRIBUTE_VIEW_CODE_ID =
            Alm3UIdBuilder.createViewAttributeUId("MG_VIEW_CODE");
    public static final Alm3ViewAttributeUId MG_ATTRIBUTE_VIEW_MODIFIER_ID =
            Alm3UIdBuilder.createViewAttributeUId("MG_VIEW_MODIFIER");
    public static final Alm3ViewAttributeUId MG_ATTRIBUTE_IMAGE_LATERALITY_ID =
            Alm3UIdBuilder.createViewAttributeUId("MG_IMAGE_LATERALITY");
    public static final Alm3ViewAttributeUId MG_ATTRIBUTE_SECONDARY_IMAGES_ID =
            Alm3UIdBuilder.createViewAttributeUId("MG_SECONDARY_IMAGES");
    /**
     * CAPTURE is passed to every attribute built here. ADD_ANY_OPTION is only ever used negated,
     * so the secondary images attribute receives false in that slot.
     */
    private static final boolean CAPTURE = true;
    private static final boolean ADD_ANY_OPTION = true;

    /**
     * The laterality terms pass the same string for both text arguments, and each one carries its
     * own match function ID, so none overwrites another in the lookup maps.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_IMAGE_LATERALITY_LEFT_TERM = new Alm3MatchFunctionTerm("Left", "Left",
            Alm3MatchFunctionId.MG_IMAGE_LATERALITY_LEFT);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_IMAGE_LATERALITY_RIGHT_TERM = new Alm3MatchFunctionTerm("Right",
            "Right", Alm3MatchFunctionId.MG_IMAGE_LATERALITY_RIGHT);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_IMAGE_LATERALITY_UNPAIRED_TERM = new Alm3MatchFunctionTerm(
            "Unpaired", "Unpaired", Alm3MatchFunctionId.MG_IMAGE_LATERALITY_UNPAIRED);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_IMAGE_LATERALITY_BOTH_TERM = new Alm3MatchFunctionTerm("Both",
            "Both", Alm3MatchFunctionId.MG_IMAGE_LATERALITY_BOTH);

    /**
     * All four laterality matches are bound to MG_ATTRIBUTE_IMAGE_LATERALITY_ID, and that is the
     * ID recorded for them in MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_ID.
     */
    public static final Alm3ViewAttributeMatch MG_IMAGE_LATERALITY_LEFT =
            viewAttributeMatch("MG_IMAGE_LATERALITY_LEFT", MG_IMAGE_LATERALITY_LEFT_TERM,
                    MG_ATTRIBUTE_IMAGE_LATERALITY_ID);
    public static final Alm3ViewAttributeMatch MG_IMAGE_LATERALITY_RIGHT =
            viewAttributeMatch("MG_IMAGE_LATERALITY_RIGHT", MG_IMAGE_LATERALITY_RIGHT_TERM,
                    MG_ATTRIBUTE_IMAGE_LATERALITY_ID);
    public static final Alm3ViewAttributeMatch MG_IMAGE_LATERALITY_UNPAIRED =
            viewAttributeMatch("MG_IMAGE_LATERALITY_UNPAIRED",
                    MG_IMAGE_LATERALITY_UNPAIRED_TERM, MG_ATTRIBUTE_IMAGE_LATERALITY_ID);
    public static final Alm3ViewAttributeMatch MG_IMAGE_LATERALITY_BOTH =
            viewAttributeMatch("MG_IMAGE_LATERALITY_BOTH", MG_IMAGE_LATERALITY_BOTH_TERM,
                    MG_ATTRIBUTE_IMAGE_LATERALITY_ID);

    /**
     * Builds a new ArrayList on each call, so a caller can reorder or trim its copy without
     * affecting other callers, although the match objects inside are shared. The order is Left,
     * Right, Both, Unpaired, which is not the declaration order.
     */
    public static List<Alm3ViewAttributeMatch> getImageLateralityAttributeMatches() {
        return Lists.newArrayList(MG_IMAGE_LATERALITY_LEFT, MG_IMAGE_LATERALITY_RIGHT, MG_IMAGE_LATERALITY_BOTH,
                MG_IMAGE_LATERALITY_UNPAIRED);
    }

    /**
     * The first argument of each view term is the name of the MammographyViewCode constant; for
     * example, MammographyViewCode.MLO.name() gives "MLO". Renaming an enum constant therefore
     * changes that text here as well.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_ML_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.ML.name(), "Medio-Lateral", Alm3MatchFunctionId.MG_VIEW_ML);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_MLO_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.MLO.name(), "Medio-Lateral Oblique", Alm3MatchFunctionId.MG_VIEW_MLO);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_LM_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.LM.name(), "Latero-Medial", Alm3MatchFunctionId.MG_VIEW_LM);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_LMO_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.LMO.name(), "Latero-Medial Oblique", Alm3MatchFunctionId.MG_VIEW_LMO);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_CC_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.CC.name(), "Cranio-Caudal", Alm3MatchFunctionId.MG_VIEW_CC);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_FB_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.FB.name(), "Caudo-Cranial", Alm3MatchFunctionId.MG_VIEW_FB);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_SIO_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.SIO.name(), "Superolateral to Inferomedial Oblique",
            Alm3MatchFunctionId.MG_VIEW_SIO);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_XCC_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.XCC.name(), "Exaggerated Cranio-Caudal",
            Alm3MatchFunctionId.MG_VIEW_XCC);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_XCCL_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.XCCL.name(), "Cranio-Caudal Exaggerated Laterally",
            Alm3MatchFunctionId.MG_VIEW_XCCL);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_XCCM_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.XCCM.name(), "Cranio-Caudal Exaggerated Medially",
            Alm3MatchFunctionId.MG_VIEW_XCCM);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_CV_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.CV.name(), "Cleavage", Alm3MatchFunctionId.MG_VIEW_CV);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_AT_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.AT.name(), "Axillary Tail", Alm3MatchFunctionId.MG_VIEW_AT);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_RL_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.RL.name(), "Rolled Lateral", Alm3MatchFunctionId.MG_VIEW_RL);

    /**
     * These terms, from RL through GEN, are bound below to the modifier attribute rather than the
     * view code attribute.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_RM_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.RM.name(), "Rolled Medial", Alm3MatchFunctionId.MG_VIEW_RM);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_RI_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.RI.name(), "Rolled Inferior", Alm3MatchFunctionId.MG_VIEW_RI);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_RS_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.RS.name(), "Rolled Superior", Alm3MatchFunctionId.MG_VIEW_RS);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_ID_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.ID.name(), "Implant Displacement", Alm3MatchFunctionId.MG_VIEW_ID);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_M_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.M.name(), "Magnification", Alm3MatchFunctionId.MG_VIEW_M);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_S_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.S.name(), "Spot Compression", Alm3MatchFunctionId.MG_VIEW_S);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_TAN_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.TAN.name(), "Tangential", Alm3MatchFunctionId.MG_VIEW_TAN);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_BTO_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.BTO.name(), "Breast Tomosynthesis", Alm3MatchFunctionId.MG_VIEW_BTO);
    @SuppressWarnings("HardCodedStringLiteral")
    private static final Alm3MatchFunctionTerm MG_VIEW_GEN_TERM = new Alm3MatchFunctionTerm(
            MammographyViewCode.GEN.name(), "Generated View", Alm3MatchFunctionId.MG_VIEW_GEN);

    /**
     * The first ten matches, ML through XCCM, are bound to MG_ATTRIBUTE_VIEW_CODE_ID. Each one
     * also lands in both lookup maps as its initializer runs.
     */
    public static final Alm3ViewAttributeMatch MG_VIEW_ML =
            viewAttributeMatch("MG_VIEW_ML", MG_VIEW_ML_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_MLO =
            viewAttributeMatch("MG_VIEW_MLO", MG_VIEW_MLO_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_LM =
            viewAttributeMatch("MG_VIEW_LM", MG_VIEW_LM_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_LMO =
            viewAttributeMatch("MG_VIEW_LMO", MG_VIEW_LMO_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_CC =
            viewAttributeMatch("MG_VIEW_CC", MG_VIEW_CC_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_FB =
            viewAttributeMatch("MG_VIEW_FB", MG_VIEW_FB_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_SIO =
            viewAttributeMatch("MG_VIEW_SIO", MG_VIEW_SIO_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_XCC =
            viewAttributeMatch("MG_VIEW_XCC", MG_VIEW_XCC_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_XCCL =
            viewAttributeMatch("MG_VIEW_XCCL", MG_VIEW_XCCL_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_XCCM =
            viewAttributeMatch("MG_VIEW_XCCM", MG_VIEW_XCCM_TERM, MG_ATTRIBUTE_VIEW_CODE_ID);

    /**
     * The remaining twelve matches, CV through GEN, are bound to MG_ATTRIBUTE_VIEW_MODIFIER_ID.
     * This includes BTO and GEN, even though their terms are built the same way as the view code
     * terms.
     */
    public static final Alm3ViewAttributeMatch MG_VIEW_CV =
            viewAttributeMatch("MG_VIEW_CV", MG_VIEW_CV_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_AT =
            viewAttributeMatch("MG_VIEW_AT", MG_VIEW_AT_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_RL =
            viewAttributeMatch("MG_VIEW_RL", MG_VIEW_RL_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_RM =
            viewAttributeMatch("MG_VIEW_RM", MG_VIEW_RM_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_RI =
            viewAttributeMatch("MG_VIEW_RI", MG_VIEW_RI_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_RS =
            viewAttributeMatch("MG_VIEW_RS", MG_VIEW_RS_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_ID =
            viewAttributeMatch("MG_VIEW_ID", MG_VIEW_ID_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_M =
            viewAttributeMatch("MG_VIEW_M", MG_VIEW_M_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_S =
            viewAttributeMatch("MG_VIEW_S", MG_VIEW_S_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_TAN =
            viewAttributeMatch("MG_VIEW_TAN", MG_VIEW_TAN_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_BTO =
            viewAttributeMatch("MG_VIEW_BTO", MG_VIEW_BTO_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);
    public static final Alm3ViewAttributeMatch MG_VIEW_GEN =
            viewAttributeMatch("MG_VIEW_GEN", MG_VIEW_GEN_TERM, MG_ATTRIBUTE_VIEW_MODIFIER_ID);


    /**
     * Returns the ten view code matches in their declaration order, as a new list on each call.
     */
    public static List<Alm3ViewAttributeMatch> getViewAttributeMatches() {
        return Lists.newArrayList(MG_VIEW_ML, MG_VIEW_MLO, MG_VIEW_LM, MG_VIEW_LMO, MG_VIEW_CC, MG_VIEW_FB, MG_VIEW_SIO,
                MG_VIEW_XCC, MG_VIEW_XCCL, MG_VIEW_XCCM);
    }

    /**
     * Returns the twelve modifier matches in an order that differs from their declaration order.
     * For example, M and S come first here, while CV is declared first.
     */
    public static List<Alm3ViewAttributeMatch> getModifierAttributeMatches() {
        return Lists.newArrayList(MG_VIEW_M, MG_VIEW_S, MG_VIEW_AT, MG_VIEW_CV, MG_VIEW_ID, MG_VIEW_TAN, MG_VIEW_RL,
                MG_VIEW_RM, MG_VIEW_RI, MG_VIEW_RS, MG_VIEW_BTO, MG_VIEW_GEN
        );
    }

    /**
     * SCANNED_DOC comes from SharedViewAttributeMatches and is not built through
     * viewAttributeMatch, so it has no entry in this class's lookup maps.
     */
    public static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImageMatches() {
        return ImmutableList.of(SharedViewAttributeMatches.SCANNED_DOC);
    }

    /**
     * Each call builds new attribute and group objects around the same shared match constants. The
     * lists inside come from the getters above, so their element orders carry over into the
     * attributes.
     */
    public static Alm3ViewAttributeGroup getViewAttributeGroup() {
        Alm3ViewAttribute mgViewCodeAttribute =
                new Alm3ViewAttribute(MG_ATTRIBUTE_VIEW_CODE_ID, MG_ATTRIBUTE_VIEW_CODE_NAME, CAPTURE,
                        getViewAttributeMatches());
        Alm3ViewAttribute mgModifierViewAttribute =
                new Alm3ViewAttribute(MG_ATTRIBUTE_VIEW_MODIFIER_ID, MG_ATTRIBUTE_VIEW_MODIFIER_NAME, CAPTURE,
                        getModifierAttributeMatches());
        Alm3ViewAttribute mgLateralityAttribute =
                new Alm3ViewAttribute(MG_ATTRIBUTE_IMAGE_LATERALITY_ID, MG_ATTRIBUTE_IMAGE_LATERALITY_NAME, CAPTURE,
                        getImageLateralityAttributeMatches());
        // This is the only attribute here built with the five-argument constructor. It passes
        // false in the slot named by ADD_ANY_OPTION, while the other three attributes use the
        // four-argument form.
        Alm3ViewAttribute mgSecondaryImageAttribute =
                new Alm3ViewAttribute(MG_ATTRIBUTE_SECONDARY_IMAGES_ID, MG_ATTRIBUTE_SECONDARY_IMAGES_NAME, CAPTURE,
                        !ADD_ANY_OPTION,
                        getSecondaryImageMatches());
        // The group lists its attributes as laterality, view code, modifier, secondary images. It
        // passes the view code attribute's UId as the final argument, so that UId must belong to
        // one of the listed attributes.
        return new Alm3ViewAttributeGroup(MG_VIEW_ATTRIBUTE_GROUP_ID, MG_GROUP_ATTRIBUTE_NAME,
                LogicalModality.MAMMOGRAPHY.getDisplayName(),
                Lists.newArrayList(mgLateralityAttribute, mgViewCodeAttribute, mgModifierViewAttribute,
                        mgSecondaryImageAttribute),
                mgViewCodeAttribute.getUId());
    }

    /**
     * Builds one predefined match and, as a side effect, registers it under the term's match
     * function ID in both public maps. It is called only from static initializers, so every
     * registration happens once, during class loading.
     */
    private static Alm3ViewAttributeMatch viewAttributeMatch(String matchUIdName, Alm3MatchFunctionTerm term,
            Alm3ViewAttributeUId id) {
        // get() is called on both the name and the description of the term. Every term in this
        // class passes two non-null strings to its constructor before reaching this point.
        Alm3PredefinedViewAttributeMatch match = new Alm3PredefinedViewAttributeMatch(
                Alm3UIdBuilder.createViewAttributeMatchUId(matchUIdName), term.getName().get(),
                term.getDescription().get(), term);
        // Both puts use the same key. As a result, a lookup in either map by a given match
        // function ID refers to the same registered match.
        MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_MATCH.put(term.getMatchFunctionId(), match);
        MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_ID.put(term.getMatchFunctionId(), id);
        return match;
    }

    /**
     * Private so the class is used only through its static members.
     */
    private MGViewAttributeMatches() {

    }
}
