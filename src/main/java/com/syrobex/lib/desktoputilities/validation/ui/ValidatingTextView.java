/*
 * Renders a right-aligned label beside a length-limited text field and reflects validation results
 * on that field. An invalid result gives the field a red line border and a tooltip with the
 * validation message. Results arrive through updateValidationResult and are combined with the
 * current text and the show-content-as-tooltip flag to choose the tooltip. Mouse events of the
 * label and field are merged into one stream, while the enabled state and the text are delegated
 * to the inner text view. One destroyer built in the constructor handles teardown.
 */
package com.syrobex.lib.desktoputilities.validation.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.validation.ValidationResult;
import com.syrobex.lib.guiutilities.UndoManagerUtilities;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.component.text.TextView;
import com.syrobex.lib.guiutilities.rx.component.text.TextViewImpl;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.lib.guiutilities.rx.view.RxViewImpl;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class ValidatingTextView implements TextView {

    private static final int SMALL_INSET = 5;

    private final TextView mTextView;
    private final RxView mLabelView;
    private final JComponent mComponent;

    private final Observable<MouseEvent> mMouseEvents;

    /**
     * This starts as false, so the tooltip combination has a value for this source before the flag
     * is ever set.
     */
    private final BehaviorSubject<Boolean> mShowContentAsTooltip;
    /**
     * This has no initial value, so neither the tooltip nor the border is touched until the first
     * result is pushed.
     */
    private final PublishSubject<ValidationResult> mValidationResults;

    private final Subscription mTooltipUpdaterSubscription;

    private final RxDestroyable mDestroyer;

    public ValidatingTextView(String label, Acceptor acceptor, int maxLength, int columns) {
        mTextView = createTextView(acceptor, maxLength, columns);
        mLabelView = createLabel(label);
        mComponent = buildUi(mLabelView, mTextView);

        mMouseEvents = SwingRxUtilities.mergeMouseEventObservables(mTextView, mLabelView);

        mShowContentAsTooltip = BehaviorSubject.create(false);
        mValidationResults = PublishSubject.create();

        // The tooltip and border go on the text field's own component, not on the surrounding
        // panel.
        mTooltipUpdaterSubscription = createComponentUpdater(mShowContentAsTooltip, mValidationResults,
                mTextView.getTextProperty().getObservable(), mTextView.getComponent());

        // Destroying unsubscribes the updater, completes the tooltip flag subject and passes
        // destruction on to the label and text views.
        mDestroyer = RxDestroyable.createDestroyer(
                mTooltipUpdaterSubscription::unsubscribe,
                mShowContentAsTooltip::onCompleted,

                mLabelView,
                mTextView
                );
    }

    public void setShowContentAsTooltip(boolean showContentAsTooltip) {
        mShowContentAsTooltip.onNext(showContentAsTooltip);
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
    public void bindLifetime(Destroyable... widgets) {
        mDestroyer.bindLifetime(widgets);
    }

    @Override
    public RxProperty<Boolean> getEnabledProperty() {
        return mTextView.getEnabledProperty();
    }

    @Override
    public Observable<MouseEvent> getMouseEvents() {
        return mMouseEvents;
    }

    @Override
    public JComponent getComponent() {
        return mComponent;
    }

    @Override
    public RxProperty<String> getTextProperty() {
        return mTextView.getTextProperty();
    }

    /**
     * Each result feeds both the tooltip stream and the border stream built by
     * createComponentUpdater.
     */
    public void updateValidationResult(ValidationResult result) {
        mValidationResults.onNext(result);
    }


    /*
     * Creation helper methods
     */

    private static RxView createLabel(String textLabel) {
        // For example, "name" becomes "Name :".
        String label = StringUtils.capitalize(textLabel) + " :"; //$NON-NLS-1$
        return new RxViewImpl(new JLabel(label, SwingConstants.RIGHT));
    }

    private static TextView createTextView(Acceptor acceptor, int maxLength, int columns) {
        // The document limits content by maxLength and the acceptor, while columns only sets the
        // field's preferred width; the field starts empty.
        FixedLengthPlainDocument document = new FixedLengthPlainDocument(maxLength, acceptor);
        JTextField textField = new JTextField(document, "", columns);

        UndoManagerUtilities.attachUndoManager(textField);

        return new TextViewImpl(textField);
    }

    private static JComponent buildUi(RxView labelView, RxView textView) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(SMALL_INSET, 0, SMALL_INSET, SMALL_INSET);

        panel.add(labelView.getComponent(), builder
                .setLocation(0, 0)
                .setFill(GridBagConstraints.NONE, 0, 0)
                .getConstraints());

        panel.add(textView.getComponent(), builder
                .setLocation(1, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .getConstraints());

        // The glue in column 3 has weight 1, as does the text field, so the field takes only about
        // half of any spare width; column 2 is left empty.
        panel.add(Box.createHorizontalGlue(), builder
                .setLocation(3, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .getConstraints());

        return panel;
    }

    private static Subscription createComponentUpdater(Observable<Boolean> showContentAsTooltip,
            Observable<ValidationResult> validationResults, Observable<String> value, JComponent component) {
        CompositeSubscription subscription = new CompositeSubscription();

        // combineLatest emits only after each of the three sources has emitted once, and then
        // again on every change of any of them.
        Observable<String> tooltip = Observable.combineLatest(showContentAsTooltip, validationResults, value, (showContent, result, newValue) -> createTooltip(showContent, result, newValue));
        subscription.add(tooltip.subscribe(component::setToolTipText));

        // The border is captured once, at setup, and restored for every valid result.
        Border border = component.getBorder();
        Observable<Border> newBorderObs = validationResults.map(result -> getBorderForResult(result.isValid(), border));
        subscription.add(newBorderObs.subscribe(component::setBorder));

        return subscription;
    }

    private static Border getBorderForResult(boolean isValid, Border defaultBorder) {
        return isValid ? defaultBorder : BorderFactory.createLineBorder(Color.RED);
    }

    private static String createTooltip(Boolean showContent, ValidationResult result, String value) {
        // An invalid result always shows its message, or an empty string when it has none,
        // whatever the flag says.
        if (!result.isValid()) {
            return result.getValidationMessage().or("");
        }

        // For a valid result, the text is shown when the flag is true, so "abc" gives the tooltip
        // "abc"; otherwise null removes the tooltip.
        return showContent ? value : null;
    }

}
