/*
 * Builds a fixed catalog of mammography view definitions. Each definition pairs a MammographyView
 * (a laterality, one primary view code and a collection of modifier codes) with a chronology tag.
 * Current-exam constants come from current, which always tags CURRENT. The prior and mostRecent
 * constants rewrap the view of a current constant already declared above them under FIRST_PRIOR or
 * MOST_RECENT. The public setChronologyTag, setLaterality and setModifiers helpers derive a new
 * definition from an existing one, changing one aspect and carrying the rest over unchanged.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.AT;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BLANK;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BTO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CC;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CV;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.GEN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ID;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LMO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.M;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ML;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.MLO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.S;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.SIO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.TAN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCC;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCM;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Holds only static members: every constant is built once while the class initializes, in the
 * order the fields appear, and the helpers below only read their inputs and return new
 * definitions.
 */
public class MammographyViewDefinitions {
	/**
	 * Placeholder definition with Unpaired laterality, the BLANK code and no modifiers; no other
	 * constant here uses Unpaired.
	 */
	public static final MammographyViewDefinition BLANK_VIEW = current(ImageLaterality.Unpaired, BLANK);
	/**
	 * Base current-exam definitions with no varargs passed, so the modifier list is empty; for
	 * example, RCC becomes a view of Right, CC and an empty list, tagged CURRENT.
	 */
	public static final MammographyViewDefinition RCC = current(ImageLaterality.Right, CC);
	public static final MammographyViewDefinition LCC = current(ImageLaterality.Left, CC);
	public static final MammographyViewDefinition RMLO = current(ImageLaterality.Right, MLO);
	public static final MammographyViewDefinition LMLO = current(ImageLaterality.Left, MLO);
	public static final MammographyViewDefinition RLMO = current(ImageLaterality.Right, LMO);
	public static final MammographyViewDefinition LLMO = current(ImageLaterality.Left, LMO);
	public static final MammographyViewDefinition RML = current(ImageLaterality.Right, ML);
	public static final MammographyViewDefinition LML = current(ImageLaterality.Left, ML);
	public static final MammographyViewDefinition RLM = current(ImageLaterality.Right, LM);
	public static final MammographyViewDefinition LLM = current(ImageLaterality.Left, LM);
	public static final MammographyViewDefinition RXCCM = current(ImageLaterality.Right, XCCM);
	public static final MammographyViewDefinition LXCCM = current(ImageLaterality.Left, XCCM);
	public static final MammographyViewDefinition RXCCL = current(ImageLaterality.Right, XCCL);
	public static final MammographyViewDefinition LXCCL = current(ImageLaterality.Left, XCCL);

	/**
	 * Same single-code pattern as above, with no modifiers; of these four, only the two XCC forms
	 * get prior counterparts further down.
	 */
	public static final MammographyViewDefinition RXCC = current(ImageLaterality.Right, XCC);
	public static final MammographyViewDefinition LXCC = current(ImageLaterality.Left, XCC);
	public static final MammographyViewDefinition LSIO = current(ImageLaterality.Left, SIO);
	public static final MammographyViewDefinition RSIO = current(ImageLaterality.Right, SIO);

	/**
	 * Each prior constant reads its argument's view at initialization, so its base constant must
	 * already be set. If this line moved above its base, it would pass null, and the
	 * NullPointerException in setChronologyTag would fail class initialization, making every
	 * constant in the class unusable. The result shares the base constant's MammographyView and
	 * differs only in carrying FIRST_PRIOR instead of CURRENT.
	 */
	public static final MammographyViewDefinition priorRCC = prior(RCC);
	public static final MammographyViewDefinition priorLCC = prior(LCC);
	public static final MammographyViewDefinition priorRMLO = prior(RMLO);
	public static final MammographyViewDefinition priorLMLO = prior(LMLO);
	public static final MammographyViewDefinition priorRLMO = prior(RLMO);
	public static final MammographyViewDefinition priorLLMO = prior(LLMO);
	public static final MammographyViewDefinition priorRML = prior(RML);
	public static final MammographyViewDefinition priorLML = prior(LML);
	public static final MammographyViewDefinition priorRLM = prior(RLM);
	public static final MammographyViewDefinition priorLLM = prior(LLM);
	public static final MammographyViewDefinition priorRXCCL = prior(RXCCL);
	public static final MammographyViewDefinition priorLXCCL = prior(LXCCL);
	public static final MammographyViewDefinition priorRXCC = prior(RXCC);
	public static final MammographyViewDefinition priorLXCC = prior(LXCC);

