/*
 * Fills a step catalog builder with mammography hanging steps, each filed under three categories:
 * prior or no prior, a view family (standard, additional, implant-displaced, generated 2D) and a
 * layout shape. addSteps is the single entry point. It makes one builder.add call per category
 * combination and passes steps made by the statically imported simple2x1, simple2x2, simple4x1,
 * simple4x2, namedSimple4x2 and smart factories. The private helper simple4x1TwoViewSteps turns
 * one view definition into four current-versus-prior steps covering both breasts, and flattenArray
 * merges its lists with hand-written steps. The class has no fields, so the step objects are built
 * anew on each addSteps call.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import static DataStructures.CollectionUtilities.finalList;
import static DataStructures.CollectionUtilities.flattenArray;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.namedSimple4x2;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.simple2x1;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.simple2x2;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.simple4x1;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.simple4x2;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.smart;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.*;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.setChronologyTag;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.setLaterality;
import static com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId.*;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.*;

import MelvaVo.ChronologyTags;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalogBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;

import java.util.List;

/**
 * Has no fields; all data produced here goes straight into the builder passed to addSteps.
 */
public class MammographyStepCatalog {

    /**
     * Registers every catalog entry on the given builder in one pass, one add call per category
     * combination. Within a group the entries mostly reuse the same views in different argument
     * orders, so argument order is what tells one step from another; swapping two arguments yields
     * a different step, or a duplicate of a neighbouring one.
     */
    public static void addSteps(StepCatalogBuilder<MammographyStepCatalogCategory> builder) {

        // Sixteen eight-view steps: twelve unnamed orderings of the four current and four prior
        // standard views, then four namedSimple4x2 steps whose arguments alternate prior and
        // current of the same view. In the labels, "priors left" means each prior argument
        // precedes its current view and "priors right" means it follows it; the label's first view
        // (LMLO or RMLO) is the side listed first.
        builder.add(PRIORS, STANDARD_VIEWS, FOUR_VIEWS,
                simple4x2(priorRMLO, priorLMLO, priorRCC, priorLCC, RMLO, LMLO, RCC, LCC),
                simple4x2(RMLO, LMLO, RCC, LCC, priorRMLO, priorLMLO, priorRCC, priorLCC),
                simple4x2(priorRCC, priorLCC, priorRMLO, priorLMLO, RCC, LCC, RMLO, LMLO),
                simple4x2(RCC, LCC, RMLO, LMLO, priorRCC, priorLCC, priorRMLO, priorLMLO),
                simple4x2(priorRMLO, RMLO, LMLO, priorLMLO, priorRCC, RCC, LCC, priorLCC),
                simple4x2(RMLO, priorRMLO, priorLMLO, LMLO, RCC, priorRCC, priorLCC, LCC),
                simple4x2(priorRCC, RCC, LCC, priorLCC, priorRMLO, RMLO, LMLO, priorLMLO),
                simple4x2(RCC, priorRCC, priorLCC, LCC, RMLO, priorRMLO, priorLMLO, LMLO),
                simple4x2(RMLO, LMLO, priorRMLO, priorLMLO, RCC, LCC, priorRCC, priorLCC),
                simple4x2(priorRMLO, priorLMLO, RMLO, LMLO, priorRCC, priorLCC, RCC, LCC),
                simple4x2(RCC, LCC, priorRCC, priorLCC, RMLO, LMLO, priorRMLO, priorLMLO),
                simple4x2(priorRCC, priorLCC, RCC, LCC, priorRMLO, priorLMLO, RMLO, LMLO),
                namedSimple4x2("LMLO-LCC left priors left", priorLMLO, LMLO, priorRMLO, RMLO, priorLCC, LCC, priorRCC, RCC),
                namedSimple4x2("RMLO-RCC left priors left", priorRMLO, RMLO, priorLMLO, LMLO, priorRCC, RCC, priorLCC, LCC),
                namedSimple4x2("LMLO-LCC left priors right", LMLO, priorLMLO, RMLO, priorRMLO, LCC, priorLCC, RCC, priorRCC),
                namedSimple4x2("RMLO-RCC left priors right", RMLO, priorRMLO, LMLO, priorLMLO, RCC, priorRCC, LCC, priorLCC)
        );

        // flattenArray combines three sources into one argument: the four helper steps for RMLO,
        // the four for RCC, and ten hand-written 4x1 steps that keep one breast's MLO and CC next
        // to their priors (for example RMLO, priorRMLO, RCC, priorRCC), supplying 4 + 4 + 10 step
        // definitions.
        builder.add(PRIORS, STANDARD_VIEWS, TWO_VIEWS, flattenArray(
                simple4x1TwoViewSteps(RMLO), simple4x1TwoViewSteps(RCC), finalList(
                        simple4x1(RMLO, priorRMLO, RCC, priorRCC),
                        simple4x1(priorRMLO, RMLO, priorRCC, RCC),
                        simple4x1(LMLO, priorLMLO, LCC, priorLCC),
                        simple4x1(priorLMLO, LMLO, priorLCC, LCC),
                        simple4x1(RCC, priorRCC, RMLO, priorRMLO),
                        simple4x1(priorRCC, RCC, priorRMLO, RMLO),
                        simple4x1(LCC, priorLCC, LMLO, priorLMLO),
                        simple4x1(priorLCC, LCC, priorLMLO, LMLO),
                        simple4x1(priorRMLO, RMLO, RCC, priorRCC),
                        simple4x1(priorLMLO, LMLO, LCC, priorLCC))
        ));

        // Each standard view is paired only with its own prior, in both orders, giving eight 2x1
        // steps; no pairs across views or breasts appear here.
        builder.add(PRIORS, STANDARD_VIEWS, ONE_VIEW,
                simple2x1(RMLO, priorRMLO),
                simple2x1(priorRMLO, RMLO),
                simple2x1(LMLO, priorLMLO),
                simple2x1(priorLMLO, LMLO),
                simple2x1(RCC, priorRCC),
                simple2x1(priorRCC, RCC),
                simple2x1(LCC, priorLCC),
                simple2x1(priorLCC, LCC)
        );

        // Smart steps are referenced only by id, so their content is not set here.
        // FOUR_BY_TWO_ADDITIONAL_VIEWS is registered again under NO_PRIOR below.
        builder.add(PRIORS, ADDITIONNAL_VIEWS, FOUR_BY_TWO,
                smart(FOUR_BY_TWO_ML_LM_XCCL_PRIORS),
                smart(FOUR_BY_TWO_SPOT_VIEWS_PRIORS),
                smart(FOUR_BY_TWO_MAG_VIEWS_PRIORS),
                smart(FOUR_BY_TWO_ADDITIONAL_VIEWS)
        );

        // Built entirely from the helper: each call expands one base view into four current/prior
        // 4x1 steps covering both breasts, 16 steps in total.
        builder.add(PRIORS, ADDITIONNAL_VIEWS, FOUR_BY_ONE, flattenArray(
                simple4x1TwoViewSteps(RML),
                simple4x1TwoViewSteps(RLM),
                simple4x1TwoViewSteps(RXCCL),
                simple4x1TwoViewSteps(RMLOAT)
        ));

        // BCV is paired with priorBCV directly rather than through the helper, next to the same
        // smart two-by-one step that the NO_PRIOR group also registers.
        builder.add(PRIORS, ADDITIONNAL_VIEWS, TWO_BY_ONE,
                simple2x1(BCV, priorBCV),
                smart(TWO_BY_ONE_ADDITIONAL_VIEWS)
        );

        // Ten orderings of current and prior implant-displaced views, following the layouts of the
        // standard four-view group with the ID variants.
        builder.add(PRIORS, IMPLANT_DISPLACED, FOUR_VIEWS,
                simple4x2(priorRMLOID, priorLMLOID, priorRCCID, priorLCCID, RMLOID, LMLOID, RCCID, LCCID),
                simple4x2(RMLOID, LMLOID, RCCID, LCCID, priorRMLOID, priorLMLOID, priorRCCID, priorLCCID),
                simple4x2(priorRCCID, priorLCCID, priorRMLOID, priorLMLOID, RCCID, LCCID, RMLOID, LMLOID),
                simple4x2(RCCID, LCCID, RMLOID, LMLOID, priorRCCID, priorLCCID, priorRMLOID, priorLMLOID),
                simple4x2(priorRMLOID, RMLOID, LMLOID, priorLMLOID, priorRCCID, RCCID, LCCID, priorLCCID),
                simple4x2(RMLOID, priorRMLOID, priorLMLOID, LMLOID, RCCID, priorRCCID, priorLCCID, LCCID),
                simple4x2(RMLOID, LMLOID, priorRMLOID, priorLMLOID, RCCID, LCCID, priorRCCID, priorLCCID),
                simple4x2(priorRMLOID, priorLMLOID, RMLOID, LMLOID, priorRCCID, priorLCCID, RCCID, LCCID),
                simple4x2(RCCID, LCCID, priorRCCID, priorLCCID, RMLOID, LMLOID, priorRMLOID, priorLMLOID),
                simple4x2(priorRCCID, priorLCCID, RCCID, LCCID, priorRMLOID, priorLMLOID, RMLOID, LMLOID)
        );

        // Written out by hand rather than through simple4x1TwoViewSteps. Two simple2x2 steps keep
        // one breast's MLO and CC with their priors. Sixteen 4x1 steps then cover same-view rows
        // across both breasts and two-view rows for a single breast.
        builder.add(PRIORS, IMPLANT_DISPLACED, TWO_VIEWS,
                simple2x2(priorLMLOID, priorLCCID, LMLOID, LCCID),
                simple2x2(priorRMLOID, priorRCCID, RMLOID, RCCID),
                simple4x1(RMLOID, LMLOID, priorRMLOID, priorLMLOID),
                simple4x1(priorRMLOID, priorLMLOID, RMLOID, LMLOID),
                simple4x1(RCCID, LCCID, priorRCCID, priorLCCID),
                simple4x1(priorRCCID, priorLCCID, RCCID, LCCID),
                simple4x1(priorRCCID, RCCID, LCCID, priorLCCID),
                simple4x1(RCCID, priorRCCID, priorLCCID, LCCID),
                simple4x1(priorRMLOID, RMLOID, LMLOID, priorLMLOID),
                simple4x1(RMLOID, priorRMLOID, priorLMLOID, LMLOID),
                simple4x1(RMLOID, priorRMLOID, RCCID, priorRCCID),
                simple4x1(priorRMLOID, RMLOID, priorRCCID, RCCID),
                simple4x1(LMLOID, priorLMLOID, LCCID, priorLCCID),
                simple4x1(priorLMLOID, LMLOID, priorLCCID, LCCID),
                simple4x1(RCCID, priorRCCID, RMLOID, priorRMLOID),
                simple4x1(priorRCCID, RCCID, priorRMLOID, RMLOID),
                simple4x1(LCCID, priorLCCID, LMLOID, priorLMLOID),
                simple4x1(priorLCCID, LCCID, priorLMLOID, LMLOID)
        );

        // The same eight view-versus-own-prior pairs as the standard ONE_VIEW group, using ID
        // views.
        builder.add(PRIORS, IMPLANT_DISPLACED, ONE_VIEW,
                simple2x1(RMLOID, priorRMLOID),
                simple2x1(priorRMLOID, RMLOID),
                simple2x1(LMLOID, priorLMLOID),
                simple2x1(priorLMLOID, LMLOID),
                simple2x1(RCCID, priorRCCID),
                simple2x1(priorRCCID, RCCID),
                simple2x1(LCCID, priorLCCID),
                simple2x1(priorLCCID, LCCID)
        );

        // Mirrors the standard FOUR_VIEWS group entry for entry with GEN views, including the four
        // named steps, whose labels spell out the GEN names.
        builder.add(PRIORS, GENERATED_2D, FOUR_VIEWS,
                simple4x2(priorRMLOGEN, priorLMLOGEN, priorRCCGEN, priorLCCGEN, RMLOGEN, LMLOGEN, RCCGEN, LCCGEN),
                simple4x2(RMLOGEN, LMLOGEN, RCCGEN, LCCGEN, priorRMLOGEN, priorLMLOGEN, priorRCCGEN, priorLCCGEN),
                simple4x2(priorRCCGEN, priorLCCGEN, priorRMLOGEN, priorLMLOGEN, RCCGEN, LCCGEN, RMLOGEN, LMLOGEN),
                simple4x2(RCCGEN, LCCGEN, RMLOGEN, LMLOGEN, priorRCCGEN, priorLCCGEN, priorRMLOGEN, priorLMLOGEN),
                simple4x2(priorRMLOGEN, RMLOGEN, LMLOGEN, priorLMLOGEN, priorRCCGEN, RCCGEN, LCCGEN, priorLCCGEN),
                simple4x2(RMLOGEN, priorRMLOGEN, priorLMLOGEN, LMLOGEN, RCCGEN, priorRCCGEN, priorLCCGEN, LCCGEN),
                simple4x2(priorRCCGEN, RCCGEN, LCCGEN, priorLCCGEN, priorRMLOGEN, RMLOGEN, LMLOGEN, priorLMLOGEN),
                simple4x2(RCCGEN, priorRCCGEN, priorLCCGEN, LCCGEN, RMLOGEN, priorRMLOGEN, priorLMLOGEN, LMLOGEN),
                simple4x2(RMLOGEN, LMLOGEN, priorRMLOGEN, priorLMLOGEN, RCCGEN, LCCGEN, priorRCCGEN, priorLCCGEN),
                simple4x2(priorRMLOGEN, priorLMLOGEN, RMLOGEN, LMLOGEN, priorRCCGEN, priorLCCGEN, RCCGEN, LCCGEN),
                simple4x2(RCCGEN, LCCGEN, priorRCCGEN, priorLCCGEN, RMLOGEN, LMLOGEN, priorRMLOGEN, priorLMLOGEN),
                simple4x2(priorRCCGEN, priorLCCGEN, RCCGEN, LCCGEN, priorRMLOGEN, priorLMLOGEN, RMLOGEN, LMLOGEN),
                namedSimple4x2("LMLOGEN-LCCGEN left priors left", priorLMLOGEN, LMLOGEN, priorRMLOGEN, RMLOGEN, priorLCCGEN, LCCGEN, priorRCCGEN, RCCGEN),
                namedSimple4x2("RMLOGEN-RCCGEN left priors left", priorRMLOGEN, RMLOGEN, priorLMLOGEN, LMLOGEN, priorRCCGEN, RCCGEN, priorLCCGEN, LCCGEN),
                namedSimple4x2("LMLOGEN-LCCGEN left priors right", LMLOGEN, priorLMLOGEN, RMLOGEN, priorRMLOGEN, LCCGEN, priorLCCGEN, RCCGEN, priorRCCGEN),
                namedSimple4x2("RMLOGEN-RCCGEN left priors right", RMLOGEN, priorRMLOGEN, LMLOGEN, priorLMLOGEN, RCCGEN, priorRCCGEN, LCCGEN, priorLCCGEN)
        );

        // Same structure as the standard TWO_VIEWS group: helper expansions of RMLOGEN and RCCGEN
        // plus ten hand-written entries.
        builder.add(PRIORS, GENERATED_2D, TWO_VIEWS, flattenArray(
            simple4x1TwoViewSteps(RMLOGEN), simple4x1TwoViewSteps(RCCGEN), finalList(
                simple4x1(RMLOGEN, priorRMLOGEN, RCCGEN, priorRCCGEN),
                simple4x1(priorRMLOGEN,RMLOGEN, priorRCCGEN, RCCGEN),
                simple4x1(LMLOGEN,  priorLMLOGEN, LCCGEN, priorLCCGEN),
                simple4x1(priorLMLOGEN, LMLOGEN, priorLCCGEN, LCCGEN),
                simple4x1(RCCGEN, priorRCCGEN,RMLOGEN, priorRMLOGEN),
                simple4x1(priorRCCGEN, RCCGEN,priorRMLOGEN,RMLOGEN),
                simple4x1(LCCGEN, priorLCCGEN, LMLOGEN, priorLMLOGEN),
                simple4x1(priorLCCGEN, LCCGEN, priorLMLOGEN, LMLOGEN),
                simple4x1(priorRMLOGEN, RMLOGEN, RCCGEN, priorRCCGEN),
                simple4x1(priorLMLOGEN, LMLOGEN, LCCGEN, priorLCCGEN))
        ));
        // The first eight pairs compare a generated view with its generated prior. The last eight
        // pair it with the standard prior of the same breast and projection, for example RMLOGEN
        // with priorRMLO, each in both orders.
        builder.add(PRIORS, GENERATED_2D, ONE_VIEW,
            simple2x1(RMLOGEN, priorRMLOGEN),
            simple2x1(priorRMLOGEN, RMLOGEN),
            simple2x1(LMLOGEN,  priorLMLOGEN),
            simple2x1(priorLMLOGEN, LMLOGEN),
            simple2x1(RCCGEN, priorRCCGEN),
            simple2x1(priorRCCGEN, RCCGEN),
            simple2x1(LCCGEN, priorLCCGEN),
            simple2x1(priorLCCGEN, LCCGEN),
            simple2x1(RMLOGEN, priorRMLO),
            simple2x1(priorRMLO, RMLOGEN),
            simple2x1(LMLOGEN,  priorLMLO),
            simple2x1(priorLMLO, LMLOGEN),
            simple2x1(RCCGEN, priorRCC),
            simple2x1(priorRCC, RCCGEN),
            simple2x1(LCCGEN, priorLCC),
            simple2x1(priorLCC, LCCGEN)
        );

        // Without priors the four standard views go into either a 4x1 or a 2x2 step, each offered
        // MLO-first and CC-first.
        builder.add(NO_PRIOR, STANDARD_VIEWS, FOUR_VIEWS,
                simple4x1(RMLO, LMLO, RCC, LCC),
                simple4x1(RCC, LCC, RMLO, LMLO),
                simple2x2(RMLO, LMLO, RCC, LCC),
                simple2x2(RCC, LCC, RMLO, LMLO)
        );

        // Six pairs: the two same-view pairs across breasts, then each breast's MLO/CC pair in
        // both orders.
        builder.add(NO_PRIOR, STANDARD_VIEWS, TWO_VIEWS,
                simple2x1(RMLO, LMLO),
                simple2x1(RCC, LCC),
                simple2x1(LMLO, LCC),
                simple2x1(RMLO, RCC),
                simple2x1(RCC, RMLO),
                simple2x1(LCC, LMLO)
        );

        // Unlike the PRIORS group, there is no ML/LM/XCCL smart step here, and the spot and
        // magnification ids are the variants without the PRIORS suffix.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, FOUR_BY_TWO,
                smart(FOUR_BY_TWO_SPOT_VIEWS),
                smart(FOUR_BY_TWO_MAG_VIEWS),
                smart(FOUR_BY_TWO_ADDITIONAL_VIEWS)
        );

