/*
 * Holds a view's position, inversion flag, timestamp, scale and enabled flag, with each accessor
 * synchronized on the instance. The constructor calls reset, so a new instance and a reset one
 * start in the same state. copyFrom takes a consistent snapshot of another instance.
 */
package Viewer.Imaging.Dataset;

public class DisplayState {
   private double  positionX;
   private double  positionY;
   private boolean inverted;
   private long    timestamp;
   private double  scale;
   private boolean enabled;

   public DisplayState() {
      reset();
   }

   /**
    * Reads the source under its own lock, then writes under this one in a separate block, so both
    * locks are never held together and two threads copying in opposite directions cannot deadlock.
    */
   public void copyFrom(DisplayState target) {
      double sourcePositionX;
      double sourcePositionY;
      boolean sourceInverted;
      long sourceTimestamp;
      double sourceScale;
      boolean sourceEnabled;
      synchronized (target) {
         sourcePositionX = target.positionX;
         sourcePositionY = target.positionY;
         sourceInverted = target.inverted;
         sourceTimestamp = target.timestamp;
         sourceScale = target.scale;
         sourceEnabled = target.enabled;
      }

      synchronized (this) {
         this.positionX = sourcePositionX;
         this.positionY = sourcePositionY;
         this.inverted = sourceInverted;
         this.timestamp = sourceTimestamp;
         this.scale = sourceScale;
         this.enabled = sourceEnabled;
      }
   }

   /**
    * Defaults are origin position, not inverted, zero timestamp, scale -1 and enabled.
    */
   public synchronized void reset() {
      positionX = 0;
      positionY = 0;
      inverted = false;
      timestamp = 0;
      scale = -1;
      enabled = true;
   }

   public synchronized double getPositionX() {
      return positionX;
   }
   public synchronized double getPositionY() { return positionY; }
   public synchronized boolean isInverted() { return inverted; }
   public synchronized long getTimestamp() { return timestamp; }
   public synchronized double getScale() { return scale; }
   public synchronized void setPosition(double x, double y) { positionX = x; positionY = y; }
   public synchronized void setTimestamp(long timeStamp) { timestamp = timeStamp; }
   public synchronized void setInverted(boolean inverse) { inverted = inverse; }
   public synchronized void setScale(double scaleFactor) { scale = scaleFactor; }

   public synchronized boolean isEnabled() {
      return enabled;
   }

   public synchronized void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
