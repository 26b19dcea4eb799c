/*
 * Holds one modality's editable mouse-button assignments in a tree panel, together with its
 * use-defaults flag, default tool and paired-button flag. Each flag keeps an initial value loaded
 * from preferences and a current value, and isChanged compares them. Enabling paired buttons is
 * checked against the right-drag binding: if an action holds it, a modal warning dialog asks the
 * user before continuing. toSettings packs the current state into a ModalityShortcutPreferences
 * for saving.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import HtmlUtilities.HtmlUtilities;

import MelvaVo.TypedShortcutBinding;
import MelvaVo.ShortcutConflictDialogs;
import MelvaVo.ShortcutConflictDialog;
import MelvaVo.ShortcutConflictOk;
import MelvaVo.ShortcutConflictCancel;
import MelvaVo.ModalityChoice;
import MelvaVo.ShortcutEditorFactory;
import MelvaVo.TreePanel;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;

import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Controls the state of the tree panel selectable list of designated tools for
 * the registered mouse buttons.
 *
 */
class PairedMouseButtonsController {
    /**
     * MessageFormat pattern that uses only argument {0}, twice, for the label of the action that
     * holds the right button.
     */
    private static final String PAIRED_WARNING_HTML = HtmlUtilities.addHtmlAndBodyTags(
            "The right button is being used for <b>{0}</b>. <br> If you continue, {0} will no longer be assigned to the right button.");
    private static final String PAIRED_DIALOG_TITLE = "Enable Paired Mouse Buttons";
    /**
     * Builds the read-only field shown for a binding, while viewFactory builds the editor that
     * lets the user change it.
     */
    private static final Function<TypedShortcutBinding<MouseButton>, JComponent> panelFactory = binding -> MouseShortcutEditor
            .readOnlyField(binding.getResolvedShortcut(), binding.getActionDescriptor());
    private static final ShortcutEditorFactory<MouseButton> viewFactory = binding -> new MouseShortcutEditor(
            binding.getActionDescriptor(), binding.getResolvedShortcut());

    private final TreePanel<MouseButton> toolSelector;
    private final PreferenceShortcutProvider shortcutPreferences;

    private boolean initialUseDefaults;
    private boolean useDefaults;
    private String initialDefaultTool;
    private String defaultTool;
    private boolean initialPairedEnabled;
    private boolean pairedEnabled;

    /**
     * The hints read paired mode through a supplier, so they always see the current value rather
     * than the value at construction.
     */
    PairedMouseButtonsController(ActionRegistry actions, PreferenceShortcutProvider shortcutPreferences) {
        this.shortcutPreferences = shortcutPreferences;
        this.toolSelector = new TreePanel<MouseButton>(actions, this.shortcutPreferences,
                panelFactory, viewFactory, context -> {
                    return new MouseShortcutHints(context, () -> this.isPairedEnabled());
                });
        this.loadInitialValues();
    }

    /**
     * Calls back true at once unless paired mode is being enabled while an action holds
     * RIGHT_DRAG. In that case it selects that action, shows the warning dialog at its position,
     * and handles the result on the Swing thread. On Ok the callback gets false and the selection
     * is cleared. On Cancel the action is moved to NO_BUTTON_CLICK and the callback gets true.
     */
    void requestPairedEnable(boolean requestedValue, Action1<Boolean> callback) {
        if (requestedValue && hasPairedOverride()) {
            String overriddenAction = getShortcuts().get(MouseButton.RIGHT_DRAG);
            final String actionName = ShortcutConflictDialogs.getActionLabel(overriddenAction);
            JPanel warningPanel = ShortcutConflictDialogs
                    .createWarningPanel(MessageFormat.format(PAIRED_WARNING_HTML, actionName, actionName));
            ShortcutConflictDialog dialog = new ShortcutConflictDialog(
                    SwingUtilities.getWindowAncestor(this.toolSelector.getComponent()),
                    warningPanel, PAIRED_DIALOG_TITLE, Dialog.DEFAULT_MODALITY_TYPE);
            Observable<?> observable = dialog.getResultObservable().observeOn(
                    Schedulers.from(SwingUtilities::invokeLater));
            observable.ofType(ShortcutConflictOk.class).subscribe(event -> {
                callback.call(false);
                this.toolSelector.clearSelection();
            });
            observable.ofType(ShortcutConflictCancel.class).subscribe(event -> {
                this.toolSelector.put(overriddenAction, MouseButton.NO_BUTTON_CLICK);
                callback.call(true);
            });
            TreePath selectedPath = this.toolSelector.selectByName(overriddenAction);
            dialog.setLocation(this.toolSelector.getPopupLocation(selectedPath));
            dialog.setVisible(true);
        } else {
            callback.call(true);
        }
    }