	/**
	 * Tagged MOST_RECENT rather than FIRST_PRIOR, and built the same way as the prior constants;
	 * only these eight current views have a MOST_RECENT counterpart.
	 */
	public static final MammographyViewDefinition recentRCC = mostRecent(RCC);
	public static final MammographyViewDefinition recentLCC = mostRecent(LCC);
	public static final MammographyViewDefinition recentRMLO = mostRecent(RMLO);
	public static final MammographyViewDefinition recentLMLO = mostRecent(LMLO);
	public static final MammographyViewDefinition recentRML = mostRecent(RML);
	public static final MammographyViewDefinition recentLML = mostRecent(LML);
	public static final MammographyViewDefinition recentRXCCL = mostRecent(RXCCL);
	public static final MammographyViewDefinition recentLXCCL = mostRecent(LXCCL);

	/**
	 * From here the codes after the primary view code become the modifier list, in the order
	 * written; for example, RCCID is Right, CC and the list [ID], tagged CURRENT.
	 */
	public static final MammographyViewDefinition RCCID = current(ImageLaterality.Right, CC, ID);
	public static final MammographyViewDefinition LCCID = current(ImageLaterality.Left, CC, ID);
	public static final MammographyViewDefinition RMLOID = current(ImageLaterality.Right, MLO, ID);
	public static final MammographyViewDefinition LMLOID = current(ImageLaterality.Left, MLO, ID);

	/**
	 * Prior forms keep the ID modifier because prior reuses the base view untouched; only the tag
	 * changes.
	 */
	public static final MammographyViewDefinition priorRCCID = prior(RCCID);
	public static final MammographyViewDefinition priorLCCID = prior(LCCID);
	public static final MammographyViewDefinition priorRMLOID = prior(RMLOID);
	public static final MammographyViewDefinition priorLMLOID = prior(LMLOID);

	/**
	 * S as the single modifier on various primary views. LSSIO has a Left form only.
	 */
	public static final MammographyViewDefinition RSCC = current(ImageLaterality.Right, CC, S);
	public static final MammographyViewDefinition LSCC = current(ImageLaterality.Left, CC, S);
	public static final MammographyViewDefinition RSMLO = current(ImageLaterality.Right, MLO, S);
	public static final MammographyViewDefinition LSMLO = current(ImageLaterality.Left, MLO, S);
	public static final MammographyViewDefinition RSML = current(ImageLaterality.Right, ML, S);
	public static final MammographyViewDefinition LSML = current(ImageLaterality.Left, ML, S);
	public static final MammographyViewDefinition RSLM = current(ImageLaterality.Right, LM, S);
	public static final MammographyViewDefinition LSLM = current(ImageLaterality.Left, LM, S);
	public static final MammographyViewDefinition LSSIO = current(ImageLaterality.Left, SIO, S);

	public static final MammographyViewDefinition priorRSMLO = prior(RSMLO);
	public static final MammographyViewDefinition priorLSMLO = prior(LSMLO);
	public static final MammographyViewDefinition priorRSML = prior(RSML);
	public static final MammographyViewDefinition priorLSML = prior(LSML);

