/*
 * Groups the presentation-state objects of one study and applies them to series views. An instance
 * from createFromDatasource starts incomplete, holding only the data model and source. initialize,
 * called directly or through create, parses each object into a PresentationIndex, stores the
 * actions and builds PresentationTools from the same objects. Once complete, apply runs every
 * action and then applies the matching presentation state or, if none matches, the markup tools;
 * unapply reverses only the actions. Identity, name and dates come from the data model, and
 * equality uses the series and study UIDs.
 */
package com.syrobex.viewer.presentation;

import DateUtilities.DateUtilities;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Preferences.DateStringFormatter;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParserUtilities;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Represents a series of DICOM Presentation State objects that are linked to the
 * same study. Knows how to plug itself into a given series.
 */
public class StudyPresentation {

	/**
	 * Parts of a presentation that callers can select when calling apply.
	 */
	public static enum PresentationItem {
		ZOOM, PAN, FLIP, ROTATION, ANCHOR_POINT, WINDOW_LEVEL, INVERT, DISPLAY_SHUTTER, MARKUP_TOOLS;

		public static ImmutableSet<PresentationItem> getDefaultItems() {
			return ImmutableSet.copyOf(PresentationItem.values());
		}

		/**
		 * Maps display options through itemsByOption, silently dropping options that have no
		 * mapped item.
		 */
		public static ImmutableSet<PresentationItem> convert(final ImmutableSet<ImageDisplayOptions> immutableOptions) {
			final ImmutableSet.Builder<PresentationItem> items = ImmutableSet.builder();

			for (final ImageDisplayOptions current : immutableOptions) {
				final PresentationItem found = itemsByOption.get(current);
				if (found != null) {
					items.add(found);
				}
			}
			return items.build();
		}
	}

	/**
	 * Static, and filled with the same seven entries by every constructor call, so convert returns
	 * nothing until some StudyPresentation has been constructed. DISPLAY_SHUTTER and MARKUP_TOOLS
	 * have no option, and COLOR_MAP maps to INVERT.
	 */
	public static final Map<ImageDisplayOptions, PresentationItem> itemsByOption = Maps.newHashMap();

	private final DataModel dataModel;
	/**
	 * Set only by createFromDatasource; create passes null.
	 */
	private final com.syrobex.viewer.datasource.SeriesSource datasource;

	// null until initialize() has been called with the DICOM Presentation State objects.
	private PresentationIndex parsedPresentations;
	/**
	 * toolList and actions are set together with parsedPresentations in initialize and stay null
	 * before that.
	 */
	private PresentationTools toolList;
	private ImmutableList<PresentationAction> actions;

	public static StudyPresentation create(final DataModel dataModel, final ImmutableList<DicomObject> objects,
			final ImmutableList<PresentationAction> actions) throws DicomException {
		final StudyPresentation presentation = new StudyPresentation(dataModel, null);
		presentation.initialize(objects, actions);
		return presentation;
	}

	public static StudyPresentation createFromDatasource(final DataModel dataModel, final SeriesSource datasource) {
		return new StudyPresentation(dataModel, datasource);
	}

	private StudyPresentation(final DataModel dataModel, final SeriesSource dataSource) {
		itemsByOption.put(ImageDisplayOptions.ZOOM, PresentationItem.ZOOM);
		itemsByOption.put(ImageDisplayOptions.FLIP, PresentationItem.FLIP);
		itemsByOption.put(ImageDisplayOptions.PAN, PresentationItem.PAN);
		itemsByOption.put(ImageDisplayOptions.ROTATION, PresentationItem.ROTATION);
		itemsByOption.put(ImageDisplayOptions.ANCHOR_POINT, PresentationItem.ANCHOR_POINT);
		itemsByOption.put(ImageDisplayOptions.WINDOW_LEVEL, PresentationItem.WINDOW_LEVEL);
		itemsByOption.put(ImageDisplayOptions.COLOR_MAP, PresentationItem.INVERT);

		this.parsedPresentations = null;
		this.dataModel = dataModel;
		this.datasource = dataSource;
	}

