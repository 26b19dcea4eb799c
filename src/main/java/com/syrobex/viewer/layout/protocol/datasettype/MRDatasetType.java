/*
 * MR dataset type defined by an optional orientation, an optional contrast presence and a set of
 * modifiers. The constructor precomputes the labels and the matching weight. Matching checks, in
 * order, the modality, the match-only shortcut, generic exclusion, orientation, contrast and
 * modifiers. The fallback path retries the modifier test with alternative sets from
 * MRDatasetTypeModifierUtils. Modifiers are split into option and sequence groups, and each group
 * is compared with what the header shows.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum.LabeledEnumUtils;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.transform.ViewOrientation;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class MRDatasetType extends AbstractDatasetType {
	/**
	 * Each criterion that is set adds its weight to the DICOM match weight. For example,
	 * orientation plus contrast without modifiers gives base + 6.
	 */
	private static final int VIEW_ORIENTATION_MATCH_WEIGHT = 5;
	private static final int MODIFIERS_MATCH_WEIGHT = 5;
	private static final int CONTRAST_PRESENCE_MATCH_WEIGHT = 1;

	private final ViewOrientation mViewOrientation;
	private final ContrastPresence mContrastPresence;
	private final Collection<MRViewModifier> mModifiers;
	private final String mLabel;
	private final String mOptionsLabel;

	public MRDatasetType(Match dicomMatch, ViewOrientation viewOrientation, ContrastPresence contrastPresence,
			Collection<MRViewModifier> modifiers) {
		super( dicomMatch );

		mViewOrientation = viewOrientation;
		mContrastPresence = contrastPresence;
		// Equality, hashing and createLabel use this stored collection.
		mModifiers = CollectionUtilities.finalSet( modifiers );

		mLabel = createLabel( mViewOrientation, mContrastPresence, mModifiers );
		mOptionsLabel = createOptionsLabel( contrastPresence, modifiers );

		// Runs after every field is assigned, because computeMatchingWeight reads them through the
		// getters.
		int weight = computeMatchingWeight();
		setMatchingWeight(weight);
	}

	private int computeMatchingWeight() {
		int weight = getDicomMatchWeight();
		if (getViewOrientation() != null)
			weight += VIEW_ORIENTATION_MATCH_WEIGHT;

		if (!getModifiers().isEmpty())
			weight += MODIFIERS_MATCH_WEIGHT;

		if (getContrastPresence() != null)
			weight += CONTRAST_PRESENCE_MATCH_WEIGHT;

		return weight;
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of(LogicalModality.MAGNETIC_RESONANCE);
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public String getViewTypeLabel() {
		return LabeledEnumUtils.getShortLabel(getViewOrientation());
	}

	/**
	 * Passes orientation, contrast and modifiers to the overload that decides whether only the
	 * DICOM match applies.
	 */
	private boolean isMatchOnly() {
		return isMatchOnly(getViewOrientation(), getContrastPresence(), getModifiers());
	}

	@Override
	protected boolean matches(SeriesImageList series, Collection<SeriesImageList> groupedAndTrimmed,
			ControlFileReader controlFileReader) {
		return matchesInternal( series, groupedAndTrimmed, false );
	}

	@Override
	protected boolean matchesFallbacks(SeriesImageList series, Collection<SeriesImageList> grouped) {
		return matchesInternal( series, grouped, true );
	}

	/**
	 * getModality is always present here, so get() does not throw. In the match-only case,
	 * generic, orientation, contrast and modifier checks are all skipped, and isMatchSatisfied
	 * receives true.
	 */
	private boolean matchesInternal(SeriesImageList series, Collection<SeriesImageList> groupedAndTrimmed,
			boolean useFallbacks) {
		if (!DatasetTypeUtils.isModality(getModality().get(), series)) {
			return false;
		}

		if (isMatchOnly()) {
			return isMatchSatisfied( true, series );
		}

		if (DatasetTypeUtils.isGenericDataset(series)) {
			return false;
		}

		if (getViewOrientation() != null && !DatasetTypeUtils.matchesOrientation(getViewOrientation(), series)) {
			return false;
		}

		if (getContrastPresence() != null && !DatasetTypeUtils.matchesContrast(getContrastPresence(), series.getValueAccessor())) {
			return false;
		}

		// useFallbacks is false from matches and true from matchesFallbacks.
		boolean modifiersMatches = matchesModifiers(getModifiers(), series.getValueAccessor(), useFallbacks);

		return isMatchSatisfied( modifiersMatches, series );
	}

	/**
	 * An empty modifier collection matches any header. With fallbacks, the first fallback
	 * collection that matches wins. If none match, or none are returned, the result is false.
	 */
	static boolean matchesModifiers(Collection<MRViewModifier> modifiers, DicomValueAccessor dicomValueAccessor, boolean useFallbacks) {
		if (modifiers.isEmpty()) {
			return true;
		}

		Set<MRViewModifier> optionMatch = getOptionMatch( dicomValueAccessor );
		Set<MRViewModifier> sequenceMatch = getSequenceMatch( dicomValueAccessor );

		if (!useFallbacks) {
			return matchesModifiers( optionMatch, sequenceMatch, modifiers );
		}

		for (Collection<MRViewModifier> fallbackModifiers : MRDatasetTypeModifierUtils.getFallbackModifiers(modifiers)) {
			if (matchesModifiers( optionMatch, sequenceMatch, fallbackModifiers )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requested options must equal the detected options exactly. Requesting a sequence with no
	 * options therefore fails when the header shows any option: {} against {optX} is false. The
	 * sequence comparison is skipped when no sequences are requested.
	 */
	private static boolean matchesModifiers(Set<MRViewModifier> optionMatch, Set<MRViewModifier> sequenceMatch,
			Collection<MRViewModifier> modifiers) {
		Set<MRViewModifier> optionModifiers = splitModifiers( modifiers, true );
		Set<MRViewModifier> sequenceModifiers = splitModifiers( modifiers, false );

		boolean optionsMatch = CollectionUtils.isEqualCollection( optionModifiers, optionMatch );
		boolean sequencesMatch = sequenceModifiers.isEmpty() || CollectionUtils.isEqualCollection( sequenceModifiers, sequenceMatch );

		return optionsMatch && sequencesMatch;
	}

	private static Set<MRViewModifier> getOptionMatch(DicomValueAccessor dicomValueAccessor) {
		return getMatch( MRViewModifier.options(), dicomValueAccessor );
	}

	private static Set<MRViewModifier> getSequenceMatch(DicomValueAccessor dicomValueAccessor) {
		return getMatch( MRViewModifier.sequences(), dicomValueAccessor );
	}

	/**
	 * Tests every lookup modifier against the header and returns a new set holding those that
	 * match.
	 */
	private static Set<MRViewModifier> getMatch(Collection<MRViewModifier> modifiersLookup, DicomValueAccessor dicomValueAccessor) {
		Set<MRViewModifier> actualModifiers = Sets.newHashSet();
		for (MRViewModifier modifier : modifiersLookup) {
			if (MRDatasetTypeModifierUtils.matches(modifier, dicomValueAccessor)) {
				actualModifiers.add( modifier );
			}
		}

		return actualModifiers;
	}

	/**
	 * Anything outside MRViewModifier.options() counts as a sequence. Both sets are built on each
	 * call, and first chooses which one is returned.
	 */
	static Set<MRViewModifier> splitModifiers(Collection<MRViewModifier> modifiers, boolean first) {
		Set<MRViewModifier> options = Sets.newHashSet();
		Set<MRViewModifier> sequences = Sets.newHashSet();

		for (MRViewModifier modifier : modifiers) {
			if (MRViewModifier.options().contains( modifier )) {
				options.add( modifier );
			}
			else {
				sequences.add( modifier );
			}
		}

		return first ? options : sequences;
	}

	public ViewOrientation getViewOrientation() {
		return mViewOrientation;
	}

	public ContrastPresence getContrastPresence() {
		return mContrastPresence;
	}

	public Collection<MRViewModifier> getModifiers() {
		return mModifiers;
	}

	@Override
	public String makeViewOptionsLabel(String dicomOptions, String sortOptions, String timeOptions, String seriesOptions,
			String matchingOptions) {
		// The orientation is shown only when dicomOptions is not blank.
		String orientation = StringUtils.isBlank( dicomOptions ) ? null : LabeledEnumUtils.getShortLabel( getViewOrientation() );
		String options = Joiner.on( " " ).skipNulls().join(
			filterBlanks(
				Lists.newArrayList(sortOptions, timeOptions, this.mOptionsLabel)
			)
		).trim();

		// The first line joins the sort, time and contrast/modifier labels. The second line wraps
		// the orientation and matching options, and blank lines are dropped before joining with a
		// newline.
		String matchingParameters = getMatchingParametersString( filterBlanks( Lists.newArrayList( orientation, matchingOptions ) ) );

		return Joiner.on( "\n" ).join( filterBlanks( Lists.newArrayList( options, matchingParameters ) ) ).trim();
	}

	/**
	 * Writes the contrast short label, then the sorted modifier short labels, separated by spaces.
	 * The result is "" when neither is set.
	 */
	private static String createOptionsLabel(ContrastPresence contrastPresence, Collection<MRViewModifier> modifiers) {
		StringBuilder builder = new StringBuilder();

		if (contrastPresence != null) {
			builder.append( contrastPresence.getShortLabel() ).append( " " );
		}

		for (MRViewModifier modifier : CollectionUtilities.sort(modifiers)) {
			builder.append( modifier.getShortLabel() ).append( " " );
		}

		return builder.toString().trim();
	}

	/**
	 * Same layout as the options label, but it starts with the orientation's UI label and uses the
	 * modifiers' UI labels.
	 */
	private static String createLabel(ViewOrientation viewOrientation, ContrastPresence contrastPresence,
			Collection<MRViewModifier> modifiers) {
		StringBuilder builder = new StringBuilder();

		if (viewOrientation != null) {
			builder.append( viewOrientation.getUiLabel() ).append( ' ' );
		}

		if (contrastPresence != null) {
			builder.append( contrastPresence.getShortLabel() ).append( ' ' );
		}

		for (MRViewModifier modifier : CollectionUtilities.sort(modifiers)) {
			builder.append( modifier.getUiLabel() ).append( ' ' );
		}

		return builder.toString().trim();
	}

	/**
	 * Extends the superclass hash with the three fields that equals compares, so equal objects
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (mContrastPresence == null ? 0 : mContrastPresence.hashCode());
		result = prime * result + (mModifiers == null ? 0 : mModifiers.hashCode());
		result = prime * result + (mViewOrientation == null ? 0 : mViewOrientation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass comparison runs first; only after it succeeds are the classes and then
		// the three MR fields compared.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MRDatasetType other = (MRDatasetType) obj;
		if (mContrastPresence == null) {
			if (other.mContrastPresence != null)
				return false;
		}
		else if (!mContrastPresence.equals(other.mContrastPresence))
			return false;
		if (mModifiers == null) {
			if (other.mModifiers != null)
				return false;
		}
		else if (!mModifiers.equals(other.mModifiers))
			return false;
		if (mViewOrientation == null) {
			if (other.mViewOrientation != null)
				return false;
		}
		else if (!mViewOrientation.equals(other.mViewOrientation))
			return false;
		return true;
	}
}
