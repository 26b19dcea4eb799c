/*
 * Shows a "Paired Mouse Buttons" checkbox whose hover hint is a popup menu holding an icon label
 * rather than a plain tooltip. Selection changes pass through a controller before they stick. When
 * the checkbox's selected property emits, requestSelection asks the supplied controller, and the
 * callback either tells selectionListener or sets the box back to the opposite value. The popup
 * hides five seconds after the pointer leaves the checkbox unless the pointer enters the popup
 * first, which stops the timer; leaving the popup hides it at once.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.rx.SwingObservable;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class PairedMouseButtonsControl {
    private static final int HIDE_DELAY_MS = 5000;
    private static final String label = "Paired Mouse Buttons";

    private final JCheckBox checkBox;
    private final JPopupMenu popupMenu;
    private final Timer hideTimer;
    private final RxProperty<Boolean> selected;
    /**
     * Called on every selection request, so the controller is fetched each time instead of being
     * held.
     */
    private final Func0<PairedMouseButtonsController> controllerSupplier;
    private final Action1<Boolean> selectionListener;

    PairedMouseButtonsControl(final Color background,
                              final Action1<Boolean> selectionListener,
                              final Func0<PairedMouseButtonsController> controllerSupplier) {
        this.controllerSupplier = controllerSupplier;
        this.selectionListener = selectionListener;

        popupMenu = createPopupMenu();
        checkBox = createCheckBox(background);
        // After HIDE_DELAY_MS (5000 ms) the Swing timer hides the hint popup on the event thread.
        hideTimer = new Timer(HIDE_DELAY_MS, event -> popupMenu.setVisible(false));

        // Needs popupMenu, checkBox and hideTimer already built, since the subscriptions refer to
        // all three.
        bindMouseEvents();

        // The property wraps the finished checkbox, and every value it emits becomes a request to
        // the controller.
        selected = ViewProperties.toSelectedProperty(checkBox);
        selected.getObservable().subscribe(this::requestSelection);
    }

    void setSelected(final boolean value) {
        selected.setValue(value);
    }

    JComponent getComponent() {
        return checkBox;
    }

    private void requestSelection(final boolean enable) {
        // The requested value is captured in the callback so applyChange knows which state the
        // result refers to.
        controllerSupplier.call().requestPairedEnable(enable, result -> applyChange(result, enable));
    }

    private void applyChange(final boolean result, final boolean enable) {
        if (result) {
            selectionListener.call(enable);
        } else {
            // A refusal restores the previous state: for example, a refused request for true sets
            // the box back to false.
            setSelected(!enable);
        }
    }

    private JCheckBox createCheckBox(Color background) {
        final JCheckBox box = new JCheckBox(label) {
            @Override
            public Point getToolTipLocation(final MouseEvent event) {
                // The hint popup is shown in place of a regular tooltip
                final Point point = new Point(0, getLocation().y + getSize().height - 5);
                showPopup(point);
                return point;
            }
        };
        // A non-null tooltip text keeps Swing's tooltip handling active, so getToolTipLocation is
        // called and can open the popup.
        box.setToolTipText("");
        box.setBackground(background);
        return box;
    }

    private void bindMouseEvents() {
        // Leaving the checkbox only starts the countdown, which gives the pointer time to move
        // into the popup.
        SwingObservable.fromMouseEvents(checkBox)
                .filter(event -> event.getID() == MouseEvent.MOUSE_EXITED)
                .subscribe(event -> hideTimer.start());

        // One observable of the popup's mouse events feeds both the enter and the exit filter.
        final Observable<MouseEvent> mouseEvents = SwingObservable.fromMouseEvents(popupMenu);
        mouseEvents
                .filter(event -> event.getID() == MouseEvent.MOUSE_ENTERED)
                .subscribe(event -> hideTimer.stop());

        mouseEvents
                .filter(event -> event.getID() == MouseEvent.MOUSE_EXITED)
                .subscribe(event -> popupMenu.setVisible(false));
    }

    private static JPopupMenu createPopupMenu() {
        final JPopupMenu menu = new JPopupMenu();
        // Border and background colours come from the theme's preview pane colours.
        menu.setBorder(BorderFactory.createLineBorder(SyrobexTheme.getPreviewPaneBorderColor()));

        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(MouseShortcutHints.createIconLabel(), BorderLayout.CENTER);

        // The padded panel becomes the popup's first child, and the menu holds no other items.
        menu.insert(panel, 0);

        return menu;
    }

    private void showPopup(final Point point) {
        // Point coordinates are relative to the checkbox.
        popupMenu.show(checkBox, point.x, point.y);
    }

}
