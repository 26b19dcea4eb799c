/*
 * Keeps the image enhancement controls in the menus and the manipulation toolbar in step with the
 * frame's current image view. Two kinds of event rerun updateState: changes to an image view in
 * the frame's current viewing area, and any slice display event. When the view qualifies,
 * updateState enables the controls and loads the view's filter. Otherwise it restores the last
 * filter, unselects the toggle and disables the controls. enableComponents passes an explicit
 * enabled flag into the same routine, and the constructor registers both listeners before
 * computing the initial state.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.SliceDisplayEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.Optional;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ImageEnhancementExtender extends FrameExtender {
   private final ViewingFrame mainframe;
   private final ImageEnhancementActions enhancementController;
   /**
    * Drop-down action of the toolbar button, separate from the controller's own toggle action.
    */
   private final Action toggleAction;
   private final EventListener<ImageViewChangeEvent> imageChangeListener;
   private final EventListener<SliceDisplayEvent> sessionEndListener;

   public ImageEnhancementExtender(ViewingFrame mainframe) {
      super(mainframe.getSession());
      this.mainframe = mainframe;
      this.enhancementController = new ImageEnhancementActions(mainframe);
      this.toggleAction = ToolBarDropDownButton.createDropDownAction(ImageEnhancementFeature.DROP_DOWN_TOOLTIP);
      this.imageChangeListener = this.createImageChangeListener();
      this.sessionEndListener = this.createSessionEndListener();
      mainframe.addListener(ImageViewChangeEvent.class, this.imageChangeListener);
      mainframe.addListener(SliceDisplayEvent.class, this.sessionEndListener);
      // An empty override means enabled whenever the current view qualifies.
      this.updateState(Optional.empty());
   }

   /**
    * The flag applies only when the view qualifies. enableComponents(true) on a view without a
    * valid image still leaves the controls disabled.
    */
   @Override
   public void enableComponents(boolean enabled) {
      this.updateState(Optional.of(Boolean.valueOf(enabled)));
   }

   /**
    * Answers only the image and enhancement menus, and only the image menu gets a separator before
    * the filter items.
    */
   @Override
   public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
      if (menuType != FeatureMenuType.IMAGE_MENU && menuType != FeatureMenuType.ENHANCEMENT_MENU) {
         return false;
      } else {
         if (menuType == FeatureMenuType.IMAGE_MENU) {
            menu.addSeparator();
         }

         for (Action action : this.enhancementController.getFilterActions()) {
            menu.add(createRadioMenuItem(action));
         }

         return true;
      }
   }

   /**
    * Adds the toggle button and then the drop-down button, and only to the manipulation toolbar.
    */
   @Override
   public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
      if (category != ToolBarCategory.MANIPULATION) {
         return false;
      } else {
         toolBar.add(createToggleButton(this.enhancementController.getToggleAction()));
         toolBar.add(this.createEnhancementButton());
         return true;
      }
   }

   /**
    * Each call builds a new popup from the controller's current actions.
    */
   private ToolBarActionDropDownButton createEnhancementButton() {
      EnhancementPopupMenu popupMenu = new EnhancementPopupMenu(ImageEnhancementFeature.DROP_DOWN_LABEL, this.enhancementController.getCycleAction(), this.enhancementController.getClearAction(), this.enhancementController.getFilterActions());
      return new ToolBarActionDropDownButton(this.toggleAction, popupMenu, this.mainframe.getPreferences());
   }

   private EventListener<ImageViewChangeEvent> createImageChangeListener() {
      return (ev) -> {
         // Compares the event view's viewing area with the frame's current one by identity; events
         // from other areas are ignored.
         boolean inCurrentViewingArea = ev.getImageView().getViewingArea().getViewingArea() == this.mainframe.getViewingArea();
         if (inCurrentViewingArea) {
            this.updateState(Optional.empty());
         }

      };
   }

   private EventListener<SliceDisplayEvent> createSessionEndListener() {
      return (ev) -> {
         this.updateState(Optional.empty());
      };
   }

   /**
    * Example: a scrollable series of a supported modality with an empty override gives enabled
    * true, and the filter is set from the view's display parameters. A null view takes the else
    * branch.
    */
   private void updateState(Optional<Boolean> override) {
      ImageView view = this.mainframe.getCurrentImageView();
      if (this.isApplicable(view)) {
         this.setEnhancementEnabled(override.orElse(true));
         DisplayParameters displayParameters = view.getDisplayParameters();
         this.enhancementController.setFilter(displayParameters.getImageEnhancement());
      } else {
         this.enhancementController.restoreLastFilter();
         this.enhancementController.getToggleAction().putValue("SwingSelectedKey", Boolean.FALSE);
         this.setEnhancementEnabled(false);
      }

   }

   /**
    * A read-only series takes the modality of the current image instead of the series. The result
    * is true only for modalities in the supported set.
    */
   private boolean isApplicable(ImageView view) {
      if (view != null && view.getSliceDisplay().hasValidImage()) {
         SliceStack sliceState = view.getSliceState();
         if (!sliceState.canScroll()) {
            return false;
         } else {
            Modality modality = sliceState.getSeries().getModality();
            if (sliceState.getSeries().isReadOnly()) {
               ImageId currentImage = view.getCurrentImageId();
               modality = sliceState.getSeries().forImage(currentImage).getModality();
            }

            LogicalModality modalityType = ModalityRegistry.forModality(modality);
            return ImageEnhancementFeature.SUPPORTED_MODALITIES.contains(modalityType);
         }
      } else {
         return false;
      }
   }

   /**
    * Sets the drop-down action and the controller together, so their enabled states stay equal.
    */
   private void setEnhancementEnabled(boolean enabled) {
      this.toggleAction.setEnabled(enabled);
      this.enhancementController.setEnabled(enabled);
   }
}
