/*
 * Fills a StepCatalogBuilder with mammography step definitions for the TOMOSYNTHESIS and
 * TOMOSYNTHESIS_IMPLANT_DISPLACED categories. The public addSteps entry point runs twelve private
 * helpers in a fixed sequence. Each helper makes exactly one catalogBuilder.add call, which tags a
 * list of steps with three categories: PRIORS or NO_PRIOR, one of the two modality categories, and
 * a view-count category. MammographyStepDefinitionTool builds the steps. The class keeps no state
 * of its own, so everything it produces lives in the builder passed in. The view constants come
 * from the static import of MammographyViewDefinitions, and the categories come from
 * MammographyStepCatalogCategory.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.*;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.*;

import com.syrobex.viewer.layout.protocol.catalog.StepCatalogBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool;

/**
 * Holds only static methods and no fields, so it is used without creating an instance.
 */
public class TomosynthesisStepsBuilder {

	/**
	 * Runs the six PRIORS helpers first and then the six NO_PRIOR helpers; each group covers plain
	 * tomosynthesis and then the implant-displaced variant. The helpers share nothing but the
	 * builder argument, so a new combination needs one more helper and one more call here. A null
	 * builder throws a NullPointerException at the first add call, inside addPriors8ViewsSteps.
	 */
	public static void addSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		addPriors8ViewsSteps(catalogBuilder);
		addPriors2x2ViewsSteps(catalogBuilder);
		addPriors1x2ViewsSteps(catalogBuilder);
		addPriorsImplantDisplacedModified8ViewsSteps(catalogBuilder);
		addPriorsImplantDisplacedModified4ViewsSteps(catalogBuilder);
		addPriorsImplantDisplacedModified2ViewsSteps(catalogBuilder);
		addNoPriors8ViewsSteps(catalogBuilder);
		addNoPriors4ViewsSteps(catalogBuilder);
		addNoPriors2ViewsSteps(catalogBuilder);
		addNoPriorsImplantDisplacedModified8ViewsSteps(catalogBuilder);
		addNoPriorsImplantDisplacedModified4ViewsSteps(catalogBuilder);
		addNoPriorsImplantDisplacedModified2ViewsSteps(catalogBuilder);
	}

	/**
	 * Registers ten simple4x2 steps under PRIORS, TOMOSYNTHESIS and FOUR_VIEWS; each uses the same
	 * eight constants, the four prior*BTO views and the four current BTO views. Steps one and two
	 * differ only in whether the priors or the current views fill the first four arguments, and
	 * steps three and four do the same with CC views leading. Steps five and six set each prior
	 * beside its current view with the priors at both ends of each group of four, then swap them.
	 * The last four put one projection's current and prior views in the first four arguments and
	 * swap current and prior between each pair.
	 */
	private static void addPriors8ViewsSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		// The three leading arguments choose where the steps are filed. Java evaluates every
		// MammographyStepDefinitionTool call in the argument list before add itself is invoked.
		catalogBuilder.add(
			PRIORS,
			TOMOSYNTHESIS,
			FOUR_VIEWS,
			MammographyStepDefinitionTool
				.simple4x2(priorRMLOBTO, priorLMLOBTO, priorRCCBTO, priorLCCBTO, RMLOBTO, LMLOBTO, RCCBTO, LCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(RMLOBTO, LMLOBTO, RCCBTO, LCCBTO, priorRMLOBTO, priorLMLOBTO, priorRCCBTO, priorLCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(priorRCCBTO, priorLCCBTO, priorRMLOBTO, priorLMLOBTO, RCCBTO, LCCBTO, RMLOBTO, LMLOBTO),
			MammographyStepDefinitionTool
				.simple4x2(RCCBTO, LCCBTO, RMLOBTO, LMLOBTO, priorRCCBTO, priorLCCBTO, priorRMLOBTO, priorLMLOBTO),
			MammographyStepDefinitionTool
				.simple4x2(priorRMLOBTO, RMLOBTO, LMLOBTO, priorLMLOBTO, priorRCCBTO, RCCBTO, LCCBTO, priorLCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(RMLOBTO, priorRMLOBTO, priorLMLOBTO, LMLOBTO, RCCBTO, priorRCCBTO, priorLCCBTO, LCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(RMLOBTO, LMLOBTO, priorRMLOBTO, priorLMLOBTO, RCCBTO, LCCBTO, priorRCCBTO, priorLCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(priorRMLOBTO, priorLMLOBTO, RMLOBTO, LMLOBTO, priorRCCBTO, priorLCCBTO, RCCBTO, LCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(RCCBTO, LCCBTO, priorRCCBTO, priorLCCBTO, RMLOBTO, LMLOBTO, priorRMLOBTO, priorLMLOBTO),
			MammographyStepDefinitionTool
				.simple4x2(priorRCCBTO, priorLCCBTO, RCCBTO, LCCBTO, priorRMLOBTO, priorLMLOBTO, RMLOBTO, LMLOBTO)
		);
	}

	/**
	 * Registers eighteen steps under PRIORS, TOMOSYNTHESIS and TWO_VIEWS. Two simple2x2 steps each
	 * pair one side's prior MLO and CC with its current MLO and CC, L first, then R. Sixteen
	 * simple4x1 steps follow in pairs, where the second swaps every prior with its current
	 * counterpart; for example, (RMLOBTO, LMLOBTO, priorRMLOBTO, priorLMLOBTO) becomes
	 * (priorRMLOBTO, priorLMLOBTO, RMLOBTO, LMLOBTO). The first eight of those hold one projection
	 * for both sides, and the last eight hold one side for both projections.
	 */
	private static void addPriors2x2ViewsSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		catalogBuilder.add(
			PRIORS,
			TOMOSYNTHESIS,
			TWO_VIEWS,

			MammographyStepDefinitionTool.simple2x2(priorLMLOBTO, priorLCCBTO, LMLOBTO, LCCBTO),

			MammographyStepDefinitionTool.simple2x2(priorRMLOBTO, priorRCCBTO, RMLOBTO, RCCBTO),

			MammographyStepDefinitionTool.simple4x1(RMLOBTO, LMLOBTO, priorRMLOBTO, priorLMLOBTO),

			MammographyStepDefinitionTool.simple4x1(priorRMLOBTO, priorLMLOBTO, RMLOBTO, LMLOBTO),

			MammographyStepDefinitionTool.simple4x1(RCCBTO, LCCBTO, priorRCCBTO, priorLCCBTO),

			MammographyStepDefinitionTool.simple4x1(priorRCCBTO, priorLCCBTO, RCCBTO, LCCBTO),

			MammographyStepDefinitionTool.simple4x1(priorRCCBTO, RCCBTO, LCCBTO, priorLCCBTO),

			MammographyStepDefinitionTool.simple4x1(RCCBTO, priorRCCBTO, priorLCCBTO, LCCBTO),

			MammographyStepDefinitionTool.simple4x1(priorRMLOBTO, RMLOBTO, LMLOBTO, priorLMLOBTO),

			MammographyStepDefinitionTool.simple4x1(RMLOBTO, priorRMLOBTO, priorLMLOBTO, LMLOBTO),

			MammographyStepDefinitionTool.simple4x1(RMLOBTO, priorRMLOBTO, RCCBTO, priorRCCBTO),

			MammographyStepDefinitionTool.simple4x1(priorRMLOBTO, RMLOBTO, priorRCCBTO, RCCBTO),

			MammographyStepDefinitionTool.simple4x1(LMLOBTO, priorLMLOBTO, LCCBTO, priorLCCBTO),

			MammographyStepDefinitionTool.simple4x1(priorLMLOBTO, LMLOBTO, priorLCCBTO, LCCBTO),

			MammographyStepDefinitionTool.simple4x1(RCCBTO, priorRCCBTO, RMLOBTO, priorRMLOBTO),

			MammographyStepDefinitionTool.simple4x1(priorRCCBTO, RCCBTO, priorRMLOBTO, RMLOBTO),

			MammographyStepDefinitionTool.simple4x1(LCCBTO, priorLCCBTO, LMLOBTO, priorLMLOBTO),

			MammographyStepDefinitionTool.simple4x1(priorLCCBTO, LCCBTO, priorLMLOBTO, LMLOBTO)

		);
	}

	/**
	 * Registers sixteen simple2x1 steps under PRIORS, TOMOSYNTHESIS and ONE_VIEW, each pairing a
	 * current BTO view with a prior constant of the same view name. The first eight use the prior
	 * constants without the BTO suffix, and the last eight use the prior*BTO ones. Within each
	 * group of eight, the second four repeat the first four with the two arguments reversed, so
	 * either study can take the first position.
	 */
	private static void addPriors1x2ViewsSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		catalogBuilder.add(
			PRIORS,
			TOMOSYNTHESIS,
			ONE_VIEW,

			MammographyStepDefinitionTool.simple2x1(priorLCC, LCCBTO),

			MammographyStepDefinitionTool.simple2x1(priorRCC, RCCBTO),

			MammographyStepDefinitionTool.simple2x1(priorLMLO, LMLOBTO),

			MammographyStepDefinitionTool.simple2x1(priorRMLO, RMLOBTO),

			MammographyStepDefinitionTool.simple2x1(LCCBTO, priorLCC),

			MammographyStepDefinitionTool.simple2x1(RCCBTO, priorRCC),

			MammographyStepDefinitionTool.simple2x1(LMLOBTO, priorLMLO),

			MammographyStepDefinitionTool.simple2x1(RMLOBTO, priorRMLO),

			MammographyStepDefinitionTool.simple2x1(priorLCCBTO, LCCBTO),

			MammographyStepDefinitionTool.simple2x1(priorRCCBTO, RCCBTO),

			MammographyStepDefinitionTool.simple2x1(priorLMLOBTO, LMLOBTO),

			MammographyStepDefinitionTool.simple2x1(priorRMLOBTO, RMLOBTO),

			MammographyStepDefinitionTool.simple2x1(LCCBTO, priorLCCBTO),

			MammographyStepDefinitionTool.simple2x1(RCCBTO, priorRCCBTO),

			MammographyStepDefinitionTool.simple2x1(LMLOBTO, priorLMLOBTO),

			MammographyStepDefinitionTool.simple2x1(RMLOBTO, priorRMLOBTO)

		);
	}

	/**
	 * Repeats the ten-step arrangement of addPriors8ViewsSteps argument for argument, using the
	 * *IDBTO constants and the TOMOSYNTHESIS_IMPLANT_DISPLACED category. The two lists are written
	 * out separately, so editing one leaves the other unchanged.
	 */
	private static void addPriorsImplantDisplacedModified8ViewsSteps(
		StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder
	) {
		catalogBuilder.add(
			PRIORS,
			TOMOSYNTHESIS_IMPLANT_DISPLACED,
			FOUR_VIEWS,
			MammographyStepDefinitionTool.simple4x2(
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO,
				RMLOIDBTO,
				LMLOIDBTO,
				RCCIDBTO,
				LCCIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				RMLOIDBTO,
				LMLOIDBTO,
				RCCIDBTO,
				LCCIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				priorRCCIDBTO,
				priorLCCIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				RCCIDBTO,
				LCCIDBTO,
				RMLOIDBTO,
				LMLOIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				RCCIDBTO,
				LCCIDBTO,
				RMLOIDBTO,
				LMLOIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				priorRMLOIDBTO,
				RMLOIDBTO,
				LMLOIDBTO,
				priorLMLOIDBTO,
				priorRCCIDBTO,
				RCCIDBTO,
				LCCIDBTO,
				priorLCCIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				RMLOIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				LMLOIDBTO,
				RCCIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO,
				LCCIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				RMLOIDBTO,
				LMLOIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				RCCIDBTO,
				LCCIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				RMLOIDBTO,
				LMLOIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO,
				RCCIDBTO,
				LCCIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				RCCIDBTO,
				LCCIDBTO,
				priorRCCIDBTO,
				priorLCCIDBTO,
				RMLOIDBTO,
				LMLOIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO
			),
			MammographyStepDefinitionTool.simple4x2(
				priorRCCIDBTO,
				priorLCCIDBTO,
				RCCIDBTO,
				LCCIDBTO,
				priorRMLOIDBTO,
				priorLMLOIDBTO,
				RMLOIDBTO,
				LMLOIDBTO
			)
		);
	}

	/**
	 * Mirrors addPriors2x2ViewsSteps with the *IDBTO constants: the same two simple2x2 and sixteen
	 * simple4x1 steps in the same order, registered under PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED
	 * and TWO_VIEWS.
	 */
	private static void addPriorsImplantDisplacedModified4ViewsSteps(
		StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder
	) {
		catalogBuilder.add(
			PRIORS,
			TOMOSYNTHESIS_IMPLANT_DISPLACED,
			TWO_VIEWS,

			MammographyStepDefinitionTool.simple2x2(priorLMLOIDBTO, priorLCCIDBTO, LMLOIDBTO, LCCIDBTO),

			MammographyStepDefinitionTool.simple2x2(priorRMLOIDBTO, priorRCCIDBTO, RMLOIDBTO, RCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(RMLOIDBTO, LMLOIDBTO, priorRMLOIDBTO, priorLMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorRMLOIDBTO, priorLMLOIDBTO, RMLOIDBTO, LMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(RCCIDBTO, LCCIDBTO, priorRCCIDBTO, priorLCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorRCCIDBTO, priorLCCIDBTO, RCCIDBTO, LCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorRCCIDBTO, RCCIDBTO, LCCIDBTO, priorLCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(RCCIDBTO, priorRCCIDBTO, priorLCCIDBTO, LCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorRMLOIDBTO, RMLOIDBTO, LMLOIDBTO, priorLMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(RMLOIDBTO, priorRMLOIDBTO, priorLMLOIDBTO, LMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(RMLOIDBTO, priorRMLOIDBTO, RCCIDBTO, priorRCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorRMLOIDBTO, RMLOIDBTO, priorRCCIDBTO, RCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(LMLOIDBTO, priorLMLOIDBTO, LCCIDBTO, priorLCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorLMLOIDBTO, LMLOIDBTO, priorLCCIDBTO, LCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(RCCIDBTO, priorRCCIDBTO, RMLOIDBTO, priorRMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorRCCIDBTO, RCCIDBTO, priorRMLOIDBTO, RMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(LCCIDBTO, priorLCCIDBTO, LMLOIDBTO, priorLMLOIDBTO),

			MammographyStepDefinitionTool.simple4x1(priorLCCIDBTO, LCCIDBTO, priorLMLOIDBTO, LMLOIDBTO)

		);
	}

	/**
	 * Registers sixteen simple2x1 steps under PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED and
	 * ONE_VIEW. The first eight pair each current *IDBTO view with the prior*ID constant, first
	 * with the prior leading and then with the current view leading. The second eight use the
	 * prior*IDBTO constants and go view by view (RMLO, LMLO, RCC, LCC); each current-first step is
	 * followed directly by its reversed twin, unlike the grouped ordering in
	 * addPriors1x2ViewsSteps.
	 */
	private static void addPriorsImplantDisplacedModified2ViewsSteps(
		StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder
	) {
		catalogBuilder.add(
			PRIORS,
			TOMOSYNTHESIS_IMPLANT_DISPLACED,
			ONE_VIEW,
			MammographyStepDefinitionTool.simple2x1(priorLCCID, LCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorRCCID, RCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorLMLOID, LMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorRMLOID, RMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(LCCIDBTO, priorLCCID),
			MammographyStepDefinitionTool.simple2x1(RCCIDBTO, priorRCCID),
			MammographyStepDefinitionTool.simple2x1(LMLOIDBTO, priorLMLOID),
			MammographyStepDefinitionTool.simple2x1(RMLOIDBTO, priorRMLOID),

			MammographyStepDefinitionTool.simple2x1(RMLOIDBTO, priorRMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorRMLOIDBTO, RMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(LMLOIDBTO, priorLMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorLMLOIDBTO, LMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(RCCIDBTO, priorRCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorRCCIDBTO, RCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(LCCIDBTO, priorLCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(priorLCCIDBTO, LCCIDBTO)

		);
	}

	/**
	 * Registers four simple4x2 steps under NO_PRIOR, TOMOSYNTHESIS and EIGHT_VIEWS that place the
	 * four BTO views alongside the four constants without the suffix. Steps one and two swap which
	 * set fills the first four arguments, with MLO views leading each set; steps three and four do
	 * the same with CC views leading.
	 */
	private static void addNoPriors8ViewsSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		catalogBuilder.add(
			NO_PRIOR,
			TOMOSYNTHESIS,
			EIGHT_VIEWS,
			MammographyStepDefinitionTool
				.simple4x2(RMLOBTO, LMLOBTO, RCCBTO, LCCBTO, RMLO, LMLO, RCC, LCC),
			MammographyStepDefinitionTool
				.simple4x2(RMLO, LMLO, RCC, LCC, RMLOBTO, LMLOBTO, RCCBTO, LCCBTO),
			MammographyStepDefinitionTool
				.simple4x2(RCCBTO, LCCBTO, RMLOBTO, LMLOBTO, RCC, LCC, RMLO, LMLO),
			MammographyStepDefinitionTool
				.simple4x2(RCC, LCC, RMLO, LMLO, RCCBTO, LCCBTO, RMLOBTO, LMLOBTO)
		);
	}

	/**
	 * Registers two simple4x1 steps under NO_PRIOR, TOMOSYNTHESIS and FOUR_VIEWS that hold only
	 * the four BTO views, first MLO-first and then CC-first. The R view precedes the L view within
	 * each projection.
	 */
	private static void addNoPriors4ViewsSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		catalogBuilder.add(
			NO_PRIOR,
			TOMOSYNTHESIS,
			FOUR_VIEWS,

			MammographyStepDefinitionTool.simple4x1(RMLOBTO, LMLOBTO, RCCBTO, LCCBTO),

			MammographyStepDefinitionTool.simple4x1(RCCBTO, LCCBTO, RMLOBTO, LMLOBTO)

		);
	}

	/**
	 * Registers twenty-two simple2x1 steps under NO_PRIOR, TOMOSYNTHESIS and TWO_VIEWS, of three
	 * kinds. Six pair two BTO views: the same projection across both sides, or both projections of
	 * one side in either order. Eight pair a BTO view with its constant without the suffix, and
	 * eight pair it with the matching *GEN constant. Each of the last two kinds lists four steps
	 * with the other constant leading and then the same four with the BTO view leading.
	 */
	private static void addNoPriors2ViewsSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
		catalogBuilder.add(
			NO_PRIOR,
			TOMOSYNTHESIS,
			TWO_VIEWS,

			MammographyStepDefinitionTool.simple2x1(RMLOBTO, LMLOBTO),

			MammographyStepDefinitionTool.simple2x1(RCCBTO, LCCBTO),

			MammographyStepDefinitionTool.simple2x1(LMLOBTO, LCCBTO),

			MammographyStepDefinitionTool.simple2x1(RMLOBTO, RCCBTO),

			MammographyStepDefinitionTool.simple2x1(RCCBTO, RMLOBTO),

			MammographyStepDefinitionTool.simple2x1(LCCBTO, LMLOBTO),

			MammographyStepDefinitionTool.simple2x1(LCC, LCCBTO),

			MammographyStepDefinitionTool.simple2x1(RCC, RCCBTO),

			MammographyStepDefinitionTool.simple2x1(LMLO, LMLOBTO),

			MammographyStepDefinitionTool.simple2x1(RMLO, RMLOBTO),

			MammographyStepDefinitionTool.simple2x1(LCCBTO, LCC),

			MammographyStepDefinitionTool.simple2x1(RCCBTO, RCC),

			MammographyStepDefinitionTool.simple2x1(LMLOBTO, LMLO),

			MammographyStepDefinitionTool.simple2x1(RMLOBTO, RMLO),

			MammographyStepDefinitionTool.simple2x1(LCCGEN, LCCBTO),

			MammographyStepDefinitionTool.simple2x1(RCCGEN, RCCBTO),

			MammographyStepDefinitionTool.simple2x1(LMLOGEN, LMLOBTO),

			MammographyStepDefinitionTool.simple2x1(RMLOGEN, RMLOBTO),

			MammographyStepDefinitionTool.simple2x1(LCCBTO, LCCGEN),

			MammographyStepDefinitionTool.simple2x1(RCCBTO, RCCGEN),

			MammographyStepDefinitionTool.simple2x1(LMLOBTO, LMLOGEN),

			MammographyStepDefinitionTool.simple2x1(RMLOBTO, RMLOGEN)

		);
	}

	/**
	 * Registers the same four steps as addNoPriors8ViewsSteps, in the same order, under
	 * TOMOSYNTHESIS_IMPLANT_DISPLACED. The *IDBTO constants take the place of the BTO ones, and
	 * the *ID constants take the place of the ones without the suffix.
	 */
	private static void addNoPriorsImplantDisplacedModified8ViewsSteps(
		StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder
	) {
		catalogBuilder.add(
			NO_PRIOR,
			TOMOSYNTHESIS_IMPLANT_DISPLACED,
			EIGHT_VIEWS,
			MammographyStepDefinitionTool.simple4x2(RMLOIDBTO, LMLOIDBTO, RCCIDBTO, LCCIDBTO, RMLOID, LMLOID, RCCID,
				LCCID),
			MammographyStepDefinitionTool.simple4x2(RMLOID, LMLOID, RCCID, LCCID, RMLOIDBTO, LMLOIDBTO, RCCIDBTO,
				LCCIDBTO),
			MammographyStepDefinitionTool.simple4x2(RCCIDBTO, LCCIDBTO, RMLOIDBTO, LMLOIDBTO, RCCID, LCCID, RMLOID,
				LMLOID),
			MammographyStepDefinitionTool.simple4x2(RCCID, LCCID, RMLOID, LMLOID, RCCIDBTO, LCCIDBTO, RMLOIDBTO,
				LMLOIDBTO)
		);
	}

	/**
	 * Counterpart of addNoPriors4ViewsSteps for the *IDBTO constants: the same MLO-first and
	 * CC-first steps, under NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED and FOUR_VIEWS.
	 */
	private static void addNoPriorsImplantDisplacedModified4ViewsSteps(
		StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder
	) {
		catalogBuilder.add(
			NO_PRIOR,
			TOMOSYNTHESIS_IMPLANT_DISPLACED,
			FOUR_VIEWS,

			MammographyStepDefinitionTool.simple4x1(RMLOIDBTO, LMLOIDBTO, RCCIDBTO, LCCIDBTO),

			MammographyStepDefinitionTool.simple4x1(RCCIDBTO, LCCIDBTO, RMLOIDBTO, LMLOIDBTO)

		);
	}

	/**
	 * Registers fourteen simple2x1 steps under NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED and
	 * TWO_VIEWS. The first six match the first six of addNoPriors2ViewsSteps, with *IDBTO
	 * constants in place of the BTO ones. The next eight pair each *IDBTO view with the plain LCC,
	 * RCC, LMLO or RMLO constant, first with the plain constant leading and then with the two
	 * reversed.
	 */
	private static void addNoPriorsImplantDisplacedModified2ViewsSteps(
		StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder
	) {
		catalogBuilder.add(
			NO_PRIOR,
			TOMOSYNTHESIS_IMPLANT_DISPLACED,
			TWO_VIEWS,

			MammographyStepDefinitionTool.simple2x1(RMLOIDBTO, LMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(RCCIDBTO, LCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(LMLOIDBTO, LCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(RMLOIDBTO, RCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(RCCIDBTO, RMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(LCCIDBTO, LMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(LCC, LCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(RCC, RCCIDBTO),
			MammographyStepDefinitionTool.simple2x1(LMLO, LMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(RMLO, RMLOIDBTO),
			MammographyStepDefinitionTool.simple2x1(LCCIDBTO, LCC),
			MammographyStepDefinitionTool.simple2x1(RCCIDBTO, RCC),
			MammographyStepDefinitionTool.simple2x1(LMLOIDBTO, LMLO),
			MammographyStepDefinitionTool.simple2x1(RMLOIDBTO, RMLO)

		);
	}

}
