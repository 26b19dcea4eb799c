/*
 * Layout notification event whose source is a fresh placeholder object.
 */
package Viewer.Layout;

import java.util.EventObject;

public class LayoutEvent extends EventObject {

   public LayoutEvent() {
      // EventObject rejects a null source, so a new Object is passed in its place.
      super(new Object());
   }

}
