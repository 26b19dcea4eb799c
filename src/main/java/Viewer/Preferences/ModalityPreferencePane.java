/*
 * Builds and saves a per-modality preferences page for the viewer: default series and image grid
 * layouts and, when full modality options are on, display, compression, stacking, study,
 * linked-mode, cine, grouping and mouse-wheel settings, plus extra section panes. initComponents
 * copies current values from the layout protocol, its first series view and the viewer settings
 * into Swing controls. saveSettings writes the controls back to those same objects. Two preference
 * flags and the current logical modality decide which controls exist, and saveSettings applies the
 * same guards, so it reads only controls that were built. The LayoutChooser methods hold the
 * chosen grid sizes until saving.
 */
package Viewer.Preferences;

import MelvaVo.LayoutDialog;
import MelvaVo.LayoutChooser;
import MelvaVo.ViewerSettings;
import MelvaVo.ModalityPredicate;
import MelvaVo.ImageDisplayPanel;
import MelvaVo.AutoStackingOptions;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.LayoutSeriesEntry;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for both layout buttons, and as the LayoutChooser handed to each
 * LayoutDialog it opens.
 */
public class ModalityPreferencePane extends AbstractPreferencePane implements LayoutChooser, ActionListener {

    private static final String cineAutoplayNoneLabel = PreferencesLocalization.getMessage(
            "ModalityUserInterfacePane.CineAutoplayNone.Label");
    private static final String cineAutoplayFirstLabel = PreferencesLocalization.getMessage(
            "ModalityUserInterfacePane.CineAutoplayFirst.Label");
    private static final String cineAutoplayAllLabel = PreferencesLocalization.getMessage(
            "ModalityUserInterfacePane.CineAutoplayAll.Label");

    /**
     * Bounds and step of the compression spinner; SpinnerNumberModel throws
     * IllegalArgumentException if the stored ratio lies outside 1 to 200, so building the display
     * options fails for such a value.
     */
    private static final double spinnerMinimum = 1.0;
    private static final double spinnerMaximum = 200.0;
    private static final double spinnerStep = 1.0;

    /**
     * Pixels of horizontal strut placed before each split checkbox so it sits under the scalar
     * grouping checkbox.
     */
    private static final int indentWidth = 24;

    /**
     * Extra panes shown after the built-in sections; each one is saved on every saveSettings call.
     */
    private final Iterable<UserPreferencePaneProvider.PreferenceSectionPane> sectionPanes;
    /**
     * Modalities that get the grouping and split options; the add and save loops act only for the
     * entry equal to the settings modality, and since the four constants differ, at most one entry
     * acts per pass.
     */
    private static LogicalModality[] modalities = { LogicalModality.FLUOROSCOPY, LogicalModality.ANGIOGRAPHY, LogicalModality.OTHER, LogicalModality.ULTRASOUND };
    private ViewerSettings settings;
    private LayoutProtocol layoutProtocol;
    private SeriesViewDescription imageLayout;
    /**
     * Series grid chosen so far, set by setSeriesLayout; it reaches the protocol only through
     * resizeGrid in saveSettings.
     */
    private GridSize seriesGridSize;
    private JButton seriesLayoutButton;
    private JLabel seriesLayoutLabel;
    /**
     * Image grid chosen so far, set by setImageLayout and written to the first series view on
     * save.
     */
    private GridSize imageGridSize;
    private JButton imageLayoutButton;
    private JLabel imageLayoutLabel;
    private JCheckBox compactImageViewCheckBox;
    private JCheckBox forceImageLayoutCheckBox;
    private ImageDisplayPanel displayProperties;
    private JSpinner compressionSpinner;
    private JLabel compressionLabel;
    private JLabel compressionRatioLabel;
    private AutoStackingOptions stackingOptions;
    private JCheckBox showReportViewerCheckBox;
    private JCheckBox autoLinkedStackingCheckBox;
    /**
     * When false, the compression spinner and its labels stay disabled even while the rest of the
     * panel is enabled.
     */
    private boolean compressionEnabled;
    private PreferenceSettings preferenceSettings;
    /**
     * Created only for a modality in the modalities array; the split checkboxes read it, so it
     * must exist before they are built.
     */
    JCheckBox groupScalarImagesCheckBox;
    private JCheckBox splitOnSecondaryCaptureCheckBox;
    private JCheckBox splitOnImageSizeCheckBox;
    private JRadioButton mouseWheelStacksRadio;
    private JRadioButton mouseWheelNavigatesRadio;
    private JRadioButton cineAutoplayNoneRadio;
    private JRadioButton cineAutoplayFirstRadio;
    private JRadioButton cineAutoplayAllRadio;
    private JRadioButton priorCineAutoplayNoneRadio;
    private JRadioButton priorCineAutoplayFirstRadio;
    private JRadioButton priorCineAutoplayAllRadio;
    private ButtonGroup cineAutoplayGroup;
    private ButtonGroup priorCineAutoplayGroup;
    private JCheckBox stackCheckBox;
    private JCheckBox zoomCheckBox;
    private JCheckBox panCheckBox;
    private JCheckBox windowLevelCheckBox;
    private JCheckBox invertCheckBox;
    private JCheckBox playSelectedOnlyCheckBox;
    /**
     * Passed to the settings with every read and write of the scalar-grouping flag.
     */
    private final ModalityPredicate groupingContext;

