/*
 * Provides a text field that records a mouse shortcut when it is clicked with the wanted button,
 * plus a read-only field for display. The constructor sets up Rx subscriptions for key, wheel and
 * mouse events. Clicks build a new MouseButton with the descriptor's click behavior, and keys
 * confirm, clear or reset that button. Each change emits a ShortcutTarget on the changes subject:
 * SECOND for an assignment or a clearing, FIRST for a reset, THIRD for Enter. clear() completes
 * that stream and drops the subscriptions, so the editor stops reacting after it.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import MelvaVo.ShortcutEditor;
import MelvaVo.ShortcutTarget;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.rx.SwingObservable;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MouseShortcutEditor extends JTextField implements ShortcutEditor<MouseButton> {

    private static final int COLUMNS = 20;
    private static final String CLICK_HINT = " Click here with the desired button";
    private static final String MULTI_BUTTON_HINT = "To assign another button, click here with that button";

    private final MouseButton initialButton;
    private final ActionDescriptor descriptor;
    /**
     * UNKNOWN_BUTTON_CLICK means nothing has been picked yet, and getValue then returns
     * initialButton.
     */
    private MouseButton currentButton;

    /**
     * Set by any wheel event so that the next click is swallowed. onClick resets it after every
     * click, whether or not that click was ignored.
     */
    private boolean ignoreNextClick = false;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final PublishSubject<ShortcutTarget> changes = PublishSubject.create();

    public MouseShortcutEditor(ActionDescriptor descriptor, MouseButton initialButton) {
        super(COLUMNS);

        this.initialButton = initialButton;
        this.currentButton = MouseButton.UNKNOWN_BUTTON_CLICK;
        this.descriptor = descriptor;

        subscribeInputs();
        configureField(this, true);
        // Goes through the overridden setText, so an initial unknown or no button shows the click
        // hint rather than empty text.
        showButton(initialButton);

        selectAll();
    }

    /**
     * Builds a separate, non-editable, borderless field showing the button text. Nothing is
     * subscribed on it, so it never changes.
     */
    public static JTextField readOnlyField(MouseButton initialButton, ActionDescriptor descriptor) {
        JTextField field = new JTextField(COLUMNS);
        configureField(field, false);
        field.setText(MouseShortcutKeys.describeButton(initialButton));
        return field;
    }

    @Override
    public Observable<ShortcutTarget> getChanges() {
        return changes.asObservable();
    }

    @Override
    public void clear() {
        // Completing the subject ends the stream for its observers before input stops being
        // handled.
        changes.onCompleted();
        subscriptions.unsubscribe();
    }

    @Override
    public void selectAll() {
        // When there is no initial button, the field shows only the hint, and nothing is selected.
        if (MouseButton.NO_BUTTON_CLICK.equals(initialButton)) {
            return;
        }
        super.selectAll();
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // Places the tooltip just below the field's bottom edge.
        return new Point(0, getHeight());
    }

    @Override
    public void setText(String renderedButton) {
        // An empty description, from an unknown or no button, shows the click hint in a darker
        // color with no tooltip. Any other description is shown in the normal color, with a
        // tooltip about assigning another button.
        String text = renderedButton.isEmpty() ? CLICK_HINT : renderedButton;
        String toolTip = renderedButton.isEmpty() ? "" : MULTI_BUTTON_HINT;
        Color color = renderedButton.isEmpty() ? SyrobexTheme.getTextFieldForeground().darker().darker() : SyrobexTheme.getTextFieldForeground();
        super.setText(text);
        setForeground(color);
        setToolTipText(toolTip);
        // A fresh non-painting caret is installed on every text change.
        setCaret(createCaret());
    }

    @Override
    public MouseButton getValue() {
        if (MouseButton.UNKNOWN_BUTTON_CLICK.equals(currentButton)) {
            return initialButton;
        }
        return currentButton;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    private void showButton(MouseButton button) {
        setText(MouseShortcutKeys.describeButton(button));
    }

    @EventHandler
    public void onClick(MouseEvent mvte) {
        if (!ignoreNextClick) {
            currentButton = new MouseButton(mvte.getButton(), this.descriptor.getClickBehavior());
            setText(MouseShortcutKeys.describeButton(currentButton));
            notifyAssigned();
        }
        ignoreNextClick = false;
    }

    @Override
    public void processKeyEvent(KeyEvent kve) {
        // Every key event is consumed, so typed characters never reach the text. Only KEY_PRESSED
        // triggers the Enter, Delete/Backspace or Escape handling.
        kve.consume();
        if (kve.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        switch (kve.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                confirm();
                break;
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
                clearButton();
                break;
            case KeyEvent.VK_ESCAPE:
                reset();
                break;
        }
    }

    /**
     * Escape returns to the initial state, so getValue yields initialButton again, and FIRST is
     * emitted.
     */
    private void reset() {
        this.currentButton = MouseButton.UNKNOWN_BUTTON_CLICK;
        showButton(initialButton);
        notifyReset();
    }

    /**
     * NO_BUTTON_CLICK renders as empty, so the hint is shown, and the clearing is reported as an
     * assignment.
     */
    private void clearButton() {
        currentButton = MouseButton.NO_BUTTON_CLICK;
        showButton(currentButton);
        notifyAssigned();
    }

    private void confirm() {
        changes.onNext(ShortcutTarget.THIRD);
    }

    private void notifyAssigned() {
        changes.onNext(ShortcutTarget.SECOND);
    }

    private void notifyReset() {
        changes.onNext(ShortcutTarget.FIRST);
    }

    private void subscribeInputs() {
        // KEY_RELEASED events are dropped here; pressed and typed events reach processKeyEvent.
        this.subscriptions.add(SwingObservable.fromKeyEvents(this)
                .filter(kve -> kve.getID() != KeyEvent.KEY_RELEASED)
                .subscribe(kve -> processKeyEvent(kve)));

        // A wheel scroll inside the field must not be taken as a button click
        this.subscriptions.add(SwingObservable.fromMouseWheelEvents(this)
                .subscribe(mwe -> {
                    this.ignoreNextClick = true;
                }));

        // Extra buttons only deliver a release, so it is turned into a click
        this.subscriptions.add(SwingObservable.fromMouseEvents(this)
                .map(mve -> {
                    MouseEvent mouseEvent = mve;
                    // Example: a release of button 4 is wrapped as a click event, while buttons 1
                    // to 3 pass unchanged. After the filter, only MOUSE_CLICKED events reach
                    // onClick.
                    return mouseEvent.getID() == MouseEvent.MOUSE_RELEASED && mouseEvent.getButton() > 3  ? new MouseEventSource.MouseClickedEvent(mouseEvent) : mouseEvent;
                })
                .filter(mvt -> mvt.getID() == MouseEvent.MOUSE_CLICKED )
                .subscribe(kve -> onClick(kve)));
    }

    private static void configureField(JTextField field, boolean editable) {
        // Non-editable fields also lose their border.
        field.setEditable(editable);
        if (!editable) {
            field.setBorder(null);
        }
    }

    private static DefaultCaret createCaret() {
        // Pairs with setText, which installs a caret from this factory on every change.
        return new NoPaintCaret();
    }
}
