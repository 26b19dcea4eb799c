/*
 * Builds the texts of the conflict dialog shown when a requested shortcut is taken: a title naming
 * the reassignment, an optional subtitle that adds a go-to choice, and a content panel listing the
 * actions that already hold shortcuts. Every action name shown comes from an id through
 * getActionLabel, which falls back to the id itself. The constructor assigns all fields before
 * calling initLayout.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown when a requested shortcut is already assigned to another action.
 */
public class ReassignShortcutDialog extends AbstractShortcutDialog {

    private static final String goToSuffix = " and Go to ";
    private static final String resetLabel = "Reset to Default";
    private static final String toSeparator = " to ";
    private static final String reassignPrefix = "Reassign ";
    private static final String alreadyAssignedSuffix = " is already assigned to ";
    /**
     * Built once, when the class is initialised.
     */
    private static final String alreadyTakenTitle = bold("Shortcut already taken");
    /**
     * Supplies both the assigned map, used for the subtitle, and the combined map, listed in the
     * content panel.
     */
    private final ShortcutMappings shortcuts;
    private final String actionId;
    private final String actionName;
    /**
     * When true, the title shows only the reset label and the content panel adds a confirmation
     * question.
     */
    private final boolean resetRequested;

    public ReassignShortcutDialog(Window parent, String actionName, ShortcutMappings shortcuts,
            String actionId, boolean resetRequested, ConflictDialogListener listener) {
        super(parent, listener);
        this.actionName = actionName;
        this.shortcuts = shortcuts;
        this.actionId = actionId;
        this.resetRequested = resetRequested;
        initLayout();
    }

    @Override
    public String getDialogTitle() {
        String reassignMessage = buildReassignMessage();
        return HtmlUtilities.addHtmlAndBodyTags(reassignMessage);
    }

    /**
     * The title and the subtitle both use this, so the subtitle repeats the title's wording before
     * its go-to part.
     */
    private String buildReassignMessage() {
        // A reset shows only the label. Otherwise the message reads "Reassign <name> to <target
        // label>", with both names bold.
        return (resetRequested) ? ReassignShortcutDialog.resetLabel : ReassignShortcutDialog.reassignPrefix + bold(actionName)
                + ReassignShortcutDialog.toSeparator + bold(getActionLabel(actionId));
    }

    @Override
    public Optional<String> getSubtitle() {
        // The go-to option is offered only when at least one assigned shortcut exists.
        Optional<String> firstShortcut = findFirstShortcut();
        if (!firstShortcut.isPresent())
            return Optional.absent();

        // A one-element list, so the join adds no separator and yields that single formatted
        // label.
        List<String> labels = Lists.newArrayList(firstShortcut.get());
        String bolded = joinLabels(labels, labelFormatter());
        // Example: with action Zoom, target label Pan and first assigned key save labelled Save,
        // the text reads "Reassign Zoom to Pan and Go to Save", with the names bold.
        String message = buildReassignMessage() + ReassignShortcutDialog.goToSuffix + bold(bolded);
        return Optional.of(HtmlUtilities.addHtmlAndBodyTags(message));
    }

    private Optional<String> findFirstShortcut() {
        // This local map shadows the field; its keys are action ids, which getActionLabel later
        // turns into labels.
        Map<String, ShortcutKeysSequence> shortcuts = this.shortcuts.getAssignedShortcuts();
        if (shortcuts.isEmpty())
            return Optional.absent();

        // Takes the first key in the map's iteration order.
        return Optional.of(shortcuts.keySet().iterator().next());
    }

    /**
     * Returns a new function on each call; it looks up the label and then makes it bold.
     */
    private static Function<String, String> labelFormatter() {
        return new Function<String, String>() {
            @Override
            public String apply(String actionId) {
                return bold(getActionLabel(actionId));
            }
        };
    }

    @Override
    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // The heading goes north, the conflict sentence in the center, and the optional reset
        // question south.
        panel.add(new JLabel(HtmlUtilities.addHtmlAndBodyTags(alreadyTakenTitle)), BorderLayout.NORTH);

        // "Action" is already assigned to "Other action"
        StringBuilder message = new StringBuilder();
        // Example: action Zoom with keys save and open gives "Zoom" is already assigned to "Save",
        // "Open".
        message.append('"').append(actionName).append('"');
        message.append(alreadyAssignedSuffix);
        // Lists assigned and default shortcuts together. Their order follows the combined map's
        // iteration order.
        message.append(joinLabels(Lists.newArrayList(shortcuts.getAllShortcuts().keySet()), quotedFormatter()));
        // This text gets no HTML tags, so the label shows it as plain text.
        panel.add(new JLabel(message.toString()), BorderLayout.CENTER);

        if (resetRequested) {
            // The leading break adds a blank line above the question inside the HTML label.
            final String introSpaces = "<br>";
            // Unlike the title, the names here are quoted rather than bold.
            String resetMessage = introSpaces + "Do you want to reassign \"" + actionName + "\" (default)" + "<br>" +
                    "to \"" + getActionLabel(actionId) + "\" anyway?";
            panel.add(new JLabel(HtmlUtilities.addHtmlAndBodyTags(resetMessage)), BorderLayout.SOUTH);
        }

        return panel;
    }

    private static String joinLabels(List<String> ids, Function<String, String> formatter) {
        // The formatted labels are joined with ", ", e.g. Save and Open give "Save, Open"; with no
        // ids the text is empty.
        Function<String, String> transformer = formatter;
        return Joiner.on(", ").join(CollectionUtilities.collect(ids, transformer));
    }

    private static Function<String, String> quotedFormatter() {
        return new Function<String, String>() {
            @Override
            public String apply(String actionId) {
                // A char added to a String concatenates, so the result is the label wrapped in
                // double quotes.
                return '"' + getActionLabel(actionId) + '"';
            }
        };
    }

    private static String getActionLabel(String actionId) {
        // An action id with no descriptor is shown as the raw id.
        Optional<ActionDescriptor> optionalDescriptor = ActionDescriptor.getActionDescriptor(actionId);
        // fall back to raw name
        if (optionalDescriptor.isPresent()) {
            return optionalDescriptor.get().getLabel();
        } else
            return actionId;
    }
}
