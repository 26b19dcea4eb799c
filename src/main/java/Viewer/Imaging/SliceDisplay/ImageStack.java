package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of a slice stack. This contains the underlying stack of images
 * and their positions, and provides convenience methods for managing these
 * images.
 *
 */
public class ImageStack {
	/**
	 * All the images that are a part of this stack, sorted by position. The positions correspond to the index in the list.
	 */
	private List<ImageId> images = new ArrayList<ImageId>();
	/**
	 * A mapping of the images, by ID, to their position.
	 */
	private final Map<ImageId, StackPosition> positions = new HashMap<ImageId, StackPosition>();

	public ImageStack() {
	}

	/**
	 * Sets the stack of images that this {@link ImageStack} represents.
	 *
	 * @param images
	 *            The ordered images that make up this stack. The images are
	 *            assumed to be ordered #0 -> #( {@link #size()} - 1).
	 */
	public synchronized void setImages(List<ImageId> images) {
		//creates a copy of the given list
		this.images = new ArrayList<ImageId>(images);
		// Rebuilds the map from the copy, keeping the rule that each image appears once and maps
		// to its index in the list.
		positions.clear();
		for (int i = 0; i < this.images.size(); i++) {
			ImageId image = this.images.get(i);
			StackPosition previous = positions.put(image, new StackPosition(i));
			if (previous != null) {
				// On a duplicate the stack is left empty, not half built, so images and positions
				// never disagree. The earlier contents are lost too.
				clear();
				throw new IllegalArgumentException("List contains duplicate image "
						+ image + " at stack position " + i);
			}
		}
	}

	/**
	 * Adds this image to the end of the stack, at the position directly after
	 * the current last image.
	 *
	 * @param image
	 *            to add at the end of the stack.
	 */
	public synchronized void addImage(ImageId image) {
		if (containsImage(image)) {
			throw new IllegalArgumentException("ImageStack already contains image " + image);
		}
		images.add(image);
		// The new image's index is the old size: a stack of 3 puts it at position 3.
		positions.put(image, new StackPosition(images.size()-1));
	}

	//Standard List-like operations

	/**
	 * The size of the stack.
	 *
	 * @return The size of the stack.
	 */
	public synchronized int size() {
		return images.size();
	}

	/**
	 * The initial cursor location that names this position: the first image is the beginning, the
	 * last the end, and any other the middle.
	 */
	public synchronized InitialCursorLocation withStackPosition(StackPosition position) {
		if (position.getIndex() <= 0) {
			return InitialCursorLocation.BEGINNING;
		}
		return position.getIndex() >= images.size() - 1 ? InitialCursorLocation.END : InitialCursorLocation.MIDDLE;
	}

	/**
	 * Check if a position is valid for this stack.
	 *
	 * @param position
	 *            to check.
	 * @return true if the position is in-range.
	 */
	public synchronized boolean isValidPosition(StackPosition position) {
		int index = position.getIndex();
		// The index -1 that getPosition returns for a missing image fails this check.
		return index >= 0 && index < images.size();
	}

	/**
	 * Check if an image exists in the stack.
	 *
	 * @param image
	 *            to check.
	 * @return true if the image is in the stack.
	 */
	public synchronized boolean containsImage(ImageId image) {
		return positions.containsKey(image);
	}

	/**
	 * Get an image from the stack.
	 *
	 * @param position
	 *            in the stack.
	 * @return the image at the position.
	 * @throws IllegalArgumentException
	 *             if the position is not in the stack.
	 */
	public synchronized ImageId getImageAt(StackPosition position) {
		if (!isValidPosition(position)) {
			throw new IllegalArgumentException("ImageStackPosition not part of stack: " + position);
		}

		return images.get(position.getIndex());
	}

	/**
	 * Get a stack position for an image.
	 *
	 * @param image
	 *            to look for in the stack.
	 * @return the position of the image, or an invalid position with index -1 in the stack if the image
	 *         could not be found.
	 */
	public synchronized StackPosition getPosition(ImageId image) {
		StackPosition stackPosition = positions.get(image);
		// A missing image yields a new position -1 instead of null, so callers must test it with
		// isValidPosition.
		return stackPosition == null ? new StackPosition(-1) : stackPosition;
	}