	/**
	 * M as the single modifier; the combined forms that follow pass M then S, giving the
	 * two-element list [M, S] in that order.
	 */
	public static final MammographyViewDefinition RMCC = current(ImageLaterality.Right, CC, M);
	public static final MammographyViewDefinition LMCC = current(ImageLaterality.Left, CC, M);
	public static final MammographyViewDefinition RMMLO = current(ImageLaterality.Right, MLO, M);
	public static final MammographyViewDefinition LMMLO = current(ImageLaterality.Left, MLO, M);
	public static final MammographyViewDefinition RMML = current(ImageLaterality.Right, ML, M);
	public static final MammographyViewDefinition LMML = current(ImageLaterality.Left, ML, M);
	public static final MammographyViewDefinition RMLM = current(ImageLaterality.Right, LM, M);
	public static final MammographyViewDefinition LMLM = current(ImageLaterality.Left, LM, M);
	public static final MammographyViewDefinition RMSCC = current(ImageLaterality.Right, CC, M, S);
	public static final MammographyViewDefinition LMSCC = current(ImageLaterality.Left, CC, M, S);
	public static final MammographyViewDefinition RMSMLO = current(ImageLaterality.Right, MLO, M, S);
	public static final MammographyViewDefinition LMSMLO = current(ImageLaterality.Left, MLO, M, S);
	public static final MammographyViewDefinition RMSML = current(ImageLaterality.Right, ML, M, S);
	public static final MammographyViewDefinition LMSML = current(ImageLaterality.Left, ML, M, S);
	public static final MammographyViewDefinition RMSLM = current(ImageLaterality.Right, LM, M, S);
	public static final MammographyViewDefinition LMSLM = current(ImageLaterality.Left, LM, M, S);

	/**
	 * Modifier codes AT and TAN on CC or MLO, each with a FIRST_PRIOR form built from the current
	 * constant just above it.
	 */
	public static final MammographyViewDefinition RMLOAT = current(ImageLaterality.Right, MLO, AT);
	public static final MammographyViewDefinition LMLOAT = current(ImageLaterality.Left, MLO, AT);
	public static final MammographyViewDefinition priorRMLOAT = prior(RMLOAT);
	public static final MammographyViewDefinition priorLMLOAT = prior(LMLOAT);

	public static final MammographyViewDefinition RMLOTAN = current(ImageLaterality.Right, MLO, TAN);
	public static final MammographyViewDefinition LMLOTAN = current(ImageLaterality.Left, MLO, TAN);
	public static final MammographyViewDefinition RCCTAN = current(ImageLaterality.Right, CC, TAN);
	public static final MammographyViewDefinition LCCTAN = current(ImageLaterality.Left, CC, TAN);
	public static final MammographyViewDefinition priorRMLOTAN = prior(RMLOTAN);
	public static final MammographyViewDefinition priorLMLOTAN = prior(LMLOTAN);
	public static final MammographyViewDefinition priorRCCTAN = prior(RCCTAN);
	public static final MammographyViewDefinition priorLCCTAN = prior(LCCTAN);

	/**
	 * RM and RL appear here as modifier codes on a CC primary view; they are separate codes from
	 * the LM and ML primary views declared earlier.
	 */
	public static final MammographyViewDefinition RCCRM = current(ImageLaterality.Right, CC, RM);
	public static final MammographyViewDefinition RCCRL = current(ImageLaterality.Right, CC, RL);
	public static final MammographyViewDefinition LCCRM = current(ImageLaterality.Left, CC, RM);
	public static final MammographyViewDefinition LCCRL = current(ImageLaterality.Left, CC, RL);
	/**
	 * Three-code views: CC plus M or S, then RM or RL, so RMCCRM carries the modifier list [M,
	 * RM].
	 */
	public static final MammographyViewDefinition RMCCRM = current(ImageLaterality.Right, CC, M, RM);
	public static final MammographyViewDefinition RMCCRL = current(ImageLaterality.Right, CC, M, RL);
	public static final MammographyViewDefinition LMCCRM = current(ImageLaterality.Left, CC, M, RM);
	public static final MammographyViewDefinition LMCCRL = current(ImageLaterality.Left, CC, M, RL);
	public static final MammographyViewDefinition LSCCRL = current(ImageLaterality.Left, CC, S, RL);
	public static final MammographyViewDefinition LSCCRM = current(ImageLaterality.Left, CC, S, RM);
	public static final MammographyViewDefinition RSCCRL = current(ImageLaterality.Right, CC, S, RL);
	public static final MammographyViewDefinition RSCCRM = current(ImageLaterality.Right, CC, S, RM);