    boolean isUseDefaults() {
        return this.useDefaults;
    }

    boolean isPairedEnabled() {
        return this.pairedEnabled;
    }

    void setPairedEnabled(boolean enabled) {
        this.pairedEnabled = enabled;
    }

    /**
     * Used before saving: if paired mode is on while RIGHT_DRAG is still bound, paired mode is
     * switched off. The result is what gets kept.
     */
    boolean resolvePairedEnabled() {
        if (this.pairedEnabled && hasPairedOverride()) {
            // Refuse to accept the request.
            this.pairedEnabled = false;
        }
        return this.pairedEnabled;
    }

    private boolean hasPairedOverride() {
        ImmutableMap<MouseButton, String> shortcuts = getShortcuts();
        return shortcuts.containsKey(MouseButton.RIGHT_DRAG);
    }

    JComponent getPanel() {
        return this.toolSelector.getComponent();
    }

    /**
     * Returns false when the value is unchanged. Otherwise it stores the value and returns it, so
     * the result is true only for a change to true. A null argument fails on unboxing.
     */
    boolean setUseDefaults(Boolean useDefaults) {
        if (useDefaults == this.useDefaults) {
            return false;
        }
        this.useDefaults = useDefaults;
        return this.useDefaults;
    }

    /**
     * defaultTool must be non-null here, since equals is called on it.
     */
    boolean isChanged() {
        return this.toolSelector.isValid()
                || this.initialUseDefaults != this.useDefaults
                || !this.defaultTool.equals(this.initialDefaultTool)
                || this.initialPairedEnabled != this.pairedEnabled;
    }

    Observable<? extends Object> changes() {
        return this.toolSelector.getEvents();
    }

    void closeView() {
        this.toolSelector.reload();
    }

    /**
     * Discards edits in the tree and reloads every flag and the default tool from preferences, so
     * the initial and current values match again.
     */
    void resetToDefaults() {
        this.toolSelector.reset();
        this.loadInitialValues();
    }

    /**
     * Copies another modality's mappings, default tool and paired flag. The use-defaults flag is
     * not copied.
     */
    void copyFrom(PairedMouseButtonsController otherConfig) {
        this.toolSelector.mergeWith(otherConfig.toolSelector, MouseButton.IDENTITY);
        this.setDefaultTool(otherConfig.getDefaultTool());
        this.setPairedEnabled(otherConfig.isPairedEnabled());
    }

    ModalityShortcutPreferences toSettings(ModalityChoice modality) {
        return toSettings(modality, getShortcuts());
    }

    ModalityShortcutPreferences toSettings(ModalityChoice modality,
            ImmutableMap<MouseButton, String> immutableShortcutList) {
        return new ModalityShortcutPreferences(modality, immutableShortcutList, isUseDefaults(),
                getDefaultTool(), isPairedEnabled());
    }

    /**
     * Inverts the panel's action-to-button map into a button-to-action map and drops actions with
     * no button. For example, {A: RIGHT_DRAG, B: NO_BUTTON_CLICK} becomes {RIGHT_DRAG: A}. Two
     * actions on the same button make build throw, since ImmutableMap rejects duplicate keys.
     */
    ImmutableMap<MouseButton, String> getShortcuts() {
        Map<String, MouseButton> shortcutList = collectShortcuts();
        ImmutableMap.Builder<MouseButton, String> builder = ImmutableMap.builder();
        shortcutList.keySet().stream()
                .filter(key -> shortcutList.get(key) != MouseButton.NO_BUTTON_CLICK)
                .forEach(key -> builder.put(shortcutList.get(key), key));
        return builder.build();
    }

    void setDefaultTool(String tool) {
        this.defaultTool = tool;
    }

    String getDefaultTool() {
        return this.defaultTool;
    }

    /**
     * Sets the initial and current values from the same preference read, so a freshly loaded
     * controller reports no change in these flags.
     */
    private void loadInitialValues() {
        this.initialUseDefaults = this.shortcutPreferences.useDefaultSettings();
        this.useDefaults = this.initialUseDefaults;
        this.initialDefaultTool = this.shortcutPreferences.getDefaultActiveTool();
        this.defaultTool = this.initialDefaultTool;
        this.initialPairedEnabled = this.shortcutPreferences.isPairedMouseBindingEnabled();
        this.pairedEnabled = this.initialPairedEnabled;
    }

    /**
     * Reloads the panel before reading its mappings.
     */
    private Map<String, MouseButton> collectShortcuts() {
        this.toolSelector.reload();
        return this.toolSelector.getMappings();
    }

}
