/*
 * Builds the list of DICOM objects for a series by appending presentation states from a study
 * presentation after the series' own objects. When a study presentation is present and is not
 * third party, the states that pass the visibility predicate and are not assigned to any of the
 * image datasets become extra objects. Each extra object is copied and given the values of a fixed
 * tag list from the first series object. It is also numbered from the series size upward, with a
 * UID made from the reference object's root and that number.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomObjectCopier;

public class PresentationMerger {
	private static Function<PresentationState, DicomObject> toDicomObject = new DicomObjectFunction();

	// Tags copied from the reference object onto each merged presentation state
	private static final int[] copiedTags = new int[] {
		0x01aa,
		0x01ac,
		0x0041,
		0x0047,
		0x0061,
		0x057f,
		0x057d,
		0x057e,
	};

	public static ImmutableList<DicomObject> mergePresentation(
			ImmutableList<DicomObject> seriesObjects,
			ImmutableList<ImageDataset> imageDatasets,
			Optional<StudyPresentation> maybeStudyPresentation,
			Predicate<PresentationState> visibilityPredicate,
			String seriesUid) throws DicomException {
		// An empty series is rejected because its first object supplies the copied tags and the
		// UID root. The datasets must match the series objects one for one, or an
		// IllegalStateException is thrown.
		Preconditions.checkArgument(!seriesObjects.isEmpty());
		Preconditions.checkState(seriesObjects.size() == imageDatasets.size());
		ImmutableList.Builder<DicomObject> resultBuilder = ImmutableList.builder();
		// The original series objects always come first, so when nothing is merged the result
		// holds the same objects as the input.
		resultBuilder.addAll(seriesObjects);
		if(!maybeStudyPresentation.isPresent()) {
			Log.trace("Nothing to merge since there is no applied study presentation for: " + seriesUid);
		} else {
			StudyPresentation studyPresentation = maybeStudyPresentation.get(); // guarded by isPresent, so not absent
			if(studyPresentation.isThirdParty()) {
				Log.warning("Merging third party presentation state is not supported for study " + seriesUid);
			} else {
				ImmutableList<DicomObject> mergedObjects = buildMergedObjects(studyPresentation, visibilityPredicate, imageDatasets, seriesObjects.get(0), seriesObjects.size());
				resultBuilder.addAll(mergedObjects);
			}
		}
		return resultBuilder.build();
	}

	private static ImmutableList<DicomObject> buildMergedObjects(
			StudyPresentation studyPresentation, Predicate<PresentationState> visibilityPredicate, ImmutableList<ImageDataset> imageDatasets,
			DicomObject seriesObject, int seriesObjectCount) throws DicomException {
		ImmutableList<DicomObject> newObjects = collectNewObjects(studyPresentation, visibilityPredicate, imageDatasets);
		ImmutableList<DicomObject> fixedCopies = renumberCopies(newObjects, seriesObject, seriesObjectCount);
		return fixedCopies;
	}

	private static ImmutableList<DicomObject> collectNewObjects(StudyPresentation studyPresentation, Predicate<PresentationState> visibilityPredicate,
			ImmutableList<ImageDataset> imageDatasets) {
		ImmutableSet<PresentationState> matchedNotAppliedStates = unmatchedPresentationObjects(studyPresentation, visibilityPredicate, imageDatasets);
		ImmutableList<DicomObject> newObjects = toDicomObjects(matchedNotAppliedStates);
		return newObjects;
	}

	private static ImmutableSet<PresentationState> unmatchedPresentationObjects(
			StudyPresentation studyPresentation,
			Predicate<PresentationState> visibilityPredicate,
			ImmutableList<ImageDataset> imageDatasets) {
		final ImmutableSet<PresentationState> allPresentations = studyPresentation.getAllPresentations();
		final ImmutableSet<PresentationState> newPresentations = presentationObjectsFor(studyPresentation, imageDatasets);
		// The set difference keeps the visible states that no shown dataset already uses. For
		// example, visible {A, B, C} minus dataset states {B} leaves {A, C}.
		Sets.SetView<PresentationState> matchedNotAppliedStates = Sets.difference(filterObjects(allPresentations, visibilityPredicate), newPresentations);
		return matchedNotAppliedStates.immutableCopy();
	}

	private static ImmutableSet<PresentationState> filterObjects(
			final ImmutableSet<PresentationState> allPresentations,
			Predicate<PresentationState> visibilityPredicate) {
		return ImmutableSet.copyOf(Iterables.filter(allPresentations, visibilityPredicate));
	}

	private static ImmutableSet<PresentationState> presentationObjectsFor(StudyPresentation studyPresentation, ImmutableList<ImageDataset> imageDatasets) {
		ImmutableSet.Builder<PresentationState> newPresentationsBuilder = ImmutableSet.builder();
		for(ImageDataset dataset : imageDatasets) {
			PresentationState presentation = studyPresentation.getPresentationFor(dataset);
			// A dataset with no assigned presentation returns null and is skipped. A state shared
			// by several datasets appears only once in the set.
			if(presentation != null) {
				newPresentationsBuilder.add(presentation);
			}
		}
		return newPresentationsBuilder.build();
	}

	private static ImmutableList<DicomObject> toDicomObjects(Iterable<PresentationState> presentationStates) {
		// Iterables.transform is lazy, so copyOf forces each conversion exactly once, keeping the
		// set's iteration order.
		return ImmutableList.copyOf(Iterables.transform(presentationStates, toDicomObject));
	}

	private static ImmutableList<DicomObject> renumberCopies(
			ImmutableList<DicomObject> newObjects, DicomObject seriesObject,
			int seriesObjectCount) throws DicomException {
		// Numbering continues after the series objects: with 3 series objects and 2 new states,
		// the copies get numbers 3 and 4.
		int copyId = seriesObjectCount;
		final ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
		for(DicomObject copyObject : newObjects) {
			DicomObject finalCopy = copyWithReference(copyObject, seriesObject, copyId);
			builder.add(finalCopy);
			++copyId;
		}
		return builder.build();
	}

	private static DicomObject copyWithReference(DicomObject presentationObject,
			DicomObject referenceObject, int copyId) throws DicomException {
		// Tags are set on the object returned by DicomObjectCopier.copy rather than directly on
		// the state's own DicomObject.
		DicomObject finalCopy = DicomObjectCopier.copy(presentationObject);
		for(int tag : copiedTags) {
			finalCopy.set(tag, referenceObject.get(tag));
		}
		// Tag 430 takes the copy number. Tag 63 takes the reference object's tag-426 string plus
		// "." and that number, so root R with copy 4 gives R.4, and copies within one merge get
		// distinct values.
		finalCopy.set(430, Integer.valueOf(copyId));
		String uidRoot = referenceObject.getS(426);
		finalCopy.set(63, uidRoot + "." + copyId);
		return finalCopy;
	}

}
