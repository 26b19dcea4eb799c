package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

/**
 * Base class for image operations: keeps the rendering quality and orders operations by their transform type.
 */
abstract public class AbstractImageOperation implements ImageOperation {

	private RenderingQuality mRenderingQuality;
	
	public AbstractImageOperation() {
		// Defaults to fast rendering; CompoundImageOperationTransformer overwrites the quality
		// before each transform anyway.
		this(RenderingQuality.Fast);
	}

	public AbstractImageOperation(RenderingQuality renderingQuality) {
		mRenderingQuality = renderingQuality;
	}

	@Override
	public int compareTo(ImageOperation other) {
		// Orders by transform type alone, so two operations of the same type compare as equal.
		return new Integer(this.getTransformType().getOrder()).compareTo(other.getTransformType().getOrder());
	}

	@Override
	final public RenderingQuality getRenderingQuality() {
		return mRenderingQuality;
	}

	@Override
	public void setRenderingQuality(RenderingQuality quality) {
		mRenderingQuality = quality;
	}

}
