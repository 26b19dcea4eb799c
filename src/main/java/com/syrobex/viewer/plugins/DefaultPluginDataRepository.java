/*
 * Keeps every PluginData in memory, loaded once at construction from a single JSON string stored
 * under the key "json" of the preference node "/PluginData/repository". set replaces the entry
 * with the same plugin UUID, writes the whole set back as one JSON string, and only then updates
 * the in-memory set. flush runs the supplied flusher to persist the preferences. Loading is
 * tolerant: blank or unparsable content yields an empty set, and an element that fails to parse is
 * logged and skipped.
 */
package com.syrobex.viewer.plugins;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class DefaultPluginDataRepository implements PluginDataRepository
{
    public static final String PLUGIN_DATA_PREFERENCE_ROOT = "/PluginData";

    private static final String PLUGIN_DATA_REPOSITORY_PATH      = PLUGIN_DATA_PREFERENCE_ROOT + "/repository";
    private static final String PLUGIN_DATA_REPOSITORY_JSON_KEY  = "json";

    private final Runnable mPreferencesFlusher;
    private final PreferenceNodeInterface mRepositoryRoot;
    private final Set<PluginData> mPluginDataSet;

    public DefaultPluginDataRepository(PreferenceNodeInterface preferences, Runnable preferencesFlusher)
    {
        Objects.requireNonNull(preferences);
        mPreferencesFlusher = Objects.requireNonNull(preferencesFlusher);

        mRepositoryRoot = preferences.preferenceNodeInterface(PLUGIN_DATA_REPOSITORY_PATH);

        // A missing value defaults to "", which parseRepositoryContent treats as an empty
        // repository.
        String repositoryContent = mRepositoryRoot.get(PLUGIN_DATA_REPOSITORY_JSON_KEY, "");
        Log.trace("PluginData repository[/" + mRepositoryRoot.absolutePath() + "/" + PLUGIN_DATA_REPOSITORY_JSON_KEY +
                   "] (len=" + repositoryContent.length() + ") =>\n" + repositoryContent);

        mPluginDataSet = parseRepositoryContent(repositoryContent);

        Log.trace("PluginData count=" + mPluginDataSet.size());
    }

    @Override
    public Set<PluginData> get()
    {
        // Returns a copy, so callers can't alter the cached set.
        return new HashSet<PluginData>(mPluginDataSet);
    }

    /**
     * set only puts the value into the node; persisting it depends on calling flush afterwards.
     */
    @Override
    public void flush()
    {
        mPreferencesFlusher.run();
    }

    @Override
    public void set(PluginData pluginData)
    {
        Objects.requireNonNull(pluginData);

        // The current content is serialized first and passed to put along with the new value. If
        // either serialization fails, set returns without changing anything.
        Optional<String> older = convertToPersistenceString(mPluginDataSet);
        if (!older.isPresent())
        {
            return;
        }

        Set<PluginData> updated = new HashSet<PluginData>(mPluginDataSet);
        // The explicit remove is needed because HashSet equality compares all fields. Without it,
        // a stored version 1 and a new version 2 with the same UUID would both remain.
        getPluginData(pluginData.getPluginUid()).ifPresent(updated::remove);
        updated.add(pluginData);

        Optional<String> newer = convertToPersistenceString(updated);
        if (!newer.isPresent())
        {
            return;
        }

        mRepositoryRoot.put(PLUGIN_DATA_REPOSITORY_JSON_KEY, newer.get(), older.get());

        // The final set is refilled in place and only after put, so the cache never holds data
        // that wasn't handed to the preference node.
        mPluginDataSet.clear();
        mPluginDataSet.addAll(updated);
    }

    private Optional<PluginData> getPluginData(UUID pluginUid)
    {
        // If several loaded entries share a UUID, findFirst returns one of them in HashSet
        // iteration order.
        return mPluginDataSet.stream().filter(pd -> pd.getPluginUid().equals(pluginUid)).findFirst();
    }

    @VisibleForTesting
    static Optional<String> convertToPersistenceString(Collection<PluginData> collection)
    {
        // An empty collection becomes "" rather than "[]", which matches the blank check in
        // parseRepositoryContent. A serialization failure is logged and returns an empty Optional.
        Objects.requireNonNull(collection);

        if (collection.isEmpty())
        {
            return Optional.of("");
        }

        try
        {
            return Optional.of(new ObjectMapper().writeValueAsString(collection));
        }
        catch (Throwable ex)
        {
            DebugUtilities.printException("Failed to serialize PluginData:\n" + collection, ex);
            return Optional.empty();
        }
    }

    @VisibleForTesting
    static Set<PluginData> parseRepositoryContent(String str)
    {
        // Blank input gives a new empty set. readTree failures are logged and also give an empty
        // set. Otherwise each element of the top-level node is parsed on its own, so one bad
        // element doesn't discard the others. Entries that are equal collapse into one in the
        // resulting set.
        if (StringCheck.isStringBlank(str))
        {
            return new HashSet<PluginData>();
        }

        try
        {
            JsonNode node = new ObjectMapper().readTree(str);
            Set<PluginData> data = Lists.newArrayList(node.getElements()).
                            stream().
                            map(DefaultPluginDataRepository::parsePluginData).
                            filter(pd -> pd.isPresent()).
                            map(pd -> {
                                       DebugUtilities.printTrace("PluginData restored: " + pd.get());
                                       return pd.get();
                                  }).
                            collect(Collectors.toSet());
            return data;
        }
        catch (IOException ex)
        {
            DebugUtilities.printException("Failed to parse PluginData[" + str + "]", ex);
            return new HashSet<PluginData>();
        }
    }

    private static Optional<PluginData> parsePluginData(JsonNode node)
    {
        try
        {
            // Each element is read as DefaultPluginData. Any Throwable is logged and turned into
            // an empty Optional, so the caller's filter drops that element.
            return Optional.of(new ObjectMapper().readValue(node, DefaultPluginData.class));
        }
        catch (Throwable e)
        {
            DebugUtilities.printException("Failed to parse PluginData[" + node.asText() + "]", e);
            return Optional.empty();
        }
    }
}
