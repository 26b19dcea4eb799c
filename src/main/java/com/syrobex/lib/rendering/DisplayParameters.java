/*
 * Mutable view settings for one displayed image: flip, rotation, zoom, pan, screen aspect ratio,
 * anchor point and enhancement filter, plus a ColourmapParameters object that holds the window
 * level. The copy constructor gives the new instance its own ColourmapParameters, while copyState
 * overwrites every setting in place and copies the colourmap's contents instead of its reference.
 * The window-level methods read and write through the colourmap parameters.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

public class DisplayParameters {

   public static final boolean DEFAULT_FLIP = false;
   public static final double DEFAULT_ROTATION_ANGLE = 0;
   public static final double DEFAULT_RELATIVE_ZOOM_FACTOR = 1;
   public static final double DEFAULT_PAN_X = 0;
   public static final double DEFAULT_PAN_Y = 0;
   /**
    * -1.0 means no screen aspect ratio has been set; unsetScreenAspectRatio restores this value.
    */
   public static final double DEFAULT_ASPECT_RATIO = -1.0;
   public static final AnchorPoint DEFAULT_ANCHOR_POINT = AnchorPoint.Center;

   /**
    * A shared default instance whose settings keep the defaults above unless someone changes them
    * through its setters.
    */
   public static final DisplayParameters NULL_INSTANCE = new DisplayParameters(new ColourmapParameters(2, 0, 1));

   public DisplayParameters(ColourmapParameters colourmapParameters) {
      mColourmapParameters = colourmapParameters;
   }

   public DisplayParameters(DisplayParameters displayParameters) {
      // The new ColourmapParameters must exist before copyState runs, because copyState copies
      // into mColourmapParameters; without it that field would be null and the call would throw
      // NullPointerException.
      mColourmapParameters = new ColourmapParameters(displayParameters.mColourmapParameters);
      copyState(displayParameters);
   }

   /**
    * Colourmap contents are copied, so the two instances keep separate colourmaps, but the
    * enhancement filter and the anchor point are shared by reference.
    */
   public void copyState(DisplayParameters displayParameters) {
      mFlipX = displayParameters.mFlipX;
      mFlipY = displayParameters.mFlipY;
      mRotationAngle = displayParameters.mRotationAngle;
      mRelativeZoomFactor = displayParameters.mRelativeZoomFactor;
      mShiftX = displayParameters.mShiftX;
      mShiftY = displayParameters.mShiftY;
      mScreenAspectRatio = displayParameters.mScreenAspectRatio;
      mAnchorPoint = displayParameters.mAnchorPoint;
      mColourmapParameters.copyState(displayParameters.mColourmapParameters);
      mImageEnhancement = displayParameters.mImageEnhancement;
   }

   public ColourmapParameters getColourmapParameters() {
      return mColourmapParameters;
   }

   public void setColourmapParameters(ColourmapParameters colourmapParameters) {
      mColourmapParameters = colourmapParameters;
   }

   public WindowLevel getWindowLevel() {
      // Wraps the colourmap's window level in a new WindowLevel object instead of returning the
      // colourmap's own instance.
      return new WindowLevel(mColourmapParameters.getRealWindowLevel());
   }

   public void setWindowLevel(WindowLevel windowLevel) {
      mColourmapParameters.setRealWindowLevel(windowLevel);
   }

   /**
    * Adds the deltas to the current values: width 400 and centre 40 with deltaCentre 10 and
    * deltaWidth -50 give width 350 and centre 50. The argument order (centre, then width) is the
    * reverse of createWindowLevelFromWidthCentre.
    */
   public void modifyWindowLevel(double deltaCentre, double deltaWidth) {
      WindowLevel windowLevel = mColourmapParameters.getRealWindowLevel();
      WindowLevel newWindowLevel = WindowLevel.createWindowLevelFromWidthCentre(windowLevel.getWidth()
            + deltaWidth, windowLevel.getCentre() + deltaCentre);
      mColourmapParameters.setRealWindowLevel(newWindowLevel);
   }

   public boolean getFlipX() {
      return mFlipX;
   }

   public boolean getFlipY() {
      return mFlipY;
   }

   public void setFlipX(boolean flip) {
      mFlipX = flip;
   }

   public void setFlipY(boolean flip) {
      mFlipY = flip;
   }

   public void setRotationAngle(double rotationAngle) {
      // IEEEremainder brings the angle into the range -π to π, so 3π/2 is stored as -π/2 and 2π is
      // stored as 0.
      rotationAngle = Math.IEEEremainder(rotationAngle, 2 * Math.PI);
      mRotationAngle = rotationAngle;
   }

   public double getRotationAngle() {
      return mRotationAngle;
   }

   public void setRelativeZoomFactor(double relativeZoomFactor) {
      mRelativeZoomFactor = relativeZoomFactor;
   }

   public double getRelativeZoomFactor() {
      return mRelativeZoomFactor;
   }

   public void setPan(double panX, double panY) {
      mShiftX = panX;
      mShiftY = panY;
   }

   public double getPanX() {
      return mShiftX;
   }

   public double getPanY() {
      return mShiftY;
   }

   public void setScreenAspectRatio(double ratio) {
      mScreenAspectRatio = ratio;
   }

   /**
    * -1.0 is the same value as DEFAULT_ASPECT_RATIO and marks the ratio as unset.
    */
   public void unsetScreenAspectRatio() {
      setScreenAspectRatio(-1.0);
   }

   public double getScreenAspectRatio() {
      return mScreenAspectRatio;
   }

   public AnchorPoint getAnchorPoint() {
      return mAnchorPoint;
   }

   public void setAnchorPoint(AnchorPoint anchorPoint) {
      mAnchorPoint = anchorPoint;
   }

   public void setImageEnhancement(ImageEnhancementFilter imageEnhancement) {
      // Null stands for no enhancement and is stored as the identity filter.
      mImageEnhancement = (imageEnhancement == null) ? ImageEnhancementUtils.IDENTITY : imageEnhancement;
   }

   public ImageEnhancementFilter getImageEnhancement() {
      return mImageEnhancement;
   }

   private boolean mFlipX = DEFAULT_FLIP;
   private boolean mFlipY = DEFAULT_FLIP;
   private double mRotationAngle = DEFAULT_ROTATION_ANGLE;
   private double mRelativeZoomFactor = DEFAULT_RELATIVE_ZOOM_FACTOR;
   private double mShiftX = DEFAULT_PAN_X;
   private double mShiftY = DEFAULT_PAN_Y;
   private double mScreenAspectRatio = DEFAULT_ASPECT_RATIO;
   private ColourmapParameters mColourmapParameters;
   private AnchorPoint mAnchorPoint = DEFAULT_ANCHOR_POINT;
   private ImageEnhancementFilter mImageEnhancement = ImageEnhancementUtils.IDENTITY;
}
