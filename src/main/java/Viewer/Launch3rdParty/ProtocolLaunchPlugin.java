/*
 * Plugin that triggers a handler's launch when a worklist order opens a sequence protocol the user
 * bound to this plugin. Bindings live in a PluginData record in the session repository, found by
 * plugin UID and version, whose PROTOCOL_IDS metadata holds comma-separated protocol UUIDs. On
 * each WorklistOrderEvent the listener finds or creates that record, reads the current protocol's
 * unique id and, if it is listed, queues the launch on the event thread. Static helpers list
 * plugin names, report which plugins a protocol is bound to, and save a selection by adding or
 * removing the protocol id in each plugin's record.
 */
package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import Viewer.Event.WorklistOrderEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutDefinition;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.plugins.DefaultPluginData;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.plugins.PluginData;
import com.syrobex.viewer.plugins.PluginDataKey;
import com.syrobex.viewer.plugins.PluginDataRepository;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * This class manages the Plugin API and binding of launch utilities to Protocols.
 *
 */
public abstract class ProtocolLaunchPlugin implements Plugin {

    /**
     * Separator between UUIDs in PROTOCOL_IDS, shared by parsing and joining.
     */
    private static final String SEPARATOR = ",";

    private final ViewingFrame mainFrame;
    private final String pluginName;
    private final EventListener<WorklistOrderEvent> protocolListener;
    private final Launch3rdPartyHandler launchHandler;

    /**
     * The listener registered here stays attached to the frame until dispose removes it.
     */
    protected ProtocolLaunchPlugin(String name, ViewingFrame mainFrame, Launch3rdPartyHandler launchHandler) {
        this.pluginName = Objects.requireNonNull(name);
        this.mainFrame = Objects.requireNonNull(mainFrame);
        this.launchHandler = Objects.requireNonNull(launchHandler);
        this.protocolListener = createListener();

        mainFrame.addListener(WorklistOrderEvent.class, protocolListener);
    }

    /**
     * The version is part of the record match, so records stored under another version are ignored
     * and a fresh one is created.
     */
    protected abstract int getVersion();

    private EventListener<WorklistOrderEvent> createListener() {
        // Runs on every order event; the record is created and flushed on first use even when the
        // current protocol is not a bound one, and protocols that are not a SequenceProtocol never
        // launch.
        return event -> {
            Optional<PluginData> pluginDataOpt = findOrCreate(
                    mainFrame.getSession().getPluginDataRepository(),
                    getPluginDataMatcher(),
                    getDefaultDataSupplier());

            if (!pluginDataOpt.isPresent()) {
                return;
            }

            LayoutDefinition protocol = mainFrame.getLayoutManager().getProtocol();
            if (!(protocol instanceof SequenceProtocol)) {
                return;
            }

            SequenceProtocolDefinitionWrapper wrapper = ((SequenceProtocol) protocol).getSequenceProtocolDefinitionWrapper();
            UUID uniqueId = wrapper.getUniqueId();
            PluginData pluginData = pluginDataOpt.get();
            String protocolIdsStr = pluginData.getMetadata().get(PluginDataKey.PROTOCOL_IDS);
            Set<UUID> protocolIds = parseProtocolIds(protocolIdsStr);

            // E.g. metadata "uuidA,uuidB" launches only when the protocol's unique id equals uuidA
            // or uuidB.
            if (protocolIds.contains(uniqueId)) {
                Log.trace("Launch[" + getName() + "] for protocol[" +
                        wrapper.getProtocolDefinition().getName() + "] protocolUid[" + uniqueId.toString() + "]");

                launchOnEdt();
            }
        };
    }

    /**
     * launch reads Swing view state, so it is queued on the event thread rather than run in the
     * listener.
     */
    protected void launchOnEdt() {
        SwingUtilities.invokeLater(() -> launchHandler.launch());
    }

    @Override
    public void dispose() {
        mainFrame.removeListener(WorklistOrderEvent.class, protocolListener);
    }

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String toString() {
        return "Plugin[" + getName() + "]";
    }

    // Public For Tests
    @VisibleForTesting
    public static Predicate<PluginData> matchesPlugin(UUID pluginUid, int version) {
        // Matches only records with the same plugin UID and the same version; the same UID under
        // another version does not match.
        return p -> pluginUid.equals(p.getPluginUid()) && version == p.getVersion();
    }

    // Public For Tests
    @VisibleForTesting
    public static Optional<PluginData> findOrCreate(
            PluginDataRepository repository,
            Predicate<PluginData> predicate,
            Supplier<PluginData> defaultDataSupplier) {
        // Returns a matching record, or stores the default record, flushes, and looks again.
        return findOrCreateInternal(repository, predicate, defaultDataSupplier, true);
    }

    private static Optional<PluginData> findOrCreateInternal(
            PluginDataRepository repository,
            Predicate<PluginData> predicate,
            Supplier<PluginData> defaultDataSupplier,
            boolean flush) {
        Optional<PluginData> pluginDataOpt = findMatching(repository.get(), predicate);

        if (pluginDataOpt.isPresent()) {
            return pluginDataOpt;
        }

        // The recursive lookup then finds the stored record when the supplier builds one the
        // predicate accepts, as the matcher and supplier made from the same UID and version do.
        repository.set(defaultDataSupplier.get());
        // savePluginData passes false so several plugins' records can be written and then flushed
        // once together.
        if (flush) {
            repository.flush();
        }
        return findOrCreateInternal(repository, predicate, defaultDataSupplier, flush);
    }

