/*
 * Builds a horizontal strip navigator: a side panel of toggle buttons on the west and, in the
 * centre, a scroll pane holding one row of study items. refresh rebuilds that row from the model's
 * displayed study models and records each study's panel in the shared study component map, which
 * updateSelectedStudy later uses to swap borders. Each item stacks a prior colour bar, a date with
 * an accession icon area, and a modality and UID label, all at one shared width so columns line
 * up. Neighbouring studies with the same order id are joined by a narrow colour bar, and any
 * others are split by a blank gap.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.ToolTipSuppliers;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.StudyToolTipGenerator;
import com.syrobex.viewer.thumbnails.TooltipPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class ThumbnailNavigatorStripView extends ThumbnailNavigatorView {

    /**
     * Gap in pixels between studies of different orders; it is also the width of the same-order
     * separator and is added to the scroll step.
     */
    private static final int STUDY_GAP = 5;
    private static final int PANEL_ALIGNMENT = FlowLayout.LEADING;
    /**
     * Height of the colour bars, vertical padding inside each study border, side padding of the
     * text fields and inset of the button panel.
     */
    private static final int BORDER_WIDTH = 3;
    /**
     * Extra width given to the date column; half of it (2 pixels) separates the accession icon
     * from the date text.
     */
    private static final int DATE_MARGIN = 4;

    final JScrollPane scrollPane;
    private final JPanel contentPanel;
    final JPanel thumbnailsPanel;
    private final JPanel sidePanel;

    private final AccessionNumberResolver iconResolver;

    public ThumbnailNavigatorStripView(ThumbnailNavigatorModel model, ViewingFrame viewingArea, StudyToolTipGenerator tooltipGenerator, StudySelectionListener studySelectionListener, AccessionNumberResolver iconResolver) {
        super(model, viewingArea, tooltipGenerator, studySelectionListener);

        this.iconResolver = iconResolver;

        thumbnailsPanel = new JPanel(new FlowLayout(PANEL_ALIGNMENT, 0, 0));

        // The preferred size follows the thumbnails panel and adds the horizontal scroll bar's
        // height only while that bar is visible, so the bar does not cover the items.
        scrollPane = new JScrollPane() {
            @Override
            public Dimension getPreferredSize() {
                if (getHorizontalScrollBar().isVisible()) {
                    return new Dimension(thumbnailsPanel.getPreferredSize().width, thumbnailsPanel.getPreferredSize().height + getHorizontalScrollBar().getPreferredSize().height);
                }
                else {
                    return thumbnailsPanel.getPreferredSize();
                }
            }
        };

        contentPanel = new JPanel();
        sidePanel = new JPanel(new BorderLayout());

        // Lays out the scroll pane, side panel and content panel before refresh fills the
        // thumbnails row.
        createModelListener();

        refresh();
    }

    @Override
    public JComponent getView() {
        return contentPanel;
    }

    /**
     * Wraps thumbnailsPanel in a black GridBag panel that stretches it horizontally, shows that
     * panel in a scroll pane that never scrolls vertically, and puts the button side panel west of
     * the scroll pane.
     */
    protected void createModelListener() {
        thumbnailsPanel.setOpaque(false);
        thumbnailsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
        JPanel verticalGap = new JPanel(new GridBagLayout());
        verticalGap.setBackground(getBlackColor());
        verticalGap.setOpaque(true);

        GridBagBuilder builder = new GridBagBuilder();
        verticalGap.add(thumbnailsPanel, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setViewportView(verticalGap);
        // Showing or hiding the horizontal bar changes the scroll pane's preferred height, so its
        // parent is revalidated to give it room or take it back.
        scrollPane.getHorizontalScrollBar().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                ((JComponent) (scrollPane.getParent())).revalidate();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                ((JComponent) (scrollPane.getParent())).revalidate();
            }
        });

        refreshSidePanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(this.sidePanel, BorderLayout.WEST);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        contentPanel.setBackground(getBlackColor());
    }

    /**
     * The button panel is rebuilt from scratch on each call; revalidate and repaint are needed
     * because children are swapped after layout.
     */
    private void refreshSidePanel() {
        sidePanel.removeAll();
        sidePanel.setOpaque(false);
        sidePanel.add(createButtonPanel(), BorderLayout.EAST);
        sidePanel.revalidate();
        sidePanel.repaint();
    }

    @Override
    protected void refresh() {
        clearThumbnails();
        refreshSidePanel();

        // The margin scales with the font; for example, a 12-point control font gives 10 pixels.
        int textLeftMargin = getControlFont().getSize() - 2;

        SeriesSummary previousStudy = null;
        // Every item uses the same width so dates line up: the widest date plus the margin and
        // DATE_MARGIN, for example 60 + 10 + 4 = 74 pixels.
        int fieldWidth = computeDateWidth() + textLeftMargin + DATE_MARGIN;
        for (ThumbnailNavigatorStudyModel studyModel : getModel().getDisplayedStudyModels()) {
            SeriesSummary study = studyModel.getStudy();
            // Nothing goes before the first study. After that, a study sharing the previous one's
            // order id gets a coloured separator, and any other gets a blank strut.
            if (previousStudy != null) {
                if (getOrderId(study).equals(getOrderId(previousStudy))) {
                    thumbnailsPanel.add(createSeparator(studyModel));
                }
                else {
                    thumbnailsPanel.add(Box.createHorizontalStrut(STUDY_GAP));
                }
            }
            JComponent newStub = createThumbnailItem(studyModel, fieldWidth);
            // Recorded so updateSelectedStudy can later find the panel for a study and replace its
            // border.
            getStudyComponents().put(study, newStub);
            thumbnailsPanel.add(newStub);
            previousStudy = study;
        }

        // Runs after the map is filled. If the highlight is unchanged it returns at once, which is
        // fine because each new panel already got its border from createStudyBorder.
        updateSelectedStudy(getModel().getSelectedViewportStudy());

        scrollPane.setViewportBorder(null);
        scrollPane.setBorder(null);

        // Skipped when no studies are displayed, since the scroll step is taken from the first
        // component.
        if (thumbnailsPanel.getComponentCount() > 0) {
            final JScrollBar horizontal = scrollPane.getHorizontalScrollBar();
            if (horizontal != null) {
                // Scroll by the width of the first item plus the gap
                int increment = thumbnailsPanel.getComponent(0).getPreferredSize().width + STUDY_GAP;
                // Component 0 is always a study item, because dividers are only added before later
                // studies; for example, an 80-pixel item gives a step of 85 for both arrow and
                // track clicks.
                horizontal.setUnitIncrement(increment);
                horizontal.setBlockIncrement(increment);
                ResolutionManager.setScrollbarSize(horizontal, getScaleFactor());
            }
            thumbnailsPanel.revalidate();
            thumbnailsPanel.repaint();
        }

        // A zero minimum lets the enclosing layout shrink the strip below its preferred width and
        // leave the rest to horizontal scrolling.
        scrollPane.setMinimumSize(new Dimension());
    }

    /**
     * Stacks the two toggle buttons in one column with glue underneath to push them to the top,
     * and draws a one-pixel black line on the right edge between the buttons and the thumbnails.
     */
    @Override
    protected void layoutButtons(JPanel buttonPanel, JToggleButton thumbnailsButton, JToggleButton scrollLayoutButton) {
        buttonPanel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        buttonPanel.add(thumbnailsButton, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 2, 1, 2).getConstraints());
        buttonPanel.add(scrollLayoutButton, builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(1, 2, 0, 2).getConstraints());
        buttonPanel.add(Box.createVerticalGlue(), builder.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        Border outerBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK);
        Border innerBorder = BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH);
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));
    }

    /**
     * Components and map entries are cleared together so the map never points at panels that are
     * no longer shown.
     */
    private void clearThumbnails() {
        thumbnailsPanel.removeAll();
        getStudyComponents().clear();
    }

    /**
     * Compares studies by reference and moves the highlight. The old and new panels each get a
     * freshly built border, but only if that study still has a panel in the map; null clears the
     * highlight.
     */
    private void updateSelectedStudy(SeriesSummary selectedStudy) {
        if (getHighlightedStudy() == selectedStudy) {
            return;
        }

        SeriesSummary oldStudy = getHighlightedStudy();
        // Set before the borders are rebuilt, because createStudyBorder compares each study
        // against the current highlighted study.
        setHighlightedStudy(selectedStudy);

        if (oldStudy != null && getStudyComponents().keySet().contains(oldStudy)) {
            JComponent oldStub = getStudyComponents().get(oldStudy);
            Border newOldBorder = createStudyBorder(oldStudy);
            oldStub.setBorder(newOldBorder);
        }

        if (getHighlightedStudy() != null && getStudyComponents().keySet().contains(getHighlightedStudy())) {
            (getStudyComponents().get(getHighlightedStudy())).setBorder(createStudyBorder(getHighlightedStudy()));
        }
    }

    private Component createSeparator(ThumbnailNavigatorStudyModel model) {
        return createColorBar(model, STUDY_GAP);
    }

    /**
     * The date and label share fieldWidth; the colour bar adds both side paddings so it spans the
     * padded text width.
     */
    private JComponent createThumbnailItem(ThumbnailNavigatorStudyModel model, int fieldWidth) {

        JComponent dateField = createDatePanel(model, fieldWidth);
        JComponent labelField = createDescriptionLabel(model, fieldWidth);
        JComponent priorsField = createColorBar(model, fieldWidth + BORDER_WIDTH + BORDER_WIDTH);

        return createStudyPanel(model, dateField, labelField, priorsField);
    }

    private JPanel createStudyPanel(ThumbnailNavigatorStudyModel model, JComponent dateField, JComponent descriptionLabel, JComponent colorBar) {
        SeriesSummary study = model.getStudy();
        Supplier<String> tooltip = ToolTipSuppliers.labelSupplier(study, getViewingArea());
        // The tooltip appears just below the item's left edge instead of at the cursor.
        JPanel item = new TooltipPanel(tooltip) {

            @Override
            public Point getToolTipLocation(MouseEvent event) {
                return new Point(0, getSize().height);
            }

        };
        item.setLayout(new BorderLayout());
        item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        item.setBorder(createStudyBorder(study));
        item.add(colorBar, BorderLayout.NORTH);
        item.add(dateField, BorderLayout.CENTER);
        item.add(descriptionLabel, BorderLayout.SOUTH);
        // Expanded studies get an opaque themed background; the others stay transparent so the
        // black strip shows through.
        if (model.isExpanded()) {
            item.setOpaque(true);
            item.setBackground(ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Background", item.getBackground()));
        }
        else {
            item.setOpaque(false);
        }
        item.addMouseListener(createRowMouseListener(item, model));
        return item;
    }

    /**
     * The height is always BORDER_WIDTH. Only priors are painted, in their prior colour; other
     * bars stay transparent but keep the space so items line up.
     */
    private JLabel createColorBar(ThumbnailNavigatorStudyModel model, int fieldWidth) {
        SeriesSummary study = model.getStudy();
        boolean isPrior = isPrior(study);
        JLabel result = new JLabel();
        if (isPrior) {
            result.setOpaque(isPrior);
            result.setBackground(getPriorColor(study));
        }
        else {
            result.setOpaque(false);
        }
        result.setPreferredSize(new Dimension(fieldWidth, BORDER_WIDTH));
        return result;
    }

    private JLabel createDescriptionLabel(ThumbnailNavigatorStudyModel model, int fieldWidth) {
        SeriesSummary study = model.getStudy();
        String modality = LogicalModality.joinDisplayNames(study.getModalities());
        String text = modality + "-" + study.getUid();
        if (StringCheck.isStringEmpty(text)) {
            text = " ";
        }
        JLabel description = new JLabel(text);
        description.setFont(getControlFont());
        description.setOpaque(false);
        description.setHorizontalAlignment(JLabel.CENTER);
        description.setBorder(BorderFactory.createEmptyBorder(0, BORDER_WIDTH, 0, BORDER_WIDTH));
        description.setForeground(getDescriptionColor(model.isExpanded(), model.isRelevant()));
        // The width is fixed to the shared field width plus both paddings, while the height stays
        // whatever the text needs.
        description.setPreferredSize(new Dimension(fieldWidth + (BORDER_WIDTH + BORDER_WIDTH), (int) description.getPreferredSize().getHeight()));
        return description;
    }

    private JComponent createDatePanel(ThumbnailNavigatorStudyModel model, int fieldWidth) {
        SeriesSummary study = model.getStudy();
        JLabel dateLabel = new JLabel(formatDate(getModel().getDateFormatStyle(), study.getDate()));
        dateLabel.setFont(getControlFont());
        dateLabel.setForeground(getDescriptionColor(model.isExpanded(), model.isRelevant()));
        dateLabel.setOpaque(false);
        dateLabel.setHorizontalAlignment(JLabel.CENTER);
        JPanel result = new JPanel(new BorderLayout());
        result.setOpaque(false);
        result.add(dateLabel, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createEmptyBorder(0, BORDER_WIDTH, 0, BORDER_WIDTH));
        // The accession number taken from the study's layout is the cache key; with no number the
        // icon stays null. The icon is sized to the font ascent to match the date text, so an
        // ascent of 11 requests an 11 by 11 image.
        String key = iconResolver.getAccessionNumber(study.getLayout());
        ImageIcon icon = null;
        int size = dateLabel.getFontMetrics(dateLabel.getFont()).getAscent();
        if (key != null) {
            icon = DesktopUtilitiesGuiCache.loadImage(key, size, size);
        }
        JComponent accession = createStudyPanel(model, icon, size);
        result.add(accession, BorderLayout.WEST);
        dateLabel.setBorder(BorderFactory.createEmptyBorder(0, DATE_MARGIN / 2, 0, 0));
        // The width grows by the accession component, both paddings and the icon gap, for example
        // 74 + 11 + 6 + 2 = 93.
        fieldWidth += accession.getPreferredSize().width + (BORDER_WIDTH + BORDER_WIDTH) + DATE_MARGIN / 2;
        result.setPreferredSize(new Dimension(fieldWidth, (int) result.getPreferredSize().getHeight()));
        return result;
    }

    /**
     * The outer border marks state: the selection colour for the highlighted study, very dark grey
     * for relevant expanded studies, otherwise a blank one-pixel border so item size never
     * changes. The vertical padding sits inside it.
     */
    private Border createStudyBorder(SeriesSummary study) {
        Border emptyBorder = BorderFactory.createEmptyBorder(BORDER_WIDTH, 0, BORDER_WIDTH, 0);
        Border innerBorder;
        if (study == getHighlightedStudy()) {
            innerBorder = BorderFactory.createLineBorder(getSelectionColor());
        }
        else if (isStudyHighlighted(study)) {
            innerBorder = BorderFactory.createLineBorder(Color.DARK_GRAY.darker().darker());
        }
        else {
            innerBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        }
        return BorderFactory.createCompoundBorder(innerBorder, emptyBorder);
    }

    /**
     * Matches by title, so only the first displayed study with an equal title decides the result;
     * returns false if no title matches.
     */
    private boolean isStudyHighlighted(SeriesSummary study) {
        for (ThumbnailNavigatorStudyModel studyModel : getModel().getDisplayedStudyModels()) {
            if (study.getTitle().equals(studyModel.getStudy().getTitle())) {
                return studyModel.isRelevant() && studyModel.isExpanded();
            }
        }
        return false;
    }

}
