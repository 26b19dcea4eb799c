/*
 * Adds report viewing to a main frame: menu items, a PACS toolbar button, a study panel button and
 * a series load listener, all of which open reports through ReportAction. The view and export
 * actions are switched through enableComponents, driven by ReportStateListener on image view
 * changes and by TrainingModeListener on flag events. The shared findingsHidden flag, set by the
 * latter, overrides both to disabled. Menu handlers for the search tables are built statically and
 * resolve the selected studies or series when clicked.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.MainframeFlagEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Feature.SeriesLoadListener;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.DicomSearchMenuTypes;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.viewer.dicomsearch.DicomSearchUtilities;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ViewReportsFrameExtender extends FrameExtender {
    /**
     * Descriptor for the button added to study description panels; its id differs from the action
     * ids that ViewReportsFeature registers.
     */
    private static final ActionDescriptor thumbnailDescriptor =
        new ActionDescriptor("ThumbnailStripReportViewer", ViewReportsFeature.reportsLabel, //NON-NLS
            Icons.getIcon("reports_small.png"), // NON-NLS
            ViewReportsFeature.reportsLabel,
            0, false);

    private final AbstractMainFrame mainframe;
    private final Action viewAction;
    private final Action exportAction;
    private ReportStateListener mainframeListener;
    private EventListener trainingModeListener;
    /**
     * Written by TrainingModeListener; while true, enableComponents disables both actions whatever
     * value it is passed.
     */
    boolean findingsHidden = false;

    public ViewReportsFrameExtender(AbstractMainFrame mainframe) {
        super(mainframe.getSession());
        this.mainframe = mainframe;
        // Only AbstractMainframe frames get the actions and the training mode listener. Of those,
        // only ViewingFrame frames also listen to image view events. For any other frame, both
        // actions stay null.
        if (this.mainframe instanceof AbstractMainframe) {
            if (this.mainframe instanceof ViewingFrame) {
                mainframeListener = new ReportStateListener(this, (ViewingFrame)this.mainframe);
                // Only image view changes drive ReportStateListener, which needs the ViewingFrame
                // to reach the selected series view.
                this.mainframe.addListener(ImageViewChangeEvent.class, mainframeListener);
            }
            trainingModeListener = new TrainingModeListener(this);
            this.mainframe.addListener(MainframeFlagEvent.class, trainingModeListener);

            viewAction = createViewAction();
            exportAction = createExportAction();
        } else {
            viewAction = null;
            exportAction = null;
        }
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface mmi) {
        // Search table menus are handled first; the REPORTS and FILE menus then get the view and
        // export items, and the result is true if any item was added.
        boolean handled = addReportMenuItems(type, mmi, mainframe);

        if (type == FeatureMenuType.REPORTS) {
            mmi.add(createMenuItem(viewAction));
            handled = true;
        }
        if (type == FeatureMenuType.FILE) {
            mmi.addSeparator();
            mmi.add(createMenuItem(exportAction));
            handled = true;
        }
        return handled;
    }

    @Override
    public void extendStudyDescriptionPanel(JComponent component, Study study) {
        // The button's ReportAction is bound to this study; the cast requires the frame to be an
        // AbstractMainframe.
        ToolBarDropDownButton button = new ToolBarDropDownButton(
            ActionBuilder.createAction(thumbnailDescriptor,
                ShortcutKeysSequence.create(),
                new ReportAction((AbstractMainframe) mainframe, study)));
        button.setBorder(null);
        button.setOpaque(false);
        component.add(button);
    }

    /**
     * Both actions wrap a ReportAction with no study; only the id passed to createAction, matching
     * a descriptor ViewReportsFeature registers, tells them apart.
     */
    private Action createViewAction() {
        return ((AbstractMainframe)mainframe).createAction("REPORT-VIEWER", // NON-NLS
            new ReportAction((AbstractMainframe) mainframe, null));
    }

    private Action createExportAction() {
        return ((AbstractMainframe)mainframe).createAction("REPORT-EXPORT", // NON-NLS
            new ReportAction((AbstractMainframe) mainframe, null));
    }

    /**
     * The study (master) table's menu loads the models of the selected studies. The series (detail)
     * table's menu uses the selected series. Other menu types add nothing and return false.
     */
    public static boolean addReportMenuItems(MenuType type, MinimalMenuInterface mmi, AbstractMainFrame mainframe) {
        if (type == DicomSearchMenuTypes.MASTER) {
            return addReportMenuItem(mmi, createMenuHandler(true, mainframe));
        }
        if (type == DicomSearchMenuTypes.DETAIL) {
            return addReportMenuItem(mmi, createMenuHandler(false, mainframe));
        }
        return false;
    }

    /**
     * Always adds a separator and one item and returns true; the item reuses the view action's id
     * and label with the given handler.
     */
    private static boolean addReportMenuItem(MinimalMenuInterface mmi, ActionHandler handler) {
        mmi.addSeparator();
        mmi.add(new ScalableMenuItem("REPORT-VIEWER", // NON-NLS
            ViewReportsFeature.reportsLabel,
            Icons.getIcon("reports_small.png"), // NON-NLS
            0,
            handler));
        return true;
    }

    private static ActionHandler createMenuHandler(final boolean loadAll, final AbstractMainFrame mainframe) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent action) {
                // The pane is found from the event; without one the click does nothing.
                DicomSearchPane pane = DicomSearchUtilities.findSearchPane(action);
                if (pane == null) {
                    return;
                }
                if (loadAll) {
                    // load the DataModels associated with the selected master items
                    LoaderUtilities.loadModels(pane.getSelectedMasterItems().getAllModels(), new CallAdapter() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void handleSuccess(Object object) {
                            Map results = (Map)object;
                            openModels(LoaderUtilities.sortBySourceOrder(AccumulatingCallListener.extractResults(results),
                                LoaderUtilities.dataSourcesInOrder()));
                        }
                    });
                } else {
                    // use the selected detail DataModels
                    openModels(pane.getSelectedDetailItems().getFirstModels());
                }
            }

            /**
             * Opens the report of the first of the given models.
             */
            void openModels(List<DataModel> models) {
                // The list must be non-empty, since next() on an empty iterator throws
                // NoSuchElementException; models after the first are ignored.
                final DataModel model = models.iterator().next();
                // The same model serves as the DICOM source of the report and as the key for
                // finding its data source.
                final DataModelDicomSource dicomSource = new DataModelDicomSource(model);
                final DataSource dataSource = DicomSearchUtilities.getDataSource(model);
                ReportAction.showReport(mainframe, dataSource, dicomSource, false);
            }
        };
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
        // Only ViewingFrame frames get a toolbar button, and only in the PACS category.
        if (!(mainframe instanceof ViewingFrame)) {
            return false;
        }
        if (category == ToolBarCategory.PACS) {
            bar.add(createButton(viewAction));
            return true;
        }
        return false;
    }


    @Override
    public void enableComponents(boolean enable) {
        // Example: enable true with findingsHidden true gives false; with findingsHidden false,
        // enable passes through unchanged.
        boolean shouldEnable = enable;
        if (findingsHidden) {
            shouldEnable = false;
        }
        // The constructor sets viewAction and exportAction together, so checking one covers both;
        // for frames that are not AbstractMainframe this call does nothing.
        if (exportAction != null) {
            exportAction.setEnabled(shouldEnable);
            viewAction.setEnabled(shouldEnable);
        }
    }

    @Override
    public List<SeriesLoadListener> getReportViewerInterfaceList() {
        // A new listener is built on each call; the returned list is immutable, and
        // ViewReportsFeature.getReportViewers copies its element into its own list.
        return Collections.singletonList(createReportViewerInterface());
    }

    private static SeriesLoadListener createReportViewerInterface() {
        return new SeriesLoadListener() {

            @Override
            public void onSeriesLoaded(AbstractMainFrame mainframe, DataSource dataSource, SeriesHeader header,
                    boolean reuseFrame) {
                // Uses the frame passed by the caller rather than this extender's frame, so the
                // report opens wherever the caller asks.
                ReportAction.showReport(mainframe, dataSource, header, reuseFrame);
            }
        };
    }
}