        // Right/left pairs for each additional projection come first, then each breast's CC beside
        // its ML or LM view. BCV is paired with BLANK_VIEW instead of a second breast view.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, TWO_BY_ONE,
                simple2x1(RML, LML),
                simple2x1(RLM, LLM),
                simple2x1(RXCCL, LXCCL),
                simple2x1(RXCCM, LXCCM),
                simple2x1(RCC, RML),
                simple2x1(LCC, LML),
                simple2x1(RCC, RLM),
                simple2x1(LCC, LLM),
                simple2x1(BCV, BLANK_VIEW),
                smart(TWO_BY_ONE_ADDITIONAL_VIEWS)
        );

        // Both steps end with the right and left XCCL views and differ only in starting with the
        // ML or the LM pair.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, FOUR_BY_ONE,
                simple4x1(RML, LML, RXCCL, LXCCL),
                simple4x1(RLM, LLM, RXCCL, LXCCL)
        );

        // The only NON_UNIFORM entry, a single smart step.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, NON_UNIFORM,
                smart(SCAN_DOC_VIEW)
        );

        // Places the four standard views and their four implant-displaced counterparts in one
        // simple4x2 step, offered MLO-first and CC-first.
        builder.add(NO_PRIOR, IMPLANT_DISPLACED, EIGHT_VIEWS,
                simple4x2(RMLO, LMLO, RCC, LCC, RMLOID, LMLOID, RCCID, LCCID),
                simple4x2(RCC, LCC, RMLO, LMLO, RCCID, LCCID, RMLOID, LMLOID)
        );

        // Same four layouts as the standard NO_PRIOR FOUR_VIEWS group, with ID views.
        builder.add(NO_PRIOR, IMPLANT_DISPLACED, FOUR_VIEWS,
                simple4x1(RMLOID, LMLOID, RCCID, LCCID),
                simple4x1(RCCID, LCCID, RMLOID, LMLOID),
                simple2x2(RMLOID, LMLOID, RCCID, LCCID),
                simple2x2(RCCID, LCCID, RMLOID, LMLOID)
        );

        // Same six pairs as the standard NO_PRIOR TWO_VIEWS group, with ID views.
        builder.add(NO_PRIOR, IMPLANT_DISPLACED, TWO_VIEWS,
                simple2x1(RMLOID, LMLOID),
                simple2x1(RCCID, LCCID),
                simple2x1(LMLOID, LCCID),
                simple2x1(RMLOID, RCCID),
                simple2x1(RCCID, RMLOID),
                simple2x1(LCCID, LMLOID)
        );

        // Same four layouts as the standard NO_PRIOR FOUR_VIEWS group, with generated views.
        builder.add(NO_PRIOR, GENERATED_2D, FOUR_VIEWS,
                simple4x1(RMLOGEN, LMLOGEN, RCCGEN, LCCGEN),
                simple4x1(RCCGEN, LCCGEN, RMLOGEN, LMLOGEN),
                simple2x2(RMLOGEN, LMLOGEN, RCCGEN, LCCGEN),
                simple2x2(RCCGEN, LCCGEN, RMLOGEN, LMLOGEN)
        );

        // The first six pairs mirror the standard TWO_VIEWS group. The remaining eight put each
        // generated view beside the standard view of the same breast and projection, in both
        // orders.
        builder.add(NO_PRIOR, GENERATED_2D, TWO_VIEWS,
                simple2x1(RMLOGEN, LMLOGEN),
                simple2x1(RCCGEN, LCCGEN),
                simple2x1(LMLOGEN, LCCGEN),
                simple2x1(RMLOGEN, RCCGEN),
                simple2x1(RCCGEN, RMLOGEN),
                simple2x1(LCCGEN, LMLOGEN),
                simple2x1(LCCGEN, LCC),
                simple2x1(RCCGEN, RCC),
                simple2x1(LMLOGEN, LMLO),
                simple2x1(RMLOGEN, RMLO),
                simple2x1(LCC, LCCGEN),
                simple2x1(RCC,  RCCGEN),
                simple2x1(LMLO, LMLOGEN),
                simple2x1(RMLO, RMLOGEN)
        );
    }

    /**
     * Expands one view definition into four 4x1 steps that show the right and left sides, each as
     * current and first prior. The returned list always holds exactly these four steps.
     */
    private static List<StepDefinition> simple4x1TwoViewSteps(
            MammographyViewDefinition base) {
        // The right and left current views come from the same base and differ only in the
        // laterality requested, both tagged CURRENT.
        MammographyViewDefinition current = setChronologyTag(setLaterality(base, ImageLaterality.Right), ChronologyTags.CURRENT);
        MammographyViewDefinition opposite = setChronologyTag(setLaterality(base, ImageLaterality.Left), ChronologyTags.CURRENT);
        // Priors are derived from the already-lateralized current views rather than from base, so
        // each keeps its side and only the chronology tag is requested as FIRST_PRIOR.
        MammographyViewDefinition prior = setChronologyTag(current, ChronologyTags.FIRST_PRIOR);
        MammographyViewDefinition oppositePrior = setChronologyTag(opposite, ChronologyTags.FIRST_PRIOR);
        // For base RMLO the first step is prior right, prior left, current right, current left,
        // and the second puts the current pair first. The last two keep each side's current and
        // prior adjacent and mirror the left side, for example prior right, current right, current
        // left, prior left.
        return finalList(
                simple4x1(prior, oppositePrior, current, opposite),
                simple4x1(current, opposite, prior, oppositePrior),
                simple4x1(prior, current, opposite, oppositePrior),
                simple4x1(current, prior, oppositePrior, opposite)
        );
    }

}
