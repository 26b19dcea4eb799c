package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing all the transformation that need to occur on the original image. For example, we could have 4 counter
 * clockwise rotation of 90 degrees. Rather than keeping all 4 rotations we can optimize them to be an identity function.
 * <p/>
 * Another example would be if we press the invert button twice then there is no need to keep those 2 operations since
 * the initial picture is the same.
 * <p/>
 */
public class ImageOperationPipeline {

	private final List<ImageOperation> mImageOperations = Lists.newArrayList();
	private final List<ImageOperationPipelineListener> mListeners = Lists.newArrayList();

	public ImageOperationPipeline() {
	}

	/**
	 * We want to store all the rotation operation afterwards so we need to rebuild that operation and add it to the list
	 */
	public void addRotation(RotateImageOperation operation) {
		// Every call replaces all rotations with one combined rotation, so this sum covers at most
		// one earlier rotation.
		int totalRotationDegrees = 0;

		for (ImageOperation imageOperation : mImageOperations) {
			if (!imageOperation.getTransformType().equals(ImageOperation.TransformType.Rotate)) {
				continue;
			}
			totalRotationDegrees = totalRotationDegrees + ((RotateImageOperation) imageOperation).getDegrees();
		}

		int newRotationDegrees = operation.getDegrees();
		// Without this clear, the old rotations would stay and be applied again on top of the
		// combined one.
		clearOperationOfType(mImageOperations, ImageOperation.TransformType.Rotate);
		// Example: a stored 90 plus a new 90 gives one rotation of 180; a stored -270 plus a new
		// -90 gives IDENTITY.
		mImageOperations.add(buildOptimizeRotation(totalRotationDegrees, newRotationDegrees));

		firePipeLineChanged();
	}

	public void addInvert(InvertImageOperation operation) {
		// Counted before clearing, since clearing first would always give zero.
		int invertCount = countOperations(ImageOperation.TransformType.Invert);

		// the previous invert operations are replaced by the result of adding this one
		clearOperationOfType(mImageOperations, ImageOperation.TransformType.Invert);

		// an even number of previous inverts cancels out, so only the new one remains; an odd number is cancelled by it.
		if (invertCount % 2 == 0) {
			mImageOperations.add(operation);
		}

		firePipeLineChanged();
	}

	public List<ImageOperation> getOperationsList() {
		// Removes IDENTITY entries from the stored list itself, so callers never receive them.
		clearOperationOfType(mImageOperations, ImageOperation.TransformType.Identity);
		List<ImageOperation> sortedList = Lists.newArrayList(mImageOperations);
		// Sorting a copy leaves the stored order alone; the sort is stable, so operations of the
		// same type keep their order.
		Collections.sort(sortedList);

		return sortedList;
	}

	public void reset() {
		mImageOperations.clear();

		firePipeLineChanged();
	}

	public void addImageOperationPipelineListener(ImageOperationPipelineListener listener) {

		// A listener added twice is still notified once per change.
		if (mListeners.contains(listener)) {
			return;
		}

		mListeners.add(listener);
	}

	public void removeImageOperationPipelineListener(ImageOperationPipelineListener listener) {
		mListeners.remove(listener);
	}

	private int countOperations(ImageOperation.TransformType transformType) {
		int counter = 0;
		for (ImageOperation imageOperation : mImageOperations) {
			if (imageOperation.getTransformType().equals(transformType)) {
				counter++;
			}
		}
		return counter;
	}

	private void firePipeLineChanged() {

		// Iterating a copy lets a listener add or remove listeners during the notification.
		ArrayList<ImageOperationPipelineListener> listeners = Lists.newArrayList(mListeners);
		for (ImageOperationPipelineListener listener : listeners) {
			listener.pipelineChanged();
		}
	}

	private static ImageOperation buildOptimizeRotation(int totalRotationDegrees, int newRotationDegrees) {
		int degreesTotal = totalRotationDegrees + newRotationDegrees;
		// A full turn either way, or no net turn, leaves the image unchanged.
		if (Math.abs(degreesTotal) == 360) {
			return ImageOperation.IDENTITY;
		}
		if (degreesTotal == 0) {
			return ImageOperation.IDENTITY;
		}
		RotateImageOperation.RotationType rotationType = RotateImageOperation.RotationType.CLOCKWISE;
		// The degrees stay signed: a total of -90 gives COUNTER_CLOCKWISE with -90.
		if (degreesTotal < 0) {
			rotationType = RotateImageOperation.RotationType.COUNTER_CLOCKWISE;
		}
		return new RotateImageOperation(rotationType, degreesTotal);
	}

	private static void clearOperationOfType(List<ImageOperation> operations, ImageOperation.TransformType type) {
		for (Iterator<ImageOperation> iterator = operations.iterator(); iterator.hasNext();) {
			ImageOperation operation = iterator.next();
			if (operation.getTransformType().equals(type)) {
				iterator.remove();
			}
		}
	}
}
