/*
 * Maps keyboard events in the HTML editor to editor commands and runs the matching command against
 * the editor skin. Each constant holds one or more key bindings that share one action name, plus a
 * runnable that does the work. A plain constant falls back to a SimpleEditorCommandRunnable. While
 * the constants are being built, each one registers its action name in EditorCommandLookup and its
 * key codes in KeyCodeLookup. The two getCommandForEvent methods then use those tables, together
 * with modifier and event-type checks, to find the first command whose binding fits an incoming
 * event.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.collect.Collections2.transform;
import static com.google.common.collect.Lists.newArrayList;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sun.javafx.scene.control.behavior.KeyBinding;
import com.sun.javafx.scene.control.behavior.OptionalBoolean;
import com.sun.javafx.webkit.KeyCodeMap;

import java.util.List;
import java.util.Map;

import javafx.event.EventType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang.ObjectUtils;

/**
 * An enum representing all possible actions (navigations, selections, mutations) that can be performed in the HTML editor component.
 *
 * Each action is bound to one or multiple {@code KeyBinding}s (these key bindings contain information
 * about the keys and modifiers that can be used to trigger an action in the editor). Each key binding contains an
 * {@code action} property that corresponds to the command name. See {@link #getCommandName()}
 */
public enum EditorCommand {
    // ================================================= Basic Text Commands ================================================

    /*
    Notes on key binding:
        -For alt, ctrl and shift, if a modifier is set to "ANY" we will treat it as don't care, the modifier could be pressed or not.
            setting to false means the modifier must not be pressed and setting to TRUE means it must be pressed.
        -For key code we use the javafx "KeyCode" and not the web key code. Events fired in the web engine are mapped
            to the bindings in the getCommandForEvent methods.
    */

    UNORDERED_LIST(EditorCommandRunnable.TOGGLE_UNORDERED_LIST_RUNNABLE, new KeyBinding(KeyCode.L, "insertUnorderedList").ctrl().shift()),
    /**
     * Each binding's KeyCode is a JavaFX code; a web event's Windows virtual key code is turned
     * back into it through KeyCodeLookup before comparing.
     */
    ORDERED_LIST(EditorCommandRunnable.TOGGLE_ORDERED_LIST_RUNNABLE, new KeyBinding(KeyCode.N, "insertOrderedList").ctrl().shift()),

    TOGGLE_SECTION(EditorCommandRunnable.TOGGLE_SECTION_RUNNABLE, new KeyBinding(KeyCode.DIGIT1, "toggleSection").ctrl().alt(OptionalBoolean.ANY)),
    NAVIGATE_TO_NEXT_SECTION(EditorCommandRunnable.NAVIGATE_TO_NEXT_SECTION_RUNNABLE, new KeyBinding(KeyCode.DOWN, "navigateToNextSection").ctrl().alt()),
    NAVIGATE_TO_PREVIOUS_SECTION(EditorCommandRunnable.NAVIGATE_TO_PREVIOUS_SECTION_RUNNABLE, new KeyBinding(KeyCode.UP, "navigateToPreviousSection").ctrl().alt()),

    DEBUG_DOM(EditorCommandRunnable.DEBUG_DOM_RUNNABLE, new KeyBinding(KeyCode.D, "debugDOM").ctrl()),
    /**
     * The type is KeyEvent.ANY, so pressed, released and typed events for this combination all
     * match.
     */
    DEBUG_CLEANED_DOM(EditorCommandRunnable.DEBUG_CLEANED_DOM_RUNNABLE, new KeyBinding(KeyCode.D, KeyEvent.ANY, "debugCleanedDOM").alt().shift()),
    DEBUG_DOM_TREE(EditorCommandRunnable.PRINT_DOM_TREE_RUNNABLE, new KeyBinding(KeyCode.D, "debugDOMTree").ctrl().shift()),