    /**
     * Only stores its arguments; controls are built later in initComponents, and a null section
     * pane list is rejected here with a NullPointerException.
     */
    public ModalityPreferencePane(String inName, PreferenceNodeInterface inNode, LayoutProtocol inLayoutProtocol,
            boolean inCompressionEnabled, ViewerSettings inSettings, PreferenceSettings inPreferenceSettings,
            Iterable<UserPreferencePaneProvider.PreferenceSectionPane> inSectionPanes, ModalityPredicate groupingContext) {
        super(inName, inNode);

        compressionEnabled = inCompressionEnabled;
        settings = inSettings;
        layoutProtocol = inLayoutProtocol;
        // Series view 0 supplies the image grid, compact flag and display properties, and receives
        // them back on save.
        imageLayout = layoutProtocol.getSeriesView(0);
        preferenceSettings = inPreferenceSettings;
        this.groupingContext = groupingContext;
        sectionPanes = Objects.requireNonNull(inSectionPanes);
    }

    /**
     * Grid layout options come first because they also create the layout buttons and the starting
     * grid sizes that getRowCount and getColumnCount return.
     */
    @Override
    protected void initComponents() {
        addGridLayoutOptions();

        // When this flag is false none of these controls or fields are created, so setPanelEnabled
        // and saveSettings check the same flag before touching them.
        if (preferenceSettings.isShowAllModalityOptions()) {
            addDisplayPropertyOptions();
            addStackingOptions();
            addStudyOptions();
            addLinkedModeOptions();
            addCineAutoplayOptions();
            addGroupAndSplitOptions();
            addCinePlayerOptions();
            addSectionPanes();
        }

        // Trailing glue takes up spare height so the rows stay packed at the top.
        addVerticalGlue();
    }

    /**
     * Each pane gets a small gap, a header with its name and its component as a full-width row.
     */
    private void addSectionPanes() {
        sectionPanes.forEach(pane -> {
            addFullWidthRow(Box.createVerticalStrut(5));
            addHeader(pane.getName());
            addFullWidthRow(pane.getComponent());
        });
    }

    /**
     * Per modality, the grouping checkbox is added before the two split checkboxes because their
     * enabled state is read from it; the image-size row appears above the secondary-capture row.
     */
    private void addGroupAndSplitOptions() {
        for (LogicalModality modality : modalities) {
            addGroupScalarImagesOption(modality);
            addSplitImageSizeOption(modality);
            addSplitSecondaryCaptureOption(modality);
        }
    }

