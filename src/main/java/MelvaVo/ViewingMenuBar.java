/*
 * Builds the menu bar of a ViewingFrame by filling in the creation and population steps that
 * BaseMenuBar calls. Items are created from frame actions by command string, then the File, Print,
 * View, Utilities and Help menus are filled, mixing fixed items with feature extension points
 * selected by FeatureMenuType. The overlay menu slot holds a LinkedStackMenu, the Tools slot a
 * menu built by the frame's image cache, and a separate Reports menu is filled only by extensions.
 * onInitialized puts the menus into the bar in order and starts with the menu disabled.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalJMenuAdaptor;
import GuiUtilities.Util.WrappingMenu;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.ViewingFrameHost;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ShowUrlHandler;
import Viewer.Handler.UrlEntry;
import Viewer.Handler.WindowHandler;
import Viewer.Session.ViewLinkMode;

import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenu;

@SuppressWarnings("serial")
public class ViewingMenuBar extends BaseMenuBar {

    protected ScalableMenuItem openRecentItem;
    protected ScalableMenuItem openFileItem;
    protected ScalableMenuItem exitItem;
    protected ScalableMenuItem seriesLayoutItem;
    protected ScalableMenuItem imageLayoutItem;
    private JMenu toolsSubmenu;
    protected ScalableMenuItem userPreferencesItem;
    protected ScalableMenuItem manageProfilesItem;
    protected ScalableMenuItem errorMessageListItem;
    protected ScalableMenuItem queueManagerItem;

    // help menu actions
    protected ScalableMenuItem userGuideItem;
    protected ScalableMenuItem quickRefItem;
    protected ScalableMenuItem aboutItem;
    protected ScalableMenuItem releaseNotesItem;
    protected ScalableMenuItem supportContactItem;
    protected ScalableMenuItem serviceContactItem;
    private JMenu reportsMenu;

    /**
     * Reports menu title, looked up once per class through Messages.
     */
    private static final String reportsMenuLabel = Messages.getString("ViewingMenuBar.Reports.Menu.Label");

    public ViewingMenuBar(ViewingFrame frame) {
        super(frame);
    }

    /**
     * The add order is the left-to-right order in the bar; frame.extendMenuBar runs before Help is
     * added, so menus it contributes sit to the left of Help. The bar starts disabled until
     * setMenuEnabled(true) is called.
     */
    @Override
    protected void onInitialized() {
        getMenuBar().add(fileMenu);
        getMenuBar().add(printMenu);
        getMenuBar().add(viewMenu);
        getMenuBar().add(overlayControl);
        getMenuBar().add(utilitiesMenu);
        getMenuBar().add(toolsSubmenu);
        getMenuBar().add(reportsMenu);
        addDebugMenu(getMenuBar());
        frame.extendMenuBar(this);
        getMenuBar().add(helpMenu);
        setMenuEnabled(false);
    }

    @Override
    protected void addViewItems() {
        // overlayControl is shown as an ordinary menu in the bar, and setViewLinkMode casts it
        // back, so this slot must keep holding a LinkedStackMenu.
        overlayControl = new LinkedStackMenu((ViewingFrame) frame);
    }

    @Override
    protected void addToolsMenus() {
        ViewingFrame frame = (ViewingFrame) this.frame;
        // The Tools slot holds whatever menu the frame's image cache creates, not an
        // AbstractToolsMenu.
        toolsSubmenu = frame.createDataFilterSupplier().getImageCache().createMenu(frame);
    }

    @Override
    protected void buildFileExtras() {
        super.buildFileExtras();
        openFileItem = new ScalableMenuItem(frame.createAction("OPEN-FILE"));
        // CLOSE-WINDOW is bound to this frame handler, so closing goes through the viewing frame's
        // window handling.
        WindowHandler handler = orientationLabel().createFrameHandler((ViewingFrame) frame);
        // toolbarToggleAction holds the CLOSE-WINDOW item, and it is placed in the File menu.
        toolbarToggleAction = new ScalableMenuItem(frame.createAction("CLOSE-WINDOW", handler));
        exitItem = new ScalableMenuItem(frame.createAction("EXIT"));
    }

    @Override
    protected void addFileItems() {
        ViewingFrame frame = (ViewingFrame) this.frame;
        fileMenu.add(orientationLabel().createFrameHandler(frame).getNewWindowAction());

        extendMenu(FeatureMenuType.MENU_TYPE_27, fileMenu);
        fileMenu.addSeparator();

        fileMenu.add(openFileItem);
        fileMenu.addSeparator();

        extendMenuAlways(FeatureMenuType.MENU_TYPE_2, fileMenu);
        extendMenu(FeatureMenuType.MENU_TYPE_37, fileMenu);
        extendMenu(FeatureMenuType.MENU_TYPE_32, fileMenu);
        fileMenu.addSeparator();

        // The dispatch item is optional, and its separator is added only with it, so no empty
        // section appears.
        ScalableMenuItem dispatchItem = orientationLabel().createDispatchHandler(frame).getMenuItem();
        if (dispatchItem != null) {
            fileMenu.add(dispatchItem);
            fileMenu.addSeparator();
        }

        extendMenu(FeatureMenuType.MENU_TYPE_1, fileMenu);

        fileMenu.add(toolbarToggleAction);
        fileMenu.addSeparator();

        extendMenu(FeatureMenuType.MENU_TYPE_34, fileMenu);

        fileMenu.add(exitItem);
    }

    /**
     * Casts the frame to ViewingFrame and returns its createDataFilterSupplier result; the File
     * menu and setMenuEnabled obtain their frame and dispatch handlers from it.
     */
    private ViewingFrameHost orientationLabel() {
        return ((ViewingFrame) frame).createDataFilterSupplier();
    }

    @Override
    protected void addPrintItems() {
        extendMenu(FeatureMenuType.MENU_TYPE_3, printMenu);
        printMenu.add(printSelectedImageAction);
        printMenu.add(printViewingAreaAction);
    }

    @Override
    protected void createViewActions() {
        super.createViewActions();
        seriesLayoutItem = new ScalableMenuItem(frame.createAction("SERIES-LAYOUT"));
        imageLayoutItem = new ScalableMenuItem(frame.createAction("IMAGE-LAYOUT"));
    }

    /**
     * The layout items are added before calling super, so they appear at the top of the View menu,
     * above the base items.
     */
    @Override
    protected void populateViewMenu() {
        viewMenu.add(seriesLayoutItem);
        viewMenu.add(imageLayoutItem);
        viewMenu.addSeparator();
        super.populateViewMenu();
    }

    @Override
    protected void addUtilitiesItems() {
        utilitiesMenu.add(userPreferencesItem);

        // Manage profiles is offered only when the session has study info.
        if (frame.getViewerSession().getStudyInfo() != null) {
            utilitiesMenu.add(manageProfilesItem);
        }

        extendMenu(FeatureMenuType.MENU_TYPE_28, utilitiesMenu);
        extendMenu(FeatureMenuType.MENU_TYPE_29, utilitiesMenu);
        utilitiesMenu.addSeparator();

        extendMenu(FeatureMenuType.MENU_TYPE_31, utilitiesMenu);
        utilitiesMenu.add(headerInfoAction);

        extendMenu(FeatureMenuType.MENU_TYPE_30, utilitiesMenu);

        // The queue manager appears only when ViewerTaskManager reports storage is available.
        if (ViewerTaskManager.isStorageAvailable()) {
            utilitiesMenu.add(queueManagerItem);
        }

        extendMenu(FeatureMenuType.MENU_TYPE_14, utilitiesMenu);
        utilitiesMenu.add(errorMessageListItem);
    }

    /**
     * With extended help, the guide and quick reference items sit after extension points
     * MENU_TYPE_16 and MENU_TYPE_17, and the release notes follow; otherwise the release notes are
     * left out, contact items need a server URL, and each configured URL entry gets a document
     * item. Both paths end with the MENU_TYPE_15 extensions and About last.
     */
    @Override
    protected void addHelpItems() {
        boolean hasExtendedHelp = frame.getSession().hasExtendedHelpMenu();
        if (hasExtendedHelp) {
            frame.extendMenu(FeatureMenuType.MENU_TYPE_16, new MinimalJMenuAdaptor(helpMenu));
            helpMenu.add(userGuideItem);

            frame.extendMenu(FeatureMenuType.MENU_TYPE_17, new MinimalJMenuAdaptor(helpMenu));
            helpMenu.add(quickRefItem);
            helpMenu.add(releaseNotesItem);

            helpMenu.addSeparator();
        } else {
            // Guide, quick reference and contact items appear only for a session on a server.
            if (frame.getSession().getServerBaseUrl() != null) {
                helpMenu.add(userGuideItem);
                helpMenu.add(quickRefItem);

                helpMenu.addSeparator();

                helpMenu.add(serviceContactItem);
                helpMenu.add(supportContactItem);

                helpMenu.addSeparator();
            }
            List<UrlEntry> urlEntries = frame.getSession().getUrlEntries();
            for (UrlEntry urlEntry : urlEntries) {
                // Each entry's command is passed as the item's first two arguments, and
                // ShowUrlHandler opens that entry when chosen.
                helpMenu.add(new ScalableMenuItem(urlEntry.getCommand(), urlEntry.getCommand(), Icons.getIcon("document.png"), 0,
                        new ShowUrlHandler(frame, urlEntry)));
            }
        }
        frame.extendMenu(FeatureMenuType.MENU_TYPE_15, new MinimalJMenuAdaptor(helpMenu));
        helpMenu.add(aboutItem);
    }

    @Override
    protected void createHeaderInfoAction() {
        // Also creates the Utilities items, which addUtilitiesItems adds, so this must run
        // before that method.
        super.createHeaderInfoAction();
        userPreferencesItem = new ScalableMenuItem(frame.createAction("USER-PREFERENCES"));
        manageProfilesItem = new ScalableMenuItem(frame.createAction("MANAGE-PROFILES"));
        errorMessageListItem = new ScalableMenuItem(frame.createAction("ERROR-MESSAGE-LIST"));
        queueManagerItem = new ScalableMenuItem(frame.createAction("QUEUE-MANAGER"));
    }

    /**
     * These help items must exist before addHelpItems places them; the second contact item's
     * command comes from BuildFlags.OBTAIN_COMMAND.
     */
    @Override
    protected void buildHelpExtras() {
        userGuideItem = new ScalableMenuItem(frame.createAction("USER_GUIDE"));
        quickRefItem = new ScalableMenuItem(frame.createAction("QUICK_REF"));
        aboutItem = new ScalableMenuItem(frame.createAction("ABOUT"));
        releaseNotesItem = new ScalableMenuItem(frame.createAction("RELEASE-NOTES"));
        serviceContactItem = new ScalableMenuItem(frame.createAction("SERVICE-AND-SUPPORT-CONTACT-INFO"));
        supportContactItem = new ScalableMenuItem(frame.createAction(BuildFlags.OBTAIN_COMMAND));
    }

    /**
     * Besides updateEnablement, also toggles the dispatch handler's items and the two layout
     * items, which must already exist since onInitialized calls this; the repaint makes the change
     * visible at once.
     */
    @Override
    public void setMenuEnabled(boolean enabled) {
        updateEnablement(enabled);
        orientationLabel().createDispatchHandler((ViewingFrame) frame).setItemsEnabled(enabled);

        seriesLayoutItem.setEnabled(enabled);
        imageLayoutItem.setEnabled(enabled);

        getMenuBar().repaint();
    }

    @Override
    public void updateToolbarLocation() {
        super.updateToolbarLocation();
    }

    /**
     * Relies on addViewItems having put a LinkedStackMenu into overlayControl; the cast throws
     * otherwise.
     */
    public void setViewLinkMode(ViewLinkMode viewMode) {
        LinkedStackMenu linkedStackMenu = (LinkedStackMenu) overlayControl;
        linkedStackMenu.selectLinkMode(viewMode);
    }

    public JMenu getReportsMenu() {
        return reportsMenu;
    }

    /**
     * onInitialized adds reportsMenu to the bar, so this must have run first; its only content
     * comes from the MENU_TYPE_33 extensions.
     */
    @Override
    protected void addUtilitiesExtras() {
        this.reportsMenu = new WrappingMenu(reportsMenuLabel, false);
        reportsMenu.setRolloverEnabled(true);
        reportsMenu.setMnemonic(KeyEvent.VK_R);
        extendMenu(FeatureMenuType.MENU_TYPE_33, reportsMenu);
    }

    private ViewingFrame getMainframeView() {
        return (ViewingFrame) frame;
    }

}
