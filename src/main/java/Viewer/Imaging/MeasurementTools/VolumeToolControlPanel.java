/*
 * The panel is a markup with four exclusive actions (new volume, add, subtract, move) and a combo
 * box of volumes, all backed by ControlPanelModel. VolumeRegionMeasurementToolFactory queries it
 * to decide which tool to start. The volumes are the shared VolumeMeasurementTools that have
 * measurements; an empty placeholder stands in when there are none. Image-view events select the
 * current volume's region tool. Tool-selection events change the current volume, but only while
 * ready is true. The panel clears ready whenever it selects a tool itself, and it is reset after
 * pending Swing events run. A new panel for a changed view inherits the previous panel's action.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import GuiUtilities.DataModels.DataModelComponentFactory;

import MelvaVo.VolumeMeasurementTool;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Markup.Markup;
import Viewer.Markup.MarkupController;
import Viewer.Markup.MarkupFactory;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class VolumeToolControlPanel implements Markup {
   /**
    * Images are grouped in pairs for computeSliceSeparation, which only ever reads the first two
    * images of a group.
    */
   private static final int groupSize = 2;

   /**
    * This placeholder is checked by identity in getSelectedVolume, which maps it to null.
    */
   private static final VolumeMeasurementTool emptyVolume = new VolumeMeasurementTool(0) {
      @Override
      public String toString() {
         return MeasurementToolsLocalizer.localize("VolumeToolControlPanel.Empty.Label");
      }
   };

   private final JComponent panel;
   private final ControlPanelModel model;
   private final ImageView view;
   private final ImageGridGrouping grouping;

   // Selection events are ignored while false; reset once pending Swing events are processed
   boolean ready = true;
   private final Runnable resetReady = new Runnable() {
      @Override
      public void run() {
         ready = true;
      }
   };

   public VolumeToolControlPanel(ImageView view, VolumeToolControlPanel previous) {
      this.model = new ControlPanelModel(this);
      this.view = view;
      // This runs before any current volume is set, so findToolFor looks for a region whose source
      // is null.
      updateMarkup();
      // The Action listener is added at the end of the constructor, so this first assignment does
      // not run refreshVolumeStates.
      model.setProperty(model.Action, getActionName(previous));
      setCurrentVolume(findDefaultVolume());
      // If no volume has measurements, this replaces the default volume found above with the
      // placeholder.
      refreshVolumes();
      this.panel = createControls();
      ResolutionManager.manageFontSize(panel);
      MarkupController.prepareComponent(panel);

      grouping = ImageGridGroupings.createGroupingWithSize(this.view.getDataset(), groupSize);

      model.addPropertyChangeListener(model.Action, new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent event) {
            refreshVolumeStates();
         }
      });
   }

   private static String getActionName(VolumeToolControlPanel previous) {
      if (previous == null)
         return ControlPanelModel.NEW_VOLUME;

      // An old panel with no action set falls back to NEW_VOLUME, the same as having no old panel.
      String result = (String) previous.model.getProperty(previous.model.Action);

      return result == null ? ControlPanelModel.NEW_VOLUME : result;
   }

   @Override
   public JComponent getComponent() {
      return panel;
    }

   @Override
   public void handleEvent(EventObject event) {
      // Image-view events are always handled; selection events are dropped while ready is false.
      if (event instanceof ImageViewEvent) {
         updateMarkup();
      } else if (ready && event instanceof MarkupToolSelectionEvent) {
         onVolumeEvent((MarkupToolSelectionEvent) event);
      }
}

   private void refreshVolumes() {
      List volumes = getVolumes();
      if (volumes.isEmpty()) {
         // The placeholder is shown only when the list is empty, and it also becomes the current
         // volume.
         volumes.add(emptyVolume);
         setCurrentVolume(emptyVolume);
      }

      model.setProperty(model.AllVolumes, volumes);
   }

   /**
    * The reset is queued behind events that are already pending, so selection events caused by the
    * panel's own selectTool and repaint are ignored.
    */
   private void suspendUntilIdle() {
      ready = false;
      SwingUtilities.invokeLater(resetReady);
   }

   private void onVolumeEvent(MarkupToolSelectionEvent event) {
      MeasurementTool markupTool = event.getMarkupTool();
      boolean renderEvent = event.isCompletionEvent();

      // Events from the polygon drawing tool change nothing here, not even the volume list.
      if (markupTool instanceof PolygonalCreationTool) {
         return;
      }
      
      refreshVolumes();
      // A deselection (null tool) refreshes the list but keeps the current volume.
      if (markupTool == null)
         return;
      
      if (markupTool instanceof VolumeRegionTool) {
         setCurrentVolume(((VolumeRegionTool) markupTool).getVolumeSource());
         // After a region is completed in create mode, the action switches to ADD, so the next
         // drawing extends the same volume instead of making another.
         if (isCreateMode() && renderEvent) {
            model.setProperty(model.Action, ControlPanelModel.ADD);
         }
      } else {
         // Selecting any tool that is not a volume region clears the current volume, and
         // updateVolumeSelection then unmarks every volume.
         setCurrentVolume((VolumeMeasurementTool) null);
      }
   }

   private void setCurrentVolume(VolumeMeasurementTool volume) {
      model.setProperty(model.CurrentVolume, volume);
      updateVolumeSelection (volume);
   }
   
   private void updateVolumeSelection(final VolumeMeasurementTool volume) {
      CollectionUtils.forAllDo (getVolumes(), new Closure () {
         public void execute(Object input) {
            VolumeMeasurementTool tool = (VolumeMeasurementTool) input;
            // Identity comparison marks only the given volume as selected; passing null leaves all
            // of them unselected.
            tool.setVolumeSelected (tool == volume);
         }
      });
   }

   final void updateMarkup() {
      MeasurementToolSet r = view.getMeasurementTools();
      MeasurementTool tool = findToolFor((VolumeMeasurementTool) model.getProperty(model.CurrentVolume));
      if (tool != null) {
         // Selecting this tool can fire a selection event back to this panel, which
         // suspendUntilIdle below keeps from being handled.
         r.selectTool(tool);
      }

      ready = tool == null;

      view.repaint();
      suspendUntilIdle();
   }

   private List getVolumes() {
      Predicate predicate = new Predicate() {
         @Override
         public boolean evaluate(Object object) {
            if (!(object instanceof VolumeMeasurementTool)) {
               return false;
            }
            // Only shared tools that are VolumeMeasurementTools with measurements count as
            // volumes.
            return ((VolumeMeasurementTool) object).hasMeasurements();
         }
      };
      return CollectionUtilities.filter(view.getSliceState().getMeasurements().getSharedTools(), predicate);
   }

   final void refreshVolumeStates() {
      // Volumes are enabled only in move mode and disabled under every other action.
      CollectionUtils.forAllDo(getVolumes(), new Closure() {
         public void execute(Object input) {
            ((VolumeMeasurementTool) input).setEnabled(isMoveMode());
         }
      });
   }

   private VolumeMeasurementTool findDefaultVolume() {
      Predicate predicate = new Predicate() {
         @Override
         public boolean evaluate(Object object) {
            // The cast cannot fail because getVolumes returns only volume tools; the first
            // selected volume is returned, or null if none is selected.
            return ((VolumeMeasurementTool) object).getSelected();
         }
      };
      return (VolumeMeasurementTool) CollectionUtils.find(getVolumes(), predicate);
   }
   
   private MeasurementTool findToolFor(VolumeMeasurementTool volume) {
      // This search goes through the completed tools of the view's measurement set and returns the
      // first region whose source is the same object as volume.
      for (MeasurementTool tool : view.getMeasurementTools().getCompletedTools()) {
         if (!(tool instanceof VolumeRegionTool)) {
            continue;
         }
         VolumeRegionTool volumeTool = (VolumeRegionTool) tool;
         if (volumeTool.getVolumeSource() == volume) {
            return volumeTool;
         }
      }
      return null;
   }

   public boolean canCreateVolume() {
      // The result is the dataset's read-only flag, which makes the factory show its
      // key-image-series message.
      return view.getDataset().isReadOnly();
   }

   public Double computeSliceSeparation() {
      ImageId imageId = view.getCurrentImageId();
      List grouping = this.grouping.getGroupContaining(imageId);

      // The result is null when the current image has no partner in its group, and the factory
      // turns that into a message.
      if (grouping.size() < 2 || !grouping.contains(imageId)) {
         return null;
      }

      ImageDataset dataset = view.getDataset();
      ImageParameters p0 = dataset.getImageParameters((ImageId) grouping.get(0));
      ImageParameters p1 = dataset.getImageParameters((ImageId) grouping.get(1));
      Coordinate4D normal = p0.getNormalVector();
      Coordinate4D o0 = p0.getImageOriginWorld();
      Coordinate4D o1 = p1.getImageOriginWorld();

      // The separation is the absolute projection of the difference between the two origins onto
      // the first image's normal. For example, origins (0,0,0) and (0,0,2.5) with normal (0,0,1)
      // give 2.5, and the order of the images does not change the sign.
      return new Double(Math.abs(o1.minus(o0).spatialDotProduct(normal)));
   }

   public VolumeMeasurementTool getSelectedVolume() {
      if (isCreateMode()) {
         // Each call in create mode builds a new volume, so callers must keep the instance they
         // receive.
         return new VolumeMeasurementTool(nextVolumeNumber());
      }

      VolumeMeasurementTool currentVolume = (VolumeMeasurementTool) model.getProperty(model.CurrentVolume);
      // The placeholder becomes null, so the factory asks the user to select or create a volume.
      if (currentVolume == emptyVolume) {
         return null;
      }
      return currentVolume;
   }

   private int nextVolumeNumber() {
      // A one-element array lets the anonymous Closure update the running maximum. For example,
      // indices 1 and 3 give 4, and no volumes gives 1.
      final int[] max = new int[] { 0 };

      CollectionUtils.forAllDo(getVolumes(), new Closure() {
         public void execute(Object input) {
            VolumeMeasurementTool volume = (VolumeMeasurementTool) input;

            max[0] = Math.max(max[0], volume.getResultIndex());
         }
      });

      return max[0] + 1;
   }

   /**
    * Unlike findToolFor, this searches the slice display's measurement manager tools and matches
    * the current volume by identity, returning null if nothing matches.
    */
   public MeasurementTool findToolForCurrentVolume() {
      final Object property = model.getProperty(model.CurrentVolume);

      Predicate predicate = new Predicate() {
         @Override
         public boolean evaluate(Object object) {
            if (!(object instanceof VolumeRegionTool)) {
               return false;
            }
            return ((VolumeRegionTool) object).getVolumeSource() == property;
         }
      };

      return (MeasurementTool) CollectionUtils.find(view.getSliceDisplay().getMeasurementManager().getTools(), predicate);
   }

   public boolean isCreateMode() {
      return model.createNewVolume();
   }

   public boolean needsVolumeInput() {
      // Because && binds before ||, this is true in create mode, or in add mode when the current
      // volume has no region yet; subtract and move never need input.
      return isCreateMode() || model.isAddition() && findToolForCurrentVolume() == null;
   }

   public boolean isSubtractMode() {
      return model.isSubstraction();
   }

   public boolean isMoveMode() {
      return model.isMove();
   }

   private JComponent createControls() {
      DataModelComponentFactory factory = new DataModelComponentFactory();

      JComboBox volumeControl = factory.createComboBox(
            model,
            model.GuiCurrentVolume,
            model,
            model.AllVolumes);
      Dimension size = volumeControl.getPreferredSize();
      // Fixing the width to 100 keeps the combo box from resizing with volume names, while the
      // height stays at its preferred value.
      size.width = 100;
      volumeControl.setPreferredSize(size);

      JRadioButton newVolume = factory.createRadioButton(model, model.Action, model.NEW_VOLUME_LABEL);
      JRadioButton add = factory.createRadioButton(model, model.Action, model.ADD_LABEL);
      JRadioButton subtract = factory.createRadioButton(model, model.Action, model.SUBTRACT_LABEL);
      JRadioButton move = factory.createRadioButton(model, model.Action, model.MOVE_LABEL);
      
      // The ButtonGroup makes the four action buttons mutually exclusive.
      ButtonGroup buttonGroup = new ButtonGroup ();
      buttonGroup.add(newVolume);
      buttonGroup.add(add);
      buttonGroup.add(subtract);
      buttonGroup.add(move);
      
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
      panel.add(newVolume);
      panel.add(add);
      panel.add(subtract);
      panel.add(move);
      panel.add(volumeControl);

      return panel;
   }

   public static MarkupFactory getFactory() {
      return new MarkupFactory() {
         @Override
         public Markup createMarkup(ImageView view, Markup oldMarkup) {
            if (oldMarkup instanceof VolumeToolControlPanel) {
               return new VolumeToolControlPanel(view, (VolumeToolControlPanel) oldMarkup);
            }
            return new VolumeToolControlPanel(view, null);
         }

         @Override
         public boolean accepts(EventObject event) {
            // The factory accepts the same two event types that handleEvent processes.
            return event instanceof ImageViewEvent || event instanceof MarkupToolSelectionEvent;
         }
      };
   }

   class ControlPanelModel extends MapDataModel {
      /**
       * The action checks below compare these constants by identity, so Action must hold these
       * exact String instances.
       */
      private static final String MOVE = "Move";
      private static final String NEW_VOLUME = "New Volume";
      private static final String ADD = "Add";
      private static final String SUBTRACT = "Subtract";

      final String MOVE_LABEL = MeasurementToolsLocalizer.localize("VolumeToolControlPanel.Move.Label");
      final String NEW_VOLUME_LABEL = MeasurementToolsLocalizer.localize("VolumeToolControlPanel.NewVolume.Label");
      final String ADD_LABEL = MeasurementToolsLocalizer.localize("VolumeToolControlPanel.Add.Label");
      final String SUBTRACT_LABEL = MeasurementToolsLocalizer.localize("VolumeToolControlPanel.Substract.Label");

      /**
       * AllVolumes feeds the combo box list, GuiCurrentVolume is bound to the combo selection, and
       * CurrentVolume is the value the panel and factory read.
       */
      final ModelProperty AllVolumes = new ModelProperty(List.class, "volumes", "Volumes");
      final ModelProperty CurrentVolume = new ModelProperty(
            VolumeMeasurementTool.class,
            "current volume",
            "current volume");
      final ModelProperty GuiCurrentVolume = new ModelProperty(
            VolumeMeasurementTool.class,
            "GUI current volume",
            "GUI current volume");
      final ModelProperty Action = new ModelProperty(String.class, "action", "action");
      /**
       * The trailing comma is allowed in an array initializer; the array still holds the four
       * properties.
       */
      private final ModelProperty[] PROPERTIES = new ModelProperty[] { AllVolumes, CurrentVolume, GuiCurrentVolume,
            Action,
      };

      final VolumeToolControlPanel owner;

      ControlPanelModel(VolumeToolControlPanel owner) {
         this.owner = owner;
      }

      @Override
      public Collection getProperties() {
         return Arrays.asList(PROPERTIES);
      }

      @Override
      public Object getProperty(ModelProperty property) throws IllegalArgumentException {
         return super.getProperty(property);
      }

      @Override
      public void setProperty(ModelProperty property, Object value) {
         super.setProperty(property, value);

         // The mirror writes go through super.setProperty, so they do not recurse. Only a
         // combo-box change calls updateMarkup; a change to CurrentVolume from code updates the
         // combo box without selecting a tool.
         if (property == GuiCurrentVolume) {
            super.setProperty(CurrentVolume, value);
            owner.updateMarkup();
         } else if (property == CurrentVolume) {
            super.setProperty(GuiCurrentVolume, value);
         }
      }

      final boolean createNewVolume() {
         return NEW_VOLUME == getProperty(Action);
      }

      final boolean isAddition() {
         return ADD == getProperty(Action);
      }

      final boolean isSubstraction() {
         return SUBTRACT == getProperty(Action);
      }

      final boolean isMove() {
         return MOVE == getProperty(Action);
      }
   }
}