    /**
     * Sets the starting grid sizes and creates both layout buttons whether or not the grid section
     * is shown, since getRowCount, getColumnCount and saveSettings use them.
     */
    private void addGridLayoutOptions() {
        // This local shadows the field; setSeriesLayout is what stores the size in the field.
        GridSize seriesGridSize = layoutProtocol.getGrid().getGridSize();
        setSeriesLayout(seriesGridSize.getRows(), seriesGridSize.getColumns());
        seriesLayoutButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        seriesLayoutButton.addActionListener(this);
        seriesLayoutLabel = new JLabel(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.SeriesLayout.Label"));

        setImageLayout(imageLayout.getNumberOfRows(), imageLayout.getNumberOfColumns());
        imageLayoutButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        imageLayoutButton.addActionListener(this);
        imageLayoutLabel = new JLabel(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.ImageLayout.Label"));

        compactImageViewCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.CompactImageViewLayout.Checkbox.Label"));
        compactImageViewCheckBox.setSelected(imageLayout.isCompactLayout());

        forceImageLayoutCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.ForceImageLayout.Checkbox.Label"));
        forceImageLayoutCheckBox.setSelected(settings.isForceImageLayout());

        // Only the placement depends on this flag; the buttons, labels and checkboxes exist either
        // way.
        if (preferenceSettings.isShowDefaultGridLayout()) {
            addHeader(PreferencesLocalization.getMessage(
                    "ModalityUserInterfacePane.DefaultGridLayout.Separator.Label"));

            JPanel seriesLayoutPanel = new JPanel();
            seriesLayoutPanel.setLayout(new BorderLayout());

            JPanel imageLayoutPanel = new JPanel();
            imageLayoutPanel.setLayout(new BorderLayout());

            // The series label and button go in the left panel, the image label and button in the
            // right panel, with a 20 pixel strut between them.
            imageLayoutPanel.add(BorderLayout.NORTH, seriesLayoutLabel);
            imageLayoutPanel.add(BorderLayout.CENTER, seriesLayoutButton);
            seriesLayoutPanel.add(BorderLayout.NORTH, imageLayoutLabel);
            seriesLayoutPanel.add(BorderLayout.CENTER, imageLayoutButton);

            Box layoutBox = Box.createHorizontalBox();
            layoutBox.add(imageLayoutPanel);
            layoutBox.add(Box.createHorizontalStrut(20));
            layoutBox.add(seriesLayoutPanel);
            addComponentRow(layoutBox);

            Box checkBox = Box.createVerticalBox();
            checkBox.add(compactImageViewCheckBox);
            checkBox.add(forceImageLayoutCheckBox);
            // Horizontal glue before the checkbox column pushes the two checkboxes to the right
            // edge of the row.
            Box horizontalGlueBox = Box.createHorizontalBox();
            horizontalGlueBox.add(Box.createHorizontalGlue());
            horizontalGlueBox.add(checkBox);
            addComponentRow(horizontalGlueBox);
        }
    }

    /**
     * The display panel is loaded from the first series view and later applied back to it in
     * saveSettings.
     */
    private void addDisplayPropertyOptions() {
        displayProperties = new ImageDisplayPanel();
        displayProperties.loadFrom(imageLayout);

        addHeader(PreferencesLocalization.getMessage("ModalityUserInterfacePane.DisplayProperties.Separator.Label"));
        addRow(displayProperties.getColourMapLabel(), displayProperties.getColourMapCombo());
        addRow(displayProperties.getInterpolationLabel(), displayProperties.getInterpolationCombo());
        addRow(displayProperties.getCursorLocationLabel(), displayProperties.getCursorLocationCombo());

        JPanel compressionPanel = new JPanel(new BorderLayout());
        // Both step and bounds are doubles, so the spinner's value is a Double, which saveSettings
        // relies on when it casts the value.
        SpinnerNumberModel compressionRatio = new SpinnerNumberModel(settings.getCompressionRatio(), spinnerMinimum,
                spinnerMaximum, spinnerStep);
        compressionSpinner = new JSpinner(compressionRatio);

        compressionLabel = new JLabel(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.ImageCompressionRation.Label"));

        compressionPanel.add(BorderLayout.CENTER, compressionSpinner);
        // Fixed text after the spinner so the value reads as a ratio, for example 10 becomes 10 :
        // 1.
        compressionRatioLabel = new JLabel("      :     1");
        compressionPanel.add(BorderLayout.EAST, compressionRatioLabel);
        addRow(compressionLabel, compressionPanel);

        addHeader(PreferencesLocalization.getMessage("ModalityUserInterfacePane.OverlayProperties.Separator.Label"));
        addFullWidthRow(displayProperties.getTextOverlayCheck());
        addFullWidthRow(displayProperties.getOrientationCheck());
    }

    /**
     * The options are built from the layout protocol; load runs after the row is added and fills
     * the component from the protocol.
     */
    private void addStackingOptions() {
        stackingOptions = new AutoStackingOptions(layoutProtocol, true);
        addRow(stackingOptions.getLabel(), stackingOptions.getComponent());
        stackingOptions.load();
    }

    private void addStudyOptions() {
        addHeader(PreferencesLocalization.getMessage("ModalityUserInterfacePane.StudyOptions.Separator.Label"));

        showReportViewerCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.ShowReportViewer.Checkbox.Label"));
        autoLinkedStackingCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.EnableAutoLinkedStacking.Checkbox.Label"));
        // Both checkboxes share one row; their selection comes from the protocol's show-report and
        // 3D cursor flags.
        addComponentRow(showReportViewerCheckBox, autoLinkedStackingCheckBox);
        showReportViewerCheckBox.setSelected(layoutProtocol.isShowReport());
        autoLinkedStackingCheckBox.setSelected(layoutProtocol.is3DCursorShown());
    }

    /**
     * Five linked-mode checkboxes start from the settings, but only some are shown depending on
     * the modality.
     */
    private void addLinkedModeOptions() {
        stackCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.Stack.Checkbox.Label"), settings.isLinkedStacking());
        zoomCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.Zoom.Checkbox.Label"), settings.isLinkedZoom());
        panCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.Pan.Checkbox.Label"), settings.isLinkedPan());
        windowLevelCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.WindowLevel.Checkbox.Label"), settings.isLinkedWindowLevel());
        invertCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.Invert.Checkbox.Label"), settings.isLinkedInvert());

        // A mutable list is needed because entries are removed below; removed checkboxes still
        // exist and are saved unchanged from their loaded values.
        List<JCheckBox> boxes = Lists.newArrayList(stackCheckBox, zoomCheckBox, panCheckBox, windowLevelCheckBox,
                invertCheckBox);

        LogicalModality modality = settings.getModality();
        // With UNKNOWN modality all five boxes are shown.
        if (modality != LogicalModality.UNKNOWN) {
            // Only the first underlying modality is checked, and its collection must not be empty
            // or iterator().next() throws NoSuchElementException; for projection radiography the
            // stack option is hidden.
            if (modality.getModalities().iterator().next().isProjectionRadiography()) {
                boxes.remove(stackCheckBox);
            }

            // Invert is shown only for mammography among known modalities.
            if (modality != LogicalModality.MAMMOGRAPHY) {
                boxes.remove(invertCheckBox);
            }
        }

        addHeader(PreferencesLocalization.getMessage("ModalityUserInterfacePane.LinkedMode.Separator.Label"));
        addComponentRow(boxes);
    }

    /**
     * Runs the base enable logic, then refines controls that exist only with full options:
     * stacking options decide their own state and compression follows compressionEnabled.
     */
    @Override
    protected void setPanelEnabled(boolean enabled) {
        super.setPanelEnabled(enabled);

        // Nothing extra runs when disabling, because the base call has already handled that case.
        if (enabled && preferenceSettings.isShowAllModalityOptions()) {
            stackingOptions.updateEnabled();
            compressionSpinner.setEnabled(compressionEnabled);
            compressionLabel.setEnabled(compressionEnabled);
            compressionRatioLabel.setEnabled(compressionEnabled);
        }
    }

    /**
     * Writes controls back in three guarded stages matching the flags used to build them, then
     * saves every section pane.
     */
    @Override
    protected void saveSettings() {
        // The match name of grid series 0 is read before any change so that, with full options,
        // every grid cell can be pointed at that same match.
        String matchName = layoutProtocol.getGridSeriesMatch(0).getName();

        // resizeGrid runs before the cell loop below, so the loop sees the cells as they are after
        // the resize.
        if (preferenceSettings.isShowDefaultGridLayout()) {
            layoutProtocol.resizeGrid(seriesGridSize);
            imageLayout.setGridSize(imageGridSize);
            imageLayout.setCompactLayout(compactImageViewCheckBox.isSelected());
            settings.setForceImageLayout(forceImageLayoutCheckBox.isSelected());
        }

        if (preferenceSettings.isShowAllModalityOptions()) {
            // Every cell is reset to the first match name, view description 0, not prior and
            // optional, so all cells use one series rule and one view.
            for (LayoutSeriesEntry gridCell : layoutProtocol.getGridCells()) {
                gridCell.setSeriesMatchName(matchName);
                gridCell.setViewDescriptionIndex(0);
                gridCell.setPrior(false);
                gridCell.setOptional(true);
            }

            displayProperties.applyTo(imageLayout);
            // The cast holds because the spinner model was built with double values.
            settings.setCompressionRatio((Double) compressionSpinner.getValue());
            layoutProtocol.setShowReport(showReportViewerCheckBox.isSelected());
            layoutProtocol.set3DCursorShown(autoLinkedStackingCheckBox.isSelected());
            saveLinkedModeOptions();
            stackingOptions.save();
        }

        // These three run only under the same flag that creates their controls, and each one
        // returns early unless the current modality needs it.
        if (preferenceSettings.isShowAllModalityOptions()) {
            saveCineAutoplayOptions();

            saveModalityOptions();
            saveCinePlayerOptions();
        }

        // Section panes are saved even when full options are off and they were never added to the
        // panel.
        sectionPanes.forEach(pane -> pane.save());
    }

    /**
     * At most one modality in the array matches the settings, so at most one set of grouping and
     * split values is written.
     */
    private void saveModalityOptions() {
        for (LogicalModality modality : modalities) {
            saveGroupScalarImages(modality);
            saveSplitSecondaryCapture(modality);
            saveSplitOnImageSize(modality);
        }
    }

    /**
     * All five values are written, including the boxes hidden for this modality, which still hold
     * what was loaded.
     */
    private void saveLinkedModeOptions() {
        settings.setLinkedStacking(stackCheckBox.isSelected());
        settings.setLinkedZoom(zoomCheckBox.isSelected());
        settings.setLinkedPan(panCheckBox.isSelected());
        settings.setLinkedWindowLevel(windowLevelCheckBox.isSelected());
        settings.setLinkedInvert(invertCheckBox.isSelected());
    }

    /**
     * Only ultrasound builds the autoplay radios, so other modalities return before they are read.
     */
    private void saveCineAutoplayOptions() {
        if (settings.getModality() != LogicalModality.ULTRASOUND) {
            return;
        }

        // Writes the strings All, First or None, which addCineAutoplayOptions maps back to radios;
        // the group always has one radio selected, so one branch runs.
        if (cineAutoplayAllRadio.isSelected()) {
            settings.setDefaultCinePlayback("All");
        } else if (cineAutoplayFirstRadio.isSelected()) {
            settings.setDefaultCinePlayback("First");
        } else if (cineAutoplayNoneRadio.isSelected()) {
            settings.setDefaultCinePlayback("None");
        }

        if (priorCineAutoplayAllRadio.isSelected()) {
            settings.setDefaultCinePlaybackPrior("All");
        } else if (priorCineAutoplayFirstRadio.isSelected()) {
            settings.setDefaultCinePlaybackPrior("First");
        } else if (priorCineAutoplayNoneRadio.isSelected()) {
            settings.setDefaultCinePlaybackPrior("None");
        }
    }

    /**
     * Returns unless the modality matches, which also guarantees the grouping checkbox was created
     * for it.
     */
    private void saveGroupScalarImages(LogicalModality modality) {
        if (settings.getModality() != modality) {
            return;
        }

        settings.setGroupScalarImages(groupScalarImagesCheckBox.isSelected(), groupingContext);
    }

    private void saveSplitSecondaryCapture(LogicalModality modality) {
        if (settings.getModality() != modality) {
            return;
        }

        settings.setSplitOnSecondaryCapture(splitOnSecondaryCaptureCheckBox.isSelected());
    }

    private void saveSplitOnImageSize(LogicalModality modality) {
        if (settings.getModality() != modality) {
            return;
        }

        settings.setSplitOnImageSize(splitOnImageSizeCheckBox.isSelected());
    }

    /**
     * Same guard as addCinePlayerOptions, so the checkbox and radios read here exist.
     */
    private void saveCinePlayerOptions() {
        if (!isCineModality()) {
            return;
        }

        settings.setCineRestrictUpdateToSelected(playSelectedOnlyCheckBox.isSelected());
        settings.setMouseWheelNavigates(mouseWheelNavigatesRadio.isSelected());
    }

    /**
     * Type 0 means the series grid and any other value the image grid, matching the 0 and 1 passed
     * to LayoutDialog in actionPerformed.
     */
    @Override
    public int getRowCount(int type) {
        if (type == 0) {
            return seriesGridSize.getRows();
        } else {
            return imageGridSize.getRows();
        }
    }

    @Override
    public int getColumnCount(int type) {
        if (type == 0) {
            return seriesGridSize.getColumns();
        } else {
            return imageGridSize.getColumns();
        }
    }

    /**
     * Replaces the stored series grid and refreshes the button's text and grid icon, with the text
     * under the icon.
     */
    @Override
    public void setSeriesLayout(int rows, int columns) {
        seriesGridSize = new GridSize(rows, columns);
        Grid gridLayout = new Grid(seriesGridSize);

        // The button is created on the first call from addGridLayoutOptions; later calls reuse it,
        // keeping its listener and place in the panel.
        if (seriesLayoutButton == null) {
            seriesLayoutButton = new JButton();
        }
        seriesLayoutButton.setText(gridLayout.toString());
        seriesLayoutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        seriesLayoutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        seriesLayoutButton.setIcon(GridUtils.createBlackIcon(gridLayout));
    }

    /**
     * Same as setSeriesLayout but for the image grid and its button.
     */
    @Override
    public void setImageLayout(int rows, int columns) {
        imageGridSize = new GridSize(rows, columns);
        Grid gridLayout = new Grid(imageGridSize);

        if (imageLayoutButton == null) {
            imageLayoutButton = new JButton();
        }
        imageLayoutButton.setText(gridLayout.toString());
        imageLayoutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        imageLayoutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLayoutButton.setIcon(GridUtils.createBlackIcon(gridLayout));
    }

    /**
     * Events from any other source are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == seriesLayoutButton) {
            // The owner is the nearest Frame containing this pane, which is null if there is none;
            // the 0 selects the series grid.
            new LayoutDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this), 0, this);
        } else if (e.getSource() == imageLayoutButton) {
            new LayoutDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this), 1, this);
        }
    }

    /**
     * Builds two three-way radio groups, one for current and one for prior cine clips, only for
     * ultrasound.
     */
    private void addCineAutoplayOptions() {
        if (settings.getModality() != LogicalModality.ULTRASOUND) {
            return;
        }

        addHeader(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.AutoplayCineClips.Separator.Label"));

        JPanel c = new JPanel(new FlowLayout());
        JPanel p = new JPanel(new FlowLayout());
        // Each new radio starts with None selected, but the selection is replaced from the
        // settings below.
        cineAutoplayNoneRadio = new JRadioButton(cineAutoplayNoneLabel, true);
        cineAutoplayFirstRadio = new JRadioButton(cineAutoplayFirstLabel, false);
        cineAutoplayAllRadio = new JRadioButton(cineAutoplayAllLabel, false);

        priorCineAutoplayNoneRadio = new JRadioButton(cineAutoplayNoneLabel, true);
        priorCineAutoplayFirstRadio = new JRadioButton(cineAutoplayFirstLabel, false);
        priorCineAutoplayAllRadio = new JRadioButton(cineAutoplayAllLabel, false);

        c.add(cineAutoplayNoneRadio);
        c.add(cineAutoplayFirstRadio);
        c.add(cineAutoplayAllRadio);
        cineAutoplayGroup = new ButtonGroup();
        cineAutoplayGroup.add(cineAutoplayNoneRadio);
        cineAutoplayGroup.add(cineAutoplayFirstRadio);
        cineAutoplayGroup.add(cineAutoplayAllRadio);

        p.add(priorCineAutoplayNoneRadio);
        p.add(priorCineAutoplayFirstRadio);
        p.add(priorCineAutoplayAllRadio);
        priorCineAutoplayGroup = new ButtonGroup();
        priorCineAutoplayGroup.add(priorCineAutoplayNoneRadio);
        priorCineAutoplayGroup.add(priorCineAutoplayFirstRadio);
        priorCineAutoplayGroup.add(priorCineAutoplayAllRadio);

        // None and First select their radios; any other stored value, including null, selects All.
        String cineAutoplay = settings.getDefaultCinePlayback();
        if ("None".equals(cineAutoplay)) {
            cineAutoplayGroup.setSelected(cineAutoplayNoneRadio.getModel(), true);
        } else if ("First".equals(cineAutoplay)) {
            cineAutoplayGroup.setSelected(cineAutoplayFirstRadio.getModel(), true);
        } else {
            cineAutoplayGroup.setSelected(cineAutoplayAllRadio.getModel(), true);
        }

        String autoplayPrior = settings.getDefaultCinePlaybackPrior();
        if ("None".equals(autoplayPrior)) {
            priorCineAutoplayGroup.setSelected(priorCineAutoplayNoneRadio.getModel(), true);
        } else if ("First".equals(autoplayPrior)) {
            priorCineAutoplayGroup.setSelected(priorCineAutoplayFirstRadio.getModel(), true);
        } else {
            priorCineAutoplayGroup.setSelected(priorCineAutoplayAllRadio.getModel(), true);
        }

        addFullWidthRow(c);
        addHeader(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.AutoplayPriorCineClips.Separator.Label"));
        addFullWidthRow(p);
    }

    /**
     * Returns whether the option was added; the callers ignore the result.
     */
    private boolean addGroupScalarImagesOption(LogicalModality modality) {
        if (settings.getModality() != modality) {
            return false;
        }

        addHeader(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.ImageGrouping.Separator.Label"));
        groupScalarImagesCheckBox = new JCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.GroupScalarImages.Checkbox.Label"));
        // The selection is set before the listener is attached, so this first change does not
        // reach the listener while the split checkboxes are still null.
        groupScalarImagesCheckBox.setSelected(settings.isGroupScalarImages(groupingContext));
        addFullWidthRow(groupScalarImagesCheckBox);

        groupScalarImagesCheckBox.addChangeListener(createGroupScalarListener());

        return true;
    }

    /**
     * Turning grouping on or off enables or disables both split checkboxes; their overridden
     * setEnabled also checks the grouping box.
     */
    private ChangeListener createGroupScalarListener() {
        return e -> {
            splitOnImageSizeCheckBox.setEnabled(groupScalarImagesCheckBox.isSelected());
            splitOnSecondaryCaptureCheckBox.setEnabled(groupScalarImagesCheckBox.isSelected());
        };
    }

    /**
     * Returns false and creates nothing when the modality does not match.
     */
    private boolean addSplitSecondaryCaptureOption(LogicalModality modality) {
        if (settings.getModality() != modality) {
            return false;
        }

        splitOnSecondaryCaptureCheckBox = createIndentedCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.SplitOnSecondaryCapture.Checkbox.Label"),
                settings.isSplitOnSecondaryCapture());

        return true;
    }

    /**
     * Same pattern as the secondary capture option, for splitting on image size.
     */
    private boolean addSplitImageSizeOption(LogicalModality modality) {
        if (settings.getModality() != modality) {
            return false;
        }

        splitOnImageSizeCheckBox = createIndentedCheckBox(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.SplitOnImageSize.Checkbox.Label"), settings.isSplitOnImageSize());

        return true;
    }

    /**
     * Builds an indented checkbox row, adds it to the panel and returns the checkbox with its
     * saved value and its enabled state set from the grouping checkbox.
     */
    private JCheckBox createIndentedCheckBox(String label, boolean isSelected) {
        // Can only be enabled while scalar image grouping is selected
        final JCheckBox checkBox = new JCheckBox(label) {
            @Override
            public void setEnabled(boolean b) {
                // A request to enable is ignored while grouping is off, for example
                // setEnabled(true) with grouping cleared leaves the box disabled.
                super.setEnabled(b && groupScalarImagesCheckBox.isSelected());
            }
        };

        JPanel indentedPanel = new JPanel();
        indentedPanel.setLayout(new BoxLayout(indentedPanel, BoxLayout.X_AXIS));
        indentedPanel.add(Box.createHorizontalStrut(indentWidth));
        indentedPanel.add(checkBox);
        addFullWidthRow(indentedPanel);

        // The selection is kept while the box is disabled, so the stored split value survives
        // turning grouping off and is still saved.
        checkBox.setSelected(isSelected);
        checkBox.setEnabled(groupScalarImagesCheckBox.isSelected());

        return checkBox;
    }

    /**
     * Only cine modalities get the play-selected checkbox and the mouse-wheel radios.
     */
    private void addCinePlayerOptions() {
        if (!isCineModality()) {
            return;
        }

        addHeader(PreferencesLocalization.getMessage("ModalityUserInterfacePane.CinePlayer.Separator.Label"));
        JPanel cinePlayerPanel = new JPanel(new FlowLayout());

        String title = PreferencesLocalization.getMessage("ModalityUserInterfacePane.CinePlayer.PlaySelectedOnly.Checkbox");
        playSelectedOnlyCheckBox = new JCheckBox(title, settings.isCineRestrictUpdateToSelected());
        cinePlayerPanel.add(playSelectedOnlyCheckBox);

        addFullWidthRow(cinePlayerPanel);

        // The mouse-wheel section is built only from here, so it has the same cine-modality guard.
        addMouseWheelOptions();
    }

    private void addMouseWheelOptions() {
        addHeader(PreferencesLocalization.getMessage("ModalityUserInterfacePane.MouseWheel.Separator.Label"));
        mouseWheelStacksRadio = new JRadioButton(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.MouseWheelStacks.RadioButton.Label"));
        mouseWheelNavigatesRadio = new JRadioButton(PreferencesLocalization.getMessage(
                "ModalityUserInterfacePane.MouseWheelNavigates.RadioButton.Label"));
        ButtonGroup mouseWheelGroup = new ButtonGroup();
        mouseWheelGroup.add(mouseWheelStacksRadio);
        mouseWheelGroup.add(mouseWheelNavigatesRadio);

        // Exactly one radio is selected from the stored flag; saving reads only the navigates
        // radio.
        boolean isMouseWheelNavigates = settings.isMouseWheelNavigates();
        mouseWheelStacksRadio.setSelected(!isMouseWheelNavigates);
        mouseWheelNavigatesRadio.setSelected(isMouseWheelNavigates);

        addFullWidthRow(mouseWheelStacksRadio);
        addFullWidthRow(mouseWheelNavigatesRadio);
    }

    /**
     * Ultrasound, angiography and fluoroscopy count as cine modalities here.
     */
    private boolean isCineModality() {
        return settings.getModality() == LogicalModality.ULTRASOUND
                || settings.getModality() == LogicalModality.ANGIOGRAPHY
                || settings.getModality() == LogicalModality.FLUOROSCOPY;
    }

}
