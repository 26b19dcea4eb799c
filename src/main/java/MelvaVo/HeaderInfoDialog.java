package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.SwingWorker;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;
import Viewer.Util.DicomHeaderDumper;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Bring up metadata information for the current image.
 */
public class HeaderInfoDialog extends EnhancedDialog
{
    /** Handle to parent mainframe. */
    AbstractMainframe mainframe;

    /** Handle to this image view. */
    ImageView imageView;

    /** Series object containing the header information. */
    Series currentSeries;

    /** Series object that was loaded, i.e., not a key image series. */
    Series originalSeries;

    /** Handle to the current image series header. */
    SeriesHeader seriesHeader;

    /** SOP instance UID of the current image. */
    String sopInstanceUid;

    /** Tabbed pane for the JPanels. */
    private JTabbedPane tabbedPane;

    /** Close button to quit dialog. */
    private JButton closeButton;

    /** Refresh button to reload. */
    private JButton refreshButton;

    /** Copy button. */
    private JButton copyButton;

    /** Text display area for DICOM header. */
    private JTextArea headerTextArea;


    /**
     * Create the header dialog.
     * @param mainframe Current mainframe.
     */
    public HeaderInfoDialog(AbstractMainframe mainframe)
    {
        // The dialog is modal.
        super(mainframe, "Header Info", true);
        
        this.mainframe = mainframe;
        // Requires a selected series view with a current image view.
        imageView = this.mainframe.getViewingArea().getSelectedSeriesView().getCurrentImageView();
        currentSeries = imageView.getDataset().getStudySeries();
        originalSeries = imageView.getSliceDisplay().getCurrentImageDataset().getStudySeries();

        SliceRenderer sliceDisplay = imageView.getSliceDisplay();
        ImageDataset dataset = sliceDisplay.getImageDataset();

        // A null view series means this is not a key image view. The image id is then mapped
        // through the dataset before it is looked up in the current image dataset's header.
        if (currentSeries == null)
        {
            // This is not a key image series:
            currentSeries = originalSeries;
            ImageId id = dataset.mapImage(sliceDisplay.getCurrentImageId());
            sopInstanceUid = sliceDisplay.getCurrentImageDataset().getSeriesHeader().getImageSopInstanceUid(id);
        }
        else
        {
            // For a key image series, the id is used as-is against the view dataset's header.
            ImageId id = sliceDisplay.getCurrentImageId();
            sopInstanceUid = dataset.getSeriesHeader().getImageSopInstanceUid(id);
        }
        seriesHeader = currentSeries.getHeader();

        Container contentPane = getContentPane();
        contentPane.add(createHeaderTab(), BorderLayout.CENTER);
        createButtonBar(contentPane);
        setContentPane(contentPane);
        // Size and location come from preferences stored as fractions of the screen size.
        setSize(this.getSavedSize());
        setLocation(this.getSavedLocation());
        setResizable(true);
    }


    /**
     * Create the main tab.
     * @return Header information tab.
     */
    private Component createHeaderTab()
    {
        tabbedPane = new JTabbedPane();

        // The tab count is 1 here, so index 0 is selected. That first tab stays selected after the
        // other tabs are added.
        tabbedPane.addTab("Header Information", Icons.getIcon("image.png"),
            new HeaderInfoPanel(this));
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);

        tabbedPane.addTab("DICOM Header", Icons.getIcon("headerinfo.png"), createDicomTab());

        // Extensibility:
        mainframe.extendTabbedPane(FrameExtender.TabbedPaneContext.HEADER_INFO_DIALOG, tabbedPane);

