/*
 * Base of a linked chain of steps. Each step holds its previous one, and render first pulls the
 * source from it recursively, then decides whether to rebuild. A step's image is rebuilt when it
 * has none, when its own test reports a change, when isModified saw a change that render has not
 * yet consumed, or when the previous step returned a different image object.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageRenderParameters;

import javax.media.jai.PlanarImage;

/**
 * One step of the rendering chain. A step keeps the image it made and makes a new one only when
 * its own inputs changed ({@link #testForModification}) or the previous step made a new image.
 */
public abstract class RenderingStep {

	private RenderingStep mPreviousStep;
	private PlanarImage mImage;
	private PlanarImage mLastSource;
	/**
	 * Keeps a change seen by isModified until the next render, because testForModification may
	 * record the new inputs and not report them again.
	 */
	private boolean mPendingModification = false;

	/** Makes this step's image from the previous step's (null for the first step). */
	protected abstract PlanarImage createImage(PlanarImage sourceImage, ImageRenderParameters renderParams);

	/**
	 * Whether this step's own inputs changed since its image was made. May record the new inputs,
	 * so each change is reported once.
	 */
	protected abstract boolean testForModification(ImageRenderParameters renderParams);

	public void setPreviousStep(RenderingStep previousStep) {
		mPreviousStep = previousStep;
	}

	protected RenderingStep getPreviousStep() {
		return mPreviousStep;
	}

	/** Whether this step would make a new image. */
	public boolean isModified(ImageRenderParameters renderParams) {
		if (testForModification(renderParams)) {
			mPendingModification = true;
		}
		return mImage == null || mPendingModification;
	}

	/** Whether this step or any step before it would make a new image. */
	public boolean isChainModified(ImageRenderParameters renderParams) {
		// Short-circuits: when this step is modified, earlier steps are not asked, so this call
		// sets no pending flag on them.
		return isModified(renderParams) || (mPreviousStep != null && mPreviousStep.isChainModified(renderParams));
	}

	/** This step's image, made anew when needed. */
	public PlanarImage render(ImageRenderParameters renderParams) {
		PlanarImage source = mPreviousStep == null ? null : mPreviousStep.render(renderParams);
		// The non-short-circuit | makes the test always run and record its inputs, even when a
		// change is already pending.
		boolean modified = testForModification(renderParams) | mPendingModification;
		// The source is compared by reference, so any different image object from upstream forces
		// a rebuild here.
		if (mImage == null || modified || source != mLastSource) {
			mImage = createImage(source, renderParams);
			mLastSource = source;
		}
		// Cleared after every render, because any pending change has just been acted on.
		mPendingModification = false;
		return mImage;
	}

	/** Drops the kept image (so the next render makes a new one). */
	void release() {
		mImage = null;
		mLastSource = null;
	}

	protected static boolean isSameImageId(ImageId first, ImageId second) {
		return first == null ? second == null : first.equals(second);
	}
}
