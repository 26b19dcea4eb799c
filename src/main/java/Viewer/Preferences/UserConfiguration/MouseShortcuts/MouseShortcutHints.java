/*
 * Decides whether a chosen mouse button needs a dialog before it is accepted. resolve rejects the
 * buttons listed in invalidMessages (left click, left drag, right click): it passes the reserved
 * text and the explanation to the respond function. resolveNamed checks an assignment for a named
 * action. A clash with another action yields a warning and an offer to unbind that action. Right
 * drag while paired buttons are enabled yields a prompt to assign it and disable pairing. The
 * respond callbacks build the PositionedDialog, and an empty result means no dialog is needed.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import HtmlUtilities.HtmlUtilities;

import MelvaVo.ConflictFunction3;
import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.KeyConflictFunction;
import MelvaVo.KeyedShortcutTarget;
import MelvaVo.PositionedDialog;
import MelvaVo.ShortcutConflictDialogs;
import MelvaVo.ShortcutResolver;
import MelvaVo.ShortcutTreeController;

import com.google.common.collect.ImmutableMap;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import rx.functions.Func0;

public class MouseShortcutHints implements ShortcutResolver<MouseButton> {

    private static final String PAIRED_BINDING_ICON_FILE = "paired_mouse_binding.png";
    /**
     * Built once, when the class is initialized, and shared by every paired-binding warning.
     */
    private static final JComponent pairedBindingIcon = createIconLabel();
    private static final String pairedBindingMessage = HtmlUtilities.addHtmlAndBodyTags("To configure this button, you need to <b> disable </b> the <b>Paired<br> Mouse Buttons</b> feature.");
    /**
     * MessageFormat fills {0} with the action label in resolveNamed.
     */
    private static final String assignPairedMessage = HtmlUtilities.addHtmlAndBodyTags("Assign <b> {0} </b> and <b> disable Paired Mouse Buttons </b>");
    private static final String dragToolsMessage =  "Zoom, Window Level, Pan, Stack, 3-D cursor and Free Rotate.";
    private static final String reservedMessage =  HtmlUtilities.addHtmlAndBodyTags("<b>This button is reserved</b>");
    private static final String leftButtonMessage =  HtmlUtilities.addHtmlAndBodyTags("You cannot assign this tool to the left-mouse button.<br> The left-mouse button is reserved for the Starting tool");
    private static final String middleButtonMessage =  HtmlUtilities.addHtmlAndBodyTags("Only the following drag tools can be assigned to the middle button:<br>" + dragToolsMessage);
    private static final String rightMenuMessage =  HtmlUtilities.addHtmlAndBodyTags("<b>This button is reserved for the right-click menu</b>");
    private static final String rightButtonMessage =  HtmlUtilities.addHtmlAndBodyTags("Only the following drag tools can be assigned to the right button:<br>" + dragToolsMessage);

    /**
     * This map and invalidMessages have the same three keys, so any button that passes
     * hasInvalidMessage has an entry in both.
     */
    private final static ImmutableMap<MouseButton, String> reservedMessages = ImmutableMap.of(
            MouseButton.LEFT_CLICK, reservedMessage,
            MouseButton.LEFT_DRAG, reservedMessage,
            MouseButton.RIGHT_CLICK, rightMenuMessage);

    private final static ImmutableMap<MouseButton, String> invalidMessages = ImmutableMap.of(
            MouseButton.LEFT_CLICK, leftButtonMessage,
            MouseButton.LEFT_DRAG, leftButtonMessage,
            MouseButton.RIGHT_CLICK, rightButtonMessage);

    private final ShortcutTreeController<MouseButton> buttonSource;
    /**
     * Queried on each resolveNamed call, so the current paired-buttons setting applies.
     */
    private final Func0<Boolean> pairedEnabled;

    public MouseShortcutHints(ShortcutTreeController<MouseButton> buttonSource, Func0<Boolean> pairedEnabled) {
        this.buttonSource = buttonSource;
        this.pairedEnabled = pairedEnabled;
    }

    @Override
    public Optional<PositionedDialog> resolve(MouseButton button, KeyConflictFunction respond) {
        if (MouseShortcutHints.hasInvalidMessage(button)) {
             return Optional.of(respond.call(reservedMessages.get(button), invalidMessages.get(button)));
        }
        return Optional.empty();
    }

    @Override
    public Optional<PositionedDialog> resolveNamed(MouseButton button, String actionId, ConflictFunction3<MouseButton> respond) {
        // NO_BUTTON_CLICK means unassigning, so it is never checked for a conflict.
        if (button.equals(MouseButton.NO_BUTTON_CLICK)) {
            return Optional.empty();
        }

        // The conflict check comes first, so a conflicting right drag shows the conflict warning,
        // not the pairing prompt.
        Optional<String> conflict = buttonSource.findConflictingAction(button, actionId);
        PositionedDialog resolved = null;
        if (conflict.isPresent()) {
            // The offered reassignment binds the conflicting action to NO_BUTTON_CLICK, which
            // frees the button.
            Optional<KeyedShortcutTarget<MouseButton>> reassignTarget = Optional.of(new KeyedShortcutTarget<>(conflict.get(), MouseButton.NO_BUTTON_CLICK));
            resolved = respond.call(ShortcutConflictDialogs.createWarningPanel(ShortcutConflictDialogs.conflictMessage(button.toString(), conflict.get())),
                    ShortcutConflictDialogs.reassignMessage(button.toString(), actionId), reassignTarget);
        } else if(button.equals(MouseButton.RIGHT_DRAG) && pairedEnabled.call()) {
            // Reached only when there is no conflict; no reassignment target is offered here.
            resolved = respond.call(ShortcutConflictDialogs.createWarningPanelWithContent(pairedBindingMessage, pairedBindingIcon),
                    MessageFormat.format(assignPairedMessage, ShortcutConflictDialogs.getActionLabel(actionId)), Optional.empty());
        }

        // resolved stays null when neither case applies, which gives an empty result.
        return Optional.ofNullable(resolved);

    }

    private static boolean hasInvalidMessage(MouseButton button) {
        return invalidMessages.keySet().contains(button);
    }

    static JComponent createIconLabel() {
        ImageIcon icon = Icons.getIcon(PAIRED_BINDING_ICON_FILE);
        JLabel label = new JLabel(icon);
        // The preferred size matches the icon's pixel size.
        label.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        return label;
    }
}
