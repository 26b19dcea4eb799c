/*
 * Adds burn-to-disc and export-to-folder menu items to search and viewing frames, and hands their
 * actions to DICOMDIR export controllers. The constructor picks one action handler by frame kind.
 * Mainframes build a deferred search over the series shown in the current layout, while other
 * frames take the rows selected in the search tables. Both handlers end in runExport. It posts
 * burns to one shared drive controller, but only while that controller waits to start, and it
 * posts every folder export to a freshly created controller. The dependentComponents list holds
 * the menu items whose enabled state enableComponents switches.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ScalableMenuItem;
import MelvaVo.EventSourceFrames;
import MelvaVo.ExportMessages;
import MelvaVo.InMemoryExportOptions;
import MelvaVo.KeyBinder;
import MelvaVo.PreferenceExportOptions;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.MultiInstanceManager;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.StudyMatcher;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.viewer.dicomsearch.DicomSearchMenuTypes;
import com.syrobex.viewer.export.dicomdir.events.DicomDirRequest;
import com.syrobex.viewer.export.dicomdir.events.DicomDirSimpleRequest;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class DicomDirExportFrameExtender extends FrameExtender {
   /**
    * The frame kind decides which handler and actions the constructor builds, and extendMenu
    * checks it again before adding items.
    */
   AbstractMainFrame frame;
   private final boolean confirmBeforeExport;
   private final Action burnAction;
   private final Action exportAction;
   private final Supplier<PreferenceNodeManager> preferenceNodeSupplier;
   private final boolean includeSeriesData;
   private final BaseActionHandler actionHandler;
   /**
    * Shared by every instance, so a burn running from any frame makes runExport refuse new burns
    * from all frames until the controller is waiting to start again.
    */
   private static final DicomDirExportController controller = DicomDirExportController.newDriveExportController();
   /**
    * Raw list of menu items. The export item is added on every menu build, but the burn item is
    * added only after the drive reports itself writable.
    */
   final List dependentComponents = new ArrayList<>();

   public DicomDirExportFrameExtender(AbstractMainFrame frame, boolean queryAtStart,
         boolean alwaysIncludeAllSeries, Supplier<PreferenceNodeManager> preferenceNode) {
      super(frame.getSession());
      this.frame = frame;
      this.confirmBeforeExport = queryAtStart;
      this.preferenceNodeSupplier = preferenceNode;
      this.includeSeriesData = alwaysIncludeAllSeries;
      // Both action factories below pass actionHandler into the actions they build, so it has to
      // be assigned before they run; otherwise the actions would hold null.
      if (frame instanceof AbstractMainframe) {
         actionHandler = createMainframeHandler();
      } else {
         actionHandler = createSearchHandler();
      }
      burnAction = createBurnAction(frame);
      exportAction = createExportAction(frame);
   }

   /**
    * Mainframes register the action under the command "BURN-STUDY-CD", which runExport treats as a
    * burn. Other frames build it from the feature's burn key with an empty shortcut sequence.
    */
   private Action createBurnAction(AbstractMainFrame frame) {
      if (!(frame instanceof AbstractMainframe)) {
         return ActionBuilder.createAction(DicomDirExportFeature.BURN_ACTION, ShortcutKeysSequence.create(),
               actionHandler);
      } else {
         return ((AbstractMainframe) frame).createAction("BURN-STUDY-CD", actionHandler);
      }
   }

   /**
    * Mainframes use the command "EXPORT-STUDIES", which is not a burn command, so runExport sends
    * it down the folder-export path.
    */
   private Action createExportAction(AbstractMainFrame frame) {
      if (!(frame instanceof AbstractMainframe)) {
         return ActionBuilder.createAction(DicomDirExportFeature.EXPORT_ACTION, ShortcutKeysSequence.create(),
               actionHandler);
      } else {
         return ((AbstractMainframe) frame).createAction("EXPORT-STUDIES", actionHandler);
      }
   }

   @Override
   public boolean extendMenu(MenuType menuType, MinimalMenuInterface menuI) {
      // Items are added only to viewing or search frames: on search frames to the master or detail
      // table menus, and on viewer frames to the viewer export menu. The method returns true only
      // when it added them.
      if (frame instanceof ViewingFrame || frame instanceof SearchFrame) {
         if ((menuType == DicomSearchMenuTypes.MASTER || menuType == DicomSearchMenuTypes.DETAIL)
               && frame.getFrameType() == FrameType.SEARCH) {
            addMenuItems(menuI);

            return true;
         } else if (menuType == FeatureMenuType.VIEWER_EXPORT_MENU && frame.getFrameType() == FrameType.VIEWER) {
            // Items collected on earlier builds of the viewer export menu are dropped before the
            // new ones are added and tracked.
            dependentComponents.clear();
            addMenuItems(menuI);
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
      // This feature adds nothing to any toolbar.
      return false;
   }

   @Override
   public void enableComponents(boolean b) {
      // The cast holds because addMenuItems puts only menu items into the list.
      for (final Component component : (List<Component>) dependentComponents) {
         component.setEnabled(b);
      }
   }

   private void addMenuItems(MinimalMenuInterface menuI) {
      menuI.addSeparator();
      final JMenuItem item = createMenuItem(burnAction);
      menuI.add(item);
      // The burn item starts disabled and stays so until the writable callback below fires.
      item.setEnabled(false);
      // In multi-user mode no listener is registered, so the burn item stays disabled and never
      // joins dependentComponents, and enableComponents therefore cannot turn it on.
      if (!MultiInstanceManager.isMultiUserMode()) {
         getSession().getResource(DicomDirSessionState.class)
               .notifyWhenWritable(new DriveWritableListener() {

                  @Override
                  public void onDriveWritable() {
                     item.setEnabled(true);
                     // Tracking the item only after it becomes enabled keeps enableComponents from
                     // enabling a burn item before a writable drive is known.
                     dependentComponents.add(item);
                  }
               });
      }
      final ScalableMenuItem exportItem = createMenuItem(exportAction);
      menuI.add(exportItem);
      // The export item is enabled at once and is always tracked.
      dependentComponents.add(exportItem);
   }

   private BaseActionHandler createMainframeHandler() {
      return new BaseActionHandler() {
         @Override
         public void executeAction(final ActionEvent event) {
            // This handler is built only for AbstractMainframe frames; it reads the current order
            // and series through the ViewingFrame API.
            final ViewingFrame viewingFrame = (ViewingFrame) frame;
            // Filter/sort the StudyInfos in the load out.
            final OrderId orderId = viewingFrame.getLayoutManager().getCurrentOrderId();
            // Keeps the series matching the current order, the frame's viewable-data predicate and
            // the session search settings, in the order StudyMatcher returns them.
            final List<Series> seriesList =
                  StudyMatcher.filterAndSortSeries(
                        orderId,
                        viewingFrame.getViewerSession().getSeriesList(),
                        viewingFrame.getViewableDataFilter().getPredicate(),
                        viewingFrame.getSession().getSearchSettings());
            // The set reduces the series to their distinct data source providers, so each source
            // is searched once.
            final Set dataSources = new HashSet<>();
            for (final Series series : seriesList) {
               dataSources.add(series.getDataSourceProvider());
            }
            // The search is not run here. The controller calls it later with its own listener,
            // matching the order's accession number and patient id across those sources with
            // internal scope.
            final AsynchronousCallable searchTask = new AsynchronousCallable() {
               @Override
               public TaskController call(CallListener listener) {
                  return LoaderUtilities
                        .searchWithScope(
                              LoaderUtilities.patientAccessionMatch(
                                    orderId.getAccessionNumber(), orderId.getPatientId()),
                              new ArrayList(dataSources),
                              SearchScope.SEARCH_INTERNAL, listener, false);
               }

            };

            // Patients are null on this path, so the request carries only the search task.
            runExport(event, null, searchTask);
         }
      };
   }

   private BaseActionHandler createSearchHandler() {
      return new BaseActionHandler() {
         @Override
         public void executeAction(final ActionEvent event) {
            // The selection is wrapped read-only before it is handed to the request; no search
            // task is needed on this path.
            final List<Object> patients = Collections.unmodifiableList(getSelectedDataModels(event));
            runExport(event, patients, null);
         }
      };
   }

   /**
    * Callers pass either patients or a search task and leave the other null.
    */
   final void runExport(final ActionEvent event, final List<Object> patients,
         AsynchronousCallable searchTask) {
      final String command = event.getActionCommand();
      final boolean isBurn = command.equals("BURN-SERIES-CD") || command.equals("BURN-STUDY-CD");

      if (isBurn) {
         // A burn starts only when the shared drive controller is idle; otherwise the user gets a
         // retry dialog and nothing is posted.
         if (controller.isWaitingToStart()) {
            // Burns carry in-memory options, while folder exports below carry preference-backed
            // options; both are built from the same flags and supplier.
            final InMemoryExportOptions options = new InMemoryExportOptions(includeSeriesData,
                  confirmBeforeExport, preferenceNodeSupplier, false);
            controller.postEvent(new DicomDirSimpleRequest(frame, patients, options, searchTask));
         } else {
            DicomDirExportUtilities.showRetryDialog(frame,
                  ExportMessages
                        .getMessage("DicomDirExportFrameExtender.Error.ConfirmationDialog.Title"),
                  ExportMessages.getMessage(
                        "DicomDirExportFrameExtender.OperationInProgress.ConfirmationDialog.Message"),
                  ExportMessages.getMessage(
                        "DicomDirExportFrameExtender.Ok.ConfirmationDialog.Button.Text"), true);
            return;
         }
      } else {
         final PreferenceExportOptions options = new PreferenceExportOptions(includeSeriesData,
               confirmBeforeExport, preferenceNodeSupplier, false);
         // Launch export task
         DicomDirExportController.newFolderExportController()
               .postEvent(new DicomDirRequest(frame, patients, options, searchTask));
      }
   }

   /**
    * This feature binds no keys.
    */
   @Override
   public void registerKeyListener(KeyBinder binder) {

   }

   /**
    * Resolves the panel, table and search pane that contain the event source. When the clicked
    * table is the panel's detail table, the selected detail models are returned; any other table
    * yields the selected master models.
    */
   public static List<DataModel> getSelectedDataModels(final ActionEvent ev) {
      final MasterDetailPanel masterDetailPanel =
            EventSourceFrames.findAncestor(ev, MasterDetailPanel.class);
      final JTable selectedTable = EventSourceFrames.findAncestor(ev, JTable.class);
      final DicomSearchPane searchPane = EventSourceFrames.findAncestor(ev, DicomSearchPane.class);
      List<DataModel> selectedItems;
      if (masterDetailPanel.getDetailTable() == selectedTable) {
         selectedItems = searchPane.getSelectedDetailItems().getAllModels();
      } else {
         selectedItems = searchPane.getSelectedMasterItems().getAllModels();
      }
      return selectedItems;
   }
}