    /**
     * A command can carry several bindings, but validateKeyBindings rejects them unless they share
     * one action; here both bindings are named "cut".
     */
    CUT(EditorCommandRunnable.CUT_RUNNABLE,
            new KeyBinding(KeyCode.X, KeyEvent.ANY, "cut").ctrl(),
            new KeyBinding(KeyCode.DELETE, KeyEvent.ANY, "cut").shift()),
    COPY(EditorCommandRunnable.COPY_RUNNABLE,
            new KeyBinding(KeyCode.C, KeyEvent.ANY, "copy").ctrl(),
            new KeyBinding(KeyCode.INSERT, KeyEvent.ANY, "copy").ctrl()),
    PASTE(EditorCommandRunnable.PASTE_RUNNABLE,
            new KeyBinding(KeyCode.V, "paste").ctrl().shift(OptionalBoolean.ANY),
            new KeyBinding(KeyCode.INSERT, KeyEvent.ANY, "paste").shift()),

    // Entering in the editor
    ENTER(EditorCommandRunnable.ENTER_RUNNABLE,
            new KeyBinding(KeyCode.ENTER, KeyEvent.ANY, "enter").shift(OptionalBoolean.ANY).alt(OptionalBoolean.ANY),
            new KeyBinding(KeyCode.ENTER, KeyEvent.ANY, "enter").ctrl()),
    BACK_SPACE(EditorCommandRunnable.BACKSPACE_RUNNABLE,
            // backspace
            new KeyBinding(KeyCode.BACK_SPACE, KeyEvent.KEY_PRESSED, "backSpace").shift(OptionalBoolean.ANY),
            // CTRL + backspace
            new KeyBinding(KeyCode.BACK_SPACE, KeyEvent.KEY_PRESSED, "backSpace").ctrl()),
    DELETE(EditorCommandRunnable.DELETE_RUNNABLE,
            new KeyBinding(KeyCode.DELETE, KeyEvent.KEY_PRESSED, "delete"),
            // CTRL + DELETE
            new KeyBinding(KeyCode.DELETE, KeyEvent.KEY_PRESSED, "delete").ctrl()),

    // Other
    INSERT_FIELD(EditorCommandRunnable.INSERT_FIELD_RUNNABLE, new KeyBinding(KeyCode.F4, KeyEvent.KEY_PRESSED, "insertField")),
    SELECT_NEXT_FIELD(EditorCommandRunnable.SELECT_NEXT_FIELD_RUNNABLE, new KeyBinding(KeyCode.F, KeyEvent.KEY_PRESSED, "selectNextField").ctrl()),
    SELECT_PREVIOUS_FIELD(EditorCommandRunnable.SELECT_PREVIOUS_FIELD_RUNNABLE, new KeyBinding(KeyCode.F, KeyEvent.KEY_PRESSED, "selectPreviousField").ctrl().shift()),

    /**
     * The action name is the key's own JavaFX name rather than a literal, so lookups by action
     * must use that same string.
     */
    LEFT_ARROW(EditorCommandRunnable.LEFT_ARROW_RUNNABLE, new KeyBinding(KeyCode.LEFT, KeyEvent.KEY_PRESSED, KeyCode.LEFT.getName())),
    RIGHT_ARROW(EditorCommandRunnable.RIGHT_ARROW_RUNNABLE, new KeyBinding(KeyCode.RIGHT, KeyEvent.KEY_PRESSED, KeyCode.RIGHT.getName())),
    CTRL_LEFT(EditorCommandRunnable.CTRL_LEFT_RUNNABLE, new KeyBinding(KeyCode.LEFT, KeyEvent.ANY, "ctrlLeft").ctrl()),

    // undo and redo
    UNDO(EditorCommandRunnable.UNDO_RUNNABLE, new KeyBinding(KeyCode.Z, KeyEvent.KEY_PRESSED, "undo").ctrl()),
    REDO(EditorCommandRunnable.REDO_RUNNABLE, new KeyBinding(KeyCode.Y, KeyEvent.KEY_PRESSED, "redo").ctrl()),

    /**
     * These three pass no runnable, so the constructor gives them a SimpleEditorCommandRunnable
     * built on the constant itself.
     */
    BOLD(new KeyBinding(KeyCode.B, "bold").ctrl()),
    ITALIC(new KeyBinding(KeyCode.I, "italic").ctrl()),
    UNDERLINE(new KeyBinding(KeyCode.U, "underline").ctrl());

