/*
 * Shows two step previews in tabs, both created by the given factory during construction. One
 * comes from the model's with-priors preview model and one from its without-priors model. The
 * with-priors tab is added first and selected. Enabling or disabling user selection applies to the
 * tab pane and to both previews together.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import javax.swing.JTabbedPane;

public class TabbedProtocolDefinitionPreview extends JTabbedPane {

   private final TabbedProtocolDefinitionPreviewModel mModel;
   private ProtocolDefinitionPreview mNoPriorProtocolPreview;
   private ProtocolDefinitionPreview mWithPriorsProtocolPreview;

   private static final String WITH_PRIORS = LayoutProtocolLocalization
         .getString("TabbedProtocolDefinitionPreview.WithPriors.Tab.Label");
   private static final String NO_PRIORS = LayoutProtocolLocalization
         .getString("TabbedProtocolDefinitionPreview.NoPriors.Tab.Label");

   /**
    * Static entry point; the constructor is private, so instances are created only through this
    * method.
    */
   public static TabbedProtocolDefinitionPreview build(TabbedProtocolDefinitionPreviewModel model,
         ProtocolDefinitionPreviewFactory factory) {
      return new TabbedProtocolDefinitionPreview(model, factory);
   }

   private TabbedProtocolDefinitionPreview(TabbedProtocolDefinitionPreviewModel model,
         ProtocolDefinitionPreviewFactory factory) {
      mModel = model;
      populateTabbedPane(factory);
   }

   private void populateTabbedPane(ProtocolDefinitionPreviewFactory factory) {
      // Both views are created here during construction, so setUserSelectionEnabled can use them
      // once the object exists.
      mNoPriorProtocolPreview = factory.createView(mModel.getWithoutPriorModel());
      mWithPriorsProtocolPreview = factory.createView(mModel.getWithPriorsModel());
      // Tab order is fixed: with-priors at index 0 and no-priors at index 1, so selecting index 0
      // below opens the with-priors tab.
      GuiUtilities.addTab(this, WITH_PRIORS, mWithPriorsProtocolPreview.getComponent());
      GuiUtilities.addTab(this, NO_PRIORS, mNoPriorProtocolPreview.getComponent());
      this.setSelectedIndex(0);
   }

   public ProtocolDefinitionPreview getNoPriorProtocolPreview() {
      return mNoPriorProtocolPreview;
   }

   public ProtocolDefinitionPreview getWithPriorsProtocolPreview() {
      return mWithPriorsProtocolPreview;
   }

   /**
    * Disabling the tab pane stops tab switching. Each preview is told as well, because disabling a
    * Swing container does not disable its children.
    */
   public void setUserSelectionEnabled(boolean userSelectionEnabled) {
      this.setEnabled(userSelectionEnabled);
      mNoPriorProtocolPreview.setUserSelectionEnabled(userSelectionEnabled);
      mWithPriorsProtocolPreview.setUserSelectionEnabled(userSelectionEnabled);
   }
}
