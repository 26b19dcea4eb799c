/*
 * Builds the string lists a protocol capture UI shows for a dataset and reads the UI's choices
 * back into search and protocol objects. Enum values, series headers and study sets become
 * "captured" and "available" value lists, with "Any" in front where offered, stored on a
 * DatasetAttributeInfoBuilder as AttributeInfo entries. The extract methods and createDatasetType
 * go the other way, turning those AttributeInfo lists into a Match, a chronology tag, a modality
 * or a DatasetType. Saving picks a repository by modality and chains repository callbacks through
 * the event-thread invoker, ending capture mode when the save request finishes. The class cannot
 * be instantiated and every member is static.
 */
package com.syrobex.viewer.layout.protocol.capture;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import DataStructures.LabeledEnum;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.MatchOperator;
import MelvaVo.SeriesImageList;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Layout.alm3.Alm3MgUtils;
import Viewer.Layout.alm3.Alm3Utils;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.archimed.dicom.DDict;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientationInspector;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

/**
 * This class contains functions to help with capturing protocol steps from the app. It also contains
 * constants
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.GodClass", "PMD.ExcessivePublicCount"})
public final class CaptureUtilities {

    // Evaluates to 4; getAllChronologyTags asks ChronologyTags for this many indexed tags,
    // starting at 0.
    private static final int MAX_PRIOR_COUNT = Math.min(4, 50);
    // Offered as the first choice of a non-empty available list by addAnyToFront;
    // addSpecificToBack appends SPECIFIC_VALUE instead.
    public static final String ANY_VALUE = "Any";
    public static final String SPECIFIC_VALUE = "Specific";
    public static final String ATTRIBUTE_MODALITY = "Modality";
    public static final String ATTRIBUTE_SERIES_DESCRIPTION = "Series Description";
    public static final String ATTRIBUTE_CHRONOLOGY = "Chronology";
    public static final String ATTRIBUTE_VIEW_ORIENTATION = "View Orientation";
    public static final String ATTRIBUTE_CONTRAST_PRESENCE = "Contrast Presence";

    // Shared fallback match that the series description extraction returns whenever no usable
    // description filter is set; every such caller gets this same instance.
    public static final Match DEFAULT_DICOM_MATCH = new Match(new Clause());
    // Operator labels in the order of MatchOperator.ALL; these are offered as the available
    // operators for the series description filter in addSeriesDescriptionMatch.
    public static final ImmutableList<String> MATCH_OPERATOR_LABELS = ImmutableList
            .copyOf(Arrays.asList(MatchOperator.ALL).stream().map(MatchOperator::getLabel).collect(
                    Collectors.toList()));

    // Reads the value of the first term of the first clause, so it expects the one-clause,
    // one-term shape that createSeriesDescriptionMatch produces.
    public static final Function<Match, String> SERIES_DESCRIPTION_MATCH_VALUE_EXTRACTOR =
            match -> match.getClause(0).getTerm(0).getValue();

    public static final Function<ChronologyTag, String> CHRONOLOGY_TAG_TO_STRING =
            ChronologyTags::getDisplayName;

    public static final Function<LabeledEnum, String> SHORT_LABEL_ENUM_EXTRACTOR =
            LabeledEnum::getShortLabel;

    // Builds a fresh label-to-value map on each call and returns null for a label that matches no
    // short label; stringValuesToTypes drops those nulls. It maps over all values(), while the
    // available list uses only getSupportedValues().
    public static final Function<String, ViewOrientation> STRING_TO_VIEW_ORIENTATION =
            s -> mapLabelEnum(ViewOrientation::getShortLabel, ViewOrientation.values()).get(s);

    public static final Function<String, ReformatSlabbingAlgorithm> STRING_TO_SLABBING_ALGORITHM =
            s ->
            mapLabelEnum(ReformatSlabbingAlgorithm::getShortLabel, ReformatSlabbingAlgorithm.values()).get(s);

    public static final Function<String, ReformatData.MprMode> STRING_TO_MPR_MODE =
            s -> mapLabelEnum(ReformatData.MprMode::getLabel, ReformatData.MprMode.values()).get(s);

    // Private counterpart of the public label parsers, used only by getContrastPresences(Optional)
    // to turn stored short labels back into ContrastPresence values.
    private static final Function<String, ContrastPresence> STRING_TO_CONTRAST_PRESENCE =
            s -> mapLabelEnum(ContrastPresence::getShortLabel, ContrastPresence.values()).get(s);

    // An absent value gives a new, empty, mutable list rather than a list holding an empty label.
    public static List<String> convertToStrings(Optional<? extends LabeledEnum> toolType) {
        if (toolType.isPresent()) {
            return convertToStrings(toolType.get());
        } else {
            return Lists.newArrayList();
        }
    }

    // Varargs entry point; it copies the array into a list and then uses the short labels through
    // the Collection overload.
    public static List<String> convertToStrings(LabeledEnum... labeledEnums) {
        return convertToStrings(Lists.newArrayList(labeledEnums));
    }

    public static List<String> convertToStrings(Collection<? extends LabeledEnum> labeledEnums) {
        return convertToStrings(SHORT_LABEL_ENUM_EXTRACTOR, labeledEnums);
    }

    public static <T> List<String> convertToStrings(Function<T, String> toString, T[] array) {
        return convertToStrings(toString, Lists.newArrayList(array));
    }

    // Keeps the input's iteration order and element count, so duplicates in the collection stay
    // duplicated in the result.
    public static <T> List<String> convertToStrings(Function<T, String> toString, Collection<? extends T> collection) {
        return collection.stream().map(toString).collect(Collectors.toList());
    }

    // An empty input gives an empty list without "Any", so a dropdown with no real choices gets no
    // "Any" entry either. Otherwise a new list is returned, e.g. ["CC","MLO"] becomes
    // ["Any","CC","MLO"], and the input is left unchanged.
    public static List<String> addAnyToFront(List<String> list) {
        if (list.isEmpty()) {
            return new ArrayList<>();
        }

        List<String> copy = Lists.newArrayList(ANY_VALUE);
        copy.addAll(list);
        return copy;
    }

    // Unlike addAnyToFront, this appends even to an empty list, giving ["Specific"], and it works
    // on a copy.
    public static List<String> addSpecificToBack(List<String> list) {
        List<String> copy = Lists.newArrayList(list);
        copy.add(SPECIFIC_VALUE);
        return copy;
    }

    // Returns empty in two cases. One is a null, empty or whitespace-only value, as judged by
    // StringUtils.isBlank. The other is an operator label that MatchOperator.findByLabel does not
    // recognise. Otherwise the result is a match with exactly one clause holding exactly one term.
    public static Optional<Match> createSeriesDescriptionMatch(String matchOperatorLabel,
                                                               String matchValue) {
        if (StringUtils.isBlank(matchValue)) {
            return Optional.empty();
        }
        Optional<MatchOperator> matchOperatorOptional =
                MatchOperator.findByLabel(matchOperatorLabel);
        if (!matchOperatorOptional.isPresent()) {
            return Optional.empty();
        }
        // The term's attribute name comes from the same DDict lookup that
        // addSeriesDescriptionMatch checks for, so matches built here pass that check.
        Term seriesDescriptionTerm =
                new Term(DDict.getDescription(97),
                        matchOperatorOptional.get().getOperator(), matchValue);

        Clause clause = new Clause(seriesDescriptionTerm);
        return Optional.of(new Match(clause));
    }

    // Looks up an orientation for each trimmed image header and drops images with no recognised
    // orientation. Collecting into a set means two images with the same orientation count once.
    private static Collection<ViewOrientation> getViewOrientations(SeriesImageList series) {
        Collection<ImageId> imageIDs = series.getTrimmedImageIds();

        return imageIDs.stream()
                .map(imageId ->
                        ViewOrientationInspector.lookup(series.getSeriesHeader().getValueAccessor(imageId)))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    private static List<String> getAllViewOrientations() {
        return convertToStrings(SHORT_LABEL_ENUM_EXTRACTOR, ViewOrientation.getSupportedValues());
    }

    // Parses the stored short labels back to ViewOrientation values, silently dropping labels that
    // no longer match; an absent attribute gives an empty list.
    public static Collection<ViewOrientation> getViewOrientations(Optional<AttributeInfo> viewOrientationAttributeInfo) {
        return toRawTypes(viewOrientationAttributeInfo, STRING_TO_VIEW_ORIENTATION);
    }

    // Yields at most one label. An empty list means either no image had a recognised orientation
    // or the images disagreed; for example, images all tagged with the same orientation give one
    // label.
    public static List<String> getCapturedViewOrientations(SeriesImageList series) {
        Collection<ViewOrientation> viewOrientations = getViewOrientations(series);
        int numberOfViewOrientations = viewOrientations.size();
        if (numberOfViewOrientations > 1) {
            //don't add view orientation to the captured selections if there is more than one orientation in the view
            return Lists.newArrayList();
        }
        return convertToStrings(viewOrientations);
    }

    public static List<String> getAvailableViewOrientations() {
        return addAnyToFront(getAllViewOrientations());
    }

    // Tests each value from getPossibleValues() against the header, so a header can yield several
    // presences at once. The set has no defined order.
    private static Collection<ContrastPresence> getContrastPresences(DicomValueAccessor headerValues) {
        final Set<ContrastPresence> possibleValues = ContrastPresence.getPossibleValues();
        return possibleValues
                .stream()
                .filter(v -> DatasetTypeUtils.matchesContrast(v, headerValues))
                .collect(Collectors.toSet());
    }

    // Unlike view orientations, several matching presences are all kept as captured values.
    public static List<String> getCapturedContrastPresences(DicomValueAccessor seriesHeader) {
        Collection<ContrastPresence> contrastPresences = getContrastPresences(seriesHeader);

        return convertToStrings(contrastPresences);
    }

    // The available list is built from values(), whereas captured values come only from
    // getPossibleValues().
    public static List<String> getAvailableContrastPresences() {
        return addAnyToFront(getAllContrastPresences());
    }

    private static List<String> getAllContrastPresences() {
        return convertToStrings(SHORT_LABEL_ENUM_EXTRACTOR, ContrastPresence.values());
    }

    public static Collection<ContrastPresence> getContrastPresences(
        Optional<AttributeInfo> contrastPresenceAttributeInfo) {
        return toRawTypes(contrastPresenceAttributeInfo, STRING_TO_CONTRAST_PRESENCE);
    }

    // The converter may return null for an unknown string; those entries are filtered out, so the
    // result can be shorter than the input.
    public static <T> Collection<T> stringValuesToTypes(Collection<String> matches, Function<String, T> f) {
        return matches.stream().map(f).filter(Objects::nonNull).collect(Collectors.toList());
    }

    // Collectors.toMap throws IllegalStateException if two elements share a label, and it also
    // fails on a null label.
    public static <T> Map<String, T> mapLabelEnum(Function<T, String> extractLabel, Collection<T> collection) {
        return collection.stream().collect(Collectors.toMap(extractLabel, Function.identity()));
    }

    public static <T> Map<String, T> mapLabelEnum(Function<T, String> extractLabel, T[] array) {
        return mapLabelEnum(extractLabel, Lists.newArrayList(array));
    }

    // Names must be unique, or Collectors.toMap throws IllegalStateException. The extract methods
    // build their lookups through this method, so a list with two entries of the same name fails
    // there.
    public static Map<String, AttributeInfo> attributeInfosToMap(Collection<AttributeInfo> attributeInfos) {
        return attributeInfos.stream().collect(Collectors.toMap(AttributeInfo::getName, Function.identity()));
    }

    // The current study is put into the set too, so it is counted once even if it also appears
    // among the priors. Order comes from Study's natural ordering.
    public static Map<OrderId, ChronologyTag> computeStudiesTimeline(Study currentStudy, Set<Study> priorStudies) {
        Set<Study> studies = new HashSet<>(priorStudies);
        studies.add(currentStudy);

        // Sorting a copy of the deduplicated set gives a stable position for each study, which
        // mapOrderChronology turns into tags.
        List<Study> sortedStudies = new ArrayList<>(studies);
        Collections.sort(sortedStudies);

        // The current study was added to the set, so this index is never -1.
        int currentStudyIndex = sortedStudies.indexOf(currentStudy);

        List<OrderId> studyOrderIds = sortedStudies.stream().map(StudyOrderId::new).collect(Collectors.toList());
        return mapOrderChronology(currentStudyIndex, studyOrderIds);
    }

    // Walks the ordered list once. Entries before the current index get MOST_RECENT, the entry at
    // the index gets CURRENT, and each later entry gets the indexed tag from getMostRecentTag.
    // With index 1 and [A,B,C,D], A gets MOST_RECENT, B gets CURRENT, C gets index 0 and D gets
    // index 1.
    @VisibleForTesting
    static Map<OrderId, ChronologyTag> mapOrderChronology(int currentStudyIndex, List<OrderId> studies) {
        // Counts only the entries after the current index that receive a tag, so it advances only
        // on first-seen order ids.
        int priorIndex = 0;
        Map<OrderId, ChronologyTag> map = new HashMap<>();

        for (int i = 0; i < studies.size(); i++) {
            OrderId orderId = studies.get(i);
            // When two studies map to the same OrderId, the first position wins and the duplicate
            // neither overwrites the tag nor advances priorIndex.
            if (!map.containsKey(orderId)) {
                if (i < currentStudyIndex) {
                    map.put(orderId, ChronologyTags.MOST_RECENT);
                } else if (i == currentStudyIndex) {
                    map.put(orderId, ChronologyTags.CURRENT);
                } else {
                    map.put(orderId, ChronologyTags.getMostRecentTag(priorIndex));
                    priorIndex++;
                }
            }

        }

        return map;
    }

    // Adds one Chronology entry to the front of both builder lists and records the modality on the
    // builder. The input tag list is copied, so the caller's list is not changed.
    public static DatasetAttributeInfoBuilder addChronologyTag(
            DatasetAttributeInfoBuilder builder,
            List<ChronologyTag> chronologyTags,
            ChronologyTag tag,
            LogicalModality modality) {
        // If the tag is missing from the offered tags, it is added and the copy is re-sorted with
        // the ChronologyTags comparator. This keeps the captured value always among the available
        // ones, in a consistent order.
        List<ChronologyTag> copiedChronologyTags = Lists.newArrayList(chronologyTags);

        if (!copiedChronologyTags.contains(tag)) {
            copiedChronologyTags.add(tag);
            copiedChronologyTags.sort(ChronologyTags.comparator());
        }

        // Captured and available values are display names; extractChronologyTag later maps the
        // first captured name back through findByDisplayName.
        List<String> capturedAttributeValues = ImmutableList.of(ChronologyTags.getDisplayName(tag));
        builder.addToFrontOfCapturedAttributeInfos(new AttributeInfo(ATTRIBUTE_CHRONOLOGY, capturedAttributeValues));

        List<String> availableAttributeValues = copiedChronologyTags.stream()
                .map(CHRONOLOGY_TAG_TO_STRING)
                .collect(Collectors.toList());

        builder.addToFrontOfAvailableAttributeInfos(new AttributeInfo(ATTRIBUTE_CHRONOLOGY, availableAttributeValues));
        builder.setChronologyModality(modality);

        return builder;
    }

    // Appends a Series Description entry to both builder lists, so it lands after entries added to
    // the front, such as the chronology. A null match throws NullPointerException, and any shape
    // other than one clause with at most one term throws IllegalStateException.
    public static DatasetAttributeInfoBuilder addSeriesDescriptionMatch(
        DatasetAttributeInfoBuilder builder,
        Match match) {

        Preconditions.checkNotNull(match);

        Preconditions.checkState(match.getNumberOfClauses() == 1);

        Clause clause = match.getClause(0);

        // These defaults describe a clause with no terms: the filter is off, the operator shows as
        // equals and the value is empty.
        boolean useAttribute = false;
        String currentOperatorLabel = MatchOperator.EQUALS.getLabel();
        String currentAttributeValue = "";

        // A single clause may hold at most one term; a clause with two terms fails here rather
        // than being partly shown.
        Preconditions.checkState(clause.getNumberOfTerms() <= 1);
        if (clause.getNumberOfTerms() == 1) {
            Term term = clause.getTerm(0);
            // The term must target the same DDict attribute used by createSeriesDescriptionMatch,
            // and its operator must map back to a non-empty label; otherwise IllegalStateException
            // is thrown.
            Preconditions.checkState(term.getAttribute().equals(DDict.getDescription(97)));
            useAttribute = true;
            currentOperatorLabel = MatchOperator.labelFor(term.getOperator());
            Preconditions.checkState(!currentOperatorLabel.isEmpty());
            currentAttributeValue = term.getValue();
        }

        // The captured entry carries exactly one operator label. extractSeriesDescriptionMatch
        // checks for that single label when it reads the entry back.
        AttributeInfo capturedSeriesDescriptionAttributeInfo =
                new MatchClauseAttributeInfo(ATTRIBUTE_SERIES_DESCRIPTION,
                        Lists.newArrayList(currentOperatorLabel),
                        currentAttributeValue,
                        useAttribute);

        builder.addToEndOfCapturedAttributeInfos(capturedSeriesDescriptionAttributeInfo);

        // The available entry lists every operator label, with an empty value and the filter off,
        // as the set of choices.
        AttributeInfo availableSeriesDescriptionAttributeInfo =
                new MatchClauseAttributeInfo(ATTRIBUTE_SERIES_DESCRIPTION, MATCH_OPERATOR_LABELS, "", false);

        builder.addToEndOfAvailableAttributeInfos(availableSeriesDescriptionAttributeInfo);

        return builder;
    }

    // Returns a new immutable list with the named entry first and the given entries after it, in
    // their order. The values are copied into the new AttributeInfo, and Guava rejects null
    // elements.
    @VisibleForTesting
    static ImmutableList<AttributeInfo> addToFront(String attributeName,
                                                        Collection<String> list,
                                                        Collection<AttributeInfo> attributeInfoList) {
        return ImmutableList.<AttributeInfo>builder()
                .add(new AttributeInfo(attributeName, Lists.newArrayList(list)))
                .addAll(attributeInfoList)
                .build();
    }

    // Same as addToFront but appends an already built entry; neither input collection is changed.
    @VisibleForTesting
    static ImmutableList<AttributeInfo> addToEnd(AttributeInfo ai, Collection<AttributeInfo> attributeInfoList) {
        return ImmutableList.<AttributeInfo>builder()
                .addAll(attributeInfoList)
                .add(ai)
                .build();
    }

    // The result is CURRENT, then indexed tags 0 to 3, then OLDEST_PRIOR, which is six entries;
    // the list is mutable.
    public static List<ChronologyTag> getAllChronologyTags() {
        List<ChronologyTag> tags = IntStream.range(0, MAX_PRIOR_COUNT)
                .mapToObj(ChronologyTags::getMostRecentTag).collect(Collectors.toList());
        tags.add(ChronologyTags.OLDEST_PRIOR);
        tags.add(0, ChronologyTags.CURRENT);
        return tags;
    }

    // True as soon as any view in any monitor layout of the step has a tag that
    // ChronologyTags.isPrior accepts; a step with no layouts or views gives false.
    public static boolean isComparisonStep(BasicProtocolStep protocolStep) {
        return protocolStep.getMonitorLayouts().stream()
                .flatMap(layout -> layout.getViewDescriptions().stream())
                .anyMatch(view -> ChronologyTags.isPrior(view.getChronologyTag()));
    }

    // Reverses addSeriesDescriptionMatch and falls back to DEFAULT_DICOM_MATCH when there is no
    // entry, when the filter is off, when the value is empty, or when the value or operator cannot
    // form a match. For example, a value of "  " passes the isEmpty check but is blank, so
    // createSeriesDescriptionMatch returns empty and the default is used.
    public static Match extractSeriesDescriptionMatch(Map<String, AttributeInfo> attributeInfoMap) {
        if (!attributeInfoMap.containsKey(ATTRIBUTE_SERIES_DESCRIPTION)) {
            return CaptureUtilities.DEFAULT_DICOM_MATCH;
        }

        AttributeInfo matchClauseAttributeInfo = attributeInfoMap.get(ATTRIBUTE_SERIES_DESCRIPTION);

        Preconditions.checkState(matchClauseAttributeInfo instanceof MatchClauseAttributeInfo,
                "The Series description attribute info must be of class MatchClauseAttributeInfo");

        MatchClauseAttributeInfo matchClauseInfo = (MatchClauseAttributeInfo) matchClauseAttributeInfo;

        // The use flag is checked before the operator count, so an unused entry may carry any
        // number of operators.
        if (!matchClauseInfo.getUseAttribute()) {
            return CaptureUtilities.DEFAULT_DICOM_MATCH;
        }

        Preconditions.checkState(matchClauseInfo.getOperators() != null && matchClauseInfo.getOperators().size() == 1);

        String matchValue = matchClauseInfo.getValue();

        if (matchValue.isEmpty()) {
            return CaptureUtilities.DEFAULT_DICOM_MATCH;
        }

        return CaptureUtilities.createSeriesDescriptionMatch(matchClauseInfo.getOperators().get(0), matchValue)
                .orElse(CaptureUtilities.DEFAULT_DICOM_MATCH);
    }

    // Only the first captured value is used. A missing entry, an empty value list, or an unknown
    // display name gives empty; duplicate entry names make attributeInfosToMap throw.
    public static Optional<ChronologyTag> extractChronologyTag(List<AttributeInfo> attributeInfos) {
        Map<String, AttributeInfo> attributeByName = attributeInfosToMap(attributeInfos);

        AttributeInfo chronologyAttributeInfo = attributeByName.get(ATTRIBUTE_CHRONOLOGY);

        if (chronologyAttributeInfo == null) {
            return Optional.empty();
        }

        List<String> chronologyTags = chronologyAttributeInfo.getMatches();

        if (chronologyTags != null && !chronologyTags.isEmpty()) {
            return ChronologyTags.findByDisplayName(chronologyTags.get(0));
        }

        return Optional.empty();
    }

    // Only the first value is read, as a modality code, and resolved through the ModalityRegistry
    // singleton. An empty result means only that the Modality entry or its values are missing.
    public static Optional<LogicalModality> extractModality(List<AttributeInfo> attributeInfos) {
        Map<String, AttributeInfo> attributeByName = attributeInfosToMap(attributeInfos);

        AttributeInfo modalityAttributeInfo = attributeByName.get(ATTRIBUTE_MODALITY);

        if (modalityAttributeInfo == null) {
            return Optional.empty();
        }

        List<String> matches = modalityAttributeInfo.getMatches();

        if (matches != null && !matches.isEmpty()) {
            String code = matches.get(0);
            return Optional.of(ModalityRegistry.getInstance().findByCode(code));
        }

        return Optional.empty();
    }

    // Checks run in order and stop at the first that applies. An empty-viewport flag, no
    // attributes other than chronology, no modality, or no builder for the modality each give
    // EmptyDatasetType.INSTANCE; otherwise the builder creates the type from the remaining
    // attributes.
    public static DatasetType createDatasetType(
            DatasetViewDescriptionData datasetViewDescriptionData,
            AlmProtocolRepositoryProvider protocolRepositoryProvider) {
        if (datasetViewDescriptionData.getExtraConfigurations().getEmptyViewport()) {
            return EmptyDatasetType.INSTANCE;
        }

        // Chronology entries are removed before building, so the builder never receives them, and
        // a view that captured only a chronology counts as empty.
        List<AttributeInfo> attributeInfos = datasetViewDescriptionData.getAttributeInfos().stream()
                .filter(info -> !info.getName().equals(CaptureUtilities.ATTRIBUTE_CHRONOLOGY))
                .collect(Collectors.toList());

        if (attributeInfos.isEmpty()) {
            return EmptyDatasetType.INSTANCE;
        }

        Optional<LogicalModality> optionalModality = extractModality(attributeInfos);

        if (!optionalModality.isPresent()) {
            return EmptyDatasetType.INSTANCE;
        }

        // The repository is picked by the extracted modality; its optional view attribute library
        // repository decides which builder the factory returns.
        AlmProtocolRepository repository = protocolRepositoryProvider.get(optionalModality.get()).get();

        Optional viewAttributeLibraryRepository =
            repository.getViewAttributeLibraryRepository();

        Optional<DatasetTypeBuilder> optionalDatasetTypeBuilder = DatasetTypeBuilderFactory
                .createDatasetTypeBuilder(optionalModality.get(), viewAttributeLibraryRepository);

        if (!optionalDatasetTypeBuilder.isPresent()) {
            return EmptyDatasetType.INSTANCE;
        }

        DatasetType datasetType = optionalDatasetTypeBuilder.get().createDatasetType(attributeInfos);
        // The replacement below applies only when a view attribute library repository exists and
        // the builder produced an Alm3DatasetType.
        boolean validateMammo = viewAttributeLibraryRepository.isPresent() && datasetType instanceof Alm3DatasetType;

        if (validateMammo) {
            LinkedHashMap viewMatches = ((Alm3DatasetType) datasetType).getViewMatches();
            // When Alm3Utils.isRegularMG accepts the view matches, the result of
            // createMammographyViewDatasetType is returned instead of the built type.
            if (Alm3Utils.isRegularMG(viewMatches)) {
                return Alm3MgUtils.createMammographyViewDatasetType(viewMatches);
            }
        }

        return datasetType;
    }

    // Reads the same element code used for the series description term from the series-level
    // accessor, with an empty string as the fallback value.
    public static String getSeriesDescription(SeriesImageList series) {
        return series.getValueAccessor().getElementValueString(97, "");
    }

    // An absent attribute gives a new empty list. Otherwise each stored string goes through the
    // converter and unconvertible values are dropped.
    public static <T> Collection<T> toRawTypes(Optional<AttributeInfo> attributeInfo, Function<String, T> converter) {
        if (!attributeInfo.isPresent()) {
            return Lists.newArrayList();
        }
        return stringValuesToTypes(attributeInfo.get().getMatches(), converter);
    }

    // Walks from the frame to its viewing area to reach the virtual monitor layout API.
    public static VirtualMonitorLayoutApi getVirtualMonitorManager(ViewingFrame window) {
        return window.getViewingArea().getVirtualMonitor();
    }

    // View definitions are restored first, and the repository is chosen by the restored
    // definition's modality. The branch tests the id on the wrapper as passed in: with an id the
    // stored protocol is updated, and without one it is saved and then activated.
    public static void saveProtocolInRepository(Window parent,
            AlmProtocolRepositoryProvider protocolRepositoryProvider, SequenceProtocolDefinitionWrapper wrapper,
            ProtocolStepCaptureModel model, Consumer<SequenceProtocolDefinitionWrapper> protocolConsumer) {
        final SequenceProtocolDefinitionWrapper restoredProtocolWrapper = Alm3Utils.restoreViewDefinitions(wrapper);
        final AlmProtocolRepository repository = protocolRepositoryProvider.get(restoredProtocolWrapper
                .getProtocolDefinition().getModality()).get();
        if (wrapper.getProtocolDefinitionId().isPresent()) {
            saveExistingProtocolInRepository(parent, repository, restoredProtocolWrapper, model, protocolConsumer);
        } else {
            saveNewProtocolInRepository(parent, repository, restoredProtocolWrapper, model, protocolConsumer);
        }
    }

    // The success text is only traced, not shown to the user. A failure is both logged and shown
    // in an error dialog with the localized title and message for a new protocol.
    private static void saveNewProtocolInRepository(Window parent, AlmProtocolRepository repository,
                                                    SequenceProtocolDefinitionWrapper restoredWrapper,
                                                    ProtocolStepCaptureModel model,
                                                    Consumer<SequenceProtocolDefinitionWrapper> protocolConsumer) {
        SequenceProtocolDefinition definition = restoredWrapper.getProtocolDefinition();
        final String newProtocolCapturedText = MessageFormat.format("Successfully created protocol: UUID: {0} "
                    + "with name: {1}",
                definition.getUniqueId(),
                definition.getName());
        String errorMessage = LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.NewProtocol.Capture.Error.Message", definition.getName());
        String errorTitle = LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.NewProtocol.Capture.Error.Title");
        // The same handler is shared by the save request and the later activation request, so
        // either failure shows the same dialog.
        Consumer<Throwable> onExceptionConsumer =
                createExceptionSavingProtocolConsumer(parent, errorMessage, errorTitle);

        // Capture mode is set to OFF in the save request's finally step, whatever its outcome. The
        // activation request started on success has no finally step of its own. All callbacks run
        // through the event-thread invoker.
        repository.setProtocol(restoredWrapper)
                .onSuccess(activateNewProtocolConsumer(repository, newProtocolCapturedText, protocolConsumer,
                        onExceptionConsumer))
                .onException(onExceptionConsumer)
                .onFinally(() -> model.setMode(ProtocolStepCaptureModel.ProtocolStepCaptureMode.OFF))
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    // Same chain as for a new protocol, except that success only traces the message and passes the
    // updated wrapper on, without an activation step.
    private static void saveExistingProtocolInRepository(Window parent, AlmProtocolRepository repository,
            SequenceProtocolDefinitionWrapper updatedRestoredWrapper,
            ProtocolStepCaptureModel model, Consumer<SequenceProtocolDefinitionWrapper> protocolConsumer) {
        SequenceProtocolDefinition definition = updatedRestoredWrapper.getProtocolDefinition();
        final String protocolUpdatedText = MessageFormat.format("Successfully updated protocol: UUID: {0} "
                        + "with name: {1}",
                definition.getUniqueId(),
                definition.getName());
        String errorMessage = LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.ExistingProtocol.Capture.Error.Message", definition.getName());
        String errorTitle = LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.ExistingProtocol.Capture.Error.Title");
        Consumer<Throwable> onExceptionConsumer =
                createExceptionSavingProtocolConsumer(parent, errorMessage, errorTitle);

        // The repository's returned wrapper, not the one sent, is handed to the caller's consumer.
        Consumer<SequenceProtocolDefinitionWrapper> consumer = updatedWrapper -> {
            DebugUtilities.printTrace(protocolUpdatedText);
            protocolConsumer.accept(updatedWrapper);
        };

        repository.setProtocol(updatedRestoredWrapper)
                .onSuccess(consumer)
                .onException(onExceptionConsumer)
                .onFinally(() -> model.setMode(ProtocolStepCaptureModel.ProtocolStepCaptureMode.OFF))
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    // Returns the names of the private protocols stored for the modality, in repository order;
    // duplicate names are kept.
    public static List<String> getExistingProtocolNames(
            AlmProtocolRepositoryProvider protocolRepositoryProvider,
            LogicalModality modality) {
        return protocolRepositoryProvider.get(modality).get()
                .getPrivateProtocols().stream()
                .map(SequenceProtocolDefinitionWrapper::getProtocolDefinition)
                .map(SequenceProtocolDefinition::getName)
                .collect(Collectors.toList());
    }

    // Returns empty for a protocol with no definition id, when the repository has no latest
    // version, or when the lookup throws. In the last case the error is also logged and shown in a
    // dialog over the given window.
    public static Optional<SequenceProtocol> getLatestProtocol(
            Window window,
            AlmProtocolRepositoryProvider providerRepositoryProvider,
            SequenceProtocol protocol,
            int priorStudySequences,
            AnatomicalOrientation anatomicalOrientation) {
        AlmProtocolRepository repository = providerRepositoryProvider
                .get(protocol.getLogicalModality()).get();
        Optional<SequenceProtocolDefinitionId> id = protocol.getSequenceProtocolDefinitionWrapper()
                .getProtocolDefinitionId();
        // A protocol without a definition id has no stored versions to look up.
        if (!id.isPresent()) {
            return Optional.empty();
        }
        final Optional<SequenceProtocolDefinitionWrapper> result;
        try {
            result = repository.getLatestProtocol(id.get());
        } catch (ProtocolRepositoryException e) {
            DebugUtilities.printException("Failed to retrieve latest version of protocol: " + protocol.getName(), e);
            String errorTitle = LayoutProtocolLocalization.getString(
                    "CaptureUtilities.RetrieveLatestProtocol.Error.Title");
            String errorMessageFormatted = LayoutProtocolLocalization.getString(
                    "CaptureUtilities.RetrieveLatestProtocol.Error.Message", protocol.getName());
            MultiMonitorOptionDialog.showMessageDialog(window,
                    errorMessageFormatted,
                    errorTitle,
                    JOptionPane.ERROR_MESSAGE);
            return Optional.empty();
        }
        // The latest definition is converted with the given anatomical orientation and prior study
        // sequence count.
        return result.map(new SequenceProtocolConverter(anatomicalOrientation, priorStudySequences)::convert);
    }

    // The returned consumer starts a second repository request to mark the saved protocol active.
    // Only when that succeeds does it trace the message and pass the saved wrapper to
    // protocolConsumer. The saved wrapper must carry a definition id, because Optional.get throws
    // on an empty one.
    public static Consumer<SequenceProtocolDefinitionWrapper> activateNewProtocolConsumer(
            AlmProtocolRepository repository, String newProtocolCapturedText,
            Consumer<SequenceProtocolDefinitionWrapper> protocolConsumer,
            Consumer<Throwable> onExceptionConsumer) {
        return updatedProtocolWrapper -> {
            Consumer<Void> consumer = v -> {
                DebugUtilities.printTrace(newProtocolCapturedText);
                protocolConsumer.accept(updatedProtocolWrapper);
            };
            repository.setProtocolActive(updatedProtocolWrapper.getProtocolDefinitionId().get(), true)
                    .onSuccess(consumer)
                    .onException(onExceptionConsumer)
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        };
    }

    // Builds a failure handler that logs the exception with the message and then shows the same
    // message in an error dialog over the parent window.
    private static Consumer<Throwable> createExceptionSavingProtocolConsumer(Window parent,
                                                                             String errorMessage, String errorTitle) {
        return exception -> {
            DebugUtilities.printException(errorMessage, exception);
            MultiMonitorOptionDialog.showMessageDialog(parent, errorMessage, errorTitle,
                    JOptionPane.ERROR_MESSAGE);
        };
    }

    // Private so the class is only used through its static members.
    private CaptureUtilities() {
        // prevents construction
    }

}
