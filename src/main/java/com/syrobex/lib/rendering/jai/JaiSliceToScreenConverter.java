package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.HashMap;

public class JaiSliceToScreenConverter implements SliceToScreenConverter {

	/**
	 * Anchor positions as fractions of width and height, with the centre as origin: -0.5 is the
	 * left or top edge, 0.5 is the right or bottom edge.
	 */
	private static final HashMap<AnchorPoint, Point2D.Double> RELATIVE_ANCHOR_POINTS = new HashMap<AnchorPoint, Point2D.Double>();

	private final AffineTransform mFullTransform;
	private final AffineTransform mLinearTransform;
	private final Dimension mPanelSize;

	static {
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Center, new Point2D.Double(0, 0));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Bottom, new Point2D.Double(0, 0.5));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Top, new Point2D.Double(0, -0.5));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Left, new Point2D.Double(-0.5, 0));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Right, new Point2D.Double(0.5, 0));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.TopLeft, new Point2D.Double(-0.5, -0.5));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.TopRight, new Point2D.Double(0.5, -0.5));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.BottomLeft, new Point2D.Double(-0.5, 0.5));
		RELATIVE_ANCHOR_POINTS.put(AnchorPoint.BottomRight, new Point2D.Double(0.5, 0.5));
	}

	public JaiSliceToScreenConverter(ImageParameters imageParameters, DisplayParameters displayParameters, Dimension panelSize) {
		mPanelSize = panelSize;
		// The linear transform must be built first because the full transform embeds it.
		mLinearTransform = getLinearTransform(imageParameters, displayParameters, mPanelSize);
		mFullTransform = getFullTransform(imageParameters, displayParameters, mPanelSize, mLinearTransform);
	}

	@Override
	public Dimension getPanelSize() {
		// Returns a copy, so callers cannot resize the stored panel.
		return new Dimension(mPanelSize);
	}

	@Override
	public AffineTransform getSliceToScreenTransform() {
		// Returns a copy, so callers cannot alter the stored transform.
		return new AffineTransform(mFullTransform);
	}

	/**
	 * Converts relative screen coordinates to the slice coordinates without the pan offset.
	 *
	 */
	@Override
	public synchronized Point2D convertScreenToSliceDisplacement(Point2D screenDisp) {
		Point2D.Double sliceDisp = new Point2D.Double();
		try {
			mLinearTransform.inverseTransform(screenDisp, sliceDisp);
		}
		catch (NoninvertibleTransformException ex) {
			// If the transform is not invertible, the displacement is returned unchanged.
			sliceDisp.setLocation(screenDisp);
		}
		return sliceDisp;
	}

	/**
	 * Converts a point from screen coordinates to slice coordinates
	 *
	 */
	@Override
	public synchronized Point2D convertScreenToSlicePoint(Point2D screenPoint) {
		return RenderingUtils.convertScreenToSlicePoint(mFullTransform, screenPoint);
	}

	@Override
	public synchronized Point2D convertSliceToScreenDisplacement(Point2D sliceDisp) {
		Point2D.Double screenDisp = new Point2D.Double();
		mLinearTransform.transform(sliceDisp, screenDisp);
		return screenDisp;
	}

	@Override
	public synchronized Point2D convertSliceToScreenPoint(Point2D slicePoint) {
		return RenderingUtils.convertSliceToScreenPoint(mFullTransform, slicePoint);
	}

	private static AffineTransform getLinearTransform(ImageParameters imageParameters, DisplayParameters displayParameters, Dimension panelSize) {
		// create a transformation that consists of flipping, rotating and scaling
		AffineTransform linearTransform = createRotationFlipMatrix(displayParameters);

		// calculate the scaling transform
		double scale = RenderingUtils.computeLinearTransformScale(displayParameters, imageParameters, panelSize);
		// The x scale includes the pixel aspect ratio. For example, scale 2 with ratio 0.5 gives 1
		// in x and 2 in y.
		linearTransform.scale(scale * imageParameters.getImagePixelAspectRatio(), scale);
		return linearTransform;
	}

	public static AffineTransform createRotationFlipMatrix(DisplayParameters displayParams) {
		AffineTransform flipRotate = new AffineTransform();

		// mirror horizontally and/or vertically as requested
		double scaleX = displayParams.getFlipX() ? -1.0 : 1.0;
		double scaleY = displayParams.getFlipY() ? -1.0 : 1.0;
		// Because rotate is concatenated after scale, points are rotated first and then flipped.
		flipRotate.scale(scaleX, scaleY);

		double angle = displayParams.getRotationAngle();
		if (angle != 0.0) {
			flipRotate.rotate(angle);
		}

		return flipRotate;
	}

	public static Point2D getAnchorPointRelative(AnchorPoint anchorPoint) {
		Point2D.Double relativeAnchorPoint = RELATIVE_ANCHOR_POINTS.get(anchorPoint);
		if (relativeAnchorPoint != null) {
			return relativeAnchorPoint;
		}

		// A null or unmapped anchor falls back to the centre.
		return new Point2D.Double(0, 0);
	}

	public static AnchorPoint getAnchorPoint(Point2D point) {
		for (AnchorPoint anchorPoint : RELATIVE_ANCHOR_POINTS.keySet()) {
			// Matches only by exact double equality; returns null when no anchor matches.
			if (RELATIVE_ANCHOR_POINTS.get(anchorPoint).equals(point)) {
				return anchorPoint;
			}
		}

		return null;
	}

	/*
	 * Converts relative coordinate to the abs coordinate based on the size:
	 */
	public static Point2D mapToSize(Dimension size, Point2D relPoint) {

		// scale the relative point to the abs size:
		AffineTransform anchorMatrix = AffineTransform.getScaleInstance(size.width, size.height);

		// now have to offset by half width , half height to get to the center:
		anchorMatrix.translate(0.5, 0.5);
		// Computes (rel + 0.5) * size. For a 200x100 size, BottomLeft (-0.5, 0.5) maps to (0, 100)
		// and Center maps to (100, 50).
		return anchorMatrix.transform(relPoint, null);

	}

	private static AffineTransform getFullTransform(ImageParameters imageParameters, DisplayParameters displayParameters,
			Dimension panelSize, AffineTransform linearTransform) {
		AffineTransform fullTransform = new AffineTransform();

		// get the current anchor point
		Point2D relAnchorPos = getAnchorPointRelative(displayParameters.getAnchorPoint());

		// apply the rotation/flipping transformation to the rel anchor point, then map that to the panel point:
		AffineTransform flipRotate = createRotationFlipMatrix(displayParameters);
		// The panel anchor follows the flip and rotation, while the image anchor below uses the
		// unrotated position.
		Point2D anchorTransformed = flipRotate.transform(relAnchorPos, null);

		// map that to the panel size:
		Point2D panelPoint = mapToSize(panelSize.getSize(), anchorTransformed);

		// map the untransformed relative anchor point to the image size:
		Point2D imageAnchor = mapToSize(new Dimension(imageParameters.getWidth(), imageParameters.getHeight()), relAnchorPos);

		// For example, a 512x512 image with Center anchor gives an image anchor of (256, 256); a
		// pan of (10, 0) then gives an offset of (246, 256).
		Point2D relPanOffset = new Point2D.Double(imageAnchor.getX() - displayParameters.getPanX(), imageAnchor.getY() - displayParameters.getPanY());

		// now we apply transform:

		// start with idenity transform:
		fullTransform.setToIdentity();

		// move origin to found on panel anchor:
		fullTransform.translate(panelPoint.getX(), panelPoint.getY());

		fullTransform.concatenate(linearTransform);

		// Together with the steps above: screen = panelPoint + linear * (slice - relPanOffset).
		// The slice point equal to relPanOffset lands exactly on the panel anchor.
		fullTransform.translate(-relPanOffset.getX(), -relPanOffset.getY());
		return fullTransform;
	}

}