	public void initialize(final ImmutableList<DicomObject> dicomPresentationStates,
			final ImmutableList<PresentationAction> actions) throws DicomException {

		// A new index replaces any earlier one, so calling initialize twice keeps only the second
		// batch.
		parsedPresentations = new PresentationIndex();
		for (final DicomObject objectToParse : dicomPresentationStates) {
			// The study check runs before each object is added. An object from another study
			// aborts with a DicomException, leaving parsedPresentations with only the objects
			// before it, while actions and toolList keep their earlier values.
			checkSameStudy(objectToParse);
			parsedPresentations.addPresentation(new DicomPresentation(objectToParse));
		}
		this.actions = actions;
		this.toolList = new PresentationTools(dicomPresentationStates);
	}

	private void checkSameStudy(final DicomObject objectToParse) throws DicomException {
		final String studyInstanceUid = getStudyInstanceUid();
		// The value at attribute index 425 is cast to String and must equal the data model's study
		// instance UID. A null study UID in the data model throws NullPointerException here.
		final String otherInstanceUid = (String) objectToParse.get(425);
		if (!studyInstanceUid.equals(otherInstanceUid)) {
			throw new DicomException("DICOM object belongs to a different study.  My study instance UID is "
					+ studyInstanceUid + ", not " + otherInstanceUid);
		}
	}

	SeriesSource getDatasource() {
		return datasource;
	}

	public String getAccessionNumber() {
		return (String)dataModel.getProperty(DicomAttribute.AccessionNumber);
	}

	public boolean isComplete() {
		return parsedPresentations != null;
	}

	public String getStudyInstanceUid() {
		return (String)dataModel.getProperty(DicomAttribute.StudyInstanceUID);
	}

	public String getSeriesInstanceUid() {
		return (String)dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
	}

	public String formatTitle(final DateStringFormatter formatter) {
		final String title = formatter.formatShortDate(getSeriesDateTime()) + " " + getSeriesName();
		return title.toUpperCase();
	}

	public Date getSeriesDateTime() {
		return DateUtilities.getDate(getSeriesDate(), getSeriesTime());
	}

	/**
	 * Before initialize, falls back to the series description with the presentation prefix
	 * removed; afterwards the index supplies the label.
	 */
	public String getSeriesName() {
		if (!isComplete()) {
			return getDefaultDescription();
		} else {
			return parsedPresentations.getLabel();
		}
	}

	public String getSeriesLabel() {
		if (!isComplete()) {
			return ""; //$NON-NLS-1$
		} else {
			return parsedPresentations.getManufacturer();
		}
	}

	public boolean isThirdParty() {
		return DicomPresentationStateParserUtilities.isThirdParty(getSeriesLabel());
	}

	private String getDefaultDescription() {
		final String studyDescription = (String)dataModel.getProperty(DicomAttribute.SeriesDescription);
		return PresentationStateFeature.stripPresentationPrefix(studyDescription);
	}

	public boolean appliesTo(final ImageDataset dataset) {
		// When incomplete, this returns true without touching the index, which is still null. Once
		// complete, a dataset applies only if a presentation state matches it.
		return !isComplete() || getPresentationFor(dataset) != null;
	}

	public void apply(final SeriesView view,
			final Set<PresentationItem> itemsToShow,
			final Optional<DisplayParametersConstraintsBuilder> constraintsBuilder)
					throws Exception {
		// An empty selection returns before the state checks, so it succeeds even on an incomplete
		// instance.
		if (itemsToShow.isEmpty()) {
			return;
		}
		Preconditions.checkState(isComplete(), "Cannot apply an incomplete study presentation.");
		Preconditions.checkState(!view.getDisplayedDataset().getSeries().isReadOnly());
		final SliceStack dataset = view.getDisplayedDataset();

		// Every action runs before any presentation state, whatever itemsToShow contains.
		for (final PresentationAction action : actions) {
			action.apply(view);
		}

		final PresentationState presentation = getPresentationFor(dataset.getSeries());
		// A matching state gets the whole selection. Only when none matches do the markup tools
		// run, and only if MARKUP_TOOLS was selected. For example, with only ZOOM selected and no
		// matching state, nothing changes beyond the actions.
		if (presentation != null) {
			presentation.apply(dataset, itemsToShow, constraintsBuilder);
		} else {
			final boolean isMarkupStateIncluded = itemsToShow.contains(PresentationItem.MARKUP_TOOLS);
			if (toolList != null && isMarkupStateIncluded) {
				toolList.applyTo(dataset);
			}
		}
	}

