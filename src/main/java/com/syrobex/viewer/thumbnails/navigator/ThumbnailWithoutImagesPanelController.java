/*
 * Builds and maintains the Swing content that lists worklist orders without images, grouped by
 * accession number, from a shared ThumbnailWithoutImagesPanelModel. The constructor subscribes to
 * the model, wraps a content panel in a vertically scrolling pane and does the first build. After
 * that, each model update clears the content and rebuilds it through refreshPanel. A rebuild
 * places one patient header, taken from the first order that is present, above one study block per
 * accession number, and each block lists its series as link buttons. Left clicks on those buttons
 * go to the ThumbnailActionListener, the model's Collapsed property shows or hides the scroll
 * pane, and close detaches both listeners before closing the model.
 */
package com.syrobex.viewer.thumbnails.navigator;

import DateUtilities.DicomAgeString;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import Viewer.Preferences.DateStringFormatter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.ThumbnailActionListener;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.ThumbnailStudyInfoUtilities;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;
import com.syrobex.viewer.thumbnails.ScaleFactorSource;
import com.syrobex.worklist.integration.StudyDateFieldProvider;
import com.syrobex.worklist.integration.extractors.PatientAgeExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ThumbnailWithoutImagesPanelController {

    /**
     * Label texts are localized once, when the class loads, and shared by every instance.
     */
    private static final String noImagesText = ThumbnailLocalization
            .localize("ThumbnailWithoutImagesPanelController.NoImages.Label");
    private static final String unknownPatientText = ThumbnailLocalization
            .localize("ThumbnailWithoutImagesPanelController.UnknownPatient.Label");
    private static final String pidText = ThumbnailLocalization
            .localize("ThumbnailWithoutImagesPanelController.Pid.Label");
    private static final String dateOfBirthText = ThumbnailLocalization
            .localize("ThumbnailWithoutImagesPanelController.DateOfBirth.Label");
    private static final String imagesInStudyText = ThumbnailLocalization
            .localize("ThumbnailWithoutImagesPanelController.ImagesInStudyDateAndName.Label");
    private static final String accNumText = ThumbnailLocalization
            .localize("ThumbnailWithoutImagesPanelController.AccNum.Label");
    private static final Color backgroundColor = Color.BLACK;
    /**
     * Hyperlink-like blue used as the foreground of every series link button built here; it is
     * public so other code can match it.
     */
    public static final Color linkColor = new Color(0, 156, 206);

    private final ThumbnailWithoutImagesPanelModel panelModel;
    private final JPanel contentPanel;
    final ThumbnailActionListener thumbnailActions;
    private final DateStringFormatter preferences;
    private final ScaleFactorSource displaySettings;
    private final JScrollPane scrollPane;
    private final PanelModelListener panelModelListener;
    /**
     * Replaced on every refreshPanel call, so it always refers to the panel built by the latest
     * rebuild.
     */
    private JPanel orderListPanel;
    /**
     * Kept in a field so that close can detach the same listener instance that was registered.
     */
    private final PropertyChangeListener collapsedListener;
    private final StudyDateFieldProvider studyDateFieldProvider;

    public ThumbnailWithoutImagesPanelController(ThumbnailWithoutImagesPanelModel panelModel,
            StudyDateFieldProvider studyDateFieldProvider, ThumbnailActionListener thumbnailActions,
            DateStringFormatter preferences, ScaleFactorSource displaySettings) {
        this.studyDateFieldProvider = studyDateFieldProvider;
        this.thumbnailActions = thumbnailActions;
        this.preferences = preferences;
        this.displaySettings = displaySettings;
        this.panelModel = panelModel;
        // The model listener is kept in a field for the same reason: close must pass the identical
        // object to removeModelListener.
        panelModelListener = createModelListener();
        this.panelModel.addModelListener(panelModelListener);
        collapsedListener = createCollapsedListener();
        registerCollapsedListener();
        scrollPane = createScrollPane();
        contentPanel = new JPanel(new BorderLayout());
        scrollPane.setViewportView(contentPanel);

        // Builds the initial content from the model's current state; later rebuilds come only from
        // model update callbacks.
        refreshPanel();
    }

    /**
     * Hides the scroll pane while the model reports collapsed and shows it otherwise, then
     * revalidates the parent so the surrounding layout reclaims or gives back the space. This
     * relies on the scroll pane already sitting in a parent container when the event fires.
     */
    private PropertyChangeListener createCollapsedListener() {
        return e -> {
            getScrollPane().setVisible(!panelModel.getCollapsed());
            getScrollPane().getParent().revalidate();
        };
    }

    private void registerCollapsedListener() {
        panelModel.addPropertyChangeListener(ThumbnailWithoutImagesPanelModel.Collapsed, collapsedListener);
    }

    /**
     * Horizontal scrolling is disabled so that wide content has to fit the viewport width, while a
     * vertical bar appears only when the order list is taller than the view.
     */
    private static JScrollPane createScrollPane() {
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    private PanelModelListener createModelListener() {
        return this::refreshPanel;
    }

    /**
     * Clearing first keeps widgets from the previous rebuild from piling up. The revalidate and
     * repaint calls are needed because components were removed and added after the panel may
     * already be on screen. Placing the list at NORTH keeps it at its preferred height at the top
     * instead of stretching to fill the viewport.
     */
    private void refreshPanel() {
        contentPanel.removeAll();

        contentPanel.setBackground(backgroundColor);
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        orderListPanel = createOrdersPanel(panelModel.getCurrentOrdersWithNoImages());
        contentPanel.add(orderListPanel, BorderLayout.NORTH);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * An empty map yields a blank panel and skips the provider lookup entirely. Otherwise the
     * patient header for the first present order goes on top, and one block per accession number,
     * fed by the model's series lists for those keys, goes below it.
     */
    private JPanel createOrdersPanel(ImmutableMap<String, Optional<WorklistOrder>> currentOrdersMap) {
        if (currentOrdersMap.isEmpty()) {
            return new JPanel();
        } else {
            JPanel firstOrderPanel = createFirstOrderPanel(currentOrdersMap);
            ImmutableMap<String, ImmutableList<SeriesSummary>> extendedOrderMap = panelModel.getAdditionalImageProvidersByOrderId(
                    currentOrdersMap.keySet());
            JPanel orderThumbnailsPanel = createOrderGroupsPanel(extendedOrderMap, currentOrdersMap, displaySettings);
            return combinePanels(firstOrderPanel, orderThumbnailsPanel);
        }
    }

    /**
     * Picks the first key, in the map's iteration order, whose Optional holds an order. For
     * example, keys A (empty) and B (present) make B's patient the header. If every value is
     * empty, a blank panel is returned instead.
     */
    private JPanel createFirstOrderPanel(ImmutableMap<String, Optional<WorklistOrder>> currentOrdersMap) {
        Optional<String> accessionNumber = currentOrdersMap.keySet().stream()
                .filter(key -> currentOrdersMap.get(key).isPresent())
                .findFirst();

        if (!accessionNumber.isPresent()) {
            return new JPanel();
        }
        return createOrderCell(currentOrdersMap.get(accessionNumber.get()).get(), displaySettings, preferences);
    }

    /**
     * The patient info sits in row 0 and a horizontal separator fills the full width in row 1,
     * dividing the header from the study blocks below.
     */
    private static JPanel createOrderCell(WorklistOrder order, ScaleFactorSource scaleFactorSource,
            DateStringFormatter dateFormatter) {
        JPanel currentStudyPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

        JPanel titlePanelLeft = createPatientInfoPanel(order, scaleFactorSource, dateFormatter);
        titlePanelLeft.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

        currentStudyPanel.setOpaque(false);
        currentStudyPanel.add(titlePanelLeft, builder.setLocation(0, 0).getConstraints());
        currentStudyPanel.add(new JSeparator(SwingConstants.HORIZONTAL), builder
                .setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());
        return currentStudyPanel;
    }

    /**
     * The header fills horizontally in row 0, and the study blocks in row 1 are indented by an
     * 8-pixel left inset and a 10-pixel right inset.
     */
    private static JPanel combinePanels(JPanel firstOrderPanel, JPanel orderThumbnailsPanel) {
        JPanel combinedStudyPanel = new JPanel(new GridBagLayout());
        combinedStudyPanel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder();
        combinedStudyPanel.add(firstOrderPanel,
                builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(
                        GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());
        combinedStudyPanel.add(orderThumbnailsPanel,
                builder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(0, 8, 0, 10).getConstraints());
        return combinedStudyPanel;
    }

    /**
     * Adds one study block per accession number, in the iteration order of currentOrdersMap, each
     * in its own grid row. orderEntryMap is expected to hold a list for every one of those keys,
     * because createImagesPanel calls isEmpty on the value it receives.
     */
    private JPanel createOrderGroupsPanel(ImmutableMap<String, ImmutableList<SeriesSummary>> orderEntryMap,
            ImmutableMap<String, Optional<WorklistOrder>> currentOrdersMap, ScaleFactorSource settings) {
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setOpaque(false);
        GridBagBuilder innerBuilder = new GridBagBuilder();
        int lineCount = 0;
        innerBuilder.setInsets(0, 0, 0, 0); // zero margins
        innerBuilder.setAnchor(GridBagConstraints.WEST);

        for (String accessionNumber : currentOrdersMap.keySet()) {
            Optional<WorklistOrder> order = currentOrdersMap.get(accessionNumber);
            JPanel summaryPanel = createStudyPanel(accessionNumber, order, orderEntryMap
                    .get(accessionNumber), settings);
            innerPanel.add(summaryPanel, innerBuilder.setLocation(0, lineCount++).getConstraints());
        }
        return innerPanel;
    }

    /**
     * Produces a suffix such as " ( X F ) " when the age renders as X and the sex is F. The sex is
     * dropped when the patient or the property is null. When no age can be extracted, the result
     * is an empty string, even if the sex is known.
     */
    private static String getAgeAndSex(WorklistOrder currentOrder) {
        String sex = null;
        String age;
        WorklistPatient patient = currentOrder.getPatient();
        if (patient != null) {
            sex = patient.getProperty(WorklistPatient.PatientSex);
        }
        DicomAgeString dicomAgeString = PatientAgeExtractor.extractPatientAge(false, currentOrder);
        if (dicomAgeString == null) {
            age = "";
        } else {
            age = " ( " + dicomAgeString
                    + ((sex != null) ? (" " + sex) : "") + " ) ";
        }
        return age;
    }

    /**
     * A missing name falls back to the localized unknown-patient text, and the age and sex suffix
     * is appended in both cases.
     */
    private static String getPatientNameLabel(WorklistOrder currentOrder) {
        String patientNameString = PatientNameExtractor.extractPatientName(currentOrder);
        if (patientNameString == null) {
            patientNameString = unknownPatientText;
        }
        patientNameString += getAgeAndSex(currentOrder);
        return patientNameString;
    }

    /**
     * Scales the component's font by the current display scale factor; callers apply this after
     * any bold derivation so that the size is set last.
     */
    private static void applyFontSize(JComponent component, ScaleFactorSource settings) {
        ResolutionManager.setFontSize(component, settings.getScaleFactor());
    }

    /**
     * Stacks the name label above the birth and patient id label, both left-aligned with a
     * 10-pixel left inset.
     */
    private static JPanel createPatientInfoPanel(WorklistOrder order, ScaleFactorSource settings,
            DateStringFormatter preferences) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(0, 10, 0, 0);

        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 3, 5, 10));

        JLabel nameLabel = createNameLabel(order, settings);
        JLabel dateInfoLabel = createBirthLabel(order, settings, preferences);

        panel.add(nameLabel, builder.setLocation(0, 0).getConstraints());
        panel.add(dateInfoLabel, builder.setLocation(0, 1).getConstraints());
        return panel;
    }

    /**
     * The text is bolded twice, once through HTML markup and once through a derived bold font,
     * before scaling is applied.
     */
    private static JLabel createNameLabel(WorklistOrder order, ScaleFactorSource settings) {
        JLabel nameLabel = new JLabel(wrapInHtml(ThumbnailStudyInfoUtilities.boldHtml(getPatientNameLabel(order))));
        Font font = nameLabel.getFont();
        nameLabel.setFont(font.deriveFont(Font.BOLD));
        applyFontSize(nameLabel, settings);
        return nameLabel;
    }

    /**
     * The patient id is only shown together with the date of birth. Without a date of birth, the
     * label is an empty HTML label that still takes the second row.
     */
    private static JLabel createBirthLabel(WorklistOrder order, ScaleFactorSource settings,
            DateStringFormatter preferences) {
        Date patientDateOfBirth = WorklistOrderUtils.extractPatientDateOfBirth(order);
        String dateInfoLabelText;
        if (patientDateOfBirth == null) {
            dateInfoLabelText = "";
        } else {
            String patientDOB = ThumbnailStudyInfoUtilities.boldHtml(
                    ThumbnailStudyInfoUtilities.boldHtml(preferences.formatLongDate(patientDateOfBirth)));
            String patientID = ThumbnailStudyInfoUtilities.boldHtml(ThumbnailStudyInfoUtilities.boldHtml(order.getPatient().
                    getPatientId()));
            dateInfoLabelText = dateOfBirthText + patientDOB + ", " + pidText + patientID;
        }
        JLabel dateInfoLabel = new JLabel(wrapInHtml(dateInfoLabelText));
        applyFontSize(dateInfoLabel, settings);
        return dateInfoLabel;
    }

    /**
     * Lays out the status label and the link button side by side, with no horizontal gap and a
     * 1-pixel vertical gap.
     */
    private JPanel createImageRow(SeriesSummary thumbnailGroupItem, ScaleFactorSource settings) {
        JPanel imagePanel = new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER, 0, 1));
        imagePanel.setOpaque(false);
        JLabel statusLabel = createStudyStatusLabel(settings, panelModel.isCurrentStudy(thumbnailGroupItem.getStudyUid()));
        JButton imageButton = createImageButton(thumbnailGroupItem);

        imagePanel.add(statusLabel);
        imagePanel.add(imageButton);
        return imagePanel;
    }

    /**
     * Rows for the current study get a 16-pixel left inset where other rows show the star icon;
     * non-current rows carry that star instead.
     */
    private static JLabel createStudyStatusLabel(ScaleFactorSource settings, boolean current) {
        JLabel statusLabel = new JLabel(imagesInStudyText);
        applyFontSize(statusLabel, settings);
        if (current) {
            statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
        } else {
            statusLabel.setIcon(DesktopUtilitiesGuiCache.loadImage("aliased_star_16x16.png"));
        }
        return statusLabel;
    }

    /**
     * The button text is the date and modality label of the series, and its mouse listener
     * forwards left-button events for that same series.
     */
    private JButton createImageButton(SeriesSummary imageGroup) {
        String dateAndModalityLabel = ThumbnailStudyInfoUtilities.getDateAndModalityLabel(imageGroup,
                preferences);
        JButton imageButton = createLinkButton(dateAndModalityLabel);
        imageButton.addMouseListener(createImageClickListener(imageGroup));
        return imageButton;
    }

    /**
     * Underlined HTML text, an empty border, a transparent background and linkColor make the
     * button look like a hyperlink instead of a raised button.
     */
    private JButton createLinkButton(String dateAndModalityLabel) {
        JButton imageButton = new JButton(wrapInHtml("<U>" + dateAndModalityLabel + "</U>"));
        Font font = imageButton.getFont();
        imageButton.setFont(font.deriveFont(Font.BOLD));
        applyFontSize(imageButton, displaySettings);
        imageButton.setOpaque(false);
        imageButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        imageButton.setForeground(linkColor);
        return imageButton;
    }

    /**
     * Swing renders label and button text that starts with the html tag as HTML, which is what
     * lets the bold and underline markup used here take effect.
     */
    private static String wrapInHtml(String dateAndModalityLabel) {
        return "<html>" + dateAndModalityLabel + "</html>";
    }

    /**
     * The header gets a 10-pixel top inset that separates consecutive study blocks, and the series
     * list sits below it with a 2-pixel inset.
     */
    private JPanel createStudyPanel(String accessionNumber, Optional<WorklistOrder> oneOrder,
            ImmutableList<SeriesSummary> imageGroups, ScaleFactorSource settings) {
        JPanel studyPanel = new JPanel(new GridBagLayout());
        studyPanel.setOpaque(false);
        JPanel firstPanel = createStudyHeaderPanel(accessionNumber, oneOrder,
                studyDateFieldProvider, preferences, settings);
        GridBagBuilder builder = new GridBagBuilder();

        studyPanel.add(firstPanel, builder.setLocation(0, 0)
                .setAnchor(GridBagConstraints.WEST).setInsets(10, 0, 0, 0).getConstraints());
        // small margin between the two panels
        JPanel secondPanel = createImagesPanel(imageGroups, settings);
        studyPanel.add(secondPanel, builder.setLocation(0, 1).setInsets(2, 0, 0, 0).getConstraints());

        return studyPanel;
    }

    /**
     * An empty list shows a single bold no-images label. Otherwise each series gets its own grid
     * row, in list order.
     */
    private JPanel createImagesPanel(ImmutableList<SeriesSummary> imageGroups, ScaleFactorSource settings) {
        JPanel imagesPanel = new JPanel(new GridBagLayout());
        GridBagBuilder innerBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        imagesPanel.setOpaque(false);

        if (imageGroups.isEmpty()) {
            JLabel noImagesLabel = new JLabel(wrapInHtml(ThumbnailStudyInfoUtilities.boldHtml(noImagesText)));
            imagesPanel.add(noImagesLabel, innerBuilder.setLocation(0, 0).getConstraints());
        } else {
            int imageCount = 0;
            for (SeriesSummary imageGroup : imageGroups) {
                JPanel currentImagePanel = createImageRow(imageGroup, settings);
                imagesPanel.add(currentImagePanel, innerBuilder.setLocation(0, imageCount++).getConstraints());
            }
        }
        return imagesPanel;
    }

    /**
     * The current-study icon in column 0 is anchored to the top, so it stays level with the first
     * line when the label wraps onto two lines.
     */
    private static JPanel createStudyHeaderPanel(String accessionNumber, Optional<WorklistOrder> oneOrder,
            StudyDateFieldProvider studyDateFieldProvider, DateStringFormatter preferences, ScaleFactorSource settings) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        JLabel label = createStudyLabel(oneOrder, accessionNumber, studyDateFieldProvider, preferences, settings);
        GridBagBuilder builder = new GridBagBuilder();
        panel.add(createCurrentIcon(), builder.setAnchor(GridBagConstraints.NORTH).setLocation(0, 0).getConstraints());
        panel.add(label, builder.setLocation(1, 0).setInsets(2, 3, 0, 0).getConstraints());
        return panel;
    }

    private static JLabel createCurrentIcon() {
        ImageIcon currentStudyIcon = DesktopUtilitiesGuiCache.loadImage("tab-current.png");
        return new JLabel(currentStudyIcon);
    }

    private static JLabel createStudyLabel(Optional<WorklistOrder> oneOrder, String accessionNumber,
            StudyDateFieldProvider studyDateFieldProvider, DateStringFormatter preferences, ScaleFactorSource settings) {
        String labelText = buildStudyText(accessionNumber, oneOrder, studyDateFieldProvider, preferences);

        JLabel label = new JLabel(labelText);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        applyFontSize(label, settings);

        return label;
    }

    /**
     * Falls back to the plain accession label when the order is absent or has no requested
     * procedures. Otherwise only the first procedure is used, together with the date
     * WorklistOrderUtils.extractOldestDate returns for the provider's date field.
     */
    private static String buildStudyText(String accessionNumber, Optional<WorklistOrder> oneOrder,
            StudyDateFieldProvider studyDateFieldProvider, DateStringFormatter preferences) {
        String accession = accNumText + accessionNumber;
        if (!oneOrder.isPresent()) {
            return accession;
        }
        Optional<WorklistRequestedProcedure> firstProcedure = oneOrder.get().getRequestedProcedures().stream()
                .findFirst();
        if (!firstProcedure.isPresent()) {
            return accession;
        }
        WorklistRequestedProcedure first = firstProcedure.get();
        Date orderDate = WorklistOrderUtils.extractOldestDate(
                studyDateFieldProvider.getStudyDateField(oneOrder.get()).getDateProperty(), first);
        return buildProcedureText(first, accession, orderDate, preferences);
    }

    /**
     * With a description and a date, the result is wrapInHtml(description + "<br>") followed by
     * the formatted date, three spaces and the accession label. A blank description gives plain
     * text with no HTML, and a null date drops the date part.
     */
    private static String buildProcedureText(WorklistRequestedProcedure first, String accession,
            Date orderDate, DateStringFormatter preferences) {
        String procedureDescription = "";
        String studyDateString = "";
        String accessionLabel;
        String description = first.getProperty(WorklistRequestedProcedure.StudyDescription);
        if (!StringCheck.isStringBlank(description)) {
            procedureDescription = description;
        }
        if (orderDate != null) {
            studyDateString = preferences.formatLongDate(orderDate) + "   ";
            accessionLabel = studyDateString + accession;
        } else {
            accessionLabel = accession;
        }
        if (StringCheck.isStringBlank(procedureDescription)) {
            return accessionLabel;
        } else {
            return wrapInHtml(procedureDescription + "<br>") + accessionLabel;
        }
    }

    /**
     * Only the left button is handled. A normal left click arrives as pressed, released, then
     * clicked, so the series goes to onHovered, onActivated and onSelected in that order.
     */
    private MouseAdapter createImageClickListener(SeriesSummary imageGroup) {
        return new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    thumbnailActions.onHovered(imageGroup);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    thumbnailActions.onActivated(imageGroup);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    thumbnailActions.onSelected(imageGroup);
                }
            }
        };
    }

    public ThumbnailWithoutImagesPanelModel getPanelModel() {
        return panelModel;
    }

    /**
     * This is the outer component callers place in their layout; the collapsed listener toggles
     * its visibility.
     */
    public JComponent getScrollPane() {
        return scrollPane;
    }

    /**
     * Detaches both listeners before closing the model so that closing cannot trigger a rebuild or
     * a visibility change on this controller.
     */
    public void close() {
        panelModel.removeModelListener(panelModelListener);
        panelModel.removePropertyChangeListener(collapsedListener);
        panelModel.close();
    }

}
