/*
 * Wires keyboard handling for CustomHtmlEditor in two stages. A capture-phase event filter turns
 * key events into EditorCommands and runs the commands in the filter set ahead of JavaFX's own
 * editing; it also reports printable keystrokes to the skin. A bubbling handler then matches
 * remaining events against the key bindings of a small command set and runs the best match. Both
 * stages honour the caller's list of enabled commands, and the skin is fetched through a Supplier
 * at event time rather than captured once.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.tools.lib.Destroyable;
import com.sun.javafx.scene.control.behavior.KeyBinding;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang.CharUtils;

class CustomHtmlEditorBehavior {

    /**
     * Their key bindings make up CUSTOM_HTMLEDITOR_BINDINGS, the only bindings the bubbling
     * handler checks.
     */
    private static final ImmutableSet<EditorCommand> EDITOR_COMMANDS_TO_HANDLE = ImmutableSet.of(
        EditorCommand.TOGGLE_SECTION,
        EditorCommand.DEBUG_DOM,
        EditorCommand.DEBUG_DOM_TREE
    );

    /* These editor commands must be filtered so that this object will handle them instead of javafx. */
    private static final ImmutableSet<EditorCommand> EDITOR_COMMANDS_TO_FILTER =
            ImmutableSet.of(
                EditorCommand.CUT,
                EditorCommand.COPY,
                EditorCommand.PASTE,
                EditorCommand.ENTER,
                EditorCommand.ORDERED_LIST,
                EditorCommand.UNORDERED_LIST,
                EditorCommand.BACK_SPACE,
                EditorCommand.DELETE,
                EditorCommand.NAVIGATE_TO_NEXT_SECTION,
                EditorCommand.NAVIGATE_TO_PREVIOUS_SECTION,
                EditorCommand.CTRL_LEFT,
                EditorCommand.INSERT_FIELD,
                EditorCommand.SELECT_NEXT_FIELD,
                EditorCommand.SELECT_PREVIOUS_FIELD,
                EditorCommand.LEFT_ARROW,
                EditorCommand.RIGHT_ARROW,
                EditorCommand.DEBUG_CLEANED_DOM,
                EditorCommand.UNDO,
                EditorCommand.REDO
    );

    /**
     * Every EditorCommand value except those in the filter set; it must stay declared after
     * EDITOR_COMMANDS_TO_FILTER, because static fields initialise in text order and an earlier
     * position would read null.
     */
    public static final ImmutableSet<EditorCommand> EDITOR_COMMANDS_NOT_FILTERED = ImmutableSet.copyOf(
            CollectionUtilities.removeAll(Lists.newArrayList(EditorCommand.values()), EDITOR_COMMANDS_TO_FILTER));

    /**
     * The same ordering rule applies; each command contributes a list of bindings, and the lists
     * are flattened into one.
     */
    private static final ImmutableList<KeyBinding> CUSTOM_HTMLEDITOR_BINDINGS = ImmutableList.copyOf(
            CollectionUtilities.flatten(CollectionUtilities.collect(EDITOR_COMMANDS_TO_HANDLE,
                    EditorCommand.extractKeyBindings())));

    /**
     * Keep the returned Destroyable and call it when the editor goes away, since it is what
     * removes the filter and handler added here.
     */
    @SuppressWarnings("restriction")
    public static Destroyable setupKeyEventListeners(final CustomHtmlEditor htmlEditor,
            final List<EditorCommand> enabledCommands) {

        EventHandler<KeyEvent> keyEventFilter = createKeyEventFilter(EDITOR_COMMANDS_TO_FILTER, enabledCommands,
                getEditorSkin(htmlEditor));
        // Filters run before handlers for the same event, so filtered commands are executed, and
        // possibly consumed, before the binding handler sees them.
        htmlEditor.addEventFilter(KeyEvent.ANY, keyEventFilter);

        final EventHandler<KeyEvent> keyEventHandler = createKeyEventHandler(CUSTOM_HTMLEDITOR_BINDINGS,
                htmlEditor, enabledCommands);
        htmlEditor.addEventHandler(KeyEvent.ANY, keyEventHandler);

        return () -> {
                htmlEditor.removeEventFilter(KeyEvent.ANY, keyEventFilter);
                htmlEditor.removeEventHandler(KeyEvent.ANY, keyEventHandler);
        };
    }

    private static EventHandler<KeyEvent> createKeyEventHandler(final ImmutableList<KeyBinding> keyBindings,
            final CustomHtmlEditor editor, final List<EditorCommand> enabledCommands) {
        return event -> callActionForEvent(event, keyBindings, editor, enabledCommands);
    }

    @SuppressWarnings("restriction")
    /* Runs the action of the most specific key binding matching the event. */
    protected static void callActionForEvent(KeyEvent e, final ImmutableList<KeyBinding> keyBindings,
            final CustomHtmlEditor customHtmlEditor, final List<EditorCommand> enabledCommands) {

        KeyBinding binding = null;
        // Starting at 0 with a strict greater-than means a binding must score above 0 to be
        // chosen, and on a tie the earlier binding wins; scores 0, 3, 3 pick the second binding.
        int specificity = 0;
        int _max = keyBindings.size();
        for (int i = 0; i < _max; i++) {
            KeyBinding b = keyBindings.get(i);
            int newSpecificity = b.getSpecificity(customHtmlEditor, e);
            if (newSpecificity > specificity) {
                binding = b;
                specificity = newSpecificity;
            }
        }

        if (binding != null) {
            // call the action
            callAction(binding.getAction(), enabledCommands, getEditorSkin(customHtmlEditor));
            // The event is consumed whenever a binding matched, even if callAction then skipped a
            // disabled command.
            e.consume();
        }
    }

    private static void callAction(final String action, final List<EditorCommand> enabledCommands,
            final Supplier<CustomHtmlEditorSkin> supplier) {

        // Disabled commands are ignored without logging.
        final EditorCommand command = EditorCommand.getCommandForAction(action);
        if (!enabledCommands.contains(command)) {
            return;
        }

        // Filtered commands are only logged here and never executed by the handler.
        if (EDITOR_COMMANDS_TO_FILTER.contains(command)) {
            HtmlEditorLogger.printWarning("command: " + command + " should have been filtered.");
            return;
        }

        command.executeCommand(supplier.get());
    }

    @SuppressWarnings("restriction")
    private static Supplier<CustomHtmlEditorSkin> getEditorSkin(CustomHtmlEditor textArea) {
        return () -> {
            return (CustomHtmlEditorSkin) textArea.getSkin();
        };
    }

    @SuppressWarnings("restriction")
    private static EventHandler<KeyEvent> createKeyEventFilter(final Set<EditorCommand> commandsToFilter,
            final List<EditorCommand> enabledCommands, final Supplier<CustomHtmlEditorSkin> supplier) {

        return new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent event) {
                boolean consumed = false;
                // An enabled command runs only if it is in the filter set; an enabled command
                // outside that set returns false without reaching handleKeyStroke, while a
                // disabled or unknown key falls through to handleKeyStroke.
                final EditorCommand command = EditorCommand.getCommandForEvent(event);
                if (command != null && enabledCommands.contains(command)) {
                    consumed = handleCommand(commandsToFilter, event, command);

                } else {
                    consumed = handleKeyStroke(event);
                }

                if (consumed) {
                    event.consume();
                }
            }

            private boolean handleCommand(final Set<EditorCommand> commands,
                    final KeyEvent event,
                    final EditorCommand command) {

                if (!commands.contains(command)) {
                    return false;
                }

                // The command's own boolean decides whether the event is consumed, so a command
                // can decline and let JavaFX process the key.
                return command.executeCommand(supplier.get(), event);
            }

            private boolean handleKeyStroke(final KeyEvent event) {
                // KeyEvent.ANY covers pressed, released and typed events; only key-typed events
                // carry the typed character, while the others carry KeyEvent.CHAR_UNDEFINED.
                char keyChar = event.getCharacter().charAt(0);
                if (CharUtils.isAsciiPrintable(keyChar)) {
                    // For a key-typed "a", the skin is told before JavaFX's default handling, and
                    // a true result consumes the event so that handling never sees it.
                    return supplier.get().handlePrintableKeyPressed();
                }

                return false;
            }
        };
    }
}
