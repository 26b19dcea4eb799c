/*
 * Wraps a "Use default settings" checkbox in a panel that shows either the checkbox or an empty
 * strut of the same width, so hiding the box does not shift the layout. Callers flip between the
 * two with showCheckBox, set the selection directly, and subscribe to the box's item events, each
 * mapped through SelectionEventCopy.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import com.syrobex.lib.guiutilities.rx.SwingObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Observable;

public class DefaultSettingsOption {
    private static final String DEFAULT_LABEL = "Use default settings";
    private static final String DEFAULT_TOOLTIP = "<html>Select Default from the Modality drop-down list <br> "
            + "to see default settings.</html>";

    private final JCheckBox defaultCheckBox;
    private final Component placeholder;
    private final JPanel container;

    DefaultSettingsOption(final Color background) {
        defaultCheckBox = createCheckBox(background);
        // The strut is sized from the checkbox's preferred width so the panel keeps the same width
        // whichever child is showing.
        placeholder = Box.createHorizontalStrut(defaultCheckBox.getPreferredSize().width);

        container = new JPanel();
        container.setBackground(background);
        container.add(placeholder);
    }

    JComponent getComponent() {
        return container;
    }

    void showCheckBox(final boolean showCheckBox) {
        // Clearing first keeps exactly one child in the panel; adding without it would stack the
        // checkbox and the strut.
        container.removeAll();

        container.add(showCheckBox ? defaultCheckBox : placeholder);
    }

    void setSelected(final boolean selected) {
        defaultCheckBox.setSelected(selected);
    }

    Observable<ItemEvent> observeSelection() {
        // Each item event from the checkbox is passed through SelectionEventCopy before it reaches
        // subscribers.
        return SwingObservable.fromItemEvents(defaultCheckBox)
                .map(SelectionEventCopy::new);
    }

    private static JCheckBox createCheckBox(final Color background) {
        final JCheckBox box = new JCheckBox(DEFAULT_LABEL) {
            @Override
            public Point getToolTipLocation(final MouseEvent event) {
                // Puts the tooltip at the box's left edge, at its location's y plus its height
                // minus 5 pixels.
                return new Point(0, getLocation().y + getSize().height - 5);
            }
        };
        box.setToolTipText(DEFAULT_TOOLTIP);
        box.setBackground(background);
        return box;
    }

}