	/**
	 * Get all images of this stack. The images are in stack order.
	 *
	 * @return The images, in order, of all the positions in the stack
	 */
	public synchronized List<ImageId> getImages() {
		// Returns a copy; changing it does not affect the stack.
		return new ArrayList<ImageId>(images);
	}

	/**
	 * Swap the positions of two slices.
	 *
	 * @param source
	 *            position to swap.
	 * @param target
	 *            position to swap.
	 * @throws IllegalArgumentException
	 *             if either position is not in the stack.
	 */
	public synchronized void swapPositions(StackPosition source, StackPosition target) {
		if (!isValidPosition(source)) {
			throw new IllegalArgumentException("Source is not in stack: " + source);
		}
		if (!isValidPosition(target)) {
			throw new IllegalArgumentException("Target is not in stack: " + target);
		}

		int sourceIndex = source.getIndex();
		int targetIndex = target.getIndex();
		ImageId sourceImage = images.get(sourceIndex);
		ImageId targetImage = images.get(targetIndex);

		// The list and the map are both updated so they stay in step. Swapping a position with
		// itself changes nothing.
		images.set(sourceIndex, targetImage);
		images.set(targetIndex, sourceImage);
		positions.put(sourceImage, target);
		positions.put(targetImage, source);
	}

	/**
	 * Move the image at the source position to the target position.
	 *
	 * @param source
	 *            position of the image to move.
	 * @param target
	 *            position to move the image to.
	 * @throws IllegalArgumentException
	 *             if either position is not in the stack.
	 */
	public void moveImage(StackPosition source, StackPosition target) {
		if (!isValidPosition(source)) {
			throw new IllegalArgumentException("Source is not in stack: " + source);
		}
		if (!isValidPosition(target)) {
			throw new IllegalArgumentException("Target is not in stack: " + target);
		}
		StackPosition curr = new StackPosition(source);
		// Moves by adjacent swaps, so the images in between shift one step toward source: moving 0
		// to 3 in A, B, C, D gives B, C, D, A. Equal positions leave the stack unchanged.
		int direction = source.getIndex() < target.getIndex() ? 1 : -1;

		while (!curr.equals(target)) {
			// Swap one step at a time from source towards target.
			StackPosition swapIndex = curr.offset(direction);
			swapPositions(curr, swapIndex);
			curr = swapIndex;
		}
	}

	/**
	 * Removes the image at the position from the stack. Positions of the
	 * remaining images will be updated if needed.
	 *
	 * @param position
	 *            from the stack to remove.
	 * @throws IllegalArgumentException
	 *             if the position is not in the stack.
	 */
	public synchronized void removeAt(StackPosition position) {
		if (!isValidPosition(position)) {
			throw new IllegalArgumentException("Position is not in stack " + position);
		}
		// Rebuilding through setImages renumbers every later image: removing position 1 from A, B,
		// C, D gives C index 1 and D index 2.
		List<ImageId> list = getImages();
		list.remove(position.getIndex());
		setImages(list);
	}

	/**
	 * Removes an image from the stack. Positions of the remaining images will
	 * be updated if needed.
	 *
	 * @param image
	 *            from the stack to remove.
	 * @throws IllegalArgumentException
	 *             if the image is not in the stack.
	 */
	public synchronized void removeImage(ImageId image) {
		if (!containsImage(image)) {
			throw new IllegalArgumentException("Image is not in stack " + image);
		}
		List<ImageId> list = getImages();
		// Removes the only occurrence, since the stack never holds duplicates.
		list.remove(image);
		setImages(list);
	}

	public synchronized void clear() {
		images.clear();
		positions.clear();
	}

	/**
	 * Returns a source which reads the ImageStack from the given dataset.
	 * @param dataset The dataset which holds the ImageStack.
	 * @return A source which always returns the dataset's ImageStack.
	 */
	public static OverlayElement ofDataset(ImageDataset dataset) {
		// The returned source reads the stack again on each getState call.
		return new DatasetImageStackSource(dataset);
	}

	/**
	 * Returns a source which reads the ImageStack from the given stack owner.
	 * @param stackOwner The owner which holds the ImageStack.
	 * @return A source which always returns the stack owner's ImageStack.
	 */
	public static OverlayElement ofStackOwner(SliceStack stackOwner) {
		return new StackOwnerImageStackSource(stackOwner);
	}
}