	/**
	 * Reverses the actions only; it does not touch the presentation state or the measurement tools
	 * that apply added.
	 */
	public void unapply(final SeriesView view) throws Exception {
		if (!isComplete()) {
			throw new IllegalStateException("Cannot unapply an incomplete study presentation.");
		}
		for (final PresentationAction action : this.actions) {
			action.unapply(view);
		}
	}

	ImmutableList<MeasurementTool> getTools(final ImageDataset dataset) {
		return toolList.toolsFor(dataset);
	}

	/**
	 * Looks up by series header and image list; requires a complete instance, since the index is
	 * null before initialize.
	 */
	public PresentationState getPresentationFor(final ImageDataset dataset) {
		return parsedPresentations.findPresentation(dataset.getSeriesHeader(), dataset.getImages());
	}

	public ImmutableSet<PresentationState> getAllPresentations() {
		return parsedPresentations.getAllPresentations();
	}

	final Date getSeriesDate() {
		return (Date)dataModel.getProperty(DicomAttribute.SeriesDate);
	}

	final String getSeriesTime() {
		return (String)dataModel.getProperty(DicomAttribute.SeriesTime);
	}

	@VisibleForTesting
	public int getToolCount() {
		return toolList.size();
	}

	@Override
	public int hashCode() {
		// Built from the same two UIDs that equals compares, so equal instances share a hash code.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getSeriesInstanceUid() == null) ? 0 : getSeriesInstanceUid().hashCode());
		result = prime * result + ((getStudyInstanceUid() == null) ? 0 : getStudyInstanceUid().hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		final StudyPresentation other = (StudyPresentation)obj;
		if (getSeriesInstanceUid() == null) {
			if (other.getSeriesInstanceUid() != null) {
				return false;
			}
		} else if (!getSeriesInstanceUid().equals(other.getSeriesInstanceUid())) {
			return false;
		}

		if (getStudyInstanceUid() == null) {
			if (other.getStudyInstanceUid() != null) {
				return false;
			}
		} else if (!getStudyInstanceUid().equals(other.getStudyInstanceUid())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses a formatter whose short, long and relative forms all fall back to Date.toString,
		// then appends the series instance UID.
		return formatTitle(new DateStringFormatter() {
			@Override
			public String formatLongDate(final Date date) {
				return formatShortDate(date);
			}

			@Override
			public String formatShortDate(final Date date) {
				return date.toString();
			}

			@Override
			public String formatRelativeDate(final Date date) {
				return formatShortDate(date);
			}
		}) + " " + dataModel.getProperty(DicomAttribute.SeriesInstanceUID); //$NON-NLS-1$
	}

	/**
	 * Sorts newest first with nulls last: a later first date gives a negative result, a null first
	 * date with a non-null second gives 1, and two nulls give 0.
	 */
	static int compareDates(final Date firstDate, final Date secondDate) {
		if (firstDate == null) {
			return secondDate == null ? 0 : 1;
		} else if (secondDate == null) {
			return -1;
		} else {
			return secondDate.compareTo(firstDate);
		}
	}

	@SuppressWarnings("rawtypes")
	public static Comparator dateComparator() {
		return new Comparator<StudyPresentation>() {
			@Override
			public int compare(final StudyPresentation firstPresentation, final StudyPresentation secondPresentation) {
				final StudyPresentation firstStudyPresentation = firstPresentation;
				final StudyPresentation secondStudyPresentation = secondPresentation;

				final Date firstDate = DateUtilities.getDate(firstStudyPresentation.getSeriesDate(),
						firstStudyPresentation.getSeriesTime());
				final Date secondDate = DateUtilities.getDate(secondStudyPresentation.getSeriesDate(),
						secondStudyPresentation.getSeriesTime());
				return StudyPresentation.compareDates(firstDate, secondDate);
			}
		};
	}

}
