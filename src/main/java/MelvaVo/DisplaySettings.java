/*
 * Declares get/set pairs for window center and width, zoom level, pan offsets on both axes,
 * inversion, flipping and a preset name, on top of the settings inherited from SearchToolSettings.
 */
package MelvaVo;

public interface DisplaySettings extends SearchToolSettings
{
   double getWindowCenter();

   void setWindowCenter(double windowCenter);

   double getWindowWidth();

   void setWindowWidth(double windowWidth);

   double getZoomLevel();

   void setZoomLevel(double zoomLevel);

   double getPanX();

   void setPanX(double panX);

   boolean isInverted();

   void setInverted(boolean inverted);


   String getPresetName();

   boolean isFlipped();

   void setFlipped(boolean flipped);

   void setPresetName(String presetName);

   void setPanY(double panY);

   public double getPanY();

}
