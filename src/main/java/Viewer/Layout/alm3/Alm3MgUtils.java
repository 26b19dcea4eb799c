/*
 * Maps mammography view properties to ALM3 match function IDs and back, and evaluates those IDs
 * against a view. Two bidirectional tables pair each laterality and each view code with its
 * function ID. Alm3MgConvertionUtils reads them in the value-to-ID direction, while
 * createMammographyView reads them from ID to value. MG_MATCH_FUNCTIONS_MAP binds every ID in
 * those tables to a predicate, and mgMatchFunctionProvider exposes that predicate table for one
 * view to the match engine. createMammographyViewDatasetType works the other way, rebuilding a
 * MammographyView from the function IDs held in a dataset type's dereferenced matches.
 */
package Viewer.Layout.alm3;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResult;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResultBuilder;
import com.syrobex.viewer.layout.alm3.matchengine.MatchFunctionProvider;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.MGViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class Alm3MgUtils {
    /**
     * This is a BiMap because lookups run both ways, so each laterality may appear only once.
     * HashBiMap.create copies the builder output, and the map's inverse() serves laterality-to-ID
     * lookups.
     */
    public static final BiMap<Alm3MatchFunctionId, ImageLaterality> MG_IMAGE_LATERALITY_FUNCTION_ID_MAP =
        HashBiMap.create(
            ImmutableMap.<Alm3MatchFunctionId, ImageLaterality>builder()
                .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_LEFT, ImageLaterality.Left)
                .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_RIGHT, ImageLaterality.Right)
                .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_UNPAIRED, ImageLaterality.Unpaired)
                .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_BOTH, ImageLaterality.Both)
            .build());

    /**
     * Holds 22 view codes, each paired with one function ID. BLANK has no entry, so it never turns
     * into a function ID and appears only as the fallback in createMammographyView.
     */
    public static final BiMap<Alm3MatchFunctionId, MammographyViewCode> MG_VIEW_FUNCTION_ID_MAP =
        HashBiMap.create(
            ImmutableMap.<Alm3MatchFunctionId, MammographyViewCode>builder()
                .put(Alm3MatchFunctionId.MG_VIEW_ML,    MammographyViewCode.ML)
                .put(Alm3MatchFunctionId.MG_VIEW_MLO,   MammographyViewCode.MLO)
                .put(Alm3MatchFunctionId.MG_VIEW_LM,    MammographyViewCode.LM)
                .put(Alm3MatchFunctionId.MG_VIEW_LMO,   MammographyViewCode.LMO)
                .put(Alm3MatchFunctionId.MG_VIEW_CC,    MammographyViewCode.CC)
                .put(Alm3MatchFunctionId.MG_VIEW_FB,    MammographyViewCode.FB)
                .put(Alm3MatchFunctionId.MG_VIEW_SIO,   MammographyViewCode.SIO)
                .put(Alm3MatchFunctionId.MG_VIEW_XCC,   MammographyViewCode.XCC)
                .put(Alm3MatchFunctionId.MG_VIEW_XCCL,  MammographyViewCode.XCCL)
                .put(Alm3MatchFunctionId.MG_VIEW_XCCM,  MammographyViewCode.XCCM)
                .put(Alm3MatchFunctionId.MG_VIEW_CV,    MammographyViewCode.CV)
                .put(Alm3MatchFunctionId.MG_VIEW_AT,    MammographyViewCode.AT)
                .put(Alm3MatchFunctionId.MG_VIEW_RL,    MammographyViewCode.RL)
                .put(Alm3MatchFunctionId.MG_VIEW_RM,    MammographyViewCode.RM)
                .put(Alm3MatchFunctionId.MG_VIEW_RI,    MammographyViewCode.RI)
                .put(Alm3MatchFunctionId.MG_VIEW_RS,    MammographyViewCode.RS)
                .put(Alm3MatchFunctionId.MG_VIEW_ID,    MammographyViewCode.ID)
                .put(Alm3MatchFunctionId.MG_VIEW_M,     MammographyViewCode.M)
                .put(Alm3MatchFunctionId.MG_VIEW_S,     MammographyViewCode.S)
                .put(Alm3MatchFunctionId.MG_VIEW_TAN,   MammographyViewCode.TAN)
                .put(Alm3MatchFunctionId.MG_VIEW_BTO,   MammographyViewCode.BTO)
                .put(Alm3MatchFunctionId.MG_VIEW_GEN,   MammographyViewCode.GEN)
            .build());

    /**
     * Holds the same 26 IDs as the two BiMaps together: 4 laterality predicates and 22 view-code
     * predicates. ImmutableMap.Builder rejects a repeated key when the class initialises. Each
     * lambda passes its own ID along so that the result reports which function produced it.
     */
    private static final Map<Alm3MatchFunctionId, Function<MammographyView, BooleanResult<Alm3MatchFunctionId>>>
            MG_MATCH_FUNCTIONS_MAP = ImmutableMap.<Alm3MatchFunctionId, Function<MammographyView, BooleanResult<Alm3MatchFunctionId>>>builder()
        .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_LEFT,      mgView -> matchImageLaterality(mgView, ImageLaterality.Left,     Alm3MatchFunctionId.MG_IMAGE_LATERALITY_LEFT))
        .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_RIGHT,     mgView -> matchImageLaterality(mgView, ImageLaterality.Right,    Alm3MatchFunctionId.MG_IMAGE_LATERALITY_RIGHT))
        .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_UNPAIRED,  mgView -> matchImageLaterality(mgView, ImageLaterality.Unpaired, Alm3MatchFunctionId.MG_IMAGE_LATERALITY_UNPAIRED))
        .put(Alm3MatchFunctionId.MG_IMAGE_LATERALITY_BOTH,      mgView -> matchImageLaterality(mgView, ImageLaterality.Both,     Alm3MatchFunctionId.MG_IMAGE_LATERALITY_BOTH))

        .put(Alm3MatchFunctionId.MG_VIEW_ML,    mgView -> matchViewCode(mgView, MammographyViewCode.ML, Alm3MatchFunctionId.MG_VIEW_ML))
        .put(Alm3MatchFunctionId.MG_VIEW_MLO,   mgView -> matchViewCode(mgView, MammographyViewCode.MLO, Alm3MatchFunctionId.MG_VIEW_MLO))
        .put(Alm3MatchFunctionId.MG_VIEW_LM,    mgView -> matchViewCode(mgView, MammographyViewCode.LM, Alm3MatchFunctionId.MG_VIEW_LM))
        .put(Alm3MatchFunctionId.MG_VIEW_LMO,   mgView -> matchViewCode(mgView, MammographyViewCode.LMO, Alm3MatchFunctionId.MG_VIEW_LMO))
        .put(Alm3MatchFunctionId.MG_VIEW_CC,    mgView -> matchViewCode(mgView, MammographyViewCode.CC, Alm3MatchFunctionId.MG_VIEW_CC))
        .put(Alm3MatchFunctionId.MG_VIEW_FB,    mgView -> matchViewCode(mgView, MammographyViewCode.FB, Alm3MatchFunctionId.MG_VIEW_FB))
        .put(Alm3MatchFunctionId.MG_VIEW_SIO,   mgView -> matchViewCode(mgView, MammographyViewCode.SIO, Alm3MatchFunctionId.MG_VIEW_SIO))
        .put(Alm3MatchFunctionId.MG_VIEW_XCC,   mgView -> matchViewCode(mgView, MammographyViewCode.XCC, Alm3MatchFunctionId.MG_VIEW_XCC))
        .put(Alm3MatchFunctionId.MG_VIEW_XCCL,  mgView -> matchViewCode(mgView, MammographyViewCode.XCCL, Alm3MatchFunctionId.MG_VIEW_XCCL))
        .put(Alm3MatchFunctionId.MG_VIEW_XCCM,  mgView -> matchViewCode(mgView, MammographyViewCode.XCCM, Alm3MatchFunctionId.MG_VIEW_XCCM))
        .put(Alm3MatchFunctionId.MG_VIEW_CV,    mgView -> matchViewCode(mgView, MammographyViewCode.CV, Alm3MatchFunctionId.MG_VIEW_CV))
        .put(Alm3MatchFunctionId.MG_VIEW_AT,    mgView -> matchViewCode(mgView, MammographyViewCode.AT, Alm3MatchFunctionId.MG_VIEW_AT))
        .put(Alm3MatchFunctionId.MG_VIEW_RL,    mgView -> matchViewCode(mgView, MammographyViewCode.RL, Alm3MatchFunctionId.MG_VIEW_RL))
        .put(Alm3MatchFunctionId.MG_VIEW_RM,    mgView -> matchViewCode(mgView, MammographyViewCode.RM, Alm3MatchFunctionId.MG_VIEW_RM))
        .put(Alm3MatchFunctionId.MG_VIEW_RI,    mgView -> matchViewCode(mgView, MammographyViewCode.RI, Alm3MatchFunctionId.MG_VIEW_RI))
        .put(Alm3MatchFunctionId.MG_VIEW_RS,    mgView -> matchViewCode(mgView, MammographyViewCode.RS, Alm3MatchFunctionId.MG_VIEW_RS))
        .put(Alm3MatchFunctionId.MG_VIEW_ID,    mgView -> matchViewCode(mgView, MammographyViewCode.ID, Alm3MatchFunctionId.MG_VIEW_ID))
        .put(Alm3MatchFunctionId.MG_VIEW_M,     mgView -> matchViewCode(mgView, MammographyViewCode.M, Alm3MatchFunctionId.MG_VIEW_M))
        .put(Alm3MatchFunctionId.MG_VIEW_S,     mgView -> matchViewCode(mgView, MammographyViewCode.S, Alm3MatchFunctionId.MG_VIEW_S))
        .put(Alm3MatchFunctionId.MG_VIEW_TAN,   mgView -> matchViewCode(mgView, MammographyViewCode.TAN, Alm3MatchFunctionId.MG_VIEW_TAN))
        .put(Alm3MatchFunctionId.MG_VIEW_BTO,   mgView -> matchViewCode(mgView, MammographyViewCode.BTO, Alm3MatchFunctionId.MG_VIEW_BTO))
        .put(Alm3MatchFunctionId.MG_VIEW_GEN,   mgView -> matchViewCode(mgView, MammographyViewCode.GEN, Alm3MatchFunctionId.MG_VIEW_GEN))
    .build();

    public static ImmutableSet<Alm3MatchFunctionId> getMgMatchFunctionIds() {
        // Returns the 26 keys of the predicate table, in the builder's insertion order, which
        // ImmutableMap keeps.
        return ImmutableSet.copyOf(MG_MATCH_FUNCTIONS_MAP.keySet());
    }

    public static MatchFunctionProvider mgMatchFunctionProvider(MammographyView mammographyView) {
        // The provider captures one view and evaluates each requested ID against it on every call;
        // no result is cached.
        return matchFunctionId -> {
            Function<MammographyView, BooleanResult<Alm3MatchFunctionId>> matchFunction = MG_MATCH_FUNCTIONS_MAP
                .get(matchFunctionId);

            if (matchFunction != null) {
                return matchFunction.apply(mammographyView);
            } else {
                // An ID outside the table yields a false result carrying a message, not an
                // exception, so a request for a non-MG function simply does not match.
                return BooleanResultBuilder.create(false, matchFunctionId,
                    MessageFormat.format("Unsupported MG match function ID[{0}]", matchFunctionId.getName()));
            }
        };
    }

    public static MammographyViewDatasetType createMammographyViewDatasetType(LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> attributeIdsToMatches) {
        // The given matches are wrapped as they are, with MG's view type attribute UId. The
        // MammographyView is then derived from that same dataset type, so the pair describes one
        // view.
        Alm3DatasetType alm3DatasetType = new Alm3DatasetType(
            attributeIdsToMatches, MGViewAttributeMatches.getViewAttributeGroup().getViewTypeAttributeUId());
        return new MammographyViewDatasetType(createMammographyView(alm3DatasetType), alm3DatasetType);
    }

    private static MammographyView createMammographyView(Alm3DatasetType alm3DatasetType) {
        // Only IDs carried by dereferenced matches are seen. Each ID is looked up in both tables
        // and lands in at most one set, because the laterality IDs and the view IDs are distinct
        // constants.
        Set<Alm3MatchFunctionId> matchFunctionIds = extractMatchFunctionIds(alm3DatasetType.getViewMatches().keySet());
        Set<ImageLaterality> lateralities = matchFunctionIds.stream()
            .map(MG_IMAGE_LATERALITY_FUNCTION_ID_MAP::get)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());

        Set<MammographyViewCode> viewCodes = matchFunctionIds.stream()
            .map(MG_VIEW_FUNCTION_ID_MAP::get)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());

        // The codes are filtered against the view set and the modifier set of MammographyViewUtils
        // on separate copies. A code in both sets lands in both, and a code in neither is dropped.
        Set<MammographyViewCode> views = new HashSet<>(viewCodes);
        Set<MammographyViewCode> modifiers = new HashSet<>(viewCodes);
        views.retainAll(MammographyViewUtils.MAMMOGRAPHY_VIEWS);
        modifiers.retainAll(MammographyViewUtils.MAMMOGRAPHY_MODIFIERS);

        // With several lateralities or views, the first element the HashSet iterator returns is
        // taken, so the choice depends on hash order. With none, the view falls back to Unpaired
        // and BLANK: the IDs {MG_IMAGE_LATERALITY_RIGHT} alone give a Right view with code BLANK
        // and no modifiers.
        return MammographyView.create(
            !lateralities.isEmpty() ? lateralities.iterator().next() : ImageLaterality.Unpaired,
            !views.isEmpty() ? views.iterator().next() : MammographyViewCode.BLANK,
            modifiers);
    }

    private static Set<Alm3MatchFunctionId> extractMatchFunctionIds(Collection<Alm3ViewMatch> viewMatches) {
        // Keeps only dereferenced matches whose attribute match term is a function term; other
        // matches and terms contribute no ID.
        return viewMatches.stream()
            .filter(viewMatch -> viewMatch instanceof Alm3DereferencedViewMatch)
            .map(viewMatch -> ((Alm3DereferencedViewMatch) viewMatch).getViewAttributeMatch().getMatchTerm())
            .filter(matchTerm -> matchTerm instanceof Alm3MatchFunctionTerm)
            .map(matchTerm -> ((Alm3MatchFunctionTerm) matchTerm).getMatchFunctionId())
            .collect(Collectors.toSet());
    }

    private static BooleanResult<Alm3MatchFunctionId> matchImageLaterality(
            MammographyView mammographyView, ImageLaterality laterality,
            Alm3MatchFunctionId matchFunctionId) {
        // The expected laterality is the receiver of equals, so a view whose laterality is null
        // compares as false instead of throwing.
        boolean result = laterality.equals(mammographyView.getLaterality());
        return BooleanResultBuilder.create(result, matchFunctionId, matchFunctionId.getName());
    }

    private static BooleanResult<Alm3MatchFunctionId> matchViewCode(
            MammographyView mammographyView, MammographyViewCode viewCode,
            Alm3MatchFunctionId matchFunctionId) {
        // The main view code and the modifiers are pooled. MG_VIEW_X is therefore true whether X
        // is the view's main code or one of its modifiers: a view coded CC matches MG_VIEW_CC
        // whatever its modifiers are.
        Set<MammographyViewCode> viewCodes = Sets.newHashSet(mammographyView.getView());
        viewCodes.addAll(mammographyView.getModifiers());

        boolean result = viewCodes.contains(viewCode);
        return BooleanResultBuilder.create(result, matchFunctionId, matchFunctionId.getName());
    }
}
