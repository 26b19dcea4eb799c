/*
 * Gives each image view exactly one 3D cursor overlay while the cursor is enabled, and none
 * otherwise. The visibility flag and the screen behaviour are read through suppliers on every
 * collectItems call, so they follow the current session state. The overlay gets a live marker if
 * the behaviour keeps the cursor on screen, if the view shares the primary view's frame of
 * reference, or if a registration transform links the two frames. Otherwise it gets a marker that
 * never draws. The live marker reads the cursor location from the viewing area each time it
 * paints.
 */
package com.syrobex.viewer.cursor3d;

import MelvaVo.ImageListSource;
import MelvaVo.ReferenceLine;
import MelvaVo.RegistrationDataFeature;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.PointMarkerElement;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class Cursor3DOverlayProvider implements ImageListSource {

	private final BooleanSupplier visibilityCondition;
	private final Supplier<CursorScreenBehavior> behaviorSupplier;

	public Cursor3DOverlayProvider(BooleanSupplier visibilityCondition, Supplier<CursorScreenBehavior> behaviorSupplier) {
		this.visibilityCondition = Objects.requireNonNull(visibilityCondition);
		this.behaviorSupplier = Objects.requireNonNull(behaviorSupplier);
	}

	@Override
	public List<ReferenceLine> collectItems(ImageView imageView) {
		// Returning an empty list while disabled means no overlay is attached, and no events are
		// listened for.
		if (!visibilityCondition.getAsBoolean()) {
			return ImmutableList.of();
		}
		// The primary view serves as the overlay's initial slice source and as the reference frame
		// for the checks below.
		ImageView mainImageView = ImageView.getPrimaryImageView(imageView);
		boolean keepCursorOnScreen = behaviorSupplier.get().keepCursorOnScreen(imageView);
		Optional<FrameOfReference> frameOfReference = frameOfReferenceOf(imageView);
		Optional<FrameOfReference> referenceFrameOfReference = frameOfReferenceOf(mainImageView);
		boolean sharesSlice = sharesSlice(imageView.getViewingArea().getMainframe(),
				referenceFrameOfReference, frameOfReference);
		// Two empty Optionals compare equal, so two views that both lack a valid image count as
		// sharing a frame and get a live marker.
		boolean sameFrameOfReference = frameOfReference.equals(referenceFrameOfReference);
		// The marker is only drawn when it can be placed in this view's frame of reference.
		PointMarkerElement sliceDisplay = (keepCursorOnScreen || sameFrameOfReference || sharesSlice)
				? createSliceDisplay(imageView)
				: createEmptyDisplay();
		return ImmutableList.of(new Cursor3DOverlay(imageView, mainImageView, sliceDisplay));
	}

	private static Optional<FrameOfReference> frameOfReferenceOf(ImageView imageView) {
		// A missing view or an empty dataset yields no frame of reference, which makes sharesSlice
		// false.
		if (imageView == null || imageView.getDataset().isEmpty()) {
			return Optional.empty();
		}
		return imageIdOf(imageView).map(imageId -> {
			return imageView.getDataset().getImageParameters(imageId).getFrameOfReference();
		});
	}

	private static Optional<ImageId> imageIdOf(ImageView imageView) {
		// Without a valid image there is no current image id to look up parameters for.
		if (!imageView.getSliceDisplay().hasValidImage()) {
			return Optional.empty();
		}
		return Optional.of(imageView.getCurrentImageId());
	}

	private static boolean sharesSlice(AbstractMainframe request, Optional<FrameOfReference> parentFrameOfReference,
			Optional<FrameOfReference> frameOfReference) {
		if (parentFrameOfReference.isPresent() && frameOfReference.isPresent()) {
			// A non-null transform from the primary frame to this view's frame means the cursor
			// can be mapped across through registration.
			return RegistrationDataFeature.getTransform(request, parentFrameOfReference.get(),
					frameOfReference.get()) != null;
		}
		return false;
	}

	private static PointMarkerElement createSliceDisplay(ImageView imageView) {
		return new PointMarkerElement() {

			@Override
			protected Point2D getPoint() {
				// The cursor location is read from the viewing area at paint time, in this view's
				// frame of reference. Null hides the marker when the location lies outside the
				// slice.
				ImageParameters parameters = imageView.getSliceDisplay().getSecondaryImageParameters();
				AbsoluteLocation location = imageView.getViewingArea().getViewingArea()
						.getLocation(parameters.getFrameOfReference());
				if (parameters.isInSliceWorld(location)) {
					return parameters.transformWorldToSlice(location);
				}
				return null;
			}
		};
	}

	private static PointMarkerElement createEmptyDisplay() {
		// This marker keeps the overlay in place but never draws, because getPoint always returns
		// null.
		return new PointMarkerElement() {

			@Override
			protected Point2D getPoint() {
				return null;
			}
		};
	}

}
