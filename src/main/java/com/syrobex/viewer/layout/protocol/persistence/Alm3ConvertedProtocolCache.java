/*
 * Memoizes the conversion of a MelvaVoAlmProtocol into a SequenceProtocolDefinitionWrapper, keyed
 * by persistence id. A cached result is reused only while the protocol's full persistence info
 * still equals the info recorded at conversion time. Protocols without persistence info are
 * converted on every call and never cached. convert is synchronized, so the HashMap is guarded by
 * the instance lock and the converter runs under that lock.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Alm3ConvertedProtocolCache {
    /**
     * Holds one entry per persistence id. An entry is replaced when its info changes and never
     * removed, so the map grows with each distinct id.
     */
    private final Map<MelvaVoAlmPersistenceId, CachedConvertedProtocol> mConvertedProtocolsCache = new HashMap<>();
    private final ProtocolConverter mProtocolConverter;

    @FunctionalInterface
    interface ProtocolConverter {
        SequenceProtocolDefinitionWrapper convert(MelvaVoAlmProtocol protocol);
    }

    public Alm3ConvertedProtocolCache(ProtocolConverter protocolConverter) {
        mProtocolConverter = Objects.requireNonNull(protocolConverter);
    }

    public synchronized SequenceProtocolDefinitionWrapper convert(MelvaVoAlmProtocol sourceProtocol) {
        if (!sourceProtocol.getPersistenceInfo().isPresent()) {
            return mProtocolConverter.convert(sourceProtocol);
        }
        MelvaVoAlmPersistenceInfo persistenceInfo = sourceProtocol.getPersistenceInfo().get();
        MelvaVoAlmPersistenceId persistenceId = persistenceInfo.getPersistenceId();
        // A hit needs both the key and an equal persistence info. For example, the same id with
        // different info falls through, is converted again and overwrites the entry.
        if (mConvertedProtocolsCache.containsKey(persistenceId)) {
            CachedConvertedProtocol cachedConvertedProtocol = mConvertedProtocolsCache.get(persistenceId);
            if (cachedConvertedProtocol.mPersistenceInfo.equals(persistenceInfo)) {
                return cachedConvertedProtocol.mConvertedProtocol;
            }
        }
        SequenceProtocolDefinitionWrapper destinationProtocol = mProtocolConverter.convert(sourceProtocol);
        mConvertedProtocolsCache.put(persistenceId, new CachedConvertedProtocol(persistenceInfo, destinationProtocol));
        return destinationProtocol;
    }

    /**
     * Pairs the persistence info current at conversion time with the result, so later calls can
     * detect a changed protocol.
     */
    static class CachedConvertedProtocol {
        final MelvaVoAlmPersistenceInfo mPersistenceInfo;
        final SequenceProtocolDefinitionWrapper mConvertedProtocol;

        CachedConvertedProtocol(
                MelvaVoAlmPersistenceInfo persistenceInfo,
                SequenceProtocolDefinitionWrapper convertedProtocol) {
            mPersistenceInfo = Objects.requireNonNull(persistenceInfo);
            mConvertedProtocol = Objects.requireNonNull(convertedProtocol);
        }
    }
}
