/*
 * Converts between the attribute lists used during capture (AttributeInfo entries) and Alm3
 * dataset types that are built from a view attribute library. In one direction, createDatasetType
 * turns each captured attribute into a view match. A match is either a predefined match, an inline
 * series-description clause or an inline slice-thickness range, and "Any" selections and unused
 * clauses yield nothing. It also records the view type attribute of the captured modality's group.
 * In the other direction, the createDatasetAttributeInfo variants and
 * createAnyDatasetAttributeInfo load the library attributes for one modality plus the "Any" group.
 * They build equally sized available and captured lists, then fill a DatasetAttributeInfoBuilder
 * with a grouper, reformat options and display options.
 */
package com.syrobex.viewer.layout.alm3.capture;

import DataStructures.Pair;

import MelvaVo.SeriesImageList;

import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Layout.alm3.Alm3DatasetTypeUtils;
import Viewer.Layout.alm3.Alm3DicomMatchContext;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElement;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.matchengine.PredefinedViewAttributeMatchEvaluator;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.SharedViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeGrouper;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.MatchClauseAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.ValueRangeAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Alm3DatasetTypeBuilder implements DatasetTypeBuilder
{
	/**
	 * Position at which "Any" is inserted into an attribute's match names when its library entry
	 * offers an Any option. It is also the selected index handed to inline range and clause infos.
	 */
	private static final Integer INDEX_OF_ANY_MATCH = new Integer(0);

	/**
	 * The slice thickness scale runs from 0 to 50 mm in steps of 0.1. A value read from a header
	 * outside this range is dropped, and the full range is shown instead.
	 */
	private static final double MINIMUM_SLICE_THICKNESS = 0;
	private static final double MAXIMUM_SLICE_THICKNESS = 50;
	private static final double STEP = 0.1;
	private static final String SLICE_THICKNESS_UNITS = "mm";

	/**
	 * Labels of every StringMatchOperator, in the iteration order of its OPERATORS map. They are
	 * offered as choices for a series-description clause before any value is captured.
	 */
	private static final ImmutableList<String> STRING_MATCH_OPERATOR_LABELS = ImmutableList.copyOf(StringMatchOperator.OPERATORS.values().stream()
			.map(operator -> operator.getLabel()).collect(Collectors.toList()));

	/**
	 * Compared with a group name or a modality display name. Only these modalities get reformat
	 * options on the builder.
	 */
	private static final Set<String> REFORMATTABLE_MODALITY_NAMES = Sets.newHashSet(LogicalModality.MAGNETIC_RESONANCE.getDisplayName(),
			LogicalModality.COMPUTED_TOMOGRAPHY.getDisplayName());

	/**
	 * Only names in this set get display options that include window level. All other modalities
	 * get the plain empty display options.
	 */
	private static final Set<String> WINDOW_LEVEL_MODALITY_NAMES = Sets.newHashSet(LogicalModality.COMPUTED_TOMOGRAPHY.getDisplayName());

	/**
	 * Modality used by createAnyDatasetAttributeInfo. It picks the library group, presets the
	 * modality attribute's match, sets the chronology modality and decides the required flag. The
	 * constructor rejects null.
	 */
	private final LogicalModality mAnyMatchingModality;
	private final ViewAttributeLibraryRepository mAttributeLibraryRepository;
	/**
	 * Fetched from the repository once, in the constructor. It is looked up by attribute UId when
	 * captured data becomes view matches and when stored view matches become captured infos. Group
	 * lists, in contrast, are read from the repository again on every call.
	 */
	private final Map<Alm3ViewAttributeUId, Alm3ViewAttribute> mAllViewAttributes;

	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

	/**
	 * The modality is checked for null. The repository is dereferenced right away, so a null
	 * repository fails here with a NullPointerException.
	 */
	public Alm3DatasetTypeBuilder(LogicalModality anyMatchingModality, ViewAttributeLibraryRepository attributeLibraryRepository)
	{
		mAnyMatchingModality = Preconditions.checkNotNull(anyMatchingModality);
		mAttributeLibraryRepository = attributeLibraryRepository;
		mAllViewAttributes = mAttributeLibraryRepository.getViewAttributes();
	}

	/**
	 * Builds the runtime dataset type from what the capture UI returned. Each attribute that
	 * yields a view match adds one entry to an insertion-ordered map that keys the match to its
	 * attribute UId. Attributes set to "Any", and clauses left unused, add nothing.
	 */
	@Override
	public DatasetType createDatasetType(List<AttributeInfo> capturedData)
	{
		// Example: a "View Modifiers" entry with matches [A, B, C] becomes three entries. The
		// original keeps [A, B, C], and two new entries hold [B] and [C]. createViewMatch reads
		// only the first match of each entry, so the three entries yield matches for A, B and C.
		List<AttributeInfo> adjustedCapturedData = splitViewModifiersAttributes(capturedData);

		LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches = new LinkedHashMap<>();
		adjustedCapturedData.stream()
				.map(attr -> {
					Optional<Alm3ViewMatch> viewMatch = createViewMatch(attr);
					if (!viewMatch.isPresent())
					{
						return null;
					}

					Alm3ViewAttributeUId attributeUId = attr.getViewAttributeUId();
					return Pair.newPair(viewMatch.get(), attributeUId);
				})
				.filter(Objects::nonNull)
				.forEach(pair -> viewMatches.put(pair.getFirst(), pair.getSecond()));

		// Reads the modality from the unsplit list. Splitting only touches "View Modifiers"
		// entries, so the modality entry is the same in both lists.
		Optional<Alm3ViewAttributeUId> viewTypeAttributeUId = extractViewTypeAttributeUId(capturedData);

		return new Alm3DatasetType(viewMatches, viewTypeAttributeUId);
	}

	/**
	 * The modality name is the first match of the captured modality attribute. The first group
	 * whose name or modality equals that name supplies the view type attribute UId. No modality
	 * entry, no matching group, or a group without a view type all give an empty result.
	 */
	private Optional<Alm3ViewAttributeUId> extractViewTypeAttributeUId(List<AttributeInfo> capturedData)
	{
		Optional<String> modalityName = extractModalityName(capturedData);

		if (!modalityName.isPresent())
		{
			return Optional.empty();
		}

		Optional<Alm3ViewAttributeGroup> modality = mAttributeLibraryRepository.getLibrary().getViewAttributeGroups().stream()
				.filter(viewAttributeGroup -> isModality(modalityName.get(), viewAttributeGroup)).findAny();

		if (!modality.isPresent())
		{
			return Optional.empty();
		}

		return modality.get().getViewTypeAttributeUId();
	}

	/**
	 * A group matches when the name equals either its display name or its modality string. The
	 * name must be non-null.
	 */
	private static boolean isModality(String name, Alm3ViewAttributeGroup group)
	{
		return name.equals(group.getName()) || name.equals(group.getModality());
	}

	/**
	 * Builds the capture info for an "any" dataset of the configured modality, where no concrete
	 * series exists yet. The modality attribute is preset to that modality. Every other attribute
	 * starts at "Any", or at its first match when it has no Any option. The result is marked
	 * required only for mammography.
	 */
	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String attributeName)
	{
		String modality = mAnyMatchingModality.getDisplayName();
		// The modality's own group comes first, then the shared "Any" group. getViewAttributes
		// then moves the modality attribute to index 0.
		List<Alm3ViewAttribute> allAttributes = getViewAttributes(Lists.newArrayList(modality, "Any"));

		List<AttributeInfo> availableAttributeInfo = createAvailableAttributeInfos(allAttributes);
		List<AttributeInfo> capturedAttributeInfo = createAnyCapturedAttributeInfos(allAttributes);

		// Both lists come from the same attribute list through one-to-one transforms. The
		// available and captured entries pair up by position, so their sizes must be equal.
		Preconditions.checkState(availableAttributeInfo.size() == capturedAttributeInfo.size());
		Optional<AttributeGrouper> grouper = createGrouper(allAttributes);
		DatasetAttributeInfoBuilder builder = DatasetAttributeInfoBuilder.create()
				.setRequired(LogicalModality.MAMMOGRAPHY.equals(mAnyMatchingModality))
				.appendMessage(attributeName)
				.addAvailableAttributeInfos(availableAttributeInfo)
				.addCapturedAttributeInfos(capturedAttributeInfo)
				.setChronologyModality(mAnyMatchingModality)
				.setGrouper(grouper.orElse(null));
		// Reformat options are attached only for MR and CT display names. Otherwise the builder
		// keeps whatever default it has.
		if (isReformattableModality(modality))
		{
			builder.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);
		}
		if (isWindowLevelSupported(modality))
		{
			builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL);
		}
		else
		{
			builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS);
		}
		return builder;
	}

	/**
	 * The logical modality comes from the series header. A match context wraps the series so that
	 * library matches can be evaluated against it.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList seriesImageList)
	{
		LogicalModality modality = getLogicalModality(seriesImageList);
		Alm3DicomMatchContext matchContext = new Alm3DicomMatchContext(seriesImageList);
		return createDatasetAttributeInfo(matchContext, modality);
	}

	/**
	 * Rebuilds the capture UI state for a view stored in a protocol. Stored view matches become
	 * captured infos, library attributes with no stored match are added with defaults, and split
	 * "View Modifiers" entries are merged back. The required flag, reformat data, display options
	 * and chronology tag are taken from the view description.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription)
	{
		// An entry is dropped when its attribute UId is no longer in the library, or when its
		// match cannot be turned back into an info.
		List<AttributeInfo> capturedAttributeInfos = createCapturedAttributeInfos(extractAlm3DatasetType(viewDescription).getViewMatches());

		List<String> attributeGroupNames = Lists.newArrayList();
		// When no modality attribute was stored, only the "Any" group is loaded. In that case the
		// builder gets no reformat or display options.
		Optional<String> modality = extractModalityName(capturedAttributeInfos);
		if (modality.isPresent())
		{
			attributeGroupNames.add(modality.get());
		}
		attributeGroupNames.add("Any");

		List<Alm3ViewAttribute> allAttributes = getViewAttributes(attributeGroupNames);

		List<AttributeInfo> availableAttributeInfos = createAvailableAttributeInfos(allAttributes);
		// Evaluated before defaults are added. Only stored matches can mark a secondary image; a
		// default filled in for a secondary-image attribute without an Any option cannot.
		boolean hasSecondaryImageMatch = hasSecondaryImageMatch(allAttributes, capturedAttributeInfos);
		// A missing attribute is detected by UId. Several stored "View Modifiers" entries share
		// one UId, so all of them survive this step.
		List<AttributeInfo> completeCapturedAttributeInfos = addMissingCapturedAttributeInfos(capturedAttributeInfos, allAttributes);
		// Must run before the size check. The available list holds one "View Modifiers" entry,
		// while the captured list can hold one per stored modifier until they are merged.
		resolveCapturedAttributeInfosViewModifiers(completeCapturedAttributeInfos);

		Preconditions.checkState(availableAttributeInfos.size() == completeCapturedAttributeInfos.size(),
				MessageFormat.format("Available AttributeInfo size ({0}) must be the same as the Captured AttributeInfo size ({1}).",
						availableAttributeInfos.size(),
						completeCapturedAttributeInfos.size()));

		Optional<AttributeGrouper> grouper = createGrouper(allAttributes);

		DatasetAttributeInfoBuilder builder = DatasetAttributeInfoBuilder.create()
				.setRequired(viewDescription.isRequired())
				.addAvailableAttributeInfos(availableAttributeInfos)
				.addCapturedAttributeInfos(completeCapturedAttributeInfos)
				.setSecondaryImage(hasSecondaryImageMatch)
				.setGrouper(grouper.orElse(null));
		if (modality.isPresent())
		{
			if (isReformattableModality(modality.get()))
			{
				builder.setCapturedReformatOptions(ReformatOptionsDataUtils.buildReformatOptionsData(viewDescription.getReformatData())
						.orElse(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS));
			}
			builder.setCapturedDisplayOptions(DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription, isWindowLevelSupported(modality.get())));
		}
		// The chronology tag and chronology modality stored on the view are applied to the builder
		// last, choosing from all known chronology tags.
		return CaptureUtilities.addChronologyTag(builder, CaptureUtilities.getAllChronologyTags(), viewDescription.getChronologyTag(), viewDescription.getChronologyModality());
	}

	/**
	 * Accepts an Alm3 dataset type directly, or unwraps the one held by a mammography view dataset
	 * type. Any other type, including null, throws IllegalStateException.
	 */
	private static Alm3DatasetType extractAlm3DatasetType(ViewDescription viewDescription)
	{
		DatasetType datasetType = viewDescription.getDatasetType();
		if (datasetType instanceof Alm3DatasetType)
		{
			return (Alm3DatasetType) datasetType;
		}
		else if (datasetType instanceof MammographyViewDatasetType)
		{
			return ((MammographyViewDatasetType) datasetType).getAlm3DatasetType();
		}
		else
		{
			throw new IllegalStateException("Unsupported Alm3 runtime dataset type: " + datasetType);
		}
	}

	/**
	 * Returns the captured entries unchanged, followed by one default entry for each library
	 * attribute whose UId none of them carries, in library order. A default selects "Any" when the
	 * attribute offers it, and otherwise the name of its first match. That name must be present,
	 * or Optional.get throws.
	 */
	private List<AttributeInfo> addMissingCapturedAttributeInfos(List<AttributeInfo> capturedAttributeInfos, List<Alm3ViewAttribute> allAttributes)
	{
		List<AttributeInfo> completeCapturedAttributeInfos = Lists.newArrayList(capturedAttributeInfos);
		for (Alm3ViewAttribute attrLib : allAttributes)
		{
			Optional<AttributeInfo> attrInfo = capturedAttributeInfos.stream()
					.filter(attr -> attr.getViewAttributeUId().equals(attrLib.getUId())).findFirst();

			if (!attrInfo.isPresent())
			{
				// The value getter always returns empty. Inline defaults therefore get an empty
				// series description, or a slice range spanning the full 0 to 50 mm.
				AttributeInfo missingAttributeInfo = createCapturedAttributeInfoFromMatches(attrLib, t -> Optional.empty(), ImmutableList.of(attrLib
						.hasAnAnyOption() ? "Any" : attrLib.getViewAttributeMatches().get(0).getName().get()));
				completeCapturedAttributeInfos.add(missingAttributeInfo);
			}
		}

		return completeCapturedAttributeInfos;
	}

	/**
	 * Looks up the library entry by UId. An unknown UId throws NullPointerException and an entry
	 * without matches throws IllegalStateException, both with the attribute in the message. Clause
	 * and range infos are handled first by their own rules; any other info is treated as a choice
	 * among predefined matches.
	 */
	private Optional<Alm3ViewMatch> createViewMatch(AttributeInfo attr)
	{
		Alm3ViewAttribute attributeLibrary = mAllViewAttributes.get(attr.getViewAttributeUId());

		Preconditions.checkNotNull(attributeLibrary,
				MessageFormat.format("Capture web app returned an attribute ({0}) not found in the attribute library.", attr));
		Preconditions.checkState(!attributeLibrary.getViewAttributeMatches().isEmpty(),
				MessageFormat.format("A view attribute must have at least one view attribute match value. The web app had returned {0}.", attr));

		if (attr instanceof MatchClauseAttributeInfo)
		{
			return createViewMatchFromMatchClauseAttributeInfo((MatchClauseAttributeInfo) attr, attributeLibrary);
		}
		else if (attr instanceof ValueRangeAttributeInfo)
		{
			return createViewMatchFromValueRangeAttributeInfo((ValueRangeAttributeInfo) attr, attributeLibrary);
		}

		// Only the first selected name counts. "Any" means no constraint, so no view match is
		// produced.
		String matchName = attr.getMatches().get(0);
		if ("Any".equals(matchName))
		{
			return Optional.empty();
		}

		// The chosen name must exist in the library and must refer to a predefined match.
		// Otherwise IllegalStateException is thrown. The view match references that library match
		// under a newly generated UId.
		Optional<Alm3ViewAttributeMatch> match = findViewAttributeMatch(attributeLibrary.getViewAttributeMatches(), matchName);
		Preconditions.checkState(match.isPresent(),
				MessageFormat.format("The selected match name for an attribute does not exist in the attribute. {0}", attr));
		Preconditions.checkState(match.get() instanceof Alm3PredefinedViewAttributeMatch);

		Alm3PredefinedViewAttributeMatch viewAttrMatch = (Alm3PredefinedViewAttributeMatch) match.get();
		Alm3DereferencedViewMatch viewMatch = new Alm3DereferencedViewMatch(Alm3UIdBuilder.generateViewMatchUId(), viewAttrMatch);
		return Optional.of(viewMatch);
	}

	/**
	 * "Any" gives no match. Otherwise the named library match must be inline, and the range
	 * becomes an IN_RANGE term on that match's tag path.
	 */
	private static Optional<Alm3ViewMatch> createViewMatchFromValueRangeAttributeInfo(ValueRangeAttributeInfo attr, Alm3ViewAttribute attributeLibrary)
	{
		String matchName = attr.getMatches().get(0);
		if ("Any".equals(matchName))
		{
			return Optional.empty();
		}

		Optional<Alm3ViewAttributeMatch> match = findViewAttributeMatch(attributeLibrary.getViewAttributeMatches(), matchName);
		Preconditions.checkState(match.isPresent());
		Preconditions.checkState(match.get() instanceof Alm3InlineViewAttributeMatch);

		Alm3InlineViewAttributeMatch inlineAttrMatch = (Alm3InlineViewAttributeMatch) match.get();
		Alm3DicomTerm dicomTerm = createDicomTerm(attr, inlineAttrMatch);

		Alm3InlineViewMatch viewMatch = new Alm3InlineViewMatch(Alm3UIdBuilder.generateViewMatchUId(), match.get().getName(), dicomTerm);
		return Optional.of(viewMatch);
	}

	private static Alm3DicomTerm createDicomTerm(ValueRangeAttributeInfo attr, Alm3InlineViewAttributeMatch inlineAttrMatch)
	{
		// The bounds are stored as their toString text. createCapturedInlineAttributeInfo later
		// parses them back with Double.parseDouble.
		return new Alm3DicomTerm(inlineAttrMatch.getTagPath(), Alm3Operator.IN_RANGE, Lists.newArrayList(
				attr.getLowerBound().toString(),
				attr.getUpperBound().toString()));
	}

	/**
	 * An unchecked clause gives no match. Otherwise the first library match is used, whatever name
	 * is selected, and it must be inline.
	 */
	private static Optional<Alm3ViewMatch> createViewMatchFromMatchClauseAttributeInfo(MatchClauseAttributeInfo attr, Alm3ViewAttribute attributeLibrary)
	{
		if (!attr.getUseAttribute())
		{
			return Optional.empty();
		}

		Alm3ViewAttributeMatch match = attributeLibrary.getViewAttributeMatches().get(0);
		Preconditions.checkState(match instanceof Alm3InlineViewAttributeMatch);

		Alm3InlineViewAttributeMatch inlineAttrMatch = (Alm3InlineViewAttributeMatch) match;
		Alm3DicomTerm dicomTerm = createDicomTerm(attr, inlineAttrMatch);

		Alm3InlineViewMatch viewMatch = new Alm3InlineViewMatch(Alm3UIdBuilder.generateViewMatchUId(), match.getName(), dicomTerm);
		return Optional.of(viewMatch);
	}

	private static Alm3DicomTerm createDicomTerm(MatchClauseAttributeInfo attr, Alm3InlineViewAttributeMatch inlineAttrMatch)
	{
		// Only the first operator label is used. A label unknown to StringMatchOperator fails the
		// state check, and the entered value becomes the term's single value.
		Optional<Alm3Operator> operator = StringMatchOperator.fromLabel(attr.getOperators().get(0));
		Preconditions.checkState(operator.isPresent());
		return new Alm3DicomTerm(inlineAttrMatch.getTagPath(), operator.get(), Lists.newArrayList(attr.getValue()));
	}

	/**
	 * Compares match names exactly and returns the first hit, in library order.
	 */
	private static Optional<Alm3ViewAttributeMatch> findViewAttributeMatch(List<Alm3ViewAttributeMatch> matches, String matchName)
	{
		return matches.stream()
				.filter(attr -> attr.getViewAttributeMatchName().equals(matchName))
				.findFirst();
	}

	/**
	 * Builds the capture info for a live series. Captured matches come from evaluating library
	 * matches against the series, and inline values come from its header. The builder has no
	 * required flag and no chronology tag here, and its options are the empty defaults.
	 */
	private DatasetAttributeInfoBuilder createDatasetAttributeInfo(Alm3DicomMatchContext matchContext, LogicalModality modality)
	{
		List<Alm3ViewAttribute> allAttributes = getViewAttributes(Lists.newArrayList(modality.getDisplayName(), "Any"));

		List<AttributeInfo> availableAttributeInfos = createAvailableAttributeInfos(allAttributes);
		List<AttributeInfo> capturedAttributeInfos = createCapturedAttributeInfos(allAttributes, matchContext);
		boolean hasSecondaryImageMatch = hasSecondaryImageMatch(allAttributes, capturedAttributeInfos);
		List<AttributeInfo> completeCapturedAttributeInfos = addMissingCapturedAttributeInfos(capturedAttributeInfos, allAttributes);

		// The captured list holds at most one entry per attribute. Defaults then fill the rest by
		// UId, so each side ends with one entry per library attribute.
		Preconditions.checkState(availableAttributeInfos.size() == completeCapturedAttributeInfos.size());
		Optional<AttributeGrouper> grouper = createGrouper(allAttributes);
		DatasetAttributeInfoBuilder builder = DatasetAttributeInfoBuilder.create()
				.addAvailableAttributeInfos(availableAttributeInfos)
				.addCapturedAttributeInfos(completeCapturedAttributeInfos)
				.setSecondaryImage(hasSecondaryImageMatch)
				.setGrouper(grouper.orElse(null));
		if (isReformattableModality(modality.getDisplayName()))
		{
			builder.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);
		}
		if (isWindowLevelSupported(modality.getDisplayName()))
		{
			builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL);
		}
		else
		{
			builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS);
		}
		return builder;
	}

	/**
	 * A grouper exists only when some attribute offers a secondary-image match. Example:
	 * attributes [Modality, Series Description, Secondary, Laterality] give the left group
	 * [Chronology, Modality, Series Description, Secondary] and the right group [Chronology,
	 * Modality, Series Description, Laterality]. The modality and series description attributes
	 * appear in both groups.
	 */
	private static Optional<AttributeGrouper> createGrouper(List<Alm3ViewAttribute> allAttributes)
	{
		Optional<Alm3ViewAttribute> secondaryImageAttribute = getSecondaryImageViewAttribute(allAttributes);
		if (!secondaryImageAttribute.isPresent())
		{
			return Optional.empty();
		}

		Alm3ViewAttributeUId secondaryImageAttributeUId = secondaryImageAttribute.get().getUId();
		List<String> leftGroup = createSecondaryImageGroup(allAttributes, secondaryImageAttributeUId);

		List<String> rightGroup = allAttributes.stream()
				.filter(attr -> !attr.getUId().equals(secondaryImageAttributeUId))
				.map(attr -> attr.getName())
				.collect(Collectors.toList());
		rightGroup.add(0, "Chronology");

		return Optional.of(new AttributeGrouper(leftGroup, rightGroup));
	}

	/**
	 * True when a captured entry for the secondary-image attribute selects something other than
	 * "Any". False when no such attribute exists in the library.
	 */
	private static boolean hasSecondaryImageMatch(List<Alm3ViewAttribute> allAttributes, List<AttributeInfo> capturedAttributeInfos)
	{
		Optional<Alm3ViewAttribute> secondaryImageAttribute = getSecondaryImageViewAttribute(allAttributes);
		if (!secondaryImageAttribute.isPresent())
		{
			return false;
		}

		Alm3ViewAttributeUId secondaryImageAttributeUId = secondaryImageAttribute.get().getUId();
		return capturedAttributeInfos.stream()
				.anyMatch(attr -> attr.getViewAttributeUId().equals(secondaryImageAttributeUId)
						&& !attr.getMatches().contains("Any"));
	}

	/**
	 * Keeps library order, with "Chronology" prepended at index 0 as in the right-hand group.
	 */
	private static List<String> createSecondaryImageGroup(List<Alm3ViewAttribute> allAttributes, Alm3ViewAttributeUId secondaryImageAttributeUId)
	{
		List<String> leftGroup = allAttributes.stream()
				.filter(attr -> {
					Alm3ViewAttributeUId attrUId = attr.getUId();
					return attrUId.equals(secondaryImageAttributeUId)
							|| attrUId.equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID)
							|| attrUId.equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID)
							;
				})
				.map(attr -> attr.getName())
				.collect(Collectors.toList());
		leftGroup.add(0, "Chronology");

		return leftGroup;
	}

	/**
	 * Returns the first attribute, in list order, that has at least one match equal to one of the
	 * shared secondary-image options.
	 */
	private static Optional<Alm3ViewAttribute> getSecondaryImageViewAttribute(List<Alm3ViewAttribute> allAttributes)
	{
		ImmutableList<?> secondaryImageOptions = SharedViewAttributeMatches.getSecondaryImages();

		for (Alm3ViewAttribute attribute : allAttributes)
		{
			if (attribute.getViewAttributeMatches().stream().anyMatch(match -> secondaryImageOptions.contains(match)))
			{
				return Optional.of(attribute);
			}
		}

		return Optional.empty();
	}

	private static boolean isReformattableModality(String modality)
	{
		return REFORMATTABLE_MODALITY_NAMES.contains(modality);
	}

	private static boolean isWindowLevelSupported(String modality)
	{
		return WINDOW_LEVEL_MODALITY_NAMES.contains(modality);
	}

	/**
	 * The modality string read from the series value accessor is mapped through the registry to
	 * the logical modality. That modality drives which library groups are loaded.
	 */
	private static LogicalModality getLogicalModality(SeriesImageList seriesImageList)
	{
		Modality modality = Modality.getInstance(seriesImageList.getValueAccessor().getElementValueString(81, null));
		return ModalityRegistry.forModality(modality);
	}

	/**
	 * Concatenates the attributes of each named group in the order given, then moves the modality
	 * attribute to index 0. Example: ["CT", "Any"] yields the CT attributes, then the Any
	 * attributes, with the modality attribute moved to the front. A group whose attributes match
	 * several requested names contributes them more than once.
	 */
	private List<Alm3ViewAttribute> getViewAttributes(List<String> libraryGroups)
	{
		List<Alm3ViewAttribute> allAttributes = libraryGroups.stream()
				.map(modality -> getViewAttributesForGroup(modality))
				.flatMap(Collection::stream)
				.collect(Collectors.toList());

		Optional<Alm3ViewAttribute> anyModality = allAttributes.stream()
				.filter(attr -> attr.getUId().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID))
				.findAny();

		if (anyModality.isPresent())
		{
			allAttributes.remove(anyModality.get());
			allAttributes.add(0, anyModality.get());
		}

		return allAttributes;
	}

	/**
	 * Collects the attributes of every library group whose modality or name equals the requested
	 * group. A null group name is rejected.
	 */
	private List<Alm3ViewAttribute> getViewAttributesForGroup(String libraryGroup)
	{
		Preconditions.checkNotNull(libraryGroup);
		return mAttributeLibraryRepository.getLibrary().getViewAttributeGroups().stream()
				.filter(vaGroup -> libraryGroup.equals(vaGroup.getModality()) || libraryGroup.equals(vaGroup.getName()))
				.map(viewAttributeGroup -> viewAttributeGroup.getViewAttributes())
				.flatMap(Collection::stream)
				.collect(Collectors.toList());
	}

	/**
	 * Produces exactly one entry per attribute, so this list lines up with the available list. No
	 * header is available, so inline entries get default values.
	 */
	private List<AttributeInfo> createAnyCapturedAttributeInfos(List<Alm3ViewAttribute> allAttributes)
	{
		return transformCollection(allAttributes, attr -> {
			ImmutableList<String> matches = attr.getUId().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID)
					? ImmutableList.of(getMatchName(mAnyMatchingModality))
					: ImmutableList.of(attr.hasAnAnyOption() ? "Any" : attr.getViewAttributeMatches().get(0).getName().get());
			return createCapturedAttributeInfoFromMatches(attr, tags -> Optional.empty(), matches);
		});
	}

	/**
	 * Falls back to "Any" when the modality has no corresponding view attribute match.
	 */
	private static String getMatchName(LogicalModality modality)
	{
		Optional<Alm3ViewAttributeMatch> match = Alm3DatasetTypeUtils.getViewAttributeMatch(modality);
		if (!match.isPresent())
		{
			return "Any";
		}
		return match.get().getViewAttributeMatchName();
	}

	private List<AttributeInfo> createAvailableAttributeInfos(List<Alm3ViewAttribute> allAttributes)
	{
		return transformCollection(allAttributes, attr -> createAvailableAttributeInfo(attr));
	}

	/**
	 * Lists every match name, with "Any" inserted at index 0 when offered. displayMatchNames holds
	 * the names of matches whose display flag is false, and "Any" is never added to it. The last
	 * library match decides whether an inline clause or range is built. A list with no matches
	 * throws IndexOutOfBoundsException at that lookup.
	 */
	private AttributeInfo createAvailableAttributeInfo(Alm3ViewAttribute attributeLibraryEntry)
	{
		List<Alm3ViewAttributeMatch> matches = attributeLibraryEntry.getViewAttributeMatches();
		List<String> subMatchNames = matches.stream().map(match -> match.getViewAttributeMatchName()).collect(Collectors.toList());
		List<String> displayMatchNames = matches.stream().filter(match -> !match.getDisplayMatch())
				.map(match -> match.getViewAttributeMatchName()).collect(Collectors.toList());

		boolean hasAnAnyOption = attributeLibraryEntry.hasAnAnyOption();
		if (hasAnAnyOption)
		{
			subMatchNames.add(INDEX_OF_ANY_MATCH, "Any");
		}

		Alm3ViewAttributeMatch match = matches.get(matches.size() - 1);
		if (match instanceof Alm3InlineViewAttributeMatch)
		{
			AttributeInfo attributeInfo = createAvailableInlineAttributeInfo(attributeLibraryEntry, subMatchNames, (Alm3InlineViewAttributeMatch) match);
			// A null means the inline tag is unknown to DicomElement, which has already been
			// logged. The entry then falls back to a plain list of names.
			if (attributeInfo != null)
			{
				return attributeInfo;
			}
		}
		return new AttributeInfo(attributeLibraryEntry.getName(),
				attributeLibraryEntry.getUId(),
				subMatchNames,
				displayMatchNames,
				hasAnAnyOption ? Optional.of(INDEX_OF_ANY_MATCH) : Optional.empty());
	}

	/**
	 * Series description becomes an unchecked clause with all operator labels and an empty value.
	 * Slice thickness becomes a range covering the full 0 to 50 mm scale. Any other known element
	 * throws IllegalStateException.
	 */
	private AttributeInfo createAvailableInlineAttributeInfo(Alm3ViewAttribute attributeLibraryEntry, List<String> subMatchNames, Alm3InlineViewAttributeMatch match)
	{
		List<DicomTag> tagPath = match.getTagPath();
		DicomTag leafTag = tagPath.get(tagPath.size() - 1);

		Optional<DicomElement> optionalDicomElement = DicomElement.getElement(leafTag);

		if (!optionalDicomElement.isPresent())
		{
			mLogger.printWarning("Unsupported DICOM element for tag: " + leafTag);
			return null;
		}

		if (optionalDicomElement.get().equals(DicomElements.SeriesDescription))
		{
			return new MatchClauseAttributeInfo(attributeLibraryEntry.getName(),
					attributeLibraryEntry.getUId(),
					subMatchNames,
					INDEX_OF_ANY_MATCH,
					STRING_MATCH_OPERATOR_LABELS,
					"",
					false);
		}
		else if (optionalDicomElement.get().equals(DicomElements.SliceThickness))
		{
			return new ValueRangeAttributeInfo(attributeLibraryEntry.getName(),
					attributeLibraryEntry.getUId(),
					subMatchNames,
					INDEX_OF_ANY_MATCH,
					MINIMUM_SLICE_THICKNESS,
					MAXIMUM_SLICE_THICKNESS,
					MINIMUM_SLICE_THICKNESS,
					MAXIMUM_SLICE_THICKNESS,
					STEP,
					SLICE_THICKNESS_UNITS);
		}
		else
		{
			throw new IllegalStateException(MessageFormat.format(
					"Unsupported DICOM tag {0} used in an InlineViewAttributeMatch."
							+ "Only SeriesDescription and SliceThickness are allowed.",
					optionalDicomElement.get().getDescription()));
		}
	}

	/**
	 * Attributes that are not captured, or whose matches all fail against the series, are left
	 * out. Defaults for them are added afterwards.
	 */
	private List<AttributeInfo> createCapturedAttributeInfos(List<Alm3ViewAttribute> allAttributes, Alm3DicomMatchContext matchContext)
	{
		return transformCollection(allAttributes, attribute -> createCapturedAttributeInfo(attribute, matchContext), Objects::nonNull);
	}

	/**
	 * Attributes not flagged for capture are skipped. Otherwise the names of the predefined
	 * matches that hold for the series are kept, and inline values are read from any DICOM header
	 * in the context.
	 */
	private AttributeInfo createCapturedAttributeInfo(Alm3ViewAttribute attributeLibraryEntry, Alm3DicomMatchContext matchContext)
	{
		List<String> toBePersisted = attributeLibraryEntry.toBeCaptured()
				? getCapturedMatchNames(attributeLibraryEntry, matchContext)
				: ImmutableList.of();

		if (toBePersisted.isEmpty())
		{
			return null;
		}

		Function<List<DicomTag>, Optional<Object>> getValue = tagValues -> matchContext.getContext().getAnyDicomHeader().getValue(tagValues);
		return createCapturedAttributeInfoFromMatches(attributeLibraryEntry, getValue, toBePersisted);
	}

	/**
	 * Only the last library match is examined. If it is inline and its tag is supported, a clause
	 * or range is built; otherwise a plain entry with the given names is returned.
	 */
	private AttributeInfo createCapturedAttributeInfoFromMatches(Alm3ViewAttribute attributeLibraryEntry,
			Function<List<DicomTag>, Optional<Object>> getValue, List<String> toBePersisted)
	{
		List<Alm3ViewAttributeMatch> matches = attributeLibraryEntry.getViewAttributeMatches();
		Alm3ViewAttributeMatch match = matches.get(matches.size() - 1);
		if (match instanceof Alm3InlineViewAttributeMatch)
		{
			AttributeInfo attributeInfo = createCapturedInlineAttributeInfo(attributeLibraryEntry, getValue, toBePersisted,
					(Alm3InlineViewAttributeMatch) match);

			if (attributeInfo != null)
			{
				return attributeInfo;
			}
		}

		return new AttributeInfo(attributeLibraryEntry.getName(), attributeLibraryEntry.getUId(), toBePersisted);
	}

	/**
	 * The function parameter reads a value for a tag path. A series description must be a String
	 * or absent, and absent becomes "". A slice thickness must be a Double. Example: 3.0 gives a
	 * range from 3.0 to 3.0, while 75.0 is dropped and gives 0 to 50.
	 */
	private AttributeInfo createCapturedInlineAttributeInfo(Alm3ViewAttribute attributeLibraryEntry,
			Function<List<DicomTag>, Optional<Object>> matchContext, List<String> toBePersisted, Alm3InlineViewAttributeMatch match)
	{
		List<DicomTag> tagPath = match.getTagPath();
		Optional<Object> tagValue = matchContext.apply(tagPath);

		DicomTag leafTag = tagPath.get(tagPath.size() - 1);
		Optional<DicomElement> optionalDicomElement = DicomElement.getElement(leafTag);

		if (!optionalDicomElement.isPresent())
		{
			mLogger.printWarning("Unsupported DICOM element for tag: " + leafTag);
			return null;
		}

		if (optionalDicomElement.get().equals(DicomElements.SeriesDescription))
		{
			Preconditions.checkState(!tagValue.isPresent() || tagValue.get() instanceof String);

			ImmutableList<String> operators = ImmutableList.of(StringMatchOperator.EQUALS.getLabel());
			return new MatchClauseAttributeInfo(attributeLibraryEntry.getName(), attributeLibraryEntry.getUId(), toBePersisted, operators,
					(String) tagValue.orElse(""),
					false);
		}
		else if (optionalDicomElement.get().equals(DicomElements.SliceThickness))
		{
			Preconditions.checkState(!tagValue.isPresent() || tagValue.get() instanceof Double);

			if (tagValue.isPresent() && (((Double) tagValue.get()).doubleValue() > MAXIMUM_SLICE_THICKNESS
					|| ((Double) tagValue.get()).doubleValue() < MINIMUM_SLICE_THICKNESS))

			{
				tagValue = Optional.empty();
			}
			return new ValueRangeAttributeInfo(
					attributeLibraryEntry.getName(),
					attributeLibraryEntry.getUId(),
					toBePersisted,
					INDEX_OF_ANY_MATCH,
					(Double) tagValue.orElse(MINIMUM_SLICE_THICKNESS),
					(Double) tagValue.orElse(MAXIMUM_SLICE_THICKNESS),
					MINIMUM_SLICE_THICKNESS,
					MAXIMUM_SLICE_THICKNESS,
					STEP,
					SLICE_THICKNESS_UNITS);
		}
		else
		{
			throw new IllegalStateException(MessageFormat.format(
					"Unsupported DICOM tag {0} used in an InlineViewAttributeMatch."
							+ "Only SeriesDescription and SliceThickness are allowed.",
					optionalDicomElement.get().getDescription()));
		}
	}

	/**
	 * Non-predefined matches are skipped. Each remaining match is evaluated against the series
	 * with a new evaluator, and the names of those that hold are returned in library order.
	 */
	private static List<String> getCapturedMatchNames(Alm3ViewAttribute attributeLibraryEntry, Alm3DicomMatchContext context)
	{
		Function<Alm3ViewAttributeMatch, Optional<Alm3PredefinedViewAttributeMatch>> filterPredefinedMatches = attr ->
		{
			if (attr instanceof Alm3PredefinedViewAttributeMatch)
			{
				return Optional.of((Alm3PredefinedViewAttributeMatch) attr);
			}
			return Optional.empty();

		};

		return attributeLibraryEntry.getViewAttributeMatches().stream()
				.filter(x -> filterPredefinedMatches.apply(x).isPresent())
				.map(x -> filterPredefinedMatches.apply(x).get())
				.filter(m -> new PredefinedViewAttributeMatchEvaluator().apply(m, context).getResult())
				.map(m -> m.getViewAttributeMatchName())
				.collect(Collectors.toList());
	}

	/**
	 * Entries follow the map's iteration order. Attributes missing from the library, and matches
	 * that cannot be converted, are dropped.
	 */
	private List<AttributeInfo> createCapturedAttributeInfos(Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches)
	{
		return transformCollection(viewMatches.entrySet(), pair -> {
			Alm3ViewAttribute viewAttribute = mAllViewAttributes.get(pair.getValue());
			if (viewAttribute == null)
			{
				return null;
			}

			return createCapturedAttributeInfo(pair.getKey(), viewAttribute);
		}, Objects::nonNull);
	}

	/**
	 * A dereferenced match becomes a plain entry holding its name, which must be present. Inline
	 * matches are converted by the helper below, and any other match type returns null so the
	 * caller drops it.
	 */
	private AttributeInfo createCapturedAttributeInfo(Alm3ViewMatch viewMatch, Alm3ViewAttribute viewAttribute)
	{
		if (viewMatch instanceof Alm3DereferencedViewMatch)
		{
			Alm3DereferencedViewMatch dereferencedViewMatch = (Alm3DereferencedViewMatch) viewMatch;
			return new AttributeInfo(viewAttribute.getName(),
					viewAttribute.getUId(),
					Lists.newArrayList(dereferencedViewMatch.getName().get()));
		}
		else if (viewMatch instanceof Alm3InlineViewMatch)
		{
			return createCapturedInlineAttributeInfo((Alm3InlineViewMatch) viewMatch, viewAttribute);
		}
		return null;
	}

	/**
	 * Converts a stored inline match back for the UI. A series-description term becomes a checked
	 * clause with the operator label and the term's first value. A slice-thickness term becomes a
	 * range from its two parsed values, listed under the match's persistence name.
	 */
	private AttributeInfo createCapturedInlineAttributeInfo(Alm3InlineViewMatch inlineViewMatch, Alm3ViewAttribute viewAttribute)
	{
		Alm3MatchTerm matchTerm = inlineViewMatch.getMatchTerm();

		if (!(matchTerm instanceof Alm3DicomTerm))
		{
			mLogger.printWarning(MessageFormat.format(
					"Alm3DatasetTypeBuilder.createCapturedInlineAttributeInfo(): InlineViewMatch matchTerm must be a DicomTerm. Ignoring MatchTerm of class {0}.",
					matchTerm.getClass()));
			return null;
		}
		Alm3DicomTerm dicomTerm = (Alm3DicomTerm) matchTerm;

		List<DicomTag> tagPath = dicomTerm.getTagPath();
		DicomTag leafTag = tagPath.get(tagPath.size() - 1);

		Optional<DicomElement> optionalDicomElement = DicomElement.getElement(leafTag);
		if (!optionalDicomElement.isPresent())
		{
			mLogger.printWarning("Unsupported DICOM element for tag: " + leafTag);
			return null;
		}

		if (optionalDicomElement.get().equals(DicomElements.SeriesDescription))
		{
			Alm3Operator operator = dicomTerm.getOperator();
			String value = dicomTerm.getValues().get(0);

			String operatorLabel = StringMatchOperator.getLabel(operator);
			return new MatchClauseAttributeInfo(
					viewAttribute.getName(),
					viewAttribute.getUId(),
					ImmutableList.of(),
					ImmutableList.of(operatorLabel),
					value,
					true);
		}
		else if (optionalDicomElement.get().equals(DicomElements.SliceThickness))
		{
			double lowerBound;
			double upperBound;
			// Text that cannot be parsed is logged together with the exception, and null is
			// returned so the stored match is skipped instead of failing the whole view.
			try
			{
				List<String> values = dicomTerm.getValues();
				lowerBound = Double.parseDouble(values.get(0));
				upperBound = Double.parseDouble(values.get(1));
			}
			catch (NumberFormatException ex)
			{
				mLogger.printException(MessageFormat.format(
						"Alm3DatasetTypeBuilder.createCapturedInlineAttributeInfo(): Could not parse Slice Thickness bounds \"{0}\", \"{1}\". Ignoring ViewMatch.",
						dicomTerm.getValues().get(0), dicomTerm.getValues().get(1)),
						ex);
				return null;
			}
			return new ValueRangeAttributeInfo(
					viewAttribute.getName(),
					viewAttribute.getUId(),
					ImmutableList.of(inlineViewMatch.getPersistenceName()),
					lowerBound,
					upperBound,
					MINIMUM_SLICE_THICKNESS,
					MAXIMUM_SLICE_THICKNESS,
					STEP,
					SLICE_THICKNESS_UNITS);
		}
		else
		{
			mLogger.printWarning(MessageFormat.format(
					"Unsupported DICOM tag {0} used in an InlineViewMatch."
							+ "Only SeriesDescription and SliceThickness are allowed. Ignoring InlineViewMatch.",
					optionalDicomElement.get().getDescription()));
			return null;
		}
	}

	/**
	 * Merges several "View Modifiers" entries into one that holds each entry's first match.
	 * Example: entries at indexes 2 and 5 with [A] and [B] are removed, and one entry with [A, B]
	 * is inserted at index 2. Lists with zero or one such entry are left unchanged.
	 */
	private static void resolveCapturedAttributeInfosViewModifiers(List<AttributeInfo> completeCapturedAttributeInfos)
	{
		List<Integer> viewModifierIndexes = new ArrayList<>();
		for (int i = 0; i < completeCapturedAttributeInfos.size(); i++)
		{
			if (completeCapturedAttributeInfos.get(i).getName().equals("View Modifiers"))
			{
				viewModifierIndexes.add(i);
			}
		}

		if (viewModifierIndexes.size() > 1)
		{
			List<String> viewModifierMatches = new ArrayList<>();
			for (int index : viewModifierIndexes)
			{
				viewModifierMatches.add(completeCapturedAttributeInfos.get(index).getMatches().get(0));
			}

			AttributeInfo attributeInfo = completeCapturedAttributeInfos.get(viewModifierIndexes.get(0));
			AttributeInfo newMergedViewModifiersAttributeInfo = new AttributeInfo(attributeInfo.getName(), attributeInfo.getViewAttributeUId(),
					viewModifierMatches);

			// Remove from the back so earlier removals do not shift the remaining indexes
			for (int i = viewModifierIndexes.size() - 1; i >= 0; i--)
			{
				// The cast unboxes the index, so List.remove(int) runs. Passing the Integer would
				// select remove(Object).
				completeCapturedAttributeInfos.remove((int) viewModifierIndexes.get(i));
			}
			// The first index is still valid after the removals: every other removed index lay
			// after it, so at least that many positions remain.
			completeCapturedAttributeInfos.add(viewModifierIndexes.get(0), newMergedViewModifiersAttributeInfo);
		}
	}

	/**
	 * Keeps every entry as it is. For a "View Modifiers" entry with several matches, one extra
	 * single-match entry is appended after it for each match from the second onward.
	 */
	private static List<AttributeInfo> splitViewModifiersAttributes(List<AttributeInfo> capturedData)
	{
		List<AttributeInfo> adjustedList = new ArrayList<>();
		for (AttributeInfo attr : capturedData)
		{
			adjustedList.add(attr);
			if (attr.getName().equals("View Modifiers") && attr.getMatches().size() > 1)
			{
				for (int i = 1; i < attr.getMatches().size(); i++)
				{
					List<String> newMatches = new ArrayList<>();
					newMatches.add(attr.getMatches().get(i));
					AttributeInfo newAttrInfo = new AttributeInfo(attr.getName(), attr.getViewAttributeUId(), newMatches);
					adjustedList.add(newAttrInfo);
				}
			}
		}

		return adjustedList;
	}

	/**
	 * The modality name is the first match of the modality attribute entry. It is empty when the
	 * list has no such entry.
	 */
	private static Optional<String> extractModalityName(List<AttributeInfo> capturedAttributeInfos)
	{
		Optional<AttributeInfo> viewModiferAttributeInfo = findModalityAttributeInfo(capturedAttributeInfos);
		return viewModiferAttributeInfo.isPresent() ? Optional.of(viewModiferAttributeInfo.get().getMatches().get(0)) : Optional.empty();
	}

	/**
	 * Returns the first entry carrying the modality attribute UId.
	 */
	private static Optional<AttributeInfo> findModalityAttributeInfo(List<AttributeInfo> capturedAttributeInfos)
	{
		for (AttributeInfo attributeInfo : capturedAttributeInfos)
		{
			if (attributeInfo.getViewAttributeUId().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID))
			{
				return Optional.of(attributeInfo);
			}
		}
		return Optional.empty();
	}

	/**
	 * Keeps every mapped result, nulls included.
	 */
	private static <I, R> List<R> transformCollection(Collection<I> sourceCollection, Function<I, R> action)
	{
		return transformCollection(sourceCollection, action, o -> true);
	}

	/**
	 * Maps, then filters, preserving source order. Callers pass Objects::nonNull to drop entries
	 * their mapping rejected by returning null.
	 */
	private static <I, R> List<R> transformCollection(Collection<I> sourceCollection, Function<I, R> action, Predicate<R> predicate)
	{
		return sourceCollection.stream().map(action)
				.filter(predicate)
				.collect(Collectors.toList());
	}
}