    /**
     * TOGGLE_SECTION is left out on purpose; determineEnabledEditorCommands appends it only when
     * the caller asks for it.
     */
    public static final List<EditorCommand> DEFAULT_ENABLED_COMMANDS = ImmutableList.of(
            EditorCommand.ORDERED_LIST, EditorCommand.UNORDERED_LIST, NAVIGATE_TO_NEXT_SECTION, NAVIGATE_TO_PREVIOUS_SECTION,
            DEBUG_DOM, DEBUG_CLEANED_DOM, DEBUG_DOM_TREE,
            CUT, COPY, PASTE,
            BOLD, ITALIC, UNDERLINE,
            ENTER, INSERT_FIELD, SELECT_NEXT_FIELD, SELECT_PREVIOUS_FIELD, DELETE, BACK_SPACE,
            LEFT_ARROW, RIGHT_ARROW, CTRL_LEFT, UNDO, REDO
    );

    /**
     * Immutable copy of the constructor's bindings; getCommandForEvent(EditorKeyEvent) reads it
     * directly, while outside callers get a copy.
     */
    private final ImmutableList<KeyBinding> mKeyBindings;
    /**
     * Taken from the first binding; since validation forces all bindings to share an action, any
     * binding would give the same name.
     */
    private final String mCommandName;
    private final EditorCommandRunnable mRunnable;

    /**
     * Validation runs first, so a null, empty or mixed-action array throws
     * IllegalArgumentException before anything is registered. The lookups live in nested classes
     * because an enum constructor may not touch the enum's own non-constant static fields, while a
     * nested class's statics are set up on first use.
     */
    EditorCommand(EditorCommandRunnable runnable, KeyBinding... keyBindings) {
        EditorCommand.validateKeyBindings(keyBindings);
        mKeyBindings = ImmutableList.copyOf(keyBindings);
        // all bindings have the same action...
        mCommandName = mKeyBindings.get(0).getAction();
        mRunnable = runnable == null ? new SimpleEditorCommandRunnable(this) : runnable;
        // A repeated action name would replace the earlier entry in the HashMap, so action names
        // must stay unique across constants.
        EditorCommandLookup.add(mCommandName, this);
        KeyCodeLookup.add(keyBindings);
    }

    EditorCommand(KeyBinding... keyBindings) {
        this(null, keyBindings);
    }

    public String getCommandName() {
        return mCommandName;
    }

    /**
     * Returns a fresh mutable list, so a caller can change it without touching the command's
     * stored bindings.
     */
    public List<KeyBinding> getKeyBindings() {
        return Lists.newArrayList(mKeyBindings);
    }

    /**
     * Runs the command with a null event, for calls made from buttons or code instead of from a
     * key press.
     */
    public boolean executeCommand(CustomHtmlEditorSkin skin) {
        return executeCommand(skin, null);
    }

    public boolean executeCommand(CustomHtmlEditorSkin skin, KeyEvent event) {
        return mRunnable.run(skin, event);
    }

    public boolean isMutatingCommand() {
        return mRunnable.isMutatingCommand();
    }

    /**
     * Scans only the commands in CustomHtmlEditorBehavior.EDITOR_COMMANDS_NOT_FILTERED, in that
     * list's order, and returns the first whose binding passes all three checks. It returns null
     * when nothing matches, including when the event's Windows key code was never registered in
     * KeyCodeLookup.
     */
    public static EditorCommand getCommandForEvent(EditorKeyEvent event) {
        for (EditorCommand command : CustomHtmlEditorBehavior.EDITOR_COMMANDS_NOT_FILTERED) {
            for (KeyBinding binding : command.mKeyBindings) {
                if (hasSameEventType(event.getKeyEventType(), binding)
                        && hasSameKeyCode(event, binding)
                        && hasSameModifierKeys(event, binding)) {
                    return command;
                }
            }
        }
        return null;
    }

