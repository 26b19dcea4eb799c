/*
 * Enables the layout tab only while the owner's advanced layout privilege-and-setting check
 * passes.
 */
package Viewer.Layout;

class TabEnabledCondition implements LayoutCondition {
   final AdvancedLayoutFrameExtender owner;
   TabEnabledCondition(AdvancedLayoutFrameExtender ownerArg) {
      owner = ownerArg;
   }
   @Override
   public boolean isEnabled() {
      return owner.isAdvancedLayoutEnabled();
   }
}
