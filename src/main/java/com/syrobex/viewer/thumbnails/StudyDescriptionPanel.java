/*
 * Builds and maintains the Swing panels that describe one study in the thumbnail area. These are a
 * side panel with drag handle and load controls, a main panel with title, minimize button and
 * missing-images warning, an optional patient-info panel, and an optional extension panel filled
 * by the viewing frame. The constructor creates the labels, view model and buttons, registers for
 * session string events and de-identify changes, and then builds the panels. refresh rewrites only
 * label text and font sizes from the view model. Colours and borders depend on whether the prior
 * colour-coding controller flags the study and whether it reports it as the current study; dispose
 * undoes the registrations and notifies the frame.
 */
package com.syrobex.viewer.thumbnails;

import static com.syrobex.viewer.thumbnails.ThumbnailLocalization.localize;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;
import MelvaVo.PacsSeriesLocation;

import Viewer.Event.StringSourceEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.MissingImageRecord;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.PluralFormatter;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseTabButton;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.thumbnails.navigator.AccessionNumberResolver;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXHyperlink;

import rx.Subscription;

public class StudyDescriptionPanel {

    /**
     * Sizes are in unscaled pixels and go through scale() or scaleFactor before use. The exception
     * is that the side-panel status hook receives ICON_SIZE unscaled.
     */
    private static final int PANEL_WIDTH = 200;
    private static final int MIN_PANEL_WIDTH = 100;
    private static final int PANEL_GAP = 3;
    private static final int PANEL_PADDING = 2;
    private static final int ICON_SIZE = 14;