    /**
     * Checks every binding of every constant, and the first binding in the flattened list that
     * matches wins. That binding's action is then mapped back to its command, so the result is the
     * same as the constant that owns the binding.
     */
    public static EditorCommand getCommandForEvent(KeyEvent event) {
        for (KeyBinding keyBinding : getAllKeyBindings()) {
            if (hasSameEventType(event, keyBinding) && hasSameKeyCombination(keyBinding, event)) {
                return getCommandForAction(keyBinding.getAction());
            }
        }
        return null;
    }

    public static EditorCommand getCommandForAction(String action) {
        return EditorCommandLookup.get(action);
    }

    /**
     * Example: with true the result is the 24 defaults followed by TOGGLE_SECTION; with false it
     * is just the defaults.
     */
    public static List<EditorCommand> determineEnabledEditorCommands(boolean toggleSectionEnabled) {
        ImmutableList.Builder<EditorCommand> commandBuilder = ImmutableList.builder();
        commandBuilder.addAll(DEFAULT_ENABLED_COMMANDS);
        if (toggleSectionEnabled) {
            // Add toggle section key bindings
            commandBuilder.add(EditorCommand.TOGGLE_SECTION);
        }
        return commandBuilder.build();
    }

    // Extracts the key bindings of a command
    static Function<EditorCommand, List<KeyBinding>> extractKeyBindings() {
        // A new Function object is made on each call; getAllKeyBindings applies it to each
        // constant through Guava's transform.
        return new Function<EditorCommand, List<KeyBinding>>() {

            @Override
            public List<KeyBinding> apply(EditorCommand input) {
                return input.getKeyBindings();
            }
        };
    }

    /**
     * Ctrl, alt and shift are checked in that order, and the first failing one returns false. A
     * binding's value passes when it equals KeyEvent.ANY or equals the event's own flag; meta is
     * never checked.
     */
    private static boolean hasSameModifierKeys(EditorKeyEvent event, KeyBinding binding) {
        if (!binding.getCtrl().equals(KeyEvent.ANY) && !binding.getCtrl().equals(event.isCtrlDown())) {
            return false;
        }
        if (!binding.getAlt().equals(KeyEvent.ANY) && !binding.getAlt().equals(event.isAltDown())) {
            return false;
        }
        if (!binding.getShift().equals(KeyEvent.ANY) && !binding.getShift().equals(event.isShiftDown())) {
            return false;
        }
        return true;
    }

    /**
     * Same check as the EditorKeyEvent overload, but the ctrl flag is read with isControlDown from
     * the JavaFX event.
     */
    private static boolean hasSameModifierKeys(KeyEvent keyEditorEvent, KeyBinding keyBinding) {
        if (!keyBinding.getCtrl().equals(KeyEvent.ANY) && !keyBinding.getCtrl().equals(keyEditorEvent.isControlDown())) {
            return false;
        }

        if (!keyBinding.getAlt().equals(KeyEvent.ANY) && !keyBinding.getAlt().equals(keyEditorEvent.isAltDown())) {
            return false;
        }

        if (!keyBinding.getShift().equals(KeyEvent.ANY) && !keyBinding.getShift().equals(keyEditorEvent.isShiftDown())) {
            return false;
        }

        return true;
    }

    /**
     * Unlike the modifier match, this also counts meta and the platform shortcut key; it only
     * decides whether a typed event's character is used.
     */
    private static boolean isModified(final KeyEvent event) {
        return event.isAltDown() || event.isControlDown() || event.isMetaDown() || event.isShiftDown() || event.isShortcutDown();
    }

    /**
     * The event carries a Windows virtual key code, so it is mapped to a JavaFX KeyCode first; an
     * unregistered code gives null and fails unless the binding's code is also null.
     */
    private static boolean hasSameKeyCode(EditorKeyEvent event, KeyBinding binding) {
        return ObjectUtils.equals(KeyCodeLookup.get(event.getKeyCode()), binding.getCode());
    }

    private static boolean hasSameEventType(javafx.scene.input.KeyEvent event, KeyBinding binding) {
        return hasSameEventType(event.getEventType(), binding);
    }

    private static boolean hasSameEventType(EventType eventType, KeyBinding binding) {
        // A binding of type KeyEvent.ANY accepts every event type; otherwise the types must be
        // equal.
        return KeyEvent.ANY.equals(binding.getType()) || eventType.equals(binding.getType());
    }

