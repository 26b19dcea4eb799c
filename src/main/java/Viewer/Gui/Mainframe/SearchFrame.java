/*
 * Builds and runs the search tool window: a tabbed pane that frame extenders fill, a centred close
 * button and a Ctrl+F4 binding. Window size and position live in the search settings as fractions
 * of the screen size. saveWindowBounds writes them on close, and initLayout reads them back when
 * the frame is built. close saves the bounds and hides the frame, so activate can show it again
 * later. The package's listener classes read the package-private tabbedPane directly and call
 * hasNoTabs, updateDefaultButton and close.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Table.ListSelectionListenerFactory;
import GuiUtilities.Table.TableContainer;
import GuiUtilities.Util.DefaultButtonProvider;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;
import MelvaVo.SearchFieldConfig;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.tab.TabbedPaneUtilities;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class SearchFrame extends AbstractMainFrame {
    /**
     * One label shared by createButtonBar and the CloseAction, so the button text and the action
     * name match.
     */
    private static final String closeButtonLabel = MainframeMessages.getMessage("SearchFrame.Close.Button.Label");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Package-private so CloseTabAction and TabFocusListener can reach it. It is null until
     * initLayout runs.
     */
    JTabbedPane tabbedPane;

    public SearchFrame(ViewerSession session) {
        super(FrameExtender.FrameType.SEARCH, session);
        Log.trace("Initializing search frame");
        // initFrameExtenders runs before initLayout, which hands the new tabbed pane to the
        // extenders through extendTabbedPane.
        initFrameExtenders();
        addWindowCloseListener();
        initLayout();
    }

    private void initLayout() {
        setIconImage(Icons.getIcon("search-16.png").getImage());
        getContentPane().setLayout(new BorderLayout());

        final SearchFieldConfig searchConfig = mSession.getSearchSession();

        // "null" is only the text printed in the trace when the session has no control file.
        String controlFile = "null";
        ControlFile cFile = mSession.getControlFile();
        if (cFile != null) {
            controlFile = cFile.getFilename();
        }
        DebugUtilities.printTrace("SearchFrame Control File, see: " + controlFile + " for more info.");

        // Copies the command-line arguments held in the search configuration into the session as
        // an array.
        List<String> list = searchConfig.getFileConfig().getCommandLineArgs();
        String[] args = list.toArray(new String[list.size()]);
        getSession().setCommandLineArgs(args);

        tabbedPane = new JTabbedPane();
        TabbedPaneUtilities.enableCollapsibleTabBehavior(tabbedPane);
        TabbedPaneUtilities.enableUseOfTabProviders(tabbedPane);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.addChangeListener(new TabFocusListener(this));
        // Each frame extender receives the pane with the SEARCH_FRAME context. SearchFrameExtender
        // uses it to watch tabs being added and removed.
        extendTabbedPane(FrameExtender.TabbedPaneContext.SEARCH_FRAME, tabbedPane);

        // This runs after the extenders, so only components already in the pane at this point get
        // selection listeners. Tabs added later are not registered here.
        registerTableListeners(tabbedPane);

        getContentPane().add(BorderLayout.CENTER, tabbedPane);

        Box buttonBar = createButtonBar(createCloseAction());
        getContentPane().add(BorderLayout.SOUTH, buttonBar);

        // Ctrl+F4 anywhere in the focused window triggers CloseTabAction. It closes the selected
        // closeable tab, or else sends the window a closing event, which reaches close through
        // WindowCloseListener.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK), "Close Window Action");
        getRootPane().getActionMap().put("Close Window Action", createCloseWindowAction());

        // pack lays out the components first; the saved fractions then override the size and
        // location.
        pack();

        Dimension dimension = GuiUtilities.getScreenSize();
        // getZoomLevel holds the width fraction and getPanX the height fraction. For example, on a
        // 1920×1080 screen, 0.5 and 0.6 give a 960×648 window.
        setSize((int) (getSearchSettings().getSettings().getZoomLevel() * dimension.getWidth()), (int) (getSearchSettings()
                .getSettings().getPanX() * dimension.getHeight()));
        // The location works the same way: getWindowCenter times the screen width gives x, and
        // getWindowWidth times the screen height gives y.
        setLocation((int) (getSearchSettings().getSettings().getWindowCenter() * dimension.getWidth()), (int) (getSearchSettings()
                .getSettings().getWindowWidth() * dimension.getHeight()));
    }

    /**
     * Creates a button bar using the given action listener for the only button.
     */
    public static Box createButtonBar(ActionListener actionListener) {
        // Glue on both sides keeps the single close button centred, and the 8-pixel empty border
        // pads it from the window edges.
        Box buttons = new Box(BoxLayout.X_AXIS);
        buttons.setBorder(new EmptyBorder(8, 8, 8, 8));
        buttons.add(Box.createGlue());
        JButton closeButton = new JButton(closeButtonLabel);
        closeButton.addActionListener(actionListener);
        buttons.add(closeButton);
        buttons.add(Box.createGlue());
        return buttons;
    }

    /**
     * Used by activate, TabFocusListener and SearchFrameExtender to decide whether the frame is
     * shown and the search action enabled.
     */
    public boolean hasNoTabs() {
        return tabbedPane.getTabCount() == 0;
    }

    @Override
    protected String getTitlePrefix() {
        return MainframeMessages.getMessage("SearchFrame.SearchTool.Window.Title");
    }

    private SearchFieldConfig getSearchSettings() {
        return mSession.getSearchSession();
    };

    private AbstractAction createCloseWindowAction() {
        return new CloseTabAction(this);
    }

    private void registerTableListeners(JTabbedPane tabbedPane) {
        ListSelectionListenerFactory selectionHandler = new TableSelectionListenerFactory(this);

        Component[] components = tabbedPane.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component tabComp = components[i];
            // Only tabs that implement TableContainer take the listeners. All of them share one
            // factory, so every table selection is reported through this frame's fireEvent.
            if (tabComp instanceof TableContainer) {
                TableContainer container = (TableContainer) tabComp;
                container.registerSelectionListeners(selectionHandler);
            }
        }
    }

    /**
     * With no tabs this returns at once, so an empty search window is never shown this way. A
     * hidden frame goes through the overridden show, which may maximize it. A visible one is
     * restored from the iconified state, raised and revalidated.
     */
    public void activate() {
        if (hasNoTabs()) {
            return;
        }

        if (!isVisible()) {
            show();
        } else {
            setState(Frame.NORMAL);
            toFront();
            getRootPane().revalidate();
        }
    }

    /**
     * The inverse of initLayout: size and position are stored as fractions of the screen size. A
     * zero or negative screen dimension is replaced by 1, which avoids dividing by zero. Example:
     * a 960×648 window at (480, 216) on a 1920×1080 screen stores 0.5, 0.6, 0.25 and 0.2. The
     * maximized flag goes into the inverted setting.
     */
    public void saveWindowBounds() {
        Dimension dimension = GuiUtilities.getScreenSize();
        double width = dimension.getWidth() <= 0 ? 1d : dimension.getWidth();
        double height = dimension.getHeight() <= 0 ? 1d : dimension.getHeight();
        getSearchSettings().getSettings().setZoomLevel(getWidth() / width);
        getSearchSettings().getSettings().setPanX(getHeight() / height);
        getSearchSettings().getSettings().setWindowCenter(getX() / width);
        getSearchSettings().getSettings().setWindowWidth(getY() / height);
        getSearchSettings().getSettings().setInverted(GuiUtilities.isMaximized(this));
    }

    @Override
    public void close() {
        saveWindowBounds();
        // The frame is hidden, not disposed, so its tabs stay in place for the next activate.
        setVisible(false);
    }

    private void addWindowCloseListener() {
        addWindowListener(new WindowCloseListener(this));
    }

    private Action createCloseAction() {
        return new CloseAction(this, closeButtonLabel);
    }

    @Override
    public void show() {
        boolean wasVisible = isVisible();

        super.show();

        // The frame is maximized only when it goes from hidden to visible and the stored inverted
        // flag is set. Showing a frame that is already visible leaves its state alone.
        if (!wasVisible && getSearchSettings().getSettings().isInverted()) {
            GuiUtilities.maximize(this);
        }
    }

    public void selectTab(String tabName) {
        // The trace line is printed whether or not a tab with that name exists.
        DebugUtilities.printTrace("SearchFrame: requesting a programmatic selection of [" + tabName + "] tab.");
        GuiUtilities.selectTabByName(tabbedPane, tabName);
    }

    void updateDefaultButton(Component selectedCompent) {
        // A tab that provides a default button makes it the root pane's default, so Enter presses
        // it. Any other tab, or a null selection, clears the default.
        if (selectedCompent instanceof DefaultButtonProvider) {
            DefaultButtonProvider buttonProvider = (DefaultButtonProvider) selectedCompent;
            getRootPane().setDefaultButton(buttonProvider.getDefaultButton());
        } else {
            getRootPane().setDefaultButton(null);
        }
    }

}
