/*
 * Shows items as a vertical, scrollable column of left-aligned buttons and reports which item was
 * clicked. ListView owns a PublishSubject and hands it to its inner CustomList as the observer.
 * Each updateItems call rebuilds one button per item, destroys the previous buttons' views, and
 * sends a SELECTED event into that subject whenever a button fires. CustomList pipes its own
 * enabled property into every button, and ListView merges the list's enabled property with that of
 * the view wrapping the scroll pane.
 */
package com.syrobex.lib.guiutilities.rx.view.list;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;

import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingObservable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource.Predicate;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.lib.guiutilities.rx.view.RxViewBuilder1;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class ListView<T> implements RxView {

    private final RxView mView;
    private final CustomList<T> mList;
    /**
     * A PublishSubject does not replay, so subscribers to getItemEvents only see selections made
     * after they subscribe.
     */
    private final Subject<ListItemEvent<T>, ListItemEvent<T>> mItemEvents = PublishSubject.create();
    private final RxDestroyable mDestroyer;
    private final RxProperty<Boolean> mEnabledProperty;

    public ListView(int itemHeight, Color backgroundColor, float fontSize, Color fontColor) {
        mList = new CustomList<>(itemHeight, backgroundColor, mItemEvents, fontSize, fontColor);
        // The wrapped component is the scroll pane returned by mList.getComponent(), so
        // getComponent and getMouseEvents here refer to the scroll pane, while CustomList's own
        // mouse events come from the inner button panel.
        mView = RxView.createFor(mList.getComponent());
        mEnabledProperty = SwingRxUtilities.mergeEnabledProperties(mList, mView);
        mDestroyer = RxDestroyable.createDestroyer(mList, mView, mEnabledProperty);
    }

    public void updateItems(List<T> items) {
        mList.updateItems(items);
    }

    @Override
    public JComponent getComponent() {
        return mView.getComponent();
    }

    @Override
    public void destroy() {
        mDestroyer.destroy();
    }

    @Override
    public Observable<Boolean> isDestroyed() {
        return mDestroyer.isDestroyed();
    }

    @Override
    public void bindLifetime(Destroyable... dependencies) {
        mDestroyer.bindLifetime(dependencies);
    }

    @Override
    public RxProperty<Boolean> getEnabledProperty() {
        return mEnabledProperty;
    }

    @Override
    public Observable<MouseEvent> getMouseEvents() {
        return mView.getMouseEvents();
    }

    public Observable<ListItemEvent<T>> getItemEvents() {
        return mItemEvents;
    }

    /**
     * Builds and owns the button panel inside a scroll pane; button clicks are sent to the
     * observer passed in, not to a subject of its own.
     */
    static class CustomList<T> implements RxView {

        private static final Border SELECTED_BORDER = BorderFactory.createEtchedBorder();
        private static final Border UNSELECTED_BORDER = BorderFactory.createEmptyBorder();
        /**
         * Set as every button's background, but only visible while the content area is filled,
         * which happens while the mouse is over an enabled button.
         */
        private static final Color DEFAULT_HOVER_BACKGROUND_COLOR = new Color(60, 75, 92);

        private final JComponent mListComponent;
        private final JScrollPane mScrollPane;
        private final int mItemHeight;
        private final Observer<ListItemEvent<T>> mItemEventObserver;
        private final RxDestroyable mDestroyer;
        /**
         * Holds the views of the buttons currently shown, so one destroy call releases all of
         * their subscriptions.
         */
        private final CompositeDestroyable mButtonDestroyer;
        private final float mFontSize;
        private final Color mFontColor;
        private final RxProperty<Boolean> mEnabledProperty;
        private final Observable<MouseEvent> mMouseEvents;


        public CustomList(int itemHeight,
                          Color backgroundColor,
                          Observer<ListItemEvent<T>> itemEventObserver,
                          float fontSize,
                          Color fontColor) {
            mItemHeight = itemHeight;
            mItemEventObserver = itemEventObserver;
            mFontSize = fontSize;
            mFontColor = fontColor;

            mListComponent = buildUi(backgroundColor, itemHeight);
            mScrollPane = new JScrollPane(mListComponent,
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            mScrollPane.getViewport().setBackground(backgroundColor);
            // Starts enabled and is piped into each button's view as it is created.
            mEnabledProperty = new RxPropertyImpl<>(true);
            mMouseEvents = SwingObservable.fromMouseEvents(mListComponent);
            mButtonDestroyer = CompositeDestroyable.create();
            // Including the button destroyer means destroying the list also destroys the buttons
            // currently shown.
            mDestroyer = RxDestroyable.createDestroyer(mEnabledProperty, mButtonDestroyer);
        }

        @Override
        public void destroy() {
            mDestroyer.destroy();
        }

        @Override
        public JComponent getComponent() {
            return mScrollPane;
        }

        public void updateItems(List<T> items) {
            mListComponent.removeAll();
            // Destroying the old button views ends their subscriptions, so clicks on removed
            // buttons can no longer emit events.
            mButtonDestroyer.destroy();
            GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
            // Supplies the gridy row for each component; an AtomicInteger is used because the
            // lambda below needs a final, mutable counter. With three items, the buttons take rows
            // 0, 1 and 2, and the glue takes row 3.
            AtomicInteger counter = new AtomicInteger(0);
            RxViewBuilder1<RxView, T> itemButtonsBuilder = t -> createItemButton(t,
                                                                         mItemEventObserver,
                                                                         mFontSize,
                                                                         mFontColor,
                                                                         mItemHeight,
                                                                         mEnabledProperty);
            // Each button view is registered with mButtonDestroyer before it is added, and the
            // value returned by push is the one whose component goes into the panel. HORIZONTAL
            // fill with weights 1 and 0 stretches buttons to full width but never taller.
            items.stream()
                 .map(itemButtonsBuilder::buildView)
                 .map(mButtonDestroyer::push)
                 .forEach(v -> mListComponent.add(v.getComponent(),
                                                  gbc.setLocation(0, counter.getAndIncrement())
                                                     .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                                                     .getConstraints()));
            // The glue's vertical weight of 1 takes all leftover height, so the buttons stay
            // packed at the top; for an empty list the glue alone fills row 0.
            mListComponent.add(Box.createVerticalGlue(),
                               gbc.setLocation(0, counter.get())
                                  .setFill(GridBagConstraints.BOTH, 1, 1)
                                  .getConstraints());
            // Components were added and removed, so the layout has to be recomputed.
            mListComponent.revalidate();
        }

        private static <T> JComponent buildUi(Color backgroundColor, int itemHeight) {
            JPanel buttonsList = new ScrollablePanel(itemHeight * 5, itemHeight, false, true);
            buttonsList.setLayout(new GridBagLayout());
            buttonsList.setBackground(backgroundColor);
            return buttonsList;
        }

        @Override
        public RxProperty<Boolean> getEnabledProperty() {
            return mEnabledProperty;
        }

        @Override
        public Observable<MouseEvent> getMouseEvents() {
            return mMouseEvents;
        }

        /**
         * Builds one flat, left-aligned button for an item and ties all of its listeners to the
         * lifetime of the returned view.
         */
        private static <T> RxView createItemButton(T item,
                                                   Observer<ListItemEvent<T>> itemEventObserver,
                                                   float fontSize,
                                                   Color fontColor,
                                                   int itemHeight,
                                                   RxProperty<Boolean> listEnabledProperty) {
            JButton button = new JButton(createItemLabel(item));
            button.setHorizontalAlignment(SwingConstants.LEFT);
            // Uses deriveFont(style, size) to make the font bold at the requested size.
            button.setFont(button.getFont().deriveFont(Font.BOLD, fontSize));
            button.setForeground(fontColor);
            button.setFocusable(false);
            button.setBackground(DEFAULT_HOVER_BACKGROUND_COLOR);
            button.setBorderPainted(false);
            button.setBorder(UNSELECTED_BORDER);
            button.setContentAreaFilled(false);
            // The width comes from the label's preferred size, and all three sizes force the
            // height to itemHeight, so every row is exactly itemHeight tall; the horizontal fill
            // still stretches the width.
            int width = button.getPreferredSize().width;
            button.setPreferredSize(new Dimension(width, itemHeight));
            button.setMaximumSize(new Dimension(width, itemHeight));
            button.setMinimumSize(new Dimension(width, itemHeight));
            RxView view = RxView.createFor(button);
            // Checks isEnabled on each event, so a disabled button shows no hover or press
            // styling.
            Observable<MouseEvent> enabledMouseEvents = view.getMouseEvents().filter(e -> button.isEnabled());
            Subscription enteredSub = enabledMouseEvents.filter(Predicate.MOUSE_ENTERED)
                                                        .subscribe(e -> button.setContentAreaFilled(true));
            Subscription exitedSub = enabledMouseEvents.filter(Predicate.MOUSE_EXITED)
                                                       .subscribe(e -> button.setContentAreaFilled(false));
            // Pressing shows the etched border, and releasing goes back to the empty border.
            Subscription pressedSub = enabledMouseEvents.filter(Predicate.MOUSE_PRESSED)
                                                        .subscribe(e -> button.setBorder(SELECTED_BORDER));
            Subscription releasedSub = enabledMouseEvents.filter(Predicate.MOUSE_RELEASED)
                                                         .subscribe(e -> button.setBorder(UNSELECTED_BORDER));
            // Each action event sends a new SELECTED event for this item to the observer shared by
            // all buttons.
            Subscription itemEventSub = SwingObservable.fromActionEvents(button)
                                                       .subscribe(e -> itemEventObserver.onNext(ListItemEvent.createSelectedEvent(item)));
            // Keeps the button's enabled state following the list's enabled property.
            Subscription listenerEnabledSub = listEnabledProperty.pipeTo(view.getEnabledProperty());
            CompositeSubscription subs = new CompositeSubscription(enteredSub,
                                                                   exitedSub,
                                                                   pressedSub,
                                                                   releasedSub,
                                                                   itemEventSub,
                                                                   listenerEnabledSub);
            // Once the view reports it is destroyed, all six subscriptions are released together,
            // so the button stops styling itself and stops sending events.
            view.isDestroyed()
                .filter(RxFunctions.IS_TRUE)
                .subscribe(b -> subs.unsubscribe());
            return view;
        }

        private static <T> String createItemLabel(T item) {
            // The two leading spaces indent the text from the button's left edge; a null item
            // throws NullPointerException.
            return "  " + item.toString();
        }

        @Override
        public Observable<Boolean> isDestroyed() {
            return mDestroyer.isDestroyed();
        }

        @Override
        public void bindLifetime(Destroyable... dependencies) {
            mDestroyer.bindLifetime(dependencies);
        }
    }

}
