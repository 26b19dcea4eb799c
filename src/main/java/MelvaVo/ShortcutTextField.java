/*
 * Text field that captures a keyboard shortcut for one action and reports each change to a
 * ShortcutChangeListener. Key presses reach a ShortcutKeyHandler both as an ordinary key listener
 * and through a GlobalKeyListener registered with the AWT toolkit. Both update the
 * pendingSequence, complete flag and displayed text held here. The toolkit registration lasts
 * until unregisterListener is called. createDisplayField builds a read-only field that only shows
 * a shortcut.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.Sequence;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

public class ShortcutTextField extends JTextField {
    private static final int COLUMN_COUNT = 20;

    static final String SEQUENCE_SEPARATOR = ", ";
    static final String KEY_SEPARATOR = "+";

    private static final ImmutableSet<Integer> IGNORED_KEY_CODES = ImmutableSet.of(KeyEvent.VK_UNDEFINED, KeyEvent.VK_ALT, KeyEvent.VK_ALT_GRAPH,
        KeyEvent.VK_WINDOWS, KeyEvent.VK_TAB, KeyEvent.VK_CONTEXT_MENU, KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_DEAD_GRAVE,
        KeyEvent.VK_DEAD_ACUTE, KeyEvent.VK_DEAD_CIRCUMFLEX, KeyEvent.VK_DEAD_TILDE, KeyEvent.VK_DEAD_MACRON,
        KeyEvent.VK_DEAD_BREVE, KeyEvent.VK_DEAD_ABOVEDOT, KeyEvent.VK_DEAD_DIAERESIS, KeyEvent.VK_DEAD_ABOVERING,
        KeyEvent.VK_DEAD_DOUBLEACUTE, KeyEvent.VK_DEAD_CARON, KeyEvent.VK_DEAD_CEDILLA, KeyEvent.VK_DEAD_OGONEK, KeyEvent.VK_DEAD_IOTA,
        KeyEvent.VK_DEAD_VOICED_SOUND, KeyEvent.VK_DEAD_SEMIVOICED_SOUND);

    /**
     * Created as the field is constructed and holding a reference to it; the same instance is
     * added to the toolkit and later removed from it.
     */
    private final AWTEventListener globalKeyListener = createGlobalKeyListener();

    final ShortcutChangeListener listener;
    private final ActionDescriptor descriptor;
    final ShortcutKeysSequence defaultSequence;

    /**
     * Absent means nothing new was entered and the default applies; present but empty means the
     * shortcut was cleared.
     */
    Optional<Sequence<Integer>> pendingSequence;
    /**
     * False while only modifier keys have been pressed, which tells the handler that a key is
     * still awaited.
     */
    boolean complete = true;
    ShortcutKeyHandler keyHandler;

    public ShortcutTextField(ActionDescriptor descriptor, ShortcutKeysSequence defaultSequence, ShortcutChangeListener listener) {
        super(COLUMN_COUNT);
        this.descriptor = Preconditions.checkNotNull(descriptor);
        this.defaultSequence = Preconditions.checkNotNull(defaultSequence);
        this.pendingSequence = Optional.absent();
        this.listener = listener;

        DebugUtilities.printDebug("Add mGlobalKeyEventListener");
        Toolkit.getDefaultToolkit().addAWTEventListener(globalKeyListener, AWTEvent.KEY_EVENT_MASK);

        keyHandler = new ShortcutKeyHandler(this);
        addKeyListener(keyHandler);
        setFieldEditable(this, true);
        showSequence(defaultSequence);
    }

    private AWTEventListener createGlobalKeyListener() {
        return new GlobalKeyListener(this);
    }

    static JTextField createDisplayField(ShortcutKeysSequence defaultSequence) {
        JTextField result = new JTextField(COLUMN_COUNT);
        setFieldEditable(result, false);
        result.setText(formatShortcut(defaultSequence));
        return result;
    }

    public void unregisterListener() {
        DebugUtilities.printDebug("Remove mGlobalKeyEventListener");
        Toolkit.getDefaultToolkit().removeAWTEventListener(globalKeyListener);
    }

    /**
     * After Delete the pending sequence is empty, so an empty shortcut comes back; after Escape it
     * is absent, so defaultSequence comes back.
     */
    public ShortcutKeysSequence getSequence() {
        if (!pendingSequence.isPresent()) {
            return defaultSequence;
        } else if (!pendingSequence.get().isEmpty()) {
            return ShortcutKeysSequence.create(pendingSequence.get());
        } else {
            return ShortcutKeysSequence.create();
        }
    }

    private static void setFieldEditable(JTextField field, boolean isEditable) {
        field.setEditable(isEditable);
        if (!isEditable) {
            // Read-only display fields are drawn without a border.
            field.setBorder(null);
        }
    }

    private static DefaultCaret createHiddenCaret() {
        return new BlankCaret();
    }

    private static DefaultCaret createBlinkingCaret() {
        DefaultCaret result = new DefaultCaret();
        result.setBlinkRate(500);
        return result;
    }

    void setSequenceText(Sequence<Integer> sequence) {
        setText(formatSequence(sequence));
    }

    final void showSequence(ShortcutKeysSequence sequence) {
        setText(formatShortcut(sequence));
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // An empty field shows a caret blinking every 500 ms as a prompt, and any text hides the
        // caret.
        setCaret(text.isEmpty() ? createBlinkingCaret() : createHiddenCaret());
    }

    void notifyChanged(boolean isComplete) {
        // Because getSequence falls back to defaultSequence, listeners receive the default
        // whenever no new entry is pending.
        listener.onSequenceChanged(descriptor, getSequence(), isComplete);
    }

    static String formatSequence(Sequence<Integer> sequence) {
        return ShortcutKeysSequence.create(sequence).asString(SEQUENCE_SEPARATOR, KEY_SEPARATOR);
    }

    private static String formatShortcut(ShortcutKeysSequence shortcut) {
        return shortcut.asString(SEQUENCE_SEPARATOR, KEY_SEPARATOR);
    }

    static Sequence<Integer> modifiersToSequence(final int modifiers) {
        // The fixed Ctrl-then-Shift order makes a combination give an equal sequence whatever
        // order its keys were pressed in; other modifier bits are ignored.
        List<Integer> orderedModifiers = Lists.newArrayList();
        if ((modifiers & InputEvent.CTRL_MASK) != 0) {
            orderedModifiers.add(KeyEvent.VK_CONTROL);
        }
        if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
            orderedModifiers.add(KeyEvent.VK_SHIFT);
        }

        return Sequence.<Integer>create().add(orderedModifiers);
    }

    static boolean isAllowedKey(int keyCode) {
        // Modifier keys themselves, Tab, dead accent keys and undefined codes can't end a
        // shortcut, so pressing them leaves the entry incomplete.
        return !IGNORED_KEY_CODES.contains(keyCode);
    }
}
