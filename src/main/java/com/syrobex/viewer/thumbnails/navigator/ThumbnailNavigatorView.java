/*
 * Abstract base for the study navigator panel; subclasses supply the component, the refresh logic
 * and the layout of the two filter buttons. The constructor registers weak listeners on the model.
 * Changes to displayed studies or the selected viewing-area study call refresh(), and changes to
 * the show-relevant flag re-sync the two filter actions. The base then builds the show-relevant
 * and show-all actions with a shared handler and groups them together. The rest are helpers that
 * subclasses use to build study rows: a pin checkbox beside a live status icon, mouse listeners
 * that highlight and select, theme colours, and resolution-scaled fonts and sizes.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.LookAndFeel.InteleradMetalLookAndFeel;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.ActionGroup;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;

import com.google.common.collect.Maps;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel.StatusIndicator;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.StudyToolTipGenerator;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

public abstract class ThumbnailNavigatorView {
    private static final Color black = Color.BLACK;
    private static final String showAllText = ThumbnailLocalization.localize("ThumbnailNavigatorView.Showall.Button.Text");
    private static final String showRelevantText = ThumbnailLocalization.localize("ThumbnailNavigatorView.ShowRelevant.Button.Text");
    private static final String showAllTooltip = ThumbnailLocalization.localize("ThumbnailNavigatorView.ShowAll.Button.Tooltip");
    private static final String showRelevantTooltip = ThumbnailLocalization.localize("ThumbnailNavigatorView.ShowRelevant.Button.Tooltip");
    private final ThumbnailNavigatorModel model;
    private final ViewingFrame viewer;
    private final StudyToolTipGenerator viewingArea;
    final StudySelectionListener selectionListener;
    /**
     * Empty here; subclasses fill this map through getStudyComponents to find the component drawn
     * for each study.
     */
    private final Map<SeriesSummary, JComponent> studyComponents = Maps.newHashMap();
    private SeriesSummary highlightedStudy;
    /**
     * These fields keep the listeners strongly reachable for the view's lifetime, because the
     * model only registers them weakly.
     */
    private final PropertyChangeListener modelListener;
    private final PropertyChangeListener relevantListener;
    final Action showRelevantAction;
    final Action showAllAction;

    public ThumbnailNavigatorView(ThumbnailNavigatorModel model, ViewingFrame viewer,
            StudyToolTipGenerator viewingArea, StudySelectionListener selectionListener) {
        this.model = model;
        this.viewer = viewer;
        this.viewingArea = viewingArea;
        this.selectionListener = selectionListener;
        modelListener = createModelListener();
        // The same StudyChangeListener instance serves both properties; it refreshes on any
        // non-null new value.
        getModel().addWeakPropertyChangeListener(ThumbnailNavigatorModel.DisplayedStudyModels, modelListener);
        getModel().addWeakPropertyChangeListener(ThumbnailNavigatorModel.SelectedViewingAreaStudy, modelListener);

        relevantListener = createRelevantListener();
        getModel().addWeakPropertyChangeListener(ThumbnailNavigatorModel.ShowRelevantStudiesOnly, relevantListener);
        BaseActionHandler actionHandler = createActionHandler();
        // The flag must already hold a Boolean, since unboxing a null would throw here.
        boolean showRelevant = (Boolean)getModel().getProperty(ThumbnailNavigatorModel.ShowRelevantStudiesOnly);
        showRelevantAction = createAction(showRelevantText, showRelevantTooltip, showRelevant, actionHandler);
        // The initial selections are opposite, so the two actions start out consistent with the
        // model's flag.
        showAllAction = createAction(showAllText, showAllTooltip, !showRelevant, actionHandler);
        ActionGroup actionGroup = new ActionGroup();
        actionGroup.add(showRelevantAction);
        actionGroup.add(showAllAction);
    }

    private static Action createAction(String actionName, String description, boolean selected, BaseActionHandler handler) {
        // Both actions share one ShowRelevantAction handler, which tells them apart by the action
        // command of the event.
        return ActionBuilder.createAction(actionName, actionName, description, null, null, null, (KeyStroke)null, selected, handler);
    }

    private BaseActionHandler createActionHandler() {
        return new ShowRelevantAction(this);
    }

    public abstract JComponent getView();

    protected abstract void refresh();

    protected abstract void layoutButtons(JPanel panel, JToggleButton relevant, JToggleButton showAll);

    private PropertyChangeListener createModelListener() {
        return new StudyChangeListener(this);
    }

    private PropertyChangeListener createRelevantListener() {
        return new ShowRelevantChangeListener(this);
    }

    protected JToggleButton createToggleButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        // The border is re-evaluated on every button state change, so it follows selection however
        // the button gets toggled.
        button.addChangeListener(new ToggleStateListener(this, button));
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setRequestFocusEnabled(false);
        RollOverUtilities.enableRollOverEffect(button);
        updateBorder(button);
        ResolutionManager.setFontAndIconSize(button, getScaleFactor());
        return button;
    }

    void updateBorder(AbstractButton toggle) {
        if (toggle.isSelected()) {
            // The 1-pixel line plus 1/5/1/5 padding adds up to 2/6/2/6, the same insets as the
            // unselected empty border. Toggling therefore changes the look without resizing the
            // button.
            toggle.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        }
        else {
            toggle.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        }
    }

    protected JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        // A fresh pair of buttons is made on each call, but they share the view's two actions, so
        // every pair stays in step.
        layoutButtons(buttonPanel, createToggleButton(showRelevantAction), createToggleButton(showAllAction));
        return buttonPanel;
    }

    protected ThumbnailNavigatorModel getModel() {
        return model;
    }

    protected ViewingFrame getViewer() {
        return viewer;
    }

    protected StudyToolTipGenerator getViewingArea() {
        return viewingArea;
    }

    protected Map<SeriesSummary, JComponent> getStudyComponents() {
        return studyComponents;
    }

    protected void setHighlightedStudy(SeriesSummary study) {
        highlightedStudy = study;
    }

    protected SeriesSummary getHighlightedStudy() {
        return highlightedStudy;
    }

    protected OrderId getOrderId(SeriesSummary study) {
        return study.getLayout();
    }

    protected static String formatDate(int dateFormatStyle, Date date) {
        return date == null ? " " : DateFormat.getDateInstance(dateFormatStyle).format(date);
    }

    protected JComponent createStudyComponent(ThumbnailNavigatorStudyModel studyModel) {
        // The null prefix and size 0 give a live status label whose icon is always null, because
        // loadStatusIcon returns nothing at size 0.
        return createStudyPanel(studyModel, null, 0);
    }

    protected JComponent createStudyPanel(ThumbnailNavigatorStudyModel studyModel, ImageIcon prefix, int height) {
        // Pin: checkbox with label
        JCheckBox cb = new JCheckBox();
        // Any state other than NOT_PINNED shows as ticked, not just HARD_PINNED.
        boolean pinned = (studyModel.getPinnedState() != ThumbnailNavigatorStudyModel.PinnedStates.NOT_PINNED);
        cb.setSelected(pinned);
        String tipText = ThumbnailLocalization.localize("ThumbnailNavigatorView.PinStudyToThumbnailStrip.Tooltip");
        cb.setToolTipText(tipText);
        cb.setBorder(null);
        cb.setOpaque(false);
        cb.addActionListener(new PinCheckBoxListener(this, studyModel, cb));

        // Scale the checkbox to the current resolution
        Dimension pref = cb.getPreferredSize();
        // The checkbox's natural preferred size is scaled in both axes by the viewer's current
        // scale factor, so it grows with the display resolution.
        pref.height = getScaleFactor().scale(pref.height);
        pref.width = getScaleFactor().scale(pref.width);
        cb.setPreferredSize(pref);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(null);
        panel.add(cb, BorderLayout.WEST);

        JLabel statusLabel = null;
        // A supplied prefix icon replaces the status label, and that label then does not follow
        // status changes; without a prefix, the label tracks the model's status indicator.
        if (prefix != null) {
            statusLabel = new JLabel(prefix);
        }
        else {
            statusLabel = createStatusLabel(studyModel, height);
        }
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        panel.add(statusLabel, BorderLayout.CENTER);
        return panel;
    }

    protected MouseListener createRowMouseListener(JPanel panel, ThumbnailNavigatorStudyModel studyModel) {
        return new StudyRowMouseListener(this, panel, studyModel);
    }

    public void clearHighlight() {
        // Setting the highlighted study to null is how the model is told that nothing is
        // highlighted; rows call this on mouse release.
        getModel().setProperty(ThumbnailNavigatorModel.HighlightStudy, null);
    }

    public void highlightStudy(SeriesSummary study) {
        getModel().setProperty(ThumbnailNavigatorModel.HighlightStudy, study);
    }

    protected static JLabel createStatusLabel(ThumbnailNavigatorStudyModel studyModel, int size) {
        JLabel label = new JLabel();
        label.setOpaque(false);
        label.setIcon(loadStatusIcon(studyModel.getStatusIndicator(), size));
        StatusIndicatorListener listener = new StatusIndicatorListener(label, size);
        // The label holds the listener so it lives as long as the label, because the model holds
        // it only weakly.
        label.putClientProperty("StatusIndicatorListener", listener); // avoid GC
        studyModel.addWeakPropertyChangeListener(ThumbnailNavigatorStudyModel.StatusIndicator, listener);
        return label;
    }

    /**
     * Maps OFFLINE, ERROR and RETRIEVING to an image of size by size pixels. Any other indicator,
     * or a size of 0, yields null, meaning no icon.
     */
    static ImageIcon loadStatusIcon(ThumbnailNavigatorStudyModel.StatusIndicator value, int size) {
        String fileName = null;
        if (value == StatusIndicator.OFFLINE) {
            fileName = "images_offline.png";
        }
        else if (value == StatusIndicator.ERROR) {
            fileName = "images_availability_error.png";
        }
        else if (value == StatusIndicator.RETRIEVING) {
            fileName = "images_retrieving.png";
        }
        return fileName != null && size != 0 ? DesktopUtilitiesGuiCache.loadImage(fileName, size, size) : null;
    }

    protected Color getDescriptionColor(boolean priorStudy, boolean currentStudy) {
        Color color;
        // Prior studies use the theme's prior colour (dark grey by default). Other studies use the
        // current-study colour, darkened twice when that study is not the current one; for
        // example, the default light grey becomes a dimmer grey.
        if (priorStudy) {
            color = ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Foreground", Color.DARK_GRAY);
        }
        else {
            color = ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Current.Foreground", Color.LIGHT_GRAY);
            if (currentStudy == false) {
                color = color.darker().darker();
            }
        }
        return color;
    }

    protected Color getPriorColor(SeriesSummary study) {
        return toPlainColor(PriorColourCodingController.forViewer(getViewer()).getHighlightColor(study.getLayout()));
    }

    protected Color getSelectionColor() {
        return toPlainColor(ThemeUtils.getThemeColor("Thumbnails.Navigator.Selection", Color.ORANGE));
    }

    protected Color toPlainColor(Color vividColor) {
        // A ColorUIResource is copied to a plain Color with the same RGB, so a look-and-feel
        // update will not replace it; the one-argument constructor also makes it fully opaque.
        return vividColor instanceof ColorUIResource ? new Color(vividColor.getRGB()) : vividColor;
    }

    protected boolean isPrior(SeriesSummary study) {
        return PriorColourCodingController.forViewer(getViewer()).isFlagged(study.getLayout());
    }

    protected StudySelectionListener getSelectionListener() {
        return selectionListener;
    }

    protected static Color getBlackColor() {
        return black;
    }

    protected ScaleFactor getScaleFactor() {
        // Looked up from the viewer on each call, so scaling follows the viewer's current
        // resolution.
        return ResolutionManager.getScaleFactor(viewer);
    }

    protected Font getControlFont() {
        Font baseFont = InteleradMetalLookAndFeel.getControlTextFont();
        // The look-and-feel control font size is scaled by the viewer's factor, so text grows with
        // the display resolution.
        return baseFont.deriveFont(getScaleFactor().scaleFontSize(baseFont.getSize()));
    }

    /**
     * Returns the widest bold date among the displayed studies, with the width of "00/00/00" as a
     * floor. A study with no date formats to a single space, so it never widens the column.
     */
    protected int computeDateWidth() {
        JLabel label = new JLabel();
        label.setFont(getControlFont().deriveFont(Font.BOLD));
        int dateStyle = getModel().getDateFormatStyle();
        String representativeDate = "00/00/00";
        label.setText(representativeDate);
        int width = label.getPreferredSize().width;
        for (ThumbnailNavigatorStudyModel studyModel : getModel().getDisplayedStudyModels()) {
            label.setText(formatDate(dateStyle, studyModel.getStudy().getDate()));
            width = Math.max(width, label.getPreferredSize().width);
        }
        return width;
    }

    /**
     * Package access lets ShowRelevantAction compare an event's command against this label.
     */
    static String getShowRelevantText() {
        return showRelevantText;
    }
}
