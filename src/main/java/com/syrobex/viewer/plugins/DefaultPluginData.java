/*
 * Holds the stored description of one plugin (UUID, version, revision, name and a metadata map)
 * and maps it to and from JSON with Jackson 1.x. Getter and setter auto-detection is turned off,
 * so the JSON properties come only from the annotated getters and the annotated constructor, and
 * unknown properties are skipped on read. Writing emits the UUID as text under "pluginUid", and
 * the creator constructor parses that text back into a UUID before delegating to the primary
 * constructor. The constructor and getMetadata copy the map, and equals and hashCode compare every
 * field, so instances can serve as keys in hash-based sets.
 */
package com.syrobex.viewer.plugins;

import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class DefaultPluginData implements PluginData
{
    /**
     * A null UUID, name or metadata map throws NullPointerException. The map is copied, so later
     * changes to the caller's map don't reach this object. Version and revision accept any int.
     */
    public DefaultPluginData(UUID pluginUid, int version, int revision, String pluginName, Map<PluginDataKey, String> metadata)
    {
        mPluginUid = Objects.requireNonNull(pluginUid);
        mVersion = version;
        mRevision = revision;
        mPluginName = Objects.requireNonNull(pluginName);
        mMetadata = new HashMap<>(Objects.requireNonNull(metadata));
    }

    /**
     * Jackson creator: a missing pluginUid, pluginName or metaData property arrives as null and
     * fails here or in the primary constructor. Malformed UUID text makes UUID.fromString throw,
     * so the whole object is rejected.
     */
    @JsonCreator
    public DefaultPluginData(@JsonProperty(PLUGIN_UID) String pluginUid,
                             @JsonProperty(VERSION) int version,
                             @JsonProperty(REVISION) int revision,
                             @JsonProperty(PLUGIN_NAME) String pluginName,
                             @JsonProperty(METADATA) Map<PluginDataKey, String> metadata)
    {
        this(UUID.fromString(pluginUid), version, revision, pluginName, metadata);
    }

    /**
     * Left out of JSON because a UUID is written through getPersistenceUid as plain text instead.
     */
    @Override
    @JsonIgnore
    public UUID getPluginUid()
    {
        return mPluginUid;
    }

    /**
     * Written under the same key the creator reads, so a serialized instance reads back to an
     * equal one.
     */
    @JsonProperty(PLUGIN_UID)
    public String getPersistenceUid()
    {
        return getPluginUid().toString();
    }

    /** {@inheritDoc} **/
    @Override
    @JsonProperty(VERSION)
    public int getVersion()
    {
        return mVersion;
    }

    /** {@inheritDoc} **/
    @Override
    @JsonProperty(REVISION)
    public int getRevision()
    {
        return mRevision;
    }

    @Override
    @JsonProperty(PLUGIN_NAME)
    public String getPluginName()
    {
        return mPluginName;
    }

    /**
     * Returns a copy, so callers can't change the stored metadata.
     */
    @Override
    @JsonProperty(METADATA)
    public Map<PluginDataKey, String> getMetadata()
    {
        return new HashMap<>(mMetadata);
    }

    @Override
    public String toString()
    {
        // Each entry renders as "name:value", joined with ", ". For example, PROTOCOL_IDS mapped
        // to "a,b" gives "metadata=protocolIds:a,b". Entry order follows HashMap iteration.
        List<String> meta = mMetadata.entrySet().stream().map(entry -> entry.getKey().getName() + ":" + entry.getValue()).collect(Collectors.toList());
        return "pluginUid=" + getPersistenceUid() +
               " ver=" + getVersion() +
               " rev=" + getRevision() +
               " name=" + getPluginName() +
               " metadata=" + Joiner.on(", ").join(meta);
    }

    /**
     * Combines the same five fields that equals compares, so equal objects get equal hash codes.
     * Map.hashCode depends only on the entries, so insertion order has no effect.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMetadata == null) ? 0 : mMetadata.hashCode());
        result = prime * result + ((mPluginName == null) ? 0 : mPluginName.hashCode());
        result = prime * result + mRevision;
        result = prime * result + ((mPluginUid == null) ? 0 : mPluginUid.hashCode());
        result = prime * result + mVersion;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match is required, so an instance of a subclass is never equal to a
        // DefaultPluginData.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DefaultPluginData other = (DefaultPluginData) obj;
        if (mMetadata == null)
        {
            if (other.mMetadata != null)
            {
                return false;
            }
        }
        else if (!mMetadata.equals(other.mMetadata))
        {
            return false;
        }
        if (mPluginName == null)
        {
            if (other.mPluginName != null)
            {
                return false;
            }
        }
        else if (!mPluginName.equals(other.mPluginName))
        {
            return false;
        }
        if (mRevision != other.mRevision)
        {
            return false;
        }
        if (mPluginUid == null)
        {
            if (other.mPluginUid != null)
            {
                return false;
            }
        }
        else if (!mPluginUid.equals(other.mPluginUid))
        {
            return false;
        }
        if (mVersion != other.mVersion)
        {
            return false;
        }
        return true;
    }

    /**
     * JSON key names shared by the annotated getters and the creator parameters. Changing one
     * changes the stored format, and previously saved data would no longer load into that
     * property.
     */
    private static final String PLUGIN_UID  = "pluginUid";
    private static final String VERSION     = "version";
    private static final String REVISION    = "revision";
    private static final String PLUGIN_NAME = "pluginName";
    private static final String METADATA    = "metaData";

    private final UUID mPluginUid;
    private final int mVersion;
    private final int mRevision;
    private final String mPluginName;
    private final Map<PluginDataKey, String> mMetadata;
}
