/*
 * An abstract Swing image frame. initialize() builds the toolbar, menu bar, status bar and viewing
 * area, then fills the center slot with the component from removeToolbar and the south slot with
 * bottomPanel. Subclasses supply that center component, the context menu and the icon path. The
 * window's close button only saves the bounds and hides the frame. close() tears the frame down
 * and disposes it.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.MenuBarController;
import MelvaVo.LinkModeState;
import MelvaVo.ViewerToolBar;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.WindowBoundsPreferences;
import Viewer.Gui.ViewingArea.ImageContextMenu;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class BaseImageFrame extends AbstractMainframe
{
    protected WindowBoundsPreferences frameSettings;
    /**
     * Applied only as the minimum size at the end of initialize. It is not the starting size;
     * restoreBounds sets that from the saved preferences.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(630, 472);

    public BaseImageFrame(FrameExtender.FrameType type, WindowBoundsPreferences frameSettings)
    {
        super(type, frameSettings.getSession());
        this.frameSettings = frameSettings;
    }

    /**
     * Must run once before the frame is shown. setUpLayout installs the close-button handler, and
     * the viewing area is recreated before the context menu is created from it.
     */
    protected void initialize()
    {
        configureToolTips();
        setToolbar(new LinkModeState(this, new ViewerToolBar(this)));
        toolbarController = new MenuBarController(this);
        bottomPanel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        bottomPanel.setLayout(new BorderLayout());
        addToolbar();
        addStatusbar();
        setJMenuBar(toolbarController.getMenuBar());
        // getClass() is the runtime subclass, so a relative icon path resolves against the
        // subclass's package.
        setIconImage(new ImageIcon(getClass().getResource(getIconResource())).getImage());
        setUpLayout();
        // Row one starts visible only when the session has cursor annotations enabled.
        getToolbar().setRowOneVisible(getViewerSession().isCursorAnnotationsEnabled());
        this.recreateViewingArea();
        this.viewingAreaContainer = createDataFilterSupplier();
        // The center takes the component returned by removeToolbar, and the south takes
        // bottomPanel with whatever was added to it above.
        getContentPane().add("Center", removeToolbar());
        getContentPane().add("South", bottomPanel);
        setMinimumSize(DEFAULT_SIZE);
    }

    protected abstract Component removeToolbar();

    protected abstract ImageContextMenu createDataFilterSupplier();

    protected abstract String getIconResource();

    /**
     * Uses the bounds last stored by saveBoundsAndHide through the shared preferences object.
     */
    protected void restoreBounds()
    {
        setBounds(frameSettings.getSavedBounds());
    }

    @Override
    public void close()
    {
        Viewer.Util.Log.trace("Closing ImageEditorFrame: saving the frame's size and position in user prefs and disposing frame");
        // The superclass close runs first. The viewing area and status-bar listeners are released
        // before dispose, so nothing stays registered on a disposed frame.
        super.close();
        disposeViewingArea();
        getStatusbar().removeListeners();
        dispose();
    }

    public void saveBoundsAndHide()
    {
        frameSettings.saveBounds(getBounds());
        setVisible(false);
        // The session's main window may be null, in which case focus is not handed back.
        ViewingFrame v = mSession.getMainWindow();
        if (v != null)
        {
            v.bringToFront();
        }
    }

    public void bringToFront()
    {
        if (!isVisible())
        {
            show();
            toFront();
        }
        else
        {
            // An already visible frame may be iconified, so its state is reset to NORMAL before
            // raising it.
            setState(Frame.NORMAL);
            toFront();
        }
        // In both branches, keyboard focus goes to the viewing area's panel.
        getViewingArea().getPanel().requestFocus();
    }

    @Override
    protected void setUpLayout()
    {
        // With DO_NOTHING_ON_CLOSE, Swing neither hides nor disposes the frame itself. Closing
        // goes only through saveBoundsAndHide, so the frame can be shown again later.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                saveBoundsAndHide();
            }
        });
    }

    @Override
    public void initializeViews()
    {
        refreshToolbar();
        refreshStatusbar();
        configureToolTips();
        toolbarController.updateToolbarLocation();
        this.getToolbar().updateIconSizes();
        getViewingArea().suspendViews();
    }

    @Override
    public void onImagesChanged(ImageView view1, ImageView view2)
    {
        int firstIndex = view1.getImageIndex();
        int secondIndex = view2.getImageIndex();
        // Swaps only in tiled layout and otherwise does nothing. For example, views at indices 2
        // and 5 in the selected series are exchanged.
        if (getViewingAreaFactory().isTiled())
        {
            Viewer.Util.Log.trace("KeyImageFrame.swapViews() between " + firstIndex + " and " + secondIndex);
            ViewingAreaUtils.swapViews(getViewingArea().getSelectedSeriesView(), firstIndex, secondIndex);
        }
    }

    @Override
    public boolean isReadyToShow()
    {
        return false;
    }

    /**
     * Turns off interaction, hides toolbar row one and disables the menu.
     */
    public void resetView()
    {
        setInteractive(false);
        setToolbarRowAndMenuEnabled(false);
    }

    public void setToolbarRowAndMenuEnabled(boolean state)
    {
        getToolbar().setRowOneVisible(state);
        getToolbarController().setMenuEnabled(state);
    }

    public abstract List<ClosingMetadata> buildClosingMetadata(UniversalWorkflowItemId id, List<Series> series);
}