        return tabbedPane;
    }


    /**
     * Apply theme colors to the header text area.
     * @param error Error occurred with the text area?
     */
    void applyThemeColors(boolean error)
    {
        // HeaderTextArea.updateUI may call this before the text area field is assigned.
        if (headerTextArea == null)
        {
            return;
        }
        
        headerTextArea.setBackground(
            ThemeUtils.getThemeColor("DicomHeaderInfo.Background", new Color(0xCC, 0xCC, 0xCC)));

        headerTextArea.setForeground(error ?
            ThemeUtils.getThemeColor("DicomHeaderInfo.Error.Foreground", Color.RED) :
            ThemeUtils.getThemeColor("DicomHeaderInfo.Foreground", Color.BLACK));
    }


    /**
     * Creates the "DICOM Header" tab.
     * @return Component suitable for insertion into the tab.
     */
    private Component createDicomTab()
    {
        JPanel panel = new JPanel(new BorderLayout());
        headerTextArea = new HeaderTextArea(this);

        headerTextArea.setEditable(false);
        headerTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));  // NON-NLS

        // Buttons:
        Box buttonsBar = new Box(BoxLayout.X_AXIS);
        buttonsBar.setBorder(new EmptyBorder(4, 4, 4, 4));
        buttonsBar.add(Box.createGlue());

        refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new RefreshListener(this));

        copyButton = new JButton("Copy to Clipboard");
        copyButton.addActionListener(new CopyListener(this));

        SearchWidget searchWidget = new SearchWidget(headerTextArea);

        JPanel buttonPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        // A relative location puts each component right after
        // the previous one in row 0.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(
            GridBagConstraints.WEST).setInsets(0, 4, 0, 0);

        buttonPanel.setLayout(layout);
        buttonPanel.add(refreshButton, builder.setLocation(GridBagConstraints.RELATIVE, 0).getConstraints());
        buttonPanel.add(copyButton, builder.setLocation(GridBagConstraints.RELATIVE, 0).getConstraints());
        // Only the search widget fills horizontally with weight 1.0, so it takes all extra width.
        buttonPanel.add(searchWidget.getPanel(),
            builder.setLocation(GridBagConstraints.RELATIVE, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        panel.add(BorderLayout.CENTER, new JScrollPane(headerTextArea));
        panel.add(BorderLayout.SOUTH, buttonPanel);

        // This must run after refreshButton and headerTextArea exist, because retrieval disables
        // the button and writes a message into the area.
        retrieveDicomHeader();
        return panel;
    }


    /**
     * Create buttons for the bottom of the dialog.
     * @param container Container into which buttons will be added.
     */
    private void createButtonBar(Container container)
    {
        Box buttonsBar = new Box(BoxLayout.X_AXIS);
        buttonsBar.setBorder(new EmptyBorder(8, 8, 8, 8));
        buttonsBar.add(Box.createGlue());

        closeButton = new JButton("Close");
        closeButton.addActionListener(new CloseListener(this));
        // Close is the default button, so pressing Enter closes the dialog.
        getRootPane().setDefaultButton(closeButton);
        buttonsBar.add(closeButton);
        buttonsBar.add(Box.createGlue());

        container.add(BorderLayout.SOUTH, buttonsBar);
    }


    /**
     * Accepted changes.
     */
    @Override
    public void ok()
    {
    }


    /**
     * Discard changes and quit.
     */
    @Override
    public void cancel()
    {
        // Goes through dispose(), so size and position are saved.
        dispose();
    }


    /**
     * Remember window size and position.
     */
    @Override
    public void dispose()
    {
        // Size and position are saved before the window is released.
        saveSize();
        savePosition();
        super.dispose();
    }


    /**
     * Return saved window size for this dialog.
     */
    private Dimension getSavedSize()
    {
        Dimension screenSize = GuiUtilities.getScreenSize();
        SessionPreferences prefs = mainframe.getPreferences();
        // Example: a width fraction of 0.5 on a 1920-pixel-wide screen gives 960 pixels.
        return new Dimension((int)(prefs.getSavedWidthFraction() * screenSize.getWidth()),
            (int)(prefs.getSavedHeightFraction() * screenSize.getHeight()));
    }


    /**
     * Store current window size considering preferences.
     */
    private void saveSize()
    {
        Dimension screenSize = GuiUtilities.getScreenSize();
        SessionPreferences prefs = mainframe.getPreferences();
        // Storing fractions keeps the dialog proportional on a screen of a different size.
        prefs.setSavedWidthFraction(getWidth() / screenSize.getWidth());
        prefs.setSavedHeightFraction(getHeight() / screenSize.getHeight());
    }


    /**
     * Store current location of the window.
     */
    private void savePosition()
    {
        Point location = getLocation();
        Dimension screenSize = GuiUtilities.getScreenSize();
        SessionPreferences prefs = mainframe.getPreferences();
        prefs.setSavedXFraction(location.x / screenSize.getWidth());
        prefs.setSavedYFraction(location.y / screenSize.getHeight());
    }


    /**
     * Determine where the window was last positioned.
     */
    private Point getSavedLocation()
    {
        Dimension screenSize = GuiUtilities.getScreenSize();
        SessionPreferences prefs = mainframe.getPreferences();
        int x = (int)(prefs.getSavedXFraction() * screenSize.width);
        int y = (int)(prefs.getSavedYFraction() * screenSize.height);
        Point location = new Point(x, y);
        return location;
    }


    /**
     * Start DicomHeaderWorker thread.
     */
    final void retrieveDicomHeader()
    {
        // A new dumper is made on each call, so every refresh fetches the header again.
        SwingWorker worker = new DicomHeaderWorker(this,
            new DicomHeaderDumper(mainframe.getSession(), currentSeries, sopInstanceUid));
        // Refresh stays disabled until DicomHeaderWorker.finished() turns it back on.
        setRefreshEnabled(false);
        showMessage("Retrieving DICOM Header..");  // NON-NLS
        worker.start();
    }


    /**
     * Handles the copy to clipboard button event.
     */
    final void copySelection()
    {
        // If nothing is selected, copy all the text to the clipboard.
        if (headerTextArea.getSelectedText() == null)
        {
            headerTextArea.selectAll();
            headerTextArea.copy();
            // Collapses the selection so the text area looks unchanged after copying everything.
            headerTextArea.setSelectionEnd(headerTextArea.getSelectionStart());
        }
        else
        {
            headerTextArea.copy();
        }
    }


    /**
     * Sets the text area to an error message.
     * @param error Error message describing what went wrong.
     */
    public void showError(String error)
    {
        headerTextArea.setText(error);
        applyThemeColors(true);
        // Moves the caret to the start so the new text shows from the top.
        headerTextArea.setCaretPosition(0);
    }


    /**
     * Message to user.
     * @param message Message to be displayed.
     */
    public void showMessage(String message)
    {
        headerTextArea.setText(message);
        applyThemeColors(false);
        headerTextArea.setCaretPosition(0);
    }


    /**
     * Set the Refresh button.
     * @param state Enabled, if true, otherwise false.
     */
    public void setRefreshEnabled(boolean state)
    {
        refreshButton.setEnabled(state);
    }


    /**
     * Show the requested tab.  Any referenceable component from the Tabbed Pane can be passed in.
     * @param component Tab to focus.
     */
    public void showTab(Component component)
    {
        tabbedPane.setSelectedComponent(component);
        // The dialog is modal, so setVisible(true) blocks until it is closed.
        setVisible(true);
    }
}