    /**
     * Shared rollover and pressed icons for MinimizeButton. They are loaded once from the
     * close-tab button's class resources, and each button wraps them in its own scaled icon.
     */
    static ImageIcon CLOSE_HIGHLIGHT_ICON = new ImageIcon(
            CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonHighlighted.png"));
    static ImageIcon   CLOSE_PRESSED_ICON = new ImageIcon(
            CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonPressed.png"));

    final SeriesSummary study;
    /**
     * Per-series availability entries. They are searched by series instance UID for series without
     * a reader when missing images are counted.
     */
    final ImmutableList<SeriesAvailabilityEntry> seriesAvailability;
    final ViewingFrame mainFrame;

    private final Supplier<String> titleSupplier;
    private final ScaleFactor scaleFactor;
    private final EventListener sessionListener;

    private final boolean showPatientInfo;
    private final JLabel descriptionLabel;
    private final JLabel dateOfBirthLabel;
    private final JLabel patientIdLabel;
    private final JLabel accessionLabel;
    private final JLabel accessionNumberLabel;
    private final JLabel organizationLabel;
    private final AbstractButton minimizeButton;
    /**
     * Holds the patient-warning button from createWarningButton, or null when the study belongs to
     * the current patient or has no header.
     */
    private final AbstractButton loadButton;
    /**
     * Accession number that the resolver returns for this study's layout, used as the image name
     * for the main panel's icon. When it is non-null, the warning button is not added to the side
     * panel. When it is non-null and there is no warning button, the icon label appears in the
     * main panel.
     */
    private final String iconName;

    /**
     * These are assigned by initPanels during construction. patientInfoPanel stays null without
     * showPatientInfo, and extensionPanel stays null when the frame declines to extend.
     */
    private ToolTipComponent sidePanel = null;
    private ToolTipComponent mainPanel = null;
    private ToolTipComponent patientInfoPanel = null;
    private ToolTipComponent extensionPanel = null;
    private JPanel sideStatusPanel = null;
    private JPanel contentPanel = null;
    private final StudyDescriptionLabels viewModel;
    private final Subscription deIdentifySubscription;

    public StudyDescriptionPanel(
            SeriesSummary study,
            ImmutableList<SeriesAvailabilityEntry> seriesAvailability,
            ViewingFrame mainFrame,
            boolean showPatientInfo,
            ThumbnailListener thumbnailListener,
            RelevantPriorManager relevantPriorManager,
            AccessionNumberResolver accessionNumberResolver,
            MouseListener listener,
            Supplier<String> titleSupplier,
            ScaleFactor scaleFactor) {
        this.study = study;
        this.seriesAvailability = seriesAvailability;
        this.mainFrame = mainFrame;
        this.showPatientInfo = showPatientInfo;
        this.titleSupplier = titleSupplier;
        this.scaleFactor = scaleFactor;

        descriptionLabel = new JLabel();
        dateOfBirthLabel = new JLabel();
        patientIdLabel = new JLabel();
        accessionLabel = new JLabel();
        accessionNumberLabel = new JLabel();
        organizationLabel = new JLabel();

        // The view model must exist before createWarningButton reads its display name and before
        // initPanels calls refresh. The labels above must also exist before refresh sets their
        // text.
        viewModel = new StudyDescriptionLabels(
                study,
                getCurrentStudy(),
                mainFrame.getSession().getWindowManager().getDateStringFormatter(),
                relevantPriorManager);
        // Both buttons and iconName are set before initPanels because createMainPanel and
        // createSidePanel decide from them what to add.
        minimizeButton = createMinimizeButton(this.study, thumbnailListener);
        loadButton = createWarningButton(relevantPriorManager);
        iconName = accessionNumberResolver.getAccessionNumber(this.study.getLayout());

        sessionListener = createSessionListener();
        // The listener is registered only for StringSourceEvent, which SessionEventListener relies
        // on when it casts. dispose removes it with the same key.
        this.mainFrame.getSession().addEventListener(StringSourceEvent.class, sessionListener);

        initPanels();

        // These calls depend on initPanels having created both panels. patientInfoPanel is null
        // when showPatientInfo is false, hence the check.
        mainPanel.addMouseListener(listener);
        sidePanel.addMouseListener(listener);

        if (patientInfoPanel != null) {
            patientInfoPanel.addMouseListener(listener);
        }

        // Each de-identify change pushes the new state into the view model and rewrites the
        // labels. The subscription is kept so that dispose can end it.
        deIdentifySubscription = mainFrame.getSession()
                .deIdentifyChanges()
                .onChange(state -> {
                    viewModel.setDeIdentify(state);
                    refresh();
                });
    }

    public JComponent getPatientInfoPanel() {
        return patientInfoPanel;
    }

    public JComponent getExtensionPanel() {
        return extensionPanel;
    }

    public JComponent getMainPanel() {
        return mainPanel;
    }

    public JComponent getSidePanel() {
        return sidePanel;
    }

    public JComponent getSideStatusPanel() {
        return sideStatusPanel;
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    /**
     * Ends the de-identify subscription and removes the session listener. It then passes the
     * extension and side panels back to the frame's close hooks, keyed by study title.
     * extensionPanel may be null at this point.
     */
    public void dispose() {
        deIdentifySubscription.unsubscribe();
        mainFrame.getSession().removeEventListener(StringSourceEvent.class, sessionListener);
        mainFrame.extendStudyDescriptionExtensionPanelOnClose(extensionPanel, study.getTitle());
        mainFrame.extendStudyDescriptionSidePanelForStatusOnClose(sidePanel, study.getTitle());
    }

    private EventListener createSessionListener() {
        return new SessionEventListener(this);
    }

    /**
     * Only label text, fonts and the warning tooltip are updated. Panel structure, colours and
     * borders stay as built.
     */
    public void refresh() {
        updateLabels();
    }

    /**
     * Sets each of the four panels to its normal background or to the brightened form. Panels that
     * were never created are skipped inside setPanelBackground.
     */
    public void applyHighlight(boolean highlighted) {
        applyBackground(mainPanel, highlighted);
        applyBackground(sidePanel, highlighted);
        applyBackground(patientInfoPanel, highlighted);
        applyBackground(extensionPanel, highlighted);
    }

    /**
     * Returns a borderless warning button only when the study has a header whose patient ID is not
     * the current patient according to the relevant-prior manager. Otherwise it returns null. The
     * tooltip starts as the view model's display name and is reset on every refresh.
     */
    private AbstractButton createWarningButton(RelevantPriorManager relevantPriorManager) {
        final SeriesHeader header = study.getHeader();
        if (header != null
                && !ThumbnailStudyInfoUtilities.isCurrentPatient(header.getPatientId(), relevantPriorManager)) {
            JButton warningButton = new JButton();
            warningButton.setIcon(Icons.getScaledIcon("user_warning.png", scale(ICON_SIZE), scale(ICON_SIZE)));
            warningButton.setToolTipText(viewModel.getDisplayName());
            warningButton.setBorder(BorderFactory.createEmptyBorder());
            warningButton.setContentAreaFilled(false);
            return warningButton;
        }
        return null;
    }

    /**
     * Clicking reports the study as selected to the thumbnail listener. The button's icons come
     * from MinimizeButton, scaled and tinted through this panel.
     */
    private AbstractButton createMinimizeButton(final SeriesSummary study, ThumbnailListener listener) {
        AbstractButton anchorButton = new MinimizeButton(this);
        anchorButton.addActionListener(new MinimizeActionListener(this, listener, study));
        anchorButton.setToolTipText(localize("StudyDescriptionPanelController.MinimizeStudy.Tooltip"));

        return anchorButton;
    }

    /**
     * The tooltip joins the localized load text with the study UID. Clicking calls loadStudy with
     * the same study.
     */
    private JComponent createLoadButton(final SeriesSummary study) {
        JButton loadStudyButton = new LoadStudyButton(this);
        loadStudyButton.setToolTipText(GuiUtilities.getToolTip(localize("StudyDescriptionPanelController.LoadStudy.Tooltip"),
                                                  study.getUid()));
        loadStudyButton.addActionListener(new LoadStudyActionListener(this, study));

        return loadStudyButton;
    }

    /**
     * Encrypted studies raise IllegalArgumentException here; createSidePanel adds the load button
     * only for unencrypted studies. The study is looked up by title in the viewer session and
     * handed to the layout manager.
     */
    final void loadStudy(SeriesSummary study) {
        Preconditions.checkArgument(!study.isEncrypted());
        mainFrame.getLayoutManager().layoutStudy(lookupStudy(study));
    }

    private Study lookupStudy(SeriesSummary summary) {
        return mainFrame.getViewerSession().getStudyInfo().getStudy(summary.getTitle());
    }

    /**
     * The description label is always set, in bold. The five patient labels are set only when
     * showPatientInfo is true. Each label receives its text from the view model and then its font
     * size from the scale factor.
     */
    private void updateLabels() {
        descriptionLabel.setText(viewModel.getShortName());
        descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(Font.BOLD));
        setTooltipComponent(descriptionLabel);

        if (showPatientInfo) {
            setHtmlText(dateOfBirthLabel, viewModel.getDateText());
            setTooltipComponent(dateOfBirthLabel);
            setHtmlText(patientIdLabel, localize("StudyDescriptionPanelController.DateOfBirth.Label")
                        + viewModel.getComparedName());
            setTooltipComponent(patientIdLabel);
            setHtmlText(accessionLabel, localize("StudyDescriptionPanelController.Pid.LAbel") + viewModel.getPriorName());
            setTooltipComponent(accessionLabel);
            // allImagesAvailable is evaluated again on every refresh, so the suffix follows
            // loading progress whenever a session event triggers refresh.
            setHtmlText(accessionNumberLabel,
                        localize("StudyDescriptionPanelController.AccNum.Label")
                        + viewModel.getLabelWithSuffix(allImagesAvailable()));
            setTooltipComponent(accessionNumberLabel);
            setHtmlText(organizationLabel,
                        localize("StudyDescriptionPanelController.Organization.Label")
                        + ThumbnailStudyInfoUtilities.getCommonInstitutionLabel(study, getCurrentStudy()));
            setTooltipComponent(organizationLabel);
        }

        // This button is the warning button, so its tooltip follows de-identify changes through
        // refresh.
        if (loadButton != null) {
            loadButton.setToolTipText(viewModel.getDisplayName());
        }
    }

    /**
     * Only applies the font size derived from the scale factor to the component.
     */
    private void setTooltipComponent(JComponent component) {
        ResolutionManager.setFontSize(component, scaleFactor);
    }

    /**
     * The html wrapper makes the JLabel render its text as HTML.
     */
    private static void setHtmlText(JLabel component, String s) {
        component.setText("<html>" + s + "</html>");
    }

    /**
     * Returns false when the viewing session is not loaded or when the first series lacking all
     * its datasets is found. A loaded session with a study that has no series returns true.
     */
    private boolean allImagesAvailable() {
        boolean availability = true;
        if (!mainFrame.getViewingSession().isLoaded()) {
            availability = false;
        } else {
            for (Series s : study.getStudies()) {
                if (!s.allDatasetsLoaded()) {
                    availability = false;
                    break;
                }
            }
        }
        return availability;
    }

    public SeriesSummary getStudy() {
        return study;
    }

    /**
     * refresh runs first so the labels have text and scaled fonts before the panels measure
     * preferred sizes. Each panel's tooltip component is the side panel and its owner component is
     * the main panel. The patient-info and extension panels are sized from the main panel's
     * preferred width, so they are built after it. The text colour is applied last.
     */
    private void initPanels() {
        refresh();
        sidePanel = createSidePanel();
        mainPanel = createMainPanel();

        sidePanel.setTooltipComponent(sidePanel);
        sidePanel.setOwnerComponent(mainPanel);
        mainPanel.setTooltipComponent(sidePanel);
        mainPanel.setOwnerComponent(mainPanel);

        patientInfoPanel = createPatientInfoPanel(mainPanel, sidePanel);
        extensionPanel = createExtensionPanel(mainPanel, sidePanel);
        setLabelForeground(getTextColor());
    }

    /**
     * Returns null when the frame declines. Otherwise it links the panel to the main and side
     * panels in the same way as the others.
     */
    private ToolTipComponent createExtensionPanel(ToolTipComponent mainPanel, ToolTipComponent sidePanel) {
        ToolTipComponent component = createExtensionContainer(mainPanel.getPreferredSize().width);

        if (component != null) {
            component.setOwnerComponent(mainPanel);
            component.setTooltipComponent(sidePanel);
        }

        return component;
    }

    private ToolTipComponent createPatientInfoPanel(ToolTipComponent mainPanel, ToolTipComponent sidePanel) {
        if (!showPatientInfo) {
            return null;
        }

        // The main panel's preferred width is passed in, so the panel can match it in the narrow
        // case.
        ToolTipComponent component = buildPatientInfoPanel(mainPanel.getPreferredSize().width,
                                                           titleSupplier,
                                                           isLoadButtonAbsent(),
                                                           isCurrentStudy(),
                                                           study.isEncrypted(),
                                                           dateOfBirthLabel,
                                                           patientIdLabel,
                                                           accessionLabel,
                                                           accessionNumberLabel,
                                                           organizationLabel,
                                                           scaleFactor,
                                                           getPanelBackground(),
                                                           getBorderColor());
        component.setTooltipComponent(this.sidePanel);
        component.setOwnerComponent(this.mainPanel);
        return component;
    }

    /**
     * The west side holds a status row with the minimize button and an optional icon. The centre
     * holds a grid-bag row with the bold title, an optional missing-images warning and a
     * stretching drag handle. The south side holds a 4-pixel strip.
     */
    private ToolTipComponent createMainPanel() {
        ToolTipComponent panel = new ToolTipComponent(titleSupplier);
        panel.setLayout(new BorderLayout(PANEL_GAP, 0));
        applyBackground(panel, false);

        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, PANEL_GAP, PANEL_PADDING));
        statusPanel.setOpaque(false);

        JPanel textPanel = new JPanel(new GridBagLayout());
        // A zero minimum size lets the text row shrink below its content width when the panel is
        // narrow.
        textPanel.setMinimumSize(new Dimension());
        textPanel.setOpaque(false);

        panel.add(statusPanel, BorderLayout.WEST);
        panel.add(textPanel, BorderLayout.CENTER);

        if (minimizeButton != null) {
            statusPanel.add(minimizeButton);
        }

        if (iconName != null && loadButton == null) {
            statusPanel.add(new JLabel(DesktopUtilitiesGuiCache.loadImage(iconName, scale(ICON_SIZE), scale(ICON_SIZE)), SwingConstants.CENTER));
        }

        GridBagBuilder builder = new GridBagBuilder();

        descriptionLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        textPanel.add(descriptionLabel, builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(0, 0.0, 0.0).setInsets(1, PANEL_GAP, 1, PANEL_GAP).getConstraints());

        addMissingImagesWarning(textPanel);

        // The drag handle takes its background from the main panel. With weight 1.0 both ways and
        // BOTH fill, it absorbs the leftover space in the text row.
        contentPanel = createDragHandlePanel(panel);
        contentPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        textPanel.add(contentPanel, builder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(1, PANEL_GAP, 1, PANEL_GAP).getConstraints());

        JPanel padding = new JPanel();
        // A flagged study that is not current shows the prior colour only in this strip, because
        // getPanelBackground gives such panels the default background.
        if (hasPriors() && !isCurrentStudy()) {
            padding.setBackground(getPriorColor());
        } else {
            padding.setOpaque(false);
        }

        padding.setPreferredSize(new Dimension(0, 4));
        panel.add(padding, BorderLayout.SOUTH);

        // The current study gets a border on the top, left and right edges only. Its patient-info
        // panel draws the bottom and right edges.
        if (isCurrentStudy()) {
            panel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, getBorderColor()));
        }

        return panel;
    }

    /**
     * Adds nothing when the missing count is zero. Otherwise it places the warning in the next
     * grid column, with a left inset of scale(5).
     */
    private void addMissingImagesWarning(Container container) {
        if (!hasMissingImages(study)) {
            return;
        }

        GridBagBuilder builder = new GridBagBuilder();
        container.add(createMissingImagesComponent(),
                builder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.WEST).setFill(0, 0.0, 0.0)
                        .setInsets(0, scale(PANEL_GAP + 2), 0, 0)
                        .getConstraints());
    }

    /**
     * The warning button and the hyperlink share one SeeMoreAction, so either one opens the
     * dialog. The hyperlink shows the action's label, while the button's text is replaced by the
     * pluralised count.
     */
    private JComponent createMissingImagesComponent() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        Action seeMoreAction = createSeeMoreAction();
        String warningText = PluralFormatter.formatImageCount(
                ThumbnailLocalization.localize("StudyDescriptionPanelController.MissingImages.Label"),
                countMissingImages(study));
        String tooltipText = MessageFormat.format(
                localize("StudyDescriptionPanelController.SeeMoreInfo.Tooltip"),
                warningText);

        AbstractButton missingImagesLabel = new JButton(seeMoreAction);
        missingImagesLabel.setText(warningText);

        missingImagesLabel.setIcon(Icons.getScaledIcon("warning.png", scale(ICON_SIZE), scale(ICON_SIZE)));

        missingImagesLabel.setBorder(null);
        missingImagesLabel.setOpaque(false);
        missingImagesLabel.setToolTipText(tooltipText);

        JComponent seeMoreLink = new JXHyperlink(seeMoreAction);
        seeMoreLink.setForeground(SyrobexTheme.getHyperLinkColor());
        seeMoreLink.setToolTipText(tooltipText);

        panel.add(missingImagesLabel);
        panel.add(seeMoreLink);

        return panel;
    }

    private Action createSeeMoreAction() {
        SeeMoreAction seeMoreAction = new SeeMoreAction(this,
                localize("StudyDescriptionPanelController.SeeMore.Button.Text"));
        return seeMoreAction;
    }

    private boolean hasMissingImages(SeriesSummary study) {
        return countMissingImages(study) > 0;
    }

    /**
     * Sums the missing counts of the records that findAvailability returns. For example, two
     * series with records of 3 and 5 plus one series without a record give 8.
     */
    private int countMissingImages(SeriesSummary study) {
        int missingCount = 0;
        for (Series series : study.getStudies()) {
            Optional<MissingImageRecord> record = findAvailability(seriesAvailability, series);
            if (record.isPresent()) {
                missingCount += record.get().getMissingCount();
            }
        }
        return missingCount;
    }

    private void applyBackground(JPanel panel, boolean highlighted) {
        setPanelBackground(panel, getPanelBackground(), highlighted);
    }

    /**
     * Highlighted panels get brighten(color). A null panel returns at once, which lets callers
     * pass the optional panels without checks.
     */
    private static void setPanelBackground(JPanel panel, Color color, boolean highlighted) {
        if (panel == null) {
            return;
        }
        Color background = color;
        if (highlighted) {
            panel.setBackground(brighten(background));
        } else {
            panel.setBackground(background);
        }
    }

    /**
     * A flagged, current study uses the prior colour, and a flagged study that is not current uses
     * the themed default. An unflagged study uses the look-and-feel background of a new JPanel.
     */
    private Color getPanelBackground() {
        final Color background;
        if (hasPriors()) {
            if (isCurrentStudy()) {
                background = getPriorColor();
            } else {
                background = getDefaultBackground();
            }
        } else {
            background = new JPanel().getBackground();
        }
        return background;
    }

    /**
     * Static and visible for testing. All inputs arrive as parameters, so the panel can be built
     * without a frame.
     */
    @VisibleForTesting
    static ToolTipComponent buildPatientInfoPanel(
            int mainPanelWidth, Supplier<String> titleSupplier,
            boolean isLoadButtonAbsent, boolean isCurrentStudy,
            boolean encrypted,
            Component dateOfBirthLabel,
            Component patientIdLabel,
            Component accessionLabel,
            Component accessionNumberLabel,
            Component organizationLabel,
            ScaleFactor scaleFactor,
            Color background,
            Color borderColor) {
        ToolTipComponent patientInfoPanel = new ToolTipComponent(titleSupplier);
        patientInfoPanel.setLayout(new BoxLayout(patientInfoPanel, BoxLayout.Y_AXIS));

        // The full layout is used when the study is current, has a warning button or is encrypted.
        // It shows three labels plus either the accession number (current study) or the
        // organization (other studies) at width scale(200). Otherwise the panel stays empty, with
        // width max(main width, scale(100)); for example, a main width of 80 at scale 1 gives 100.
        if (isCurrentStudy || !isLoadButtonAbsent || encrypted) {
            patientInfoPanel.add(dateOfBirthLabel);
            patientInfoPanel.add(patientIdLabel);
            patientInfoPanel.add(accessionLabel);

            if (isCurrentStudy) {
                patientInfoPanel.add(accessionNumberLabel);
            } else {
                patientInfoPanel.add(organizationLabel);
            }

            // The height is the box layout's preferred height after the labels are added, so this
            // must follow the adds.
            patientInfoPanel.setPreferredSize(
                    new Dimension(scaleFactor.scale(PANEL_WIDTH),
                                  (int) patientInfoPanel.getPreferredSize().getHeight()));
        } else {
            patientInfoPanel.setPreferredSize(
                    new Dimension(Math.max(mainPanelWidth, scaleFactor.scale(MIN_PANEL_WIDTH)),
                                  (int) patientInfoPanel.getPreferredSize().getHeight()));
        }

        // Vertical glue pushes the labels to the top when the panel is taller than they need.
        patientInfoPanel.add(Box.createVerticalGlue());

        setPanelBackground(patientInfoPanel, background, false);

        Border emptyBorder = BorderFactory.createEmptyBorder(0, scaleFactor.scale(PANEL_GAP), 0, scaleFactor.scale(PANEL_GAP));
        if (isCurrentStudy) {
            patientInfoPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 1, borderColor),
                emptyBorder));
        } else {
            patientInfoPanel.setBorder(emptyBorder);
        }

        return patientInfoPanel;
    }

    /**
     * The frame fills the panel and returns false to decline, in which case null is returned and
     * no background or border is set.
     */
    private ToolTipComponent createExtensionContainer(int mainPanelWidth) {
        ToolTipComponent extensionPanel = new ToolTipComponent(titleSupplier);
        extensionPanel.setLayout(new BoxLayout(extensionPanel, BoxLayout.Y_AXIS));
        if (!mainFrame.extendStudyDescriptionExtensionPanelOnCreate(
                getStudy().getTitle(), extensionPanel, scaleFactor, getTextColor())) {
            return null;
        }

        applyBackground(extensionPanel, false);

        Border emptyBorder = BorderFactory.createEmptyBorder(0, scale(PANEL_GAP), 0, scale(PANEL_GAP));
        extensionPanel.setBorder(emptyBorder);
        return extensionPanel;
    }

    private void setLabelForeground(Color textColor) {
        descriptionLabel.setForeground(textColor);
        dateOfBirthLabel.setForeground(textColor);
        patientIdLabel.setForeground(textColor);
        accessionLabel.setForeground(textColor);
        accessionNumberLabel.setForeground(textColor);
        organizationLabel.setForeground(textColor);
    }

    private JPanel createDragHandlePanel(final JComponent canvas) {
        return new DragHandlePanel(this, canvas);
    }

    /**
     * The children are added in this order: frame status content, the warning button (only without
     * an icon name), the drag handle, then the frame's extension and the load button in viewer
     * frames for unencrypted studies. VerticalStrutPanel spaces them and rescales button icons.
     */
    private ToolTipComponent createSidePanel() {
        ToolTipComponent sidePanel = new VerticalStrutPanel(this, titleSupplier);
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));
        mainFrame.extendStudyDescriptionSidePanelForStatusOnCreate(sidePanel, study.getTitle(),
                                                                   new Dimension(ICON_SIZE, ICON_SIZE));

        if (iconName == null && loadButton != null) {
            sidePanel.add(loadButton);
        }

        sideStatusPanel = createDragHandlePanel(sidePanel);
        sidePanel.add(sideStatusPanel);

        // The load button is offered only in viewer frames and never for encrypted studies,
        // matching the precondition in loadStudy.
        if (mainFrame.getFrameType() == FrameType.VIEWER && !study.isEncrypted()) {
            mainFrame.extendStudyDescriptionPanel(sidePanel, lookupStudy(study));
            sidePanel.add(createLoadButton(study));
        }

        sidePanel.setOpaque(true);
        applyBackground(sidePanel, false);

        Border emptyBorder = BorderFactory.createEmptyBorder(scale(PANEL_GAP), scale(PANEL_PADDING), scale(PANEL_GAP),
                                                             scale(PANEL_PADDING));
        // The current study gets a one-pixel border on all sides, while other studies get only a
        // right edge. Both keep the same scaled inner padding.
        if (isCurrentStudy()) {
            sidePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, getBorderColor()),
                emptyBorder));
        } else {
            sidePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, getBorderColor()),
                emptyBorder));
        }

        return sidePanel;
    }

    private SeriesSummary getCurrentStudy() {
        return ThumbnailStudies.fromStudyInfo(mainFrame.getLayoutManager().getCurrentStudy());
    }

    private boolean isLoadButtonAbsent() {
        return loadButton == null;
    }

    /**
     * The theme key depends on isCurrentStudy, with white as the fallback. The result is converted
     * to a plain Color.
     */
    final Color getTextColor() {
        return toPlainColor(ThemeUtils
                .getThemeColor(isCurrentStudy() ? "Thumbnails.StudyDescription.Current.Foreground"
                        : "Thumbnails.StudyDescription.Foreground",
                    Color.WHITE));
    }

    private static Color getDefaultBackground() {
        return toPlainColor(ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Background", Color.DARK_GRAY));
    }

    private Color getPriorColor() {
        return toPlainColor(PriorColourCodingController.forViewer(mainFrame).getHighlightColor(study.getLayout()));
    }

    private boolean hasPriors() {
        return PriorColourCodingController.forViewer(mainFrame).isFlagged(study.getLayout());
    }

    final boolean isCurrentStudy() {
        return PriorColourCodingController.forViewer(mainFrame).isRelevantOrder(study.getLayout());
    }

    /**
     * A ColorUIResource is copied into an opaque plain Color with the same RGB, and other colours
     * pass through unchanged. Swing look-and-feel defaults only replace properties holding
     * UIResource values, so plain colours survive updateUI.
     */
    private static Color toPlainColor(Color s) {
        return (s instanceof ColorUIResource) ? new Color(s.getRGB()) : s;
    }

    private Color getBorderColor() {
        return isCurrentStudy() ? Color.DARK_GRAY : Color.BLACK;
    }

    /**
     * Black maps to DARK_GRAY darkened twice, and every other colour uses Color.brighter.
     */
    private static Color brighten(Color color) {
        return !color.equals(Color.black) ? color.brighter() : Color.DARK_GRAY.darker().darker();
    }

    final int scale(int pixelSize) {
        return scaleFactor.scale(pixelSize);
    }

    /**
     * A series with a reader yields a record when its data source has a sort order above zero.
     * That order becomes the count, and the label is the host for a PacsSeriesLocation source. A
     * series without a reader is matched by UID in the entries and yields a record when the
     * entry's image count is positive. In all other cases the result is absent.
     */
    static Optional<MissingImageRecord> findAvailability(
            ImmutableList<SeriesAvailabilityEntry> entries,
            Series series) {
        Optional<MissingImageRecord> record = Optional.absent();
        if (series.hasSeriesReader()) {
            SeriesSource source = series.getDataSource();
            if (source != null && source.getSortOrder() > 0) {
                String label = (source instanceof PacsSeriesLocation)
                               ? ((PacsSeriesLocation) source).getHost()
                               : "";
                record = Optional.of(new MissingImageRecord(
                        series.getSeriesInstanceUid(), label, source.getSortOrder()));
            }
        } else {
            Optional<SeriesAvailabilityEntry> entry = findSeriesEntry(series.getSeriesInstanceUid(), entries);
            if (entry.isPresent() && entry.get().getImageCount() > 0) {
                record = Optional.of(new MissingImageRecord(
                        series.getSeriesInstanceUid(),
                        entry.get().getLabel(),
                        entry.get().getImageCount()));
            }
        }
        return record;
    }

    /**
     * A null or empty UID yields absent. Otherwise the first entry with an equal UID wins, so
     * later duplicates are ignored, and an empty list yields absent.
     */
    private static Optional<SeriesAvailabilityEntry> findSeriesEntry(
            String seriesId,
            ImmutableList<SeriesAvailabilityEntry> entries) {
        if (StringUtils.isEmpty(seriesId)) {
            return Optional.absent();
        }
        for (SeriesAvailabilityEntry entry : entries) {
            if (seriesId.equals(entry.getSeries().getSeriesInstanceUid())) {
                return Optional.of(entry);
            }
        }
        return Optional.absent();
    }
}
