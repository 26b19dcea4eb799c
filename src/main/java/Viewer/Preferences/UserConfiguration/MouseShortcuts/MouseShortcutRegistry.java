/*
 * Actor holding a mouse shortcut set for each modality choice. The sets are built from user and
 * default preferences at construction and served over the event bus. A ModalityShortcutRequest is
 * answered by calling its receiver directly with the set for its modality, or with the DEFAULT set
 * when there is none. A MouseShortcutsUpdate replaces sets per modality and publishes
 * MouseShortcutsChanged for each one. A ValueHolderEvent stops the actor.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.ModalityChoice;

import Viewer.Event.ValueHolderEvent;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MouseShortcutRegistry extends Actor {

    private static final String TITLE = "Mouse Shortcut mapping";
    /**
     * Appended to each actor name. Example: name "main" gives MouseShortcutRegistry_main0, then
     * MouseShortcutRegistry_main1.
     */
    private static int instanceCount = 0;
    /**
     * Keyed by every entry of ModalityChoice.listAll(); Collectors.toMap throws
     * IllegalStateException if two choices are equal.
     */
    private final Map<ModalityChoice, MouseShortcutSet> shortcutsByModality;
    private final ActionRegistry actionRegistry;

    private final PreferenceNodeInterface preferences;
    private final PreferenceNodeInterface defaultPreferences;

    public MouseShortcutRegistry(String name, EventBus bus, EventRecorder recorder, PreferenceNodeInterface prefs,
                                 PreferenceNodeInterface defaultPrefs, ActionRegistry actionRegistry) {
        super("MouseShortcutRegistry_" + name + instanceCount++, bus, EventExecutorServices.asEdtMethod(recorder), recorder);
        this.actionRegistry = actionRegistry;
        this.preferences = Preconditions.checkNotNull(prefs);
        this.defaultPreferences = Preconditions.checkNotNull(defaultPrefs);
        // Built last, because createMouseShortcuts reads preferences, defaultPreferences and
        // actionRegistry, which are assigned above.
        this.shortcutsByModality = createShortcutMap(ModalityChoice.listAll());
    }

    private Map<ModalityChoice, MouseShortcutSet> createShortcutMap(List<ModalityChoice> choices) {
        return choices.stream().collect(Collectors.toMap(Function.identity(), this::createMouseShortcuts));
    }

    /**
     * Unregistered actions are logged and then filtered out, so toShortcut looks up descriptors
     * only for registered ids.
     */
    private ImmutableList<MouseShortcut> buildShortcuts(ModalityChoice modality, PreferenceShortcutProvider source) {
        Map<MouseButton, String> shortcuts = source.getAllShortcuts();
        reportUnregistered(modality, shortcuts);

        return shortcuts.entrySet().stream()
                .filter(e -> actionRegistry.isRegistered(e.getValue()))
                .map(MouseShortcutRegistry::toShortcut)
                .collect(CollectorsUtils.toImmutableList());
    }

    private Optional<MouseShortcut> findDefaultAction(ModalityChoice modality, PreferenceShortcutProvider source) {
        String defaultAction = source.getDefaultActiveTool();
        if (actionRegistry.isRegistered(defaultAction)) {
            // The default active tool is always bound to LEFT_DRAG. When it is not registered, the
            // set gets no fallback shortcut.
            return Optional.of(new MouseShortcut(MouseButton.LEFT_DRAG, ActionDescriptor.getActionDescriptor(defaultAction).get()));
        }
        logMissingAction(defaultAction, modality);
        return Optional.empty();
    }

    private void reportUnregistered(ModalityChoice modality, Map<MouseButton, String> shortcuts) {
        shortcuts.entrySet().stream()
                .filter(e -> !actionRegistry.isRegistered(e.getValue()))
                .forEach(e -> logMissingAction(e.getValue(), modality));
    }

    private MouseShortcutSet createMouseShortcuts(ModalityChoice modality) {
        // Each modality gets its own provider over the same user and default nodes.
        PreferenceShortcutProvider source = new PreferenceShortcutProvider(preferences, com.google.common.base.Optional.of(defaultPreferences), modality);
        Optional<MouseShortcut> defaultAction = findDefaultAction(modality, source);
        return new MouseShortcutSet(modality, source.isPairedMouseBindingEnabled(), buildShortcuts(modality, source), defaultAction);
    }

    private static MouseShortcut toShortcut(Map.Entry<MouseButton, String> e) {
        return new MouseShortcut(e.getKey(), ActionDescriptor.getActionDescriptor(e.getValue()).get());
    }

    private static void logMissingAction(String actionId, ModalityChoice modality) {
        DebugUtilities.printTrace("MouseShortcuts for Modality " + modality + " could not include action " + actionId +
                ". The related feature may be not enabled or available");
    }

    @EventHandler
    public void onStop(ValueHolderEvent event) {
        stop();
    }

    @EventHandler
    public void onModalityRequest(ModalityShortcutRequest request) {
        LogicalModality modality = request.modality;
        // The lookup wraps the logical modality in a new ModalityChoice, so it relies on
        // ModalityChoice equality. A miss falls back to DEFAULT, and if that is also missing the
        // response carries null.
        MouseShortcutSet mouseShortcuts =  shortcutsByModality.get(new ModalityChoice(modality));
        if (mouseShortcuts == null) {
            mouseShortcuts = shortcutsByModality.get(ModalityChoice.DEFAULT);
        }
        request.receiver.receive(new MouseShortcutsResponse(mouseShortcuts));
    }

    @EventHandler
    public void onShortcutsUpdate(MouseShortcutsUpdate update) {
        // Sets are applied in list order, so a later set for the same modality replaces an earlier
        // one.
        update.shortcuts.stream().forEach(this::applyShortcuts);
    }

    private void applyShortcuts(MouseShortcutSet shortcuts) {
        ModalityChoice modality = shortcuts.getModality();
        // The map is updated before publishing, so any request handled after the notice gets the
        // new set.
        shortcutsByModality.put(modality, shortcuts);
        DebugUtilities.printTrace(TITLE +  " changed: " + describe(shortcuts));
        publish(new MouseShortcutsChanged(shortcuts));
    }

    protected MouseShortcutRegistry createBehavior(String name) {
        return this;
    }

    public void dumpShortcuts() {
        DebugUtilities.printTrace(TITLE + " content:");
        this.shortcutsByModality.values().stream()
                .map(MouseShortcutRegistry::describe)
                .forEach(DebugUtilities::printTrace);
    }

    private static String describe(MouseShortcutSet shortcuts) {
        ModalityChoice modality = shortcuts.getModality();
        // A missing fallback shortcut prints as "none".
        return String.format("[Modality:%s] [DefaultActiveTool:%s] [PairedMouseBindingEnabled:%s] [Shortcuts: %s]",
                      modality, shortcuts.getFallbackShortcut().map(MouseShortcut::getActionId).orElse("none"), shortcuts.isEnabled(), shortcutsMap(shortcuts));
    }

    private static Map<String, String> shortcutsMap(MouseShortcutSet shortcuts) {
        // Button text is trimmed, which drops leading spaces such as those from describeButton.
        return shortcuts.getShortcuts()
                .entrySet().stream()
                .collect(CollectorsUtils.toImmutableMap(e -> e.getKey().toString().trim(), e -> e.getValue().getActionId().toString()));
    }

    @Override
    protected Object getInitialBehavior(String name) {
        return createBehavior(name);
    }

}
