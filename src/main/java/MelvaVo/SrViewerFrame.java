/*
 * A window that shows rendered Structured Reports, one tab per report, with a progress bar, an
 * export-to-PDF button and a Close/Cancel button. A load starts with beginLoading, which shows a
 * placeholder tab and returns a progress meter, and ends with showReports or showError.
 * showReports builds a tab per ReportKey, and each page's load calls onPageLoaded, which resets
 * the buttons and enables export once every page has loaded. tabIndexByKey links keys to tab
 * positions for export and selectReport. Window bounds are restored from the session state on
 * construction and saved on every deactivation.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Icon.IconCache;
import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.accessibility.Accessible;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class SrViewerFrame extends AbstractMainFrame
{
    private static final String PAGE_PROPERTY = "page";
    private static final ImageIcon PDF_ICON = new IconCache().
        getImageIcon("/DrariNix/Gui/Icons/pdf-format-small.png");
    /**
     * The window listener does the closing, so a running load is cancelled before the frame is
     * disposed.
     */
    private static final int DEFAULT_CLOSE_OPERATION = WindowConstants.DO_NOTHING_ON_CLOSE;
    private static final int PROGRESS_MAX = 100;

    final StructuredReportSessionState boundsStore;

    JProgressBar progressBar;

    /**
     * Raw map from ReportKey to Integer tab index, rebuilt by showReports.
     */
    Map tabIndexByKey = new HashMap();
    JTabbedPane tabbedPane;

    private Viewer.Gui.Mainframe.BooleanToStringFunction titleProvider = new Viewer.Gui.Mainframe.BooleanToStringFunction() {
        public String apply(Boolean enabled)
        {
            // Gives an empty title prefix until setTitleProvider replaces it.
            return "";
        }
    };
    private Cancellable activeLoad;
    private int loadedCount;
    private int totalCount;
    private JButton exportButton;
    private JButton closeButton;
    private MultiStepProgressMeter loadProgress;
    private String titleSuffix;

    public SrViewerFrame(ViewerSession session, StructuredReportSessionState boundsStore)
    {
        super(FrameType.SR_VIEWER, session);
        this.boundsStore = boundsStore;
        buildLayout();
    }

    private void buildLayout()
    {
        // The frame is registered with the session, and its bounds come from boundsStore, so it
        // reopens where it was last deactivated.
        getSession().addFrame(this);
        setIconFromResource("/Viewer/Gui/Icons/document.png");
        progressBar = new JProgressBar(0, PROGRESS_MAX);
        progressBar.setStringPainted(true);
        setBounds(boundsStore.getSavedBounds());

        tabbedPane = new JTabbedPane();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(false);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        closeButton = new JButton("Close");
        exportButton = new JButton("Export to PDF...", PDF_ICON);
        closeButton.setFocusable(false);
        exportButton.setFocusable(false);
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel();
        // Close takes the export button's preferred size so the two buttons match.
        closeButton.setPreferredSize(exportButton.getPreferredSize());
        buttonPanel.add(exportButton);
        buttonPanel.add(closeButton);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                cancelAndClose();
            }
        });

        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int selectedIndex = tabbedPane.getSelectedIndex();
                // Tab indices are mapped back to keys to find the selected report, whose name is
                // passed as the PDF's name.
                Map inverseMap = CollectionUtilities.inverseMap(tabIndexByKey);
                // Export is enabled only after onPageLoaded has counted every page, and disabled
                // while loading or showing an error, so the selected tab is then a report tab.
                ReportKey key = (ReportKey) inverseMap.get(new Integer(selectedIndex));
                JScrollPane selectedPane = (JScrollPane) tabbedPane.getSelectedComponent();
                JEditorPane editorPane = (JEditorPane) selectedPane.getViewport().getView();
                if (!PdfExporter.exportPdf(key.getName(), editorPane.getText(),
                    SrViewerFrame.this))
                {
                    MultiMonitorOptionDialog.showMessageDialog(
                        SrViewerFrame.this, "Cannot export to PDF",
                        "Export to PDF", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        setDefaultCloseOperation(DEFAULT_CLOSE_OPERATION);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                cancelAndClose();
            }

            @Override
            public void windowDeactivated(WindowEvent event)
            {
                // Bounds are saved each time focus leaves the window, so the stored bounds follow
                // every move or resize.
                boundsStore.saveBounds(getBounds());
            }
        });
        GridBagBuilder gridBag = new GridBagBuilder().setLocation(0, 0).setAnchor(
            GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL, 0, 0).
            setInsets(1, 2, 1, 2).setSize(1, 1);
        JPanel progressPanel = new JPanel(new BorderLayout());
        progressPanel.add(progressBar);
        progressBar.setPreferredSize(new Dimension(0, 20));
        bottomPanel.add(progressPanel,
            gridBag.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        bottomPanel.add(buttonPanel, gridBag.setLocation(1, 0).getConstraints());
        bottomPanel.add(Box.createGlue(), gridBag.setLocation(2, 0).setFill(
            GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
    }

    final void cancelAndClose()
    {
        // activeLoad is set to null once a load finishes or fails, so only a running load gets
        // cancelled.
        if (activeLoad != null)
        {
            activeLoad.cancel();
        }
        this.close();
    }

    private void setIconFromResource(String resource)
    {
        setIconImage(new ImageIcon(getClass().getResource(resource)).getImage());
    }

    void showReports(Map reports)
    {
        // Old keys and tabs, the loading placeholder included, are removed first, so the indices
        // stored by addTabs match the new tab positions.
        tabIndexByKey.clear();
        tabbedPane.removeAll();
        addTabs(reports, tabbedPane);
        bringToFront();
    }

    MultiStepProgressMeter beginLoading(Cancellable activeLoad, boolean fresh)
    {
        // With fresh, earlier tabs are removed; otherwise the placeholder is added after them.
        if (fresh)
        {
            tabbedPane.removeAll();
        }
        exportButton.setEnabled(false);
        // The button reads "Cancel" until onPageLoaded counts the last page or showError runs.
        closeButton.setText("Cancel");
        JPanel loadingPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(loadingPanel);
        loadingPanel.setBackground(Color.DARK_GRAY);
        tabbedPane.addTab("Loading...", Icons.getIcon("document.png"), scrollPane);
        tabbedPane.setSelectedComponent(scrollPane);
        progressBar.setValue(0);
        // Stays indeterminate until the first advanceMeter call from createProgressMeter's meter
        // sets a percentage.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(true);
        this.activeLoad = activeLoad;
        setVisible(true);
        /**
         * Use step assigned to ProgressMeter to calculate progress percentage
         * for list of DicomObjectSuppliers
         */
        loadProgress = new MultiStepProgressMeter(
            createProgressMeter(), 1.0);
        // The meter is also kept in loadProgress, where onPageLoaded advances its current step as
        // pages finish.
        return loadProgress;
    }

    void showError(String message)
    {
        tabbedPane.removeAll();
        exportButton.setEnabled(false);
        // With activeLoad cleared, a later close does not cancel the failed load.
        activeLoad = null;
        closeButton.setText("Close");
        JPanel errorPane = new JPanel(new BorderLayout());
        Box messageBox = new Box(BoxLayout.X_AXIS);
        messageBox.add(Box.createHorizontalGlue());
        messageBox.setOpaque(false);
        messageBox.add(new JLabel(message));
        messageBox.add(Box.createHorizontalGlue());
        errorPane.add(messageBox, BorderLayout.CENTER);
        JScrollPane scrollPane = new JScrollPane(errorPane);
        errorPane.setBackground(Color.LIGHT_GRAY);
        tabbedPane.addTab("Error Loading", Icons.getIcon("redcircle.gif"), scrollPane);
        tabbedPane.setSelectedComponent(scrollPane);
        progressBar.setVisible(false);
        setVisible(true);
    }

    public void selectReport(final ReportKey key)
    {
        bringToFront();
        // A key with no tab, or a stored index past the current tab count, is ignored; the frame
        // is still brought to front.
        if (tabIndexByKey.containsKey(key))
        {
            Integer indexOfReport = (Integer) tabIndexByKey.get(key);
            if (indexOfReport != null)
            {
                int index = indexOfReport;
                if (index < tabbedPane.getTabCount())
                {
                    tabbedPane.setSelectedIndex(index);
                    // The accessible child gives the tab's bounds, which are scrolled into view
                    // because tabs use the scrolling layout.
                    Accessible accessibleChild = tabbedPane.getAccessibleContext().
                        getAccessibleChild(index);
                    tabbedPane.scrollRectToVisible(accessibleChild.getAccessibleContext().
                        getAccessibleComponent().getBounds());
                }
            }
        }
    }

    void bringToFront()
    {
        // A hidden frame is only shown; a visible one is restored from minimised and raised.
        if (!this.isVisible())
        {
            setVisible(true);
        }
        else
        {
            setState(NORMAL);
            toFront();
            this.getRootPane().revalidate();
        }
    }

    @Override
    public void close()
    {
        this.dispose();
    }

    @Override
    protected String getTitlePrefix()
    {
        // The prefix is the provider's result for false, or null when no provider is set.
        return titleProvider == null ? null : titleProvider.apply(false);
    }

    public void setTitleProvider(Viewer.Gui.Mainframe.BooleanToStringFunction titleProvider)
    {
        this.titleProvider = titleProvider;
        // The title is rebuilt at once so the new provider takes effect without waiting for
        // another update.
        setTitle(buildWindowTitle());
    }

    private void addTabs(Map reports, JTabbedPane tabbedPane)
    {
        loadedCount = 0;
        // The counters are reset here because onPageLoaded compares them to decide when loading is
        // done; e.g. with 3 reports it finishes on the third page event.
        totalCount = reports.size();
        // TreeMap orders the tabs by ReportKey's natural order, so every key must be Comparable
        // with the others.
        SortedMap renderedReports = new TreeMap(reports);
        for (Iterator itr = renderedReports.keySet().iterator(); itr.hasNext();)
        {
            ReportKey key = (ReportKey) itr.next();
            String htmlFile = (String) renderedReports.get(key);
            JScrollPane scrollPane = createReportPane(htmlFile);
            String icon_id = "document.png";
            String title = key.getName();
            // Names longer than 30 characters are cut to 30 plus "...", e.g. a 40-character name
            // shows 33 characters; the tooltip keeps the full name.
            if (title.length() > 30)
            {
                title = title.substring(0, 30) + "...";
            }
            tabbedPane.addTab(title, Icons.getIcon(icon_id), scrollPane, key.getName());
            // The index is read back from the pane instead of counted, so the map matches the
            // pane's actual order.
            Integer tabIndex = new Integer(tabbedPane.indexOfComponent(scrollPane));
            tabIndexByKey.put(key, tabIndex);
        }
    }

    private JScrollPane createReportPane(String htmlFile)
    {
        JEditorPane editor = new JEditorPane();
        this.loadHtmlFile(editor, htmlFile);
        editor.setBackground(Color.LIGHT_GRAY);
        editor.addHyperlinkListener(new LinkClickHandler());
        // With the caret at the start, the view opens at the top of the report.
        editor.setCaretPosition(0);
        return new JScrollPane(editor);
    }

    final void onPageLoaded()
    {
        // e.g. after 2 of 4 pages the step meter is at 0.5; at 4 of 4 the load counts as done and
        // the button and progress state are reset.
        loadedCount++;
        loadProgress.getStepMeter().advanceMeter((double) loadedCount / totalCount);
        if (loadedCount == totalCount)
        {
            activeLoad = null;
            closeButton.setText("Close");
            progressBar.setVisible(false);
            exportButton.setEnabled(true);
        }
    }

    private void loadHtmlFile(JEditorPane ep, String htmlFile)
    {
        try
        {
            DebugManager.getDefault().printTrace("SR Viewer: Add " +
                htmlFile + " html file to editor pane");
            File file = new File(htmlFile);
            // The listener is added before setPage so that the page event of this load is caught.
            ep.addPropertyChangeListener(PAGE_PROPERTY, new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent event)
                {
                    if (!event.getPropertyName().equals(PAGE_PROPERTY))
                    {
                        return;
                    }
                    onPageLoaded();
                }
            });
            ep.setPage(file.toURI().toURL());
        }
        catch (Exception e)
        {
            // A file that cannot be opened is only logged; the pane is still added and set
            // read-only.
            DebugManager.getDefault().printException("SR Viewer: " +
                "Unable to set html content from file " + htmlFile, e);
        }
        ep.setEditable(false);
    }

    private ProgressMeter createProgressMeter()
    {
        return new ProgressMeter()
        {
            @Override
            public void advanceMeter(final double fraction)
            {
                // Progress may be reported off the event thread, so the bar update is wrapped in a
                // Runnable and passed to EventQueueUtilities.invokeNowOrLater.
                EventQueueUtilities.invokeNowOrLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.setIndeterminate(false);
                        // A fraction of 0.427 becomes 42 on the 0–100 bar; the cast truncates
                        // instead of rounding.
                        progressBar.setValue((int) (fraction * PROGRESS_MAX));
                    }
                });
            }
        };
    }

    public String getTitleSuffix()
    {
        return titleSuffix;
    }

    public void setTitleSuffix(String titleSuffix)
    {
        this.titleSuffix = titleSuffix;
    }
}
