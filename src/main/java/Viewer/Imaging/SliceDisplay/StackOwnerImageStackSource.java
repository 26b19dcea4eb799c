package Viewer.Imaging.SliceDisplay;

/**
 * ImageStack source for a SliceStack.  Reads the stack from the stack owner.
 *
 */
final class StackOwnerImageStackSource implements OverlayElement {
	final SliceStack stack;

	StackOwnerImageStackSource(SliceStack stack) {
		this.stack = stack;
	}

	@Override
	public ImageStack getState() {
		// Queried on every call, not cached, so it follows the owner's current sorted stack.
		return stack.getSortedImages();
	}
}
