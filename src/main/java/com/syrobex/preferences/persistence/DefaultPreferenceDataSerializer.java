/*
 * Turns preference data into gzip Hessian bytes and back under one ApplicationProtocol. Serialized
 * items carry the protocol name. When read back, an item whose stored major version differs from
 * this protocol's gives null instead of an exception, so callers can skip it.
 * getBackwardCompatibleProtocol reports the protocol name only for the major versions in the fixed
 * list.
 */
package com.syrobex.preferences.persistence;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.ProtocolUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DefaultPreferenceDataSerializer<T> implements PreferenceItemSerializer.PreferenceDataSerializer<T>
{
    /**
     * Only isBackwardCompatibleVersion uses these names, matching them against a major version
     * string.
     */
    private static final ImmutableCollection<String> PROTOCOLS_REQUIRE_VERSION_NUMBER_KEY = ImmutableList.of(
        "SequenceProtocolApplicationProfile1",
        "SequenceProtocolApplicationProfile2",
        "TemplateAssociationProtocol1");
    /**
     * Reading and writing use the same flag, so bytes written here can be read back here.
     */
    private static final boolean USE_GZIP = true;
    private final ApplicationProtocol mApplicationProtocol;
    private final ObjectResolver mResolver;

    public DefaultPreferenceDataSerializer(ApplicationProtocol protocol)
    {
        // Uses the identity resolver, so objects read back are returned as Hessian produced them.
        this(protocol, ObjectResolver.IDENTITY_OBJECT_RESOLVER);
    }

    public DefaultPreferenceDataSerializer(ApplicationProtocol applicationProtocol,
                                           ObjectResolver resolver)
    {
        mApplicationProtocol = applicationProtocol;
        mResolver = resolver;
    }

    @Override
    public T deserialize(PersistentPreferenceItemId id,
                         PreferenceItemSerializer.SerializedItem serializedItem)
    {
        byte[] protocolData = serializedItem.getSerializedProtocolData();
        String majorVersion = ProtocolUtils.getMajorVersion(serializedItem.getProtocolVersion());
        // Data stored under another major version is not read at all; the item comes back as null.
        if (!majorVersion.equals(mApplicationProtocol.getMajorVersion())) {
            return null;
        }
        final ByteArrayInputStream out = new ByteArrayInputStream(protocolData);
        try {
            return (T)SyrobexHessianInput.readObject(mApplicationProtocol,
                                                                                                  mResolver, out,
                                                                                                  USE_GZIP);
        } catch (Exception e) {
            DebugUtilities.printException("Error while trying to deserialize. Skipping this item: " + id, e);
            return null;
        }
    }

    @Override
    public PreferenceItemSerializer.SerializedItem serialize(T preferenceData)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            SyrobexHessianOutput.writeObject(mApplicationProtocol, out, preferenceData,
                                                                             USE_GZIP);
            out.close();
        } catch (IOException e) {
            // Wrapped as unchecked because the interface method declares no checked exceptions.
            throw new RuntimeException(e);
        }
        byte[] data = out.toByteArray();
        // Empty output is rejected so that no zero-length item is stored.
        if (data.length == 0) {
            throw new IllegalStateException("Serialized item \"" + preferenceData + "\"is 0 bytes.");
        }
        return new PreferenceItemSerializer.SerializedItem(data, mApplicationProtocol.getName());
    }

    @Override
    public String getBackwardCompatibleProtocol()
    {
        // For a major version not in the list, this returns null rather than a name.
        if (isBackwardCompatibleVersion(mApplicationProtocol.getMajorVersion())) {
            return mApplicationProtocol.getName();
        }
        return null;
    }

    static boolean isBackwardCompatibleVersion(String protocolMajorVersion)
    {
        return PROTOCOLS_REQUIRE_VERSION_NUMBER_KEY.contains(protocolMajorVersion);
    }
}
