package com.syrobex.twl.dataservice;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceIdentityMap;

/**
 * A registry that associates {@link TranscriptionistDataService} instances with {@link TranscriptionistWorklistItem}
 * instances. This registry exists in order to provide the ability to look up the back-end service associated with a
 * worklist item.
 *
 * The registry stores a weak reference to the key (so that when the worklist items become un-referenced, they can be
 * removed from the map) and a hard reference to the data service.
 * @see ReferenceIdentityMap
 */
public class TranscriptionistDataServiceRegistry {

    /**
     * Keys are compared by identity, so equal but distinct items are separate entries. Weak keys
     * let entries drop once an item is unreferenced, and the final true purges the value along
     * with it. The synchronized wrapper makes each single call thread-safe.
     */
    private final Map<TranscriptionistWorklistItem, TranscriptionistDataService> mServicesByItem = Collections.synchronizedMap(new ReferenceIdentityMap(ReferenceIdentityMap.WEAK, ReferenceIdentityMap.HARD, true));

    /**
     * The one process-wide registry that all the static methods work on.
     */
    private static final TranscriptionistDataServiceRegistry mInstance = new TranscriptionistDataServiceRegistry();

    /**
     * Registers a {@link TranscriptionistDataService} and its associated worklist items.
     *
     * @param service   The data service to register.
     * @param items     The worklist items that are created from this data service.
     */
    public static void register(TranscriptionistDataService service, List<TranscriptionistWorklistItem> items) {
        // Registering an item again replaces its earlier service.
        mInstance.putAll(service, items);
    }

    /**
     * Get the back-end data service associated with a worklist item.
     *
     * @param item  The worklist item for which you wish to retrieve the data service.
     * @return  The associated data service, or null if it is not known.
     * @see ReferenceIdentityMap
     */
    public static TranscriptionistDataService lookup(TranscriptionistWorklistItem item) {
        return mInstance.getDataService(item);
    }

    /**
     * Clears all entries in the registry.
     */
    public static void clear() {
        // Also drops items that are still referenced, so lookups for them return null afterwards.
        mInstance.mServicesByItem.clear();
    }

    private void putAll(TranscriptionistDataService service, List<TranscriptionistWorklistItem> items) {
        // An empty list registers nothing; a null list throws NullPointerException.
        for(TranscriptionistWorklistItem item : items) {
            mServicesByItem.put(item, service);
        }
    }

    private TranscriptionistDataService getDataService(TranscriptionistWorklistItem item) {
        return mServicesByItem.get(item);
    }
}
