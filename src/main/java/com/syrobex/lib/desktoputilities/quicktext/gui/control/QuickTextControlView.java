/*
 * Builds the Swing panel for quick texts: a filter text field on top, the quick text list below,
 * and, when a manager dialog factory is supplied, a button that opens the manager. Filter text and
 * list selections are exposed as streams, and updateQuickTexts replaces what the list shows; no
 * sorting or filtering happens in this class. The enabled states of the list and the filter field
 * are merged into one property, which is piped back into the list. destroy releases both
 * sub-views, the merged property and that pipe subscription together. A static helper creates the
 * side panel extender that hosts such a panel beside an editor.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.control;

import GuiUtilities.Layouts.GridBagBuilder;

import DataStructures.Pair;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerDialogFactory;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingObservable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.component.text.FilterTextView;
import com.syrobex.lib.guiutilities.rx.component.text.TextView;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.lib.guiutilities.rx.view.extender.SidePanelViewExtender;
import com.syrobex.lib.guiutilities.rx.view.list.ListItemEvent;
import com.syrobex.lib.guiutilities.rx.view.list.ListView;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.util.WindowUtils;

import rx.Observable;
import rx.Subscription;

public class QuickTextControlView implements RxView {

    /**
     * Key under which the split-pane position preference is stored inside the caller's preference
     * node.
     */
    private static final String SPLITPANE_PREFERENCE_NODE_KEY = "QuickTextControlExtendedView";
    /**
     * Pixel gap above and below the filter field and the manager button.
     */
    private static final int COMPONENT_INSET = 5;
    private static final String DEFAULT_FILTER_INSTRUCTION =
            QuickTextLocalization.getString("QuickTextControlView.Search.DefaultFilter.Label");
    /**
     * Minimum width in pixels handed to SidePanelViewExtender.
     */
    private static final int SIDE_PANEL_MINIMUM_WIDTH = 240;

    /**
     * The list and the filter field share this background, font size and font colour, so the two
     * look alike.
     */
    private static final Color BACKGROUND_COLOR = Color.BLACK;
    private static final int DEFAULT_QUICKTEXT_ROW_HEIGHT = 30;
    private static final float DEFAULT_FONT_SIZE = 13.0f;
    private static final Color DEFAULT_FONT_COLOR = new Color(193, 193, 193);

    private final ListView<MultiMethodQuickText> mQuickTextListView = new ListView<>(DEFAULT_QUICKTEXT_ROW_HEIGHT,
            BACKGROUND_COLOR, DEFAULT_FONT_SIZE, DEFAULT_FONT_COLOR);
    /**
     * createFilterTextField is static, so it can run here in a field initializer before the
     * constructor body.
     */
    private final TextView mFilterTextView = new FilterTextView(DEFAULT_FILTER_INSTRUCTION, createFilterTextField());

    private final JComponent mComponent;
    private final RxProperty<Boolean> mEnabledProperty;
    private final Observable<MouseEvent> mMouseEvents;
    private final RxDestroyable mDestroyer;
    private final Observable<String> mQuickTextFilterValue;
    private final Observable<MultiMethodQuickText> mInsertRequests;

    /**
     * The order sets are held only to pass to the manager dialog. Nothing in this class writes
     * them; callers set them through the getters.
     */
    private final RxProperty<ImmutableSet<String>> mCurrentOrderModalities = new RxPropertyImpl<>(ImmutableSet.of());
    private final RxProperty<ImmutableSet<String>> mCurrentOrderBodyParts = new RxPropertyImpl<>(ImmutableSet.of());

    /**
     * Field initializers have already run at this point, so buildUi receives a live list, filter
     * and pair of order properties.
     */
    QuickTextControlView(Optional<QuickTextManagerDialogFactory> quickTextManagerDialogFactory) {
        mComponent = buildUi(mQuickTextListView, mFilterTextView, quickTextManagerDialogFactory,
                mCurrentOrderModalities, mCurrentOrderBodyParts);
        mEnabledProperty = SwingRxUtilities.mergeEnabledProperties(mQuickTextListView, mFilterTextView);
        mMouseEvents = SwingObservable.fromMouseEvents(mComponent);

        mQuickTextFilterValue = mFilterTextView.getTextProperty().getObservable();

        // The pipe subscription is created before the destroyer so that it can be bound into the
        // same teardown as the views.
        Destroyable interactionSubscriptionDestroyer = initializeInteraction(mQuickTextListView, mEnabledProperty);
        mDestroyer = RxDestroyable.createDestroyer(mEnabledProperty, mQuickTextListView, mFilterTextView,
                interactionSubscriptionDestroyer);

        // Only SELECTED list events count as insert requests, and each one is reduced to the
        // chosen quick text.
        mInsertRequests = mQuickTextListView.getItemEvents()
                .filter(ListItemEvent.Predicate.SELECTED)
                .map(event -> event.getItem());
    }

    private static Destroyable initializeInteraction(ListView<MultiMethodQuickText> quickTextListView,
            RxProperty<Boolean> enabledProperty) {
        // pipeTo pushes the merged enabled value into the list's own enabled property. The
        // returned Destroyable unsubscribes it, which stops that forwarding.
        Subscription enabledSubscription = enabledProperty.pipeTo(quickTextListView.getEnabledProperty());
        return () -> enabledSubscription.unsubscribe();
    }

    @Override
    public void destroy() {
        mDestroyer.destroy();
    }

    @Override
    public JComponent getComponent() {
        return mComponent;
    }

    @Override
    public Observable<Boolean> isDestroyed() {
        return mDestroyer.isDestroyed();
    }

    @Override
    public void bindLifetime(Destroyable... toDestroyWith) {
        mDestroyer.bindLifetime(toDestroyWith);
    }

    @Override
    public RxProperty<Boolean> getEnabledProperty() {
        return mEnabledProperty;
    }

    @Override
    public Observable<MouseEvent> getMouseEvents() {
        return mMouseEvents;
    }

    public Observable<String> getQuickTextFilterValue() {
        return mQuickTextFilterValue;
    }

    public void updateQuickTexts(List<MultiMethodQuickText> quickTexts) {
        // Shows the list exactly as given, in the given order.
        mQuickTextListView.updateItems(quickTexts);
    }

    public Observable<MultiMethodQuickText> getInsertQuickTextRequests() {
        return mInsertRequests;
    }

    public RxProperty<ImmutableSet<String>> getCurrentOrderModalities() {
        return mCurrentOrderModalities;
    }

    public RxProperty<ImmutableSet<String>> getCurrentOrderBodyParts() {
        return mCurrentOrderBodyParts;
    }

    /**
     * Derives a bold 13-point version of the field's default font, on a black background with grey
     * text, matching the list styling.
     */
    private static JTextField createFilterTextField() {
        JTextField textField = new JTextField();

        Font font = textField.getFont();

        textField.setBackground(BACKGROUND_COLOR);
        textField.setFont(font.deriveFont(Font.BOLD, DEFAULT_FONT_SIZE));
        textField.setForeground(DEFAULT_FONT_COLOR);

        return textField;
    }

    private static JComponent buildUi(ListView<MultiMethodQuickText> quickTextListView, TextView filterTextView,
            Optional<QuickTextManagerDialogFactory> quickTextManagerDialogFactory,
            RxProperty<ImmutableSet<String>> currentOrderModalities,
            RxProperty<ImmutableSet<String>> currentOrderBodyParts) {
        // Grid layout: row 0 holds the filter, row 1 the list, and row 2 the optional button. Only
        // the list has vertical weight, so it takes all the extra height.
        JPanel container = new JPanel(new GridBagLayout());

        GridBagBuilder gridBagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        container.add(filterTextView.getComponent(), gridBagBuilder.setLocation(0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(COMPONENT_INSET, 0, COMPONENT_INSET, 0)
                .getConstraints());

        container.add(quickTextListView.getComponent(), gridBagBuilder.setLocation(0, 1)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .getConstraints());

        // These constraints are computed even when no button is added.
        GridBagConstraints buttonConstraints =
                gridBagBuilder.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                        .setInsets(COMPONENT_INSET, 0, COMPONENT_INSET, 0).getConstraints();

        // With an empty Optional, no button is created and the panel has just two rows.
        quickTextManagerDialogFactory
                .map(factory -> createLaunchManagerAction(factory, currentOrderModalities, currentOrderBodyParts))
                .map(JButton::new)
                .ifPresent(button -> container.add(button, buttonConstraints));

        // The grid is wrapped in a titled box decorator, and that decorator is what getComponent
        // returns.
        return new BoxUIDecorator(container,
                QuickTextLocalization.getString("QuickTextControlView.QuickTexts.Container.Label"),
                ColorSchemeUtils.DEFAULT_BOX_SCHEME);
    }

    private static Action createLaunchManagerAction(QuickTextManagerDialogFactory dialogFactory,
            RxProperty<ImmutableSet<String>> currentOrderModalities,
            RxProperty<ImmutableSet<String>> currentOrderBodyParts) {
        return new AbstractAction(
                QuickTextLocalization.getString("QuickTextControlView.ManageQuickTexts.Button.Name")) {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The parent window is found from the button that fired the event, so the dialog
                // opens over the window that contains this panel.
                Window parentWindow = WindowUtils.findWindow((Component) event.getSource());
                // take(1) opens the dialog once, with the first combined pair of modalities and
                // body parts. Later changes to either set do not reopen it.
                Observable
                        .combineLatest(currentOrderModalities.getObservable(),
                                currentOrderBodyParts.getObservable(),
                                (modalities, bodyParts) -> Pair.newPair(modalities, bodyParts))
                        .take(1)
                        .doOnNext(modalitiesAndBodyParts -> dialogFactory.createAndShowQuickTextManager(parentWindow,
                                modalitiesAndBodyParts.getFirst(), modalitiesAndBodyParts.getSecond()))
                        .subscribe();
            }
        };
    }

    /**
     * Only creates and configures the extender with its preference accessor. It does not place a
     * quick text view inside it.
     */
    public static SidePanelViewExtender extendEditorWithQuickTextControl(JComponent editorContainer,
            JComponent overlayContainer, PreferenceNodeInterface preferenceNode) {
        SplitPaneUtilities.DefaultSplitPanePreferenceAccessor preferenceAccessor =
                new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(preferenceNode, SPLITPANE_PREFERENCE_NODE_KEY);

        SidePanelViewExtender sidePanelViewExtender =
                new SidePanelViewExtender(editorContainer, overlayContainer, SIDE_PANEL_MINIMUM_WIDTH);

        // Connects the split pane to the preference accessor under SPLITPANE_PREFERENCE_NODE_KEY
        // within the given node.
        sidePanelViewExtender.setupPreferencesSupport(preferenceAccessor);

        return sidePanelViewExtender;
    }
}
