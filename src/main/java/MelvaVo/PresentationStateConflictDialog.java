/*
 * Modal dialog that asks the user to pick one of several series views, each shown as a bordered
 * panel listing its measurements grouped by image. The constructor builds a header, a scrollable
 * grid with one panel per series, and the buttons. showDialog then blocks until the dialog is
 * disposed and returns selectedSeries. Clicking a panel calls selectSeries, which moves the
 * highlight to that panel, records its series and enables OK. ok() keeps the recorded choice,
 * while cancel() clears it to null before disposing.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.LookAndFeel.InteleradMetalLookAndFeel;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayFormatter;
import Viewer.Imaging.SliceDisplay.SliceStack;

import com.syrobex.lib.imaging.ImageId;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class PresentationStateConflictDialog extends EnhancedDialog
{
    
    /**
     * The header text comes from the first element, so the collection passed in must hold at least
     * one series or getSeriesDescription fails on get(0).
     */
    private final List<SeriesView> series;
    private final boolean allowCancel;
    
    /**
     * Every panel built by createSeriesPanel is kept here so clearSelectionHighlight can reset all
     * backgrounds before one panel is highlighted.
     */
    private final List<JPanel> seriesPanels = new ArrayList<JPanel>();
    
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Set by selectSeries, cleared by cancel, and returned by showDialog; it stays null until a
     * panel is clicked.
     */
    private SeriesView selectedSeries;
    
    public PresentationStateConflictDialog(Frame parent, Collection<SeriesView> series,
                                           boolean allowCancel) 
    {
        super(parent, 
                PresentationStateLocalization.getMessage("PresentationStateConflictDialog.ConflictSavingPresState.EnhancedDialog.Title "),
                true);
        this.allowCancel = allowCancel;
        this.series = CollectionUtilities.finalList(series);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout(10, 10));
        
        
        add(createHeaderPanel(), BorderLayout.NORTH);
        add(new JScrollPane(createSeriesPanel()), BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
        // pack must follow the three add calls so the window is sized to the header, series grid
        // and buttons together.
        pack();
    }
    
    /**
     * Shows the dialog modally and returns the chosen series, or null if the dialog was cancelled.
     */
    public SeriesView showDialog()
    {
        // Centering happens here rather than in the constructor, so the dialog is placed against
        // the parent at the moment it is shown.
        GuiUtilities.centerWindowOnParent(getParent(), this);

        // The dialog was created modal, so this call blocks until ok() or cancel() disposes it;
        // only then is selectedSeries read.
        setVisible(true);
        return selectedSeries;
    }
    
    private JPanel createHeaderPanel()
    {
        final JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        
        final Font headerFont = getFont();
        // The header uses the dialog's own font in bold, three points larger; a 12-point font
        // gives 15-point labels.
        final Font boldHeaderFont = new Font(headerFont.getName(), Font.BOLD, headerFont.getSize() + 3);

        // The localized header is a format string into which the first series' description, or its
        // numbered fallback, is inserted.
        final String headerText = String.format(PresentationStateLocalization.getMessage("PresentationStateConflictDialog.ManyPresStateForSeries.Label"),
                                                getSeriesDescription());
        final JLabel headerLabel = new JLabel(headerText, SwingConstants.CENTER);
        headerLabel.setFont(boldHeaderFont);
        panel.add(headerLabel);
        
        final JLabel subHeaderLabel = new JLabel(PresentationStateLocalization.getMessage("PresentationStateConflictDialog.SelectOnePresStateToSave.Label"),
                                                 SwingConstants.CENTER);
        subHeaderLabel.setFont(boldHeaderFont);
        panel.add(subHeaderLabel);
        
        return panel;
    }

    /**
     * Uses the first series' description; when that is blank, a localized label formatted with the
     * series number takes its place.
     */
    private String getSeriesDescription() {
        final SeriesView firstSeries = series.get(0);
        String seriesDescription = firstSeries.getSeriesInfo().getSeriesDescription();
        if (StringCheck.isStringBlank(seriesDescription)) {
            seriesDescription = String.format(PresentationStateLocalization.getMessage("PresentationStateConflictDialog.Number.SeriesDescription.Label"), 
                                              firstSeries.getSeriesInfo().getSeriesNumber());
        }
        return seriesDescription;
    }

    private JPanel createSeriesPanel()
    {
        final JPanel panel = new JPanel();
        // Two columns, with rows rounded up through Math.round: 3 series give round(1.5) = 2 rows,
        // 1 series gives round(0.5) = 1, and 4 series give 2.
        final int numRows = (int)Math.round(series.size() / 2.0);
        panel.setLayout(new GridLayout(numRows, 2));
        
        for (final SeriesView spl : series){
            final JPanel seriesPanel = buildSeriesPanel(spl);
            seriesPanels.add(seriesPanel);
            // Each series panel gets a one-pixel rounded border in the look-and-feel's control
            // text color so the clickable areas are visibly separated.
            seriesPanel.setBorder(new LineBorder(InteleradMetalLookAndFeel.getControlTextColor(), 1, true));
            panel.add(seriesPanel);
        }

        return panel;
    }

    private JPanel buildSeriesPanel(final SeriesView seriesView) 
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        
        // Measurements are read from the dataset shown in the series' first image view.
        final SliceStack sliceStack = seriesView.getImageView(0).getSliceDisplay().getDataset();
        final ImageStack imageStack = sliceStack.getSortedImages();

        final MeasurementRegistry measurements = sliceStack.getMeasurements();
        // A TreeMap keyed by image number makes the sections appear in ascending image order,
        // whatever order the registry returns ids in.
        final Map<Integer, List<MeasurementTool>> tools = new TreeMap<Integer, List<MeasurementTool>>();
        
        for (ImageId imageId : measurements.getImageIdsWithTools()) {
            // Positions are zero-based, so the image at index 0 is shown as image 1.
            final int imageNum = imageStack.getPosition(imageId).getIndex() + 1;
            final List<MeasurementTool> imageTools = measurements.getToolsWithShared(imageId, false);

            tools.put(imageNum, imageTools);
        }
        
        for (Map.Entry<Integer, List<MeasurementTool>> entry : tools.entrySet()) {
            String imageName = PresentationStateLocalization.getMessage("PresentationStateConflictDialog.ImageNumber.ImageName.Label") 
                               + String.valueOf(entry.getKey());
            List<MeasurementTool> imageTools = entry.getValue();
            
            addSection(panel, imageName, imageTools);
        }

        // Shared tools are listed after all per-image sections under a single "all images"
        // heading, and only when there are any.
        List<MeasurementTool> sharedTools = measurements.getSharedTools();
        if (!sharedTools.isEmpty()) {
            addSection(panel, PresentationStateLocalization.getMessage("PresentationStateConflictDialog.AllImages.ImageName.Label"), sharedTools);
        }
        
        // The click handler sits on the whole series panel, so clicking anywhere in it selects
        // that series.
        panel.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent e) { selectSeries(panel, seriesView); }
        });

        return panel;
    }

    /**
     * Adds a bold section title, then for each tool a bold "name - result" line followed by one
     * plain label per formatted data line.
     */
    private void addSection(JPanel panel, String sectionName, List<MeasurementTool> imageTools) {
        JLabel imageNumberLabel = new JLabel(sectionName);
        imageNumberLabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(imageNumberLabel, createTitleConstraints());
        
        for (MeasurementTool tool : imageTools) {
            MeasurementOverlayFormatter formatter = new MeasurementOverlayFormatter();
            List<String> dataStrings = formatter.format(tool, null);

            JLabel label = new JLabel(tool.getName() + " - " + tool.getResultLabel());
            label.setFont(getFont().deriveFont(Font.BOLD));
            panel.add(label, createImageConstraints());

            for (String dataString : dataStrings) {
                panel.add(new JLabel(dataString), createDetailConstraints());
            }
        }
    }

    /**
     * gridx 0 with REMAINDER width puts every label on its own row in a single column; the three
     * constraint kinds differ only in insets, giving titles a 10-pixel indent and tool lines a
     * 20-pixel one.
     */
    private GridBagConstraints createTitleConstraints() 
    {
        final GridBagConstraints titleConstraints = new GridBagConstraints();
        titleConstraints.gridx = 0;
        titleConstraints.gridwidth = GridBagConstraints.REMAINDER;
        titleConstraints.weightx = 1.0;
        titleConstraints.insets = new Insets(5, 10, 0, 10);
        titleConstraints.anchor = GridBagConstraints.NORTHWEST;
        return titleConstraints;
    }

    private GridBagConstraints createImageConstraints() 
    {
        final GridBagConstraints imageConstraints = new GridBagConstraints();
        imageConstraints.gridx = 0;
        imageConstraints.gridwidth = GridBagConstraints.REMAINDER;
        imageConstraints.weightx = 1.0;
        imageConstraints.insets = new Insets(5, 20, 0, 10);
        imageConstraints.anchor = GridBagConstraints.NORTHWEST;
        return imageConstraints;
    }
    
    /**
     * Detail lines share the tool line's 20-pixel indent but have no top inset, so they sit tight
     * under their tool.
     */
    private GridBagConstraints createDetailConstraints() 
    {
        final GridBagConstraints detailConstraints = new GridBagConstraints();
        detailConstraints.gridx = 0;
        detailConstraints.gridwidth = GridBagConstraints.REMAINDER;
        detailConstraints.weightx = 1.0;
        detailConstraints.insets = new Insets(0, 20, 0, 10);
        detailConstraints.anchor = GridBagConstraints.NORTHWEST;
        return detailConstraints;
    }
    
    /**
     * Resets every series panel to the menu background so that at most one panel appears selected.
     */
    private void clearSelectionHighlight() 
    {
        for (final JPanel panel : seriesPanels) {
            panel.setBackground(InteleradMetalLookAndFeel.getMenuBackground());
        }
    }
    
    /**
     * The first click enables OK; later clicks only move the highlight and replace the recorded
     * series.
     */
    final void selectSeries(final JPanel selectedPanel, final SeriesView seriesView) 
    {
        if (!okButton.isEnabled()) {
            okButton.setEnabled(true);
        }
        
        clearSelectionHighlight();
        selectedPanel.setBackground(InteleradMetalLookAndFeel.getMenuSelectedBackground());
        selectedSeries = seriesView;
    }
    
    private JPanel createButtonPanel()
    {
        final JPanel buttonPanel = new JPanel();
        okButton = new JButton(PresentationStateLocalization.getMessage("PresentationStateConflictDialog.Ok.Button.Text"));
        // OK starts disabled, so the dialog cannot be confirmed before a series has been chosen.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() { 
            @Override
            public void actionPerformed(final ActionEvent e) { ok(); }
        });
        buttonPanel.add(okButton);

        
        // The cancel button exists only when allowCancel is true; without it the user must choose
        // a series to close through the buttons.
        if (allowCancel) {
            cancelButton = new JButton(PresentationStateLocalization.getMessage("PresentationStateConflictDialog.Cancel.Button.Text"));
            cancelButton.addActionListener(new ActionListener() { 
                @Override
                public void actionPerformed(final ActionEvent e) { cancel(); }
            });
            buttonPanel.add(cancelButton);
        }
        
        return buttonPanel;
    }

    @Override
    public void ok()
    {
        dispose();
    }

    @Override
    public void cancel()
    {
        // Clearing the selection first makes showDialog return null after a cancel, even if a
        // panel had been clicked.
        selectedSeries = null;
        dispose();
    }

}