    private static Optional<PluginData> findMatching(
            Collection<PluginData> pluginDatas,
            Predicate<PluginData> predicate) {
        // findAny: when several records match, which one is returned is not fixed.
        return pluginDatas.stream()
                .filter(predicate)
                .findAny();
    }

    // Public for Tests
    @VisibleForTesting
    public static Set<UUID> parseProtocolIds(String str) {
        // Blank input gives an empty set; entries that are not valid UUIDs are logged and dropped,
        // so one bad entry next to a valid UUID yields just that UUID.
        if (StringCheck.isStringBlank(str)) {
            return new HashSet<>();
        }

        return StringSplit.setSplit(str, SEPARATOR, true, true).stream()
                .map(s -> {
                    try {
                        return UUID.fromString(s);
                    } catch (Throwable t) {
                        Log.warning("Unable to parse protocol UUID[" + s + "]: " + t.getMessage());
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    private static String joinProtocolIds(Collection<UUID> protocolIds) {
        // Order follows the set's iteration, so the stored order of ids can change between saves.
        return Joiner.on(SEPARATOR).join(protocolIds);
    }

    public static List<String> getPluginNames(Collection<Plugin> plugins) {
        // Distinct, sorted names of the ProtocolLaunchPlugin instances only; other plugins are
        // skipped.
        return plugins.stream()
                .filter(plugin -> plugin instanceof ProtocolLaunchPlugin)
                .map(plugin -> ((ProtocolLaunchPlugin) plugin).getName())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    public static List<String> getPluginNamesForProtocol(
            UUID protocolUid,
            Collection<Plugin> plugins,
            PluginDataRepository worklistService) {
        // For each protocol plugin, scans every repository record with that plugin's matcher plus
        // the protocol id and collects the record's stored plugin name; the result is distinct and
        // sorted.
        return plugins.stream()
                .filter(plugin -> plugin instanceof ProtocolLaunchPlugin)
                .map(plugin -> (ProtocolLaunchPlugin) plugin)
                .map(pslp -> worklistService.get().stream()
                                .filter(pslp.matchesProtocol(protocolUid))
                                .map(data -> data.getPluginName())
                                .collect(Collectors.toSet()))
                .flatMap(set -> set.stream())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    public static void saveProtocolSelection(
            Collection<Plugin> plugins,
            Collection<String> selectedPlugins,
            UUID protocolUid,
            PluginDataRepository worklistService) {
        // Updates each protocol plugin's record, then flushes once; an empty plugin collection
        // writes and flushes nothing.
        plugins.stream()
                .filter(plugin -> plugin instanceof ProtocolLaunchPlugin)
                .map(plugin -> (ProtocolLaunchPlugin) plugin)
                .forEach(plugin -> savePluginData(plugin, selectedPlugins, protocolUid, worklistService));

        if (!plugins.isEmpty()) {
            worklistService.flush();
        }
    }

    private static void savePluginData(
            ProtocolLaunchPlugin plugin,
            Collection<String> selectedPlugins,
            UUID protocolUid,
            PluginDataRepository worklistService) {
        // No flush here; records created now are written by the single flush in
        // saveProtocolSelection.
        Optional<PluginData> pluginDataOpt = findOrCreateInternal(
                worklistService,
                plugin.getPluginDataMatcher(),
                plugin.getDefaultDataSupplier(),
                false);
        if (!pluginDataOpt.isPresent()) {
            return;
        }

        Map<PluginDataKey, String> metadata = pluginDataOpt.get().getMetadata();
        // A missing PROTOCOL_IDS entry counts as no bindings.
        Set<UUID> protocolUids = parseProtocolIds(metadata.getOrDefault(PluginDataKey.PROTOCOL_IDS, ""));

        // Selected plugins gain the protocol and all others lose it, so the selection replaces
        // this protocol's bindings across every protocol plugin.
        if (selectedPlugins.contains(plugin.getName())) {
            protocolUids.add(protocolUid);
        } else {
            protocolUids.remove(protocolUid);
        }

        metadata.put(PluginDataKey.PROTOCOL_IDS, joinProtocolIds(protocolUids));
        // Revision rises by one, e.g. 1 to 2, while UID, version and name are kept, so the same
        // matcher still finds the updated record.
        PluginData updatedData = new DefaultPluginData(
                pluginDataOpt.get().getPluginUid(),
                pluginDataOpt.get().getVersion(),
                pluginDataOpt.get().getRevision() + 1,
                pluginDataOpt.get().getPluginName(),
                metadata);

        worklistService.set(updatedData);
        Log.trace("Save PluginData[" + plugin.getName() + "]: " + updatedData);
    }

    public Supplier<PluginData> getDefaultDataSupplier() {
        // Default record has revision 1, this plugin's name and an empty PROTOCOL_IDS entry.
        return () -> new DefaultPluginData(
                getUid(),
                getVersion(),
                1,
                getName(),
                ImmutableMap.<PluginDataKey, String>builder()
                    .put(PluginDataKey.PROTOCOL_IDS, "")
                    .build());
    }

    public Predicate<PluginData> getPluginDataMatcher() {
        return matchesPlugin(getUid(), getVersion());
    }

    protected Predicate<PluginData> matchesProtocol(UUID protocolUid) {
        // True only for records of this plugin and version whose PROTOCOL_IDS contain the given
        // id.
        return p -> {
            if (! getPluginDataMatcher().test(p)) {
                return false;
            }
            String str = p.getMetadata().get(PluginDataKey.PROTOCOL_IDS);
            return parseProtocolIds(str).contains(protocolUid);
        };
    }
}