	/**
	 * Priors exist only for the four plain CC variants with RM or RL, not for the M or S
	 * combinations.
	 */
	public static final MammographyViewDefinition priorRCCRM = prior(RCCRM);
	public static final MammographyViewDefinition priorRCCRL = prior(RCCRL);
	public static final MammographyViewDefinition priorLCCRM = prior(LCCRM);
	public static final MammographyViewDefinition priorLCCRL = prior(LCCRL);

	/**
	 * CV is passed as a modifier on a CC primary view, not as the primary code itself.
	 */
	public static final MammographyViewDefinition RCV = current(ImageLaterality.Right, CC, CV);
	public static final MammographyViewDefinition LCV = current(ImageLaterality.Left, CC, CV);
	/**
	 * BCV is the one constant with Both laterality, and priorBCV keeps Both because prior copies
	 * the view unchanged.
	 */
	public static final MammographyViewDefinition BCV = current(ImageLaterality.Both, CC, CV);
	public static final MammographyViewDefinition priorRCV = prior(RCV);
	public static final MammographyViewDefinition priorLCV = prior(LCV);
	public static final MammographyViewDefinition priorBCV = prior(BCV);

	/**
	 * BTO variants on CC and MLO for each side, plain and with ID; in the combined forms, ID comes
	 * before BTO in the modifier list, for example RCCIDBTO is Right, CC and [ID, BTO].
	 */
	public static final MammographyViewDefinition RCCBTO = current(ImageLaterality.Right, CC, BTO);
	public static final MammographyViewDefinition LCCBTO = current(ImageLaterality.Left, CC, BTO);
	public static final MammographyViewDefinition RMLOBTO = current(ImageLaterality.Right, MLO, BTO);
	public static final MammographyViewDefinition LMLOBTO = current(ImageLaterality.Left, MLO, BTO);
	public static final MammographyViewDefinition RCCIDBTO = current(ImageLaterality.Right, CC, ID, BTO);
	public static final MammographyViewDefinition LCCIDBTO = current(ImageLaterality.Left, CC, ID, BTO);
	public static final MammographyViewDefinition RMLOIDBTO = current(ImageLaterality.Right, MLO, ID, BTO);
	public static final MammographyViewDefinition LMLOIDBTO = current(ImageLaterality.Left, MLO, ID, BTO);
	public static final MammographyViewDefinition priorRCCBTO = prior(RCCBTO);
	public static final MammographyViewDefinition priorLCCBTO = prior(LCCBTO);
	public static final MammographyViewDefinition priorRMLOBTO = prior(RMLOBTO);
	public static final MammographyViewDefinition priorLMLOBTO = prior(LMLOBTO);
	public static final MammographyViewDefinition priorRCCIDBTO = prior(RCCIDBTO);
	public static final MammographyViewDefinition priorLCCIDBTO = prior(LCCIDBTO);
	public static final MammographyViewDefinition priorRMLOIDBTO = prior(RMLOIDBTO);
	public static final MammographyViewDefinition priorLMLOIDBTO = prior(LMLOIDBTO);

	/**
	 * GEN follows the same layout as the BTO group: plain and ID-modified forms for CC and MLO on
	 * each side, then a FIRST_PRIOR copy of each.
	 */
	public static final MammographyViewDefinition RCCGEN = current(ImageLaterality.Right, CC, GEN);
	public static final MammographyViewDefinition LCCGEN = current(ImageLaterality.Left, CC, GEN);
	public static final MammographyViewDefinition RMLOGEN = current(ImageLaterality.Right, MLO, GEN);
	public static final MammographyViewDefinition LMLOGEN = current(ImageLaterality.Left, MLO, GEN);
	public static final MammographyViewDefinition RCCIDGEN = current(ImageLaterality.Right, CC, ID, GEN);
	public static final MammographyViewDefinition LCCIDGEN = current(ImageLaterality.Left, CC, ID, GEN);
	public static final MammographyViewDefinition RMLOIDGEN = current(ImageLaterality.Right, MLO, ID, GEN);
	public static final MammographyViewDefinition LMLOIDGEN = current(ImageLaterality.Left, MLO, ID, GEN);
	public static final MammographyViewDefinition priorRCCGEN = prior(RCCGEN);
	public static final MammographyViewDefinition priorLCCGEN = prior(LCCGEN);
	public static final MammographyViewDefinition priorRMLOGEN = prior(RMLOGEN);
	public static final MammographyViewDefinition priorLMLOGEN = prior(LMLOGEN);
	public static final MammographyViewDefinition priorRCCIDGEN = prior(RCCIDGEN);
	public static final MammographyViewDefinition priorLCCIDGEN = prior(LCCIDGEN);
	public static final MammographyViewDefinition priorRMLOIDGEN = prior(RMLOIDGEN);
	public static final MammographyViewDefinition priorLMLOIDGEN = prior(LMLOIDGEN);

