/*
 * Lays out the name and shortcut editors side by side in a grid-bag panel and exposes them as one
 * view. The enabled state and the mouse events of the two editors are merged into a single
 * property and a single event stream. Destruction, the destroyed state and lifetime binding are
 * all delegated to one destroyer built around the merged enabled property.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.header;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.tools.lib.Destroyable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Observable;

public class QuickTextHeaderView implements RxView {
    private final JComponent mComponent;
    private final JComponent mQuickTextNameView;
    private final JComponent mQuickTextShortcutView;
    private final RxProperty<Boolean> mEnabledProperty;
    private final Observable<MouseEvent> mMouseEvents;
    private final RxDestroyable mDestroyer;

    public QuickTextHeaderView(JComponent quickTextNameView, JComponent quickTextShortcutView) {
        mQuickTextNameView = Preconditions.checkNotNull(quickTextNameView);
        mQuickTextShortcutView = Preconditions.checkNotNull(quickTextShortcutView);
        mComponent = buildUi(mQuickTextNameView, mQuickTextShortcutView);
        mEnabledProperty = SwingRxUtilities.mergeEnabledProperties(quickTextNameView, quickTextShortcutView);
        mMouseEvents = SwingRxUtilities.mergeMouseEventObservables(quickTextNameView, quickTextShortcutView);
        // Only the merged enabled property is handed to the destroyer; the mouse-event observable
        // is not.
        mDestroyer = RxDestroyable.createDestroyer(mEnabledProperty);
    }

    private static JComponent buildUi(JComponent quickTextNameView, JComponent quickTextShortcutView) {
        final JPanel panel = new JPanel(new GridBagLayout());

        // NORTHWEST anchoring keeps both editors at the top-left of their cells when the panel is
        // larger than they are.
        final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        panel.add(quickTextNameView, builder.setLocation(0, 0).getConstraints());
        panel.add(quickTextShortcutView, builder.setLocation(1, 0).getConstraints());
        // A horizontal glue cell in column 2 gets weight 1.0 and horizontal fill, so spare width
        // goes there and the editors stay packed to the left.
        panel.add(Box.createHorizontalGlue(), builder.setLocation(2, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        return panel;
    }

    @Override
    public JComponent getComponent() {
        return mComponent;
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
    public void bindLifetime(Destroyable... destroyables) {
        mDestroyer.bindLifetime(destroyables);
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
