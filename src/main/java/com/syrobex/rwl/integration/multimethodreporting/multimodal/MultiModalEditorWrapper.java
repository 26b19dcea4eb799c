/*
 * Wraps a dictation editor with Swing actions. Field and section navigation, section toggling,
 * sub-section insertion and a dictionary-manager button are registered in the constructor.
 * Afterwards the accelerator keys of five formatting actions, looked up by descriptor, are
 * collected into a shortcut map, and an editor listener replays a matching key press by invoking
 * the mapped action. Enabling or disabling the wrapper cascades to every action except text size.
 * A static helper builds a toolbar and appends the dictionary-manager button to it.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.editor.AbstractEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorActions;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorRunnable;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class MultiModalEditorWrapper extends AbstractEditorWrapper<DictationEditor.MultiModalEditor>
{
    /**
     * Queried on each dictionary-button click rather than once, so a dialog that becomes available
     * later is picked up; when it yields an absent dialog the click does nothing.
     */
    final Supplier<Optional<VoiceRecognitionDictionaryDialog>> mDictionaryDialogSupplier;
    private final ImmutableMap<KeyStroke, Action> mShortcutKeyMap;

    /**
     * Uses a supplier that always yields an absent dialog, so the dictionary-manager action exists
     * but never opens anything.
     */
    public MultiModalEditorWrapper(final DictationEditor.MultiModalEditor editor) {
        this(editor, new Supplier<Optional<VoiceRecognitionDictionaryDialog>>() {
            public Optional<VoiceRecognitionDictionaryDialog> get() {
                return Optional.absent();
            }
        });
    }

    public MultiModalEditorWrapper(final DictationEditor.MultiModalEditor editor, final Supplier<Optional<VoiceRecognitionDictionaryDialog>> dictionaryDialog) {
        super(editor);
        mDictionaryDialogSupplier = Preconditions.checkNotNull(dictionaryDialog);
        // Registration has to come before buildShortcutKeyMap and the listener attachment below,
        // because the map is built from registered actions and the listener reads that map.
        this.registerAction(MultiModalEditorActionDescriptor.PREVIOUS_FIELD, createPreviousFieldAction(editor));
        this.registerAction(MultiModalEditorActionDescriptor.NEXT_FIELD, createNextFieldAction(editor));
        this.registerAction(MultiModalEditorActionDescriptor.PREVIOUS_SECTION, createPreviousSectionAction(editor));
        this.registerAction(MultiModalEditorActionDescriptor.NEXT_SECTION, createNextSectionAction(editor));
        this.registerAction(EditorActions.DefaultEditorActionDescriptor.SECTION, EditorActions.createToggleSectionAction(editor));
        this.registerAction(EditorActions.DefaultEditorActionDescriptor.SUB_SECTION, EditorActions.createAddSubSectionAction(editor));
        this.registerAction(MultiModalEditorActionDescriptor.OPEN_DICTIONARY_MANAGER, this.createOpenDictionaryManagerAction(editor));
        // The map is built once, so an action registered after construction gets no shortcut
        // entry.
        mShortcutKeyMap = this.buildShortcutKeyMap();
        this.getEditor().addEditorListener(this.createEditorListener());
    }

    @Override
    public void setEnabled(final boolean enabled) throws EditorException {
        super.setEnabled(enabled);
        // TEXT_SIZE is left out of the cascade so it keeps its own state. If no such action is
        // registered, the filter compares against null and every action is toggled.
        final Action alwaysEnabledAction = this.getAction(EditorActions.DefaultEditorActionDescriptor.TEXT_SIZE).orElse(null);
        this.getAllActions().stream().filter(action -> alwaysEnabledAction != action).forEach(action -> action.setEnabled(enabled));
    }

    private Action createOpenDictionaryManagerAction(final Editor editor) {
        final ImageIcon image = DesktopUtilitiesGuiCache.loadImage("dictionaryIcon.png");
        final Action action = new AbstractAction(null, image) {
            public void actionPerformed(final ActionEvent e) {
                if (mDictionaryDialogSupplier.get().isPresent()) {
                    mDictionaryDialogSupplier.get().get().setVisible(true);
                }
            }
        };
        action.putValue("ShortDescription", MultiModalEditorActionDescriptor.OPEN_DICTIONARY_MANAGER.getEnabledTooltip());

        return action;
    }

    /**
     * Builds an icon-only navigation action. The instance initializer sets the tooltip and
     * accelerator key, and execution logs the message and then runs the editor step. All four
     * callers pass a null key stroke, so these actions have no accelerator and stay out of the
     * shortcut map.
     */
    private static Action createSpeechMikeAction(final ImageIcon image, final String shortDescription, final String actionMessage, final EditorRunnable<Editor> editorRunnable, final KeyStroke keyStroke) {
        return new AbstractAction(null, image) {
            {
                this.putValue("ShortDescription", shortDescription);
                this.putValue("AcceleratorKey", keyStroke);
            }

            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                // Ignore SpeechMike button presses
                if (SpeechMikeButtonEvent.isPressed(actionEvent)) {
                    return;
                }
                // An EditorException from the editor step is logged together with the message and
                // swallowed, so nothing reaches the caller of actionPerformed.
                try {
                    DebugUtilities.printTrace(actionMessage);
                    editorRunnable.execute();
                } catch (final EditorException e) {
                    DebugUtilities.printException("Error while : " + actionMessage, e);
                }
            }
        };
    }

    @VisibleForTesting
    ImmutableMap<KeyStroke, Action> getShortcutMap() {
        return mShortcutKeyMap;
    }

    public static ToolBar createMModalConfiguredToolBar(final MultiModalEditorWrapper editor, final PreferenceNodeInterface configNode, final boolean showToolBar, final boolean setEditsAllowed, final boolean showTextLabels) {
        final ToolBar toolBar = EditorToolbarUtils.createConfiguredToolBarNoSpellCheck(editor, showToolBar, showTextLabels);
        // The dictionary-manager button goes after a separator, so it sits behind the buttons
        // created by the shared toolbar utility.
        addDictionaryManager(editor, toolBar);
        return toolBar;
    }

    private static void addDictionaryManager(final MultiModalEditorWrapper editor, final ToolBar toolBar) {
        toolBar.addSeparator();
        toolBar.addButton(editor.getAction(MultiModalEditorActionDescriptor.OPEN_DICTIONARY_MANAGER));
    }

    /**
     * Each present formatting action is keyed by its AcceleratorKey value. ImmutableMap.Builder
     * rejects a null key and build rejects duplicate keys, so each of these actions needs a
     * distinct, non-null key stroke or construction fails.
     */
    private ImmutableMap<KeyStroke, Action> buildShortcutKeyMap() {
        final ImmutableMap.Builder<KeyStroke, Action> builder = ImmutableMap.builder();
        final Consumer<Action> consumer = action -> builder.put((KeyStroke)action.getValue("AcceleratorKey"), action);
        this.getAction(EditorActions.DefaultEditorActionDescriptor.BOLD).ifPresent(consumer);
        this.getAction(EditorActions.DefaultEditorActionDescriptor.UNDERLINE).ifPresent(consumer);
        this.getAction(EditorActions.DefaultEditorActionDescriptor.ITALIC).ifPresent(consumer);
        this.getAction(EditorActions.DefaultEditorActionDescriptor.UNORDERED_LIST).ifPresent(consumer);
        this.getAction(EditorActions.DefaultEditorActionDescriptor.ORDERED_LIST).ifPresent(consumer);
        return builder.build();
    }

    private EditorListener createEditorListener() {
        return new EditorListenerAdapter() {
            public void keyPressed(final KeyStroke keystroke) {
                // Shortcut dispatch is tied to the event dispatch thread, which this call checks
                // before any action runs.
                EventQueueUtilities.ensureEventDispatcherThread();
                if (getShortcutMap().containsKey(keystroke)) {
                    // The mapped action is invoked directly with a null ActionEvent, so formatting
                    // actions reached by shortcut must accept a null event. Example: if BOLD's
                    // accelerator is the pressed stroke, its actionPerformed(null) runs once;
                    // strokes that are not in the map are ignored.
                    getShortcutMap().get(keystroke).actionPerformed(null);
                }
            }
        };
    }

    /**
     * The four navigation factories differ only in tooltip, log message and editor step; each uses
     * the same icon and no key stroke.
     */
    private static Action createPreviousFieldAction(final Editor editor) {
        return createSpeechMikeAction(MultiModalEditorUtils.loadImage("x.png"), MultiModalEditorActionDescriptor.PREVIOUS_FIELD.getEnabledTooltip(), "Navigating to previous field", editor::navigateToPreviousField, null);
    }

    private static Action createNextFieldAction(final Editor editor) {
        return createSpeechMikeAction(MultiModalEditorUtils.loadImage("x.png"), MultiModalEditorActionDescriptor.NEXT_FIELD.getEnabledTooltip(), "Navigating to next field", editor::navigateToNextField, null);
    }

    private static Action createPreviousSectionAction(final Editor editor) {
        return createSpeechMikeAction(MultiModalEditorUtils.loadImage("x.png"), MultiModalEditorActionDescriptor.PREVIOUS_SECTION.getEnabledTooltip(), "Navigating to previous section", editor::navigateToPreviousSection, null);
    }

    private static Action createNextSectionAction(final Editor editor) {
        return createSpeechMikeAction(MultiModalEditorUtils.loadImage("x.png"), MultiModalEditorActionDescriptor.NEXT_SECTION.getEnabledTooltip(), "Navigating to next section", editor::navigateToNextSection, null);
    }
}