	/**
	 * Builds a current-exam definition. The code argument becomes the primary view, and the
	 * varargs are wrapped by Arrays.asList into a fixed-size list backed by the argument array and
	 * passed to create in call order, duplicates included. Calling it with no extra codes passes
	 * an empty list. Although marked VisibleForTesting, it is public and builds every current
	 * constant above.
	 */
	@VisibleForTesting
	public static MammographyViewDefinition current(final ImageLaterality laterality, final MammographyViewCode code,
			final MammographyViewCode... codes) {
		return new MammographyViewDefinition(MammographyView.create(laterality, code, Arrays.asList(codes)), ChronologyTags.CURRENT);
	}

	/**
	 * Yields a FIRST_PRIOR copy through setChronologyTag, keeping the same view object; the
	 * argument must be non-null, since its view is read at once.
	 */
	private static MammographyViewDefinition prior(final MammographyViewDefinition definition) {
		return setChronologyTag(definition, ChronologyTags.FIRST_PRIOR);
	}

	/**
	 * Same as prior but with the MOST_RECENT tag, so the laterality, view code and modifiers all
	 * come from the argument.
	 */
	private static MammographyViewDefinition mostRecent(final MammographyViewDefinition definition) {
		return setChronologyTag(definition, ChronologyTags.MOST_RECENT);
	}

	/**
	 * Returns a new definition that holds the same MammographyView reference as the input, with
	 * only the tag replaced; the input is only read. For example, setChronologyTag(RCC,
	 * FIRST_PRIOR) gives the same view and tag that priorRCC holds.
	 */
	public static MammographyViewDefinition setChronologyTag(final MammographyViewDefinition definition,
			final ChronologyTag chronologyTag) {
		return new MammographyViewDefinition(definition.getMammographyView(), chronologyTag);
	}

	/**
	 * Rebuilds the view through create with the new laterality, reusing the input's primary view
	 * code, its modifier collection as returned by getModifiers, and its chronology tag. For
	 * example, setLaterality(priorLCC, Right) gives Right, CC, no modifiers and FIRST_PRIOR,
	 * matching what priorRCC holds.
	 */
	public static MammographyViewDefinition setLaterality(final MammographyViewDefinition definition,
			final ImageLaterality laterality) {
		final MammographyView mammographyView = definition.getMammographyView();
		return new MammographyViewDefinition(MammographyView.create(laterality, mammographyView.getView(),
				mammographyView.getModifiers()), definition.getChronologyTag());
	}

	/**
	 * Replaces the whole modifier set rather than adding to it, keeping laterality, primary view
	 * and tag. The codes go into a HashSet, so repeated codes collapse and call order is lost; for
	 * example, setModifiers(RCC, ID, ID) yields Right, CC, {ID} and CURRENT. Passing no codes
	 * clears all modifiers.
	 */
	public static MammographyViewDefinition setModifiers(final MammographyViewDefinition definition,
			final MammographyViewCode... codes) {
		final MammographyView mammographyView = definition.getMammographyView();
		final MammographyView view = MammographyView.create(mammographyView.getLaterality(), mammographyView.getView(),
				new HashSet<MammographyViewCode>(Arrays.asList(codes)));
		return new MammographyViewDefinition(view, definition.getChronologyTag());
	}
}
