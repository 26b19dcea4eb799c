/*
 * Converts mouse buttons to and from preference keys of the form Button<n>+Click or
 * Button<n>+Click+Drag. It reads a preference map into a button-to-action map and renders buttons
 * as display text for the editor. Keys that do not parse are logged and skipped, and blank actions
 * are skipped silently.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor.ClickBehavior;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MouseShortcutKeys {

    private static final int LEFT_BUTTON = 1;
    private static final int MIDDLE_BUTTON = 2;
    static final String BUTTON_PREFIX = "Button";
    static final String CLICK = "Click";
    static final String CLICK_DRAG = "Click+Drag";

    /**
     * Group 1 holds the button digits and group 2 all the non-digit text after the plus. Example:
     * Button4+Click+Drag gives 4 and "Click+Drag".
     */
    private static final Pattern BUTTON_PATTERN = Pattern.compile("^Button(\\d+)\\+(\\D+)");

    /**
     * If two keys parse to equal buttons, the one iterated later overwrites the earlier entry.
     */
    static Map<MouseButton, String> readShortcuts(Map<String, String> values, PreferenceNodeInterface preferencesNode) {
        Map<MouseButton, String> mapped = Maps.newHashMap();
        for (String key : values.keySet()) {
            Optional<MouseButton> mouseShortcut = parseKey(key);
            if (!mouseShortcut.isPresent()) {
                DebugUtilities.printWarning("Got an unexpected key [" + key + "] in the node [" + preferencesNode.absolutePath() + "].");
                continue;
            }
            String action = values.get(key);
            if (StringCheck.isStringBlank(action)) {
                continue;
            }
            mapped.put(mouseShortcut.get(), action);
        }
        return mapped;
    }

    static String toPreferenceKey(MouseButton shortcut) {
        // Example: button 2 with CLICK_DRAG becomes Button2+Click+Drag. Any behavior other than
        // CLICK_DRAG is written as Click.
        String clickBehavior = shortcut.getClickBehavior() == ClickBehavior.CLICK_DRAG ? CLICK_DRAG : CLICK;
        return BUTTON_PREFIX + shortcut.getButton() + '+' + clickBehavior;
    }

    static Optional<MouseButton> parseKey(String key) {
        Matcher matcher = BUTTON_PATTERN.matcher(key);

        if (!matcher.matches()) {
            return Optional.absent();
        }

        // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException,
        // for digits too large for an int. parseClickBehavior throws for any other suffix, and
        // both cases give absent.
        try {
            int button = Integer.parseInt(matcher.group(1));
            ClickBehavior clickBehavior = parseClickBehavior(matcher.group(2));
            return Optional.of(new MouseButton(button, clickBehavior));
        } catch (IllegalArgumentException iae) {
            return Optional.absent();
        }
    }

    private static ClickBehavior parseClickBehavior(String clickBehavior) {
        if (CLICK.equals(clickBehavior)) {
            return ClickBehavior.CLICK;
        } else if (CLICK_DRAG.equals(clickBehavior)) {
            return ClickBehavior.CLICK_DRAG;
        }
        throw new IllegalArgumentException();
    }

    static String nodeKey(ModalityChoice modality) {
        // Each modality's settings live under MouseCustomization/ followed by the modality label.
        return "MouseCustomization/" + modality.getLabel();
    }

    static String describeButton(MouseButton button){
        // Unknown and no-button values render as empty, which the editor shows as its click hint.
        if (MouseButton.UNKNOWN_BUTTON_CLICK.equals(button) || MouseButton.NO_BUTTON_CLICK.equals(button)) {
            return "";
        }

        boolean drag = button.getClickBehavior() == ClickBehavior.CLICK_DRAG;
        String clickText = drag ? "Click & Drag" : "Click";

         switch (button.getButton()) {
            case LEFT_BUTTON:
                return " Left-" + clickText;
            case MIDDLE_BUTTON:
                return " Middle-" + clickText;
            case MouseEvent.BUTTON3:
                return " Right-" + clickText;
        }
        // Buttons above 3 fall back to their number. Example: button 4 with drag gives " Button 4
        // & Drag"; every text starts with a space.
        return " Button " + button.getButton() + (drag ? " & Drag" : "");
    }

}
