/*
 * Places two components side by side in a DecoratedJSplitPane, keeps the right one at least
 * minRightWidth wide, and presents the pair as one RxView. The constructor builds the split pane,
 * merges the two components' enabled properties into one, creates the destroyer over that merged
 * property, and merges their mouse event streams. Lifecycle calls go to the destroyer, while
 * expansion events and preference persistence go to the split pane.
 */
package com.syrobex.lib.guiutilities.rx.view.extender;

import com.syrobex.lib.guiutilities.DecoratedJSplitPane;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane.ExpansionEvent;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane.OneClickExpandPolicy;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.SplitPaneUtilities.SplitPanePreferenceAccessor;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rx.Observable;

public class SidePanelViewExtender implements RxView {

    private final DecoratedJSplitPane mSplitPane;
    private final RxProperty<Boolean> mEnabledProperty;
    private final Observable<MouseEvent> mMouseEvents;
    private final RxDestroyable mDestroyer;

    public SidePanelViewExtender(JComponent left, JComponent right, int minRightWidth) {
        mSplitPane = buildUi(left, right, minRightWidth);
        mEnabledProperty = SwingRxUtilities.mergeEnabledProperties(left, right);
        mDestroyer = RxDestroyable.createDestroyer(mEnabledProperty);
        // takeUntil ends the merged mouse stream at the first item the destroyer's isDestroyed
        // stream emits, so it must run after mDestroyer is assigned.
        mMouseEvents = SwingRxUtilities.mergeMouseEventObservables(left, right)
                                       .takeUntil(mDestroyer.isDestroyed());
    }

    public Observable<ExpansionEvent> getExpansionEvents() {
        return mSplitPane.getExpansionEvents();
    }

    /**
     * Works on the split pane built in the constructor, so it can be called at any time after
     * construction.
     */
    public void setupPreferencesSupport(SplitPanePreferenceAccessor accessor) {
        SplitPaneUtilities.setupPreferenceSupport(mSplitPane, accessor);
    }

    private static DecoratedJSplitPane buildUi(JComponent left, JComponent right, int minRightWidth) {
        DecoratedJSplitPane split = new DecoratedJSplitPane();
        // A resize weight of 1 gives all extra or lost width to the left component, so the right
        // panel keeps its width as the pane is resized.
        split.setResizeWeight(1.);
        split.setContinuousLayout(true);
        split.setDividerSize(12);
        split.setOneTouchExpandable(true);
        // JSplitPane respects minimum sizes when the divider is dragged, so the divider cannot
        // make the right panel narrower than minRightWidth; the zero height puts no limit on
        // height.
        right.setMinimumSize(new Dimension(minRightWidth, 0));
        split.setLeftComponent(left);
        split.setRightComponent(right);
        split.setOneClickExpandPolicy(OneClickExpandPolicy.EXPAND_RIGHT_ONLY);
        return split;
    }

    @Override
    public JComponent getComponent() {
        return mSplitPane;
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
        return mMouseEvents;
    }
}
