/*
 * Rewrites a sequence protocol so that each simple mammography step becomes a basic step made of
 * per-monitor layouts whose cells carry ALM3 dataset types. resolveAlm2MgStepDefinitions walks the
 * steps through Alm3Utils. Each simple mammography step goes through createViewDescriptions, where
 * every view becomes a referenced dataset type, and then through createStepDefinition, which
 * halves the step's columns to get the monitor grid and slices the view list across monitors.
 * createAlm3DatasetType serves both the referenced and the dereferenced variants. It turns a
 * view's laterality, view code and modifiers into match function IDs, then into view matches keyed
 * to attribute IDs, and ends with an any-modality match. Its lookup tables come from Alm3MgUtils
 * and MGViewAttributeMatches.
 */
package Viewer.Layout.alm3;

import DataStructures.Pair;

import MelvaVo.ChronologyTag;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ReferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.MGViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.BasicMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class Alm3MgConvertionUtils {
    /**
     * Steps that are not simple mammography steps pass through unchanged. The index counts every
     * step, not only converted ones, so a converted step at list position 2 gets index 2 even when
     * the steps before it were left as they were.
     */
    public static SequenceProtocolDefinition resolveAlm2MgStepDefinitions(SequenceProtocolDefinition protocol) {
        return Alm3Utils.resolveSequenceProtocolDefinition(protocol, stepDefinitions -> {
            List<StepDefinition> resolvedStepDefinitions = new ArrayList<>();

            int index = 0;
            for (StepDefinition stepDefinition : stepDefinitions) {
                if (stepDefinition instanceof SimpleMammographyStepDefinition) {
                    SimpleMammographyStepDefinition simpleMammographyStepDefinition =
                            (SimpleMammographyStepDefinition) stepDefinition;
                    resolvedStepDefinitions.add(convertSimpleMammographyStepDefinition(index,
                        simpleMammographyStepDefinition));
                } else {
                    resolvedStepDefinitions.add(stepDefinition);
                }
                index++;
            }

            return resolvedStepDefinitions;
        });
    }

    /**
     * The converted step keeps the source step's unique ID and options; only its views and its
     * grid layout are rebuilt.
     */
    private static StepDefinition convertSimpleMammographyStepDefinition(int stepDefinitionIndex,
            SimpleMammographyStepDefinition simpleMammographyStepDefinition) {
        List<ViewDescription> viewDescriptions = createViewDescriptions(simpleMammographyStepDefinition);
        int cellCount = simpleMammographyStepDefinition.getGridSize().getRows() * simpleMammographyStepDefinition.getGridSize().getColumns();
        // There must be exactly one view per cell of the step's grid. A 2x4 step must list 8
        // views, otherwise checkState throws IllegalStateException before any layout is built.
        Preconditions.checkState(viewDescriptions.size() == cellCount);

        return createStepDefinition(simpleMammographyStepDefinition.getUniqueId(), stepDefinitionIndex,
            getMonitorGridSize(simpleMammographyStepDefinition), simpleMammographyStepDefinition.getOptions(),
            viewDescriptions);
    }

    private static StepDefinition createStepDefinition(UUID id, int stepDefinitionIndex,
            GridSize monitorGridSize, Set<StepOption> options, List<ViewDescription> viewDescriptions) {
        int cellCount = monitorGridSize.getRows() * monitorGridSize.getColumns();
        // The monitor count is the number of views divided by the cells of one monitor grid, using
        // integer division: 8 views with a 2x2 monitor grid give 2 monitors. A one-column step
        // gets a monitor grid with 0 columns, and this division then throws ArithmeticException.
        int monitorCount = viewDescriptions.size() / cellCount;
        List<MonitorLayout> monitorLayouts = IntStream.range(0, monitorCount)
            .mapToObj(index -> {
                // getMonitorViews picks the views for one monitor index out of the full list. The
                // cast below widens DefaultMonitorLayout so that the stream collects as
                // List<MonitorLayout>.
                List<ViewDescription> monitorViewDescriptions = BasicMammographyStepBuilder.getMonitorViews(monitorCount,
                    index, monitorGridSize.getRows(), monitorGridSize.getColumns(), viewDescriptions);
                return (MonitorLayout) new DefaultMonitorLayout(monitorGridSize, monitorViewDescriptions);
            }).collect(Collectors.toList());
        return new BasicStepDefinition(new BasicProtocolStep(id, monitorLayouts, options, stepDefinitionIndex));
    }

    private static List<ViewDescription> createViewDescriptions(SimpleMammographyStepDefinition simpleMammographyStepDefinition) {
        // This single 1x1 Grid instance is shared by every view description of the step.
        Grid grid = new Grid(1, 1);
        return simpleMammographyStepDefinition.getViews().stream()
            .map(viewDef -> {
                // Cells use referenced matches, which point at predefined attribute matches by UId
                // instead of embedding them.
                Alm3DatasetType alm3DatasetType = createReferencedAlm3DatasetType(viewDef.getMammographyView());
                ChronologyTag chronologyTag = viewDef.getChronologyTag();
                // Whether a cell is required is decided by the builder's predicate, applied to the
                // view together with its chronology tag.
                boolean required = SimpleMammographyStepBuilder.isRequiredView().test(new MammographyViewDefinition(viewDef.getMammographyView(), chronologyTag));
                return DefaultViewDescription.create(alm3DatasetType, chronologyTag, LogicalModality.MAMMOGRAPHY, required, grid);
            })
            .collect(Collectors.toList());
    }

    // The step's columns are split evenly over two monitors.
    private static GridSize getMonitorGridSize(SimpleMammographyStepDefinition simpleMammographyStepDefinition) {
        // Integer division applies: a 2x3 step gets 2x1 monitors, so its 6 views fill 3 monitors
        // in createStepDefinition.
        return new GridSize(simpleMammographyStepDefinition.getGridSize().getRows(),
                simpleMammographyStepDefinition.getGridSize().getColumns() / 2);
    }

    /**
     * Every match reuses the UId of a predefined attribute match, so two calls for the same view
     * build matches from the same UIds.
     */
    private static Alm3DatasetType createReferencedAlm3DatasetType(MammographyView view) {
        return createAlm3DatasetType(view,
            alm3ViewAttributeMatch -> new Alm3ReferencedViewMatch(alm3ViewAttributeMatch.getUId()),
            () -> new Alm3ReferencedViewMatch(AnyModalityViewAttributeMatches.MG.getUId()));
    }

    /**
     * Each call generates fresh view match UIds and wraps the predefined attribute match object
     * itself. Two calls for the same view therefore give different UIds. This is the form that
     * Alm3MgUtils.extractMatchFunctionIds can read back.
     */
    public static Alm3DatasetType createDereferencedAlm3DatasetType(MammographyView view) {
        return createAlm3DatasetType(view,
                alm3ViewAttributeMatch -> new Alm3DereferencedViewMatch(Alm3UIdBuilder.generateViewMatchUId(),
                    alm3ViewAttributeMatch),
                () -> new Alm3DereferencedViewMatch(Alm3UIdBuilder.generateViewMatchUId(),
                        (Alm3PredefinedViewAttributeMatch) AnyModalityViewAttributeMatches.MG));
    }

    public static Alm3DatasetType createAlm3DatasetType(MammographyView view,
            Function<Alm3PredefinedViewAttributeMatch, Alm3ViewMatch> viewMatchMapper,
            Supplier<Alm3ViewMatch> anyModalityViewMatchSupplier) {
        Optional<Alm3MatchFunctionId> lateralityId = getLateralityMatchFunctionId(view);
        // If the view's laterality has no entry in the laterality map, for example when it is
        // null, checkState throws IllegalStateException.
        Preconditions.checkState(lateralityId.isPresent());

        Set<Alm3MatchFunctionId> matchFunctionIds = getViewCodeMatchFunctionIds(view);
        // The laterality ID joins the IDs derived from the view codes, so the set holds those IDs
        // plus exactly one laterality ID.
        matchFunctionIds.add(lateralityId.get());

        // Each function ID must have both a predefined match and an attribute ID in
        // MGViewAttributeMatches, else requireNonNull throws NullPointerException.
        // Collectors.toMap yields a HashMap, so these entries enter the LinkedHashMap in hash
        // order, not in view-code order.
        LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> attributeMatchMap =
            Maps.newLinkedHashMap(matchFunctionIds.stream()
                                          .map(matchFunctionId -> {
                                              Alm3PredefinedViewAttributeMatch predefVwAttrMatch =
                                                      (Alm3PredefinedViewAttributeMatch) Objects.requireNonNull(MGViewAttributeMatches.MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_MATCH.get(matchFunctionId));
                                              Alm3ViewAttributeUId viewAttributeId =
                                                      Objects.requireNonNull(MGViewAttributeMatches.MATCH_FUNCTION_ID_TO_VIEW_ATTRIBUTE_ID.get(matchFunctionId));
                                              return Pair.newPair(viewMatchMapper.apply(predefVwAttrMatch), viewAttributeId);
                                          })
                                          .collect(Collectors.toMap(Pair::getFirst, Pair::getSecond)));

        // This entry is added after the copy, so the any-modality match is always the last entry,
        // keyed to the any-modality attribute ID.
        attributeMatchMap.put(anyModalityViewMatchSupplier.get(), AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID);

        return new Alm3DatasetType(attributeMatchMap, MGViewAttributeMatches.getViewAttributeGroup().getViewTypeAttributeUId());
    }

    /**
     * Codes without a function ID, such as BLANK, are dropped. A BLANK view with no modifiers
     * yields an empty set, and its dataset type then carries only the laterality and modality
     * matches.
     */
    private static Set<Alm3MatchFunctionId> getViewCodeMatchFunctionIds(MammographyView view) {
        Set<MammographyViewCode> viewCodes = Sets.newHashSet(view.getView());
        viewCodes.addAll(view.getModifiers());

        BiMap<MammographyViewCode, Alm3MatchFunctionId> viewFunctionIdMap = Alm3MgUtils.MG_VIEW_FUNCTION_ID_MAP.inverse();

        return viewCodes.stream()
            .map(viewCode -> viewFunctionIdMap.get(viewCode))
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
    }

    /**
     * Empty when the laterality is not one of the four values in the map.
     */
    private static Optional<Alm3MatchFunctionId> getLateralityMatchFunctionId(MammographyView view) {
        return Optional.ofNullable(Alm3MgUtils.MG_IMAGE_LATERALITY_FUNCTION_ID_MAP.inverse()
                                           .get(view.getLaterality()));
    }

    private Alm3MgConvertionUtils() {
    }
}
