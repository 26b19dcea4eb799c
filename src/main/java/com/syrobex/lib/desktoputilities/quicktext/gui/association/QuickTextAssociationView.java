/*
 * Swing view for the association editor. It places a caption, the modality selector and the
 * body-part selector in one row. It merges the two selectors' enabled properties into one property
 * and their mouse events into one stream, and it exposes each selector's selected values. Its
 * lifetime, meaning destroy, isDestroyed and bound children, is managed by a destroyer built
 * around the merged enabled property.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.association;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.component.selector.ValueSelectorView;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.tools.lib.Destroyable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rx.Observable;

public class QuickTextAssociationView implements RxView {

    private static final String ASSOCIATED_WITH_LABEL = QuickTextLocalization.getString(
            "QuickTextAssociationView.AssociatedWith.Label");
    private final RxProperty<Boolean> mEnabledProperty;
    private final JComponent mAssociationPanel;
    private final Observable<MouseEvent> mMouseEvents;
    private final ValueSelectorView<String> mSelectedModailtiesView;
    private final ValueSelectorView<String> mSelectedBodyPartsView;
    private final RxDestroyable mDestroyer;

    public QuickTextAssociationView(ValueSelectorView<String> modalities, ValueSelectorView<String> bodyParts) {
        // Both selector views are kept so that their selected-value properties can be exposed
        // below; null is rejected here, before the layout is built.
        mSelectedModailtiesView = Preconditions.checkNotNull(modalities);
        mSelectedBodyPartsView = Preconditions.checkNotNull(bodyParts);
        mAssociationPanel = buildGui(modalities, bodyParts);
        // The merged property stands for both selectors, so the caller enables or disables the
        // whole row through one property.
        mEnabledProperty = SwingRxUtilities.mergeEnabledProperties(modalities, bodyParts);
        mMouseEvents = SwingRxUtilities.mergeMouseEventObservables(modalities, bodyParts);
        // The destroyer is built on the merged enabled property only; children passed to
        // bindLifetime are tied to it as well.
        mDestroyer = RxDestroyable.createDestroyer(mEnabledProperty);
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
    public void bindLifetime(Destroyable... children) {
        mDestroyer.bindLifetime(children);
    }

    @Override
    public JComponent getComponent() {
        return mAssociationPanel;
    }

    @Override
    public RxProperty<Boolean> getEnabledProperty() {
        return mEnabledProperty;
    }

    /**
     * Places the components in row 0 at columns 0 to 3, each anchored to the top left.
     */
    private static JComponent buildGui(ValueSelectorView<String> modalities, ValueSelectorView<String> bodyParts) {
        JPanel associationPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        associationPanel.add(new JLabel(ASSOCIATED_WITH_LABEL),
                builder.setLocation(0, 0).getConstraints());
        associationPanel.add(modalities.getComponent(),
                builder.setLocation(1, 0).setInsets(0, 0, 10, 5).getConstraints());
        associationPanel.add(bodyParts.getComponent(),
                builder.setLocation(2, 0).getConstraints());
        // The glue in column 3 gets weightx 1.0 and so takes all extra horizontal space. This
        // keeps the caption and both selectors packed at their preferred widths on the left.
        associationPanel.add(Box.createHorizontalGlue(),
                builder.setLocation(3, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        return associationPanel;
    }

    @Override
    public Observable<MouseEvent> getMouseEvents() {
        return mMouseEvents;
    }

    /**
     * Returns the modality selector's own property, as a list in the order the selector supplies
     * it; the component converts it to a set for the model.
     */
    public RxProperty<List<String>> getSelectedModalities() {
        return mSelectedModailtiesView.getSelectedValues();
    }

    public RxProperty<List<String>> getSelectedBodyParts() {
        return mSelectedBodyPartsView.getSelectedValues();
    }
}