    private static boolean hasSameKeyCombination(KeyBinding binding, javafx.scene.input.KeyEvent keyEvent) {

        // Pressed and released events are compared by their windows virtual key code, typed events by their character
        int keycode = -1;
        // The keycode stays -1 for a typed event whose character is undefined while a modifier is
        // down, so such an event cannot match a binding's code.
        char keyChar = keyEvent.getCharacter().charAt(0);
        if (KeyEvent.KEY_PRESSED.equals(keyEvent.getEventType()) || KeyEvent.KEY_RELEASED.equals(keyEvent.getEventType())) {
            // Pressed and released events are translated from the JavaFX KeyCode to the Windows
            // virtual key code.
            keycode = KeyCodeMap.lookup(keyEvent.getCode()).getWindowsVirtualKeyCode();
        } else if (Character.isDefined(keyChar) || !isModified(keyEvent)) {
            // For a typed event the character's own value is used, for example typing 'a' gives
            // 97.
            keycode = keyEvent.getCharacter().charAt(0);
        }

        // The key code must match first; modifiers are checked only after that.
        if (keycode != EditorKeyEventUtils.getKeyCodeFromBinding(binding)) {
            return false;
        }

        return hasSameModifierKeys(keyEvent, binding);
    }

    private static void validateKeyBindings(KeyBinding... keyBindings) {
        // Guava's checkArgument throws IllegalArgumentException with the given message when its
        // condition is false.
        checkArgument(keyBindings != null, "Key bindings is null!!");
        checkArgument(keyBindings.length > 0, "At least one key binding needed");
        String action = keyBindings[0].getAction();
        // The first binding is compared with itself too, which always passes; only later bindings
        // can fail.
        for (KeyBinding keyBinding : keyBindings) {
            if (!action.equals(keyBinding.getAction())) {
                throw new IllegalArgumentException("Failed to create key binding for: " + action + ". When using multiple key bindings for an action they must all " +
                        "have the same action. Got : " + keyBinding.getAction());
            }
        }
    }

    private static ImmutableList<KeyBinding> getAllKeyBindings() {
        // The list is rebuilt on every call: values() is wrapped in a lazy transformed view,
        // flattened, and then copied into an immutable list.
        return ImmutableList.copyOf(CollectionUtilities.flatten(transform(newArrayList(EditorCommand.values()), extractKeyBindings())));
    }

    /**
     * Allows to look for an editor command using the {@code action} of a KeyBinding.
     */
    static class EditorCommandLookup {

        private EditorCommandLookup() {
        }

        /**
         * Filled only while the enum constants are being built, and read afterwards by
         * getCommandForAction; unknown actions give null.
         */
        private static final Map<String, EditorCommand> LOOKUP = Maps.newHashMap();

        public static EditorCommand get(String action) {
            return LOOKUP.get(action);
        }

        public static void add(String action, EditorCommand binding) {
            LOOKUP.put(action, binding);
        }
    }

    /**
     * A simple lookup to save already computed windows keycodes.
     *
     * It is filled by the {@code EditorCommand} constructor with the key codes of the command's key bindings.
     */
    static class KeyCodeLookup {

        private KeyCodeLookup() {
        }

        /**
         * Maps a Windows virtual key code to the JavaFX KeyCode it came from, so hasSameKeyCode
         * can compare web events with bindings.
         */
        private static final Map<Integer, KeyCode> LOOKUP = Maps.newHashMap();

        public static KeyCode get(int windowsKeyCode) {
            return LOOKUP.get(windowsKeyCode);
        }

        /**
         * Several bindings can share a code (three use D, two use INSERT); each put writes the
         * same pair again. If two KeyCodes shared one Windows code, the later registration would
         * win.
         */
        public static void add(KeyBinding... keyBindings) {
            for (KeyBinding binding : keyBindings) {
                KeyCode code = binding.getCode();
                int windowsKeyCode = KeyCodeMap.lookup(code).getWindowsVirtualKeyCode();
                LOOKUP.put(windowsKeyCode, code);
            }
        }
    }
}
