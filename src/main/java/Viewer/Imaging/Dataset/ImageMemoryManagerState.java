package Viewer.Imaging.Dataset;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the memory limit, registered consumers and the main and working buffer pools; every access
 * is synchronized on this instance.
 */
public class ImageMemoryManagerState {
    /**
     * The two shares split maxMemory between the pools, e.g. 1,000,000 bytes gives main 900,000
     * and working 100,000.
     */
    static final double MAIN_POOL_SHARE = 0.9;
    static final double WORKING_POOL_SHARE = 0.1;

    private final Set<DatasetSizeProvider> registeredConsumers;
    private final List<Reclaimable> memoryListeners;
    private long maxMemory = 0;
    private long reservedMemory = 0;
    private boolean enabled;
    private MemoryLimitProvider memoryProbe = null;
    private CleanupRequest memoryMonitor = null;
    private final Map<MemoryPoolType, ImageBufferCache> pools;

    public ImageMemoryManagerState() {
        registeredConsumers = new HashSet<DatasetSizeProvider>();
        pools = Maps.newHashMap();
        pools.put(MemoryPoolType.MAIN_POOL, new ImageBufferCache());
        pools.put(MemoryPoolType.WORKING_POOL, new ImageBufferCache());

        memoryListeners = new ArrayList<Reclaimable>();
        enabled = true;

        maxMemory = 0;
    }

    synchronized void setReservedMemory(long reservedMemory) {
        this.reservedMemory = reservedMemory;
    }

    synchronized void setMemoryProbe(MemoryLimitProvider probe) {
        memoryProbe = probe;
    }
    
    public synchronized long getReservedMemory() {
        return reservedMemory;
    }

    public synchronized long getAvailableMemory() {
        if (memoryProbe != null) {
            // A probe, once set, replaces the system virtual memory figure entirely.
            return memoryProbe.getLimit();
        } else {
            return SystemUtilities.getVirtualMemoryAvailable();
        }
    }

    public synchronized void addMemoryListener(Reclaimable listener) {
        memoryListeners.add(listener);
    }

    public synchronized void removeMemoryListener(Reclaimable listener) {
        memoryListeners.remove(listener);
    }

    public synchronized Collection<Reclaimable> getMemoryListeners() {
        // A copy is returned so callers can iterate without holding this lock.
        return new ArrayList<Reclaimable>(memoryListeners);
    }

    public synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setMaxMemory(long maxMemory) {
        // Zero or negative means no limit; these branches only log the transition into, within or
        // out of limited mode.
        if (this.maxMemory <= 0 && maxMemory > 0) {
            DebugManager.getDefault().printTrace(MessageFormat.format("ImageMemoryManagerState: Entering limited memory mode. Setting maximum memory use to {0} bytes.", maxMemory)); 
        } else if (this.maxMemory > 0) {
               if (maxMemory > 0) {
                   DebugManager.getDefault().printTrace(MessageFormat.format("ImageMemoryManagerState: Continuing limited memory mode. Changing maximum memory use to {0} bytes.", maxMemory));
               } else {
                   DebugManager.getDefault().printTrace(MessageFormat.format("ImageMemoryManagerState: Exiting limited memory mode.", maxMemory)); 
               }
        }
        
        this.maxMemory = maxMemory;
        
        // Only the pool sizes are clamped to 0; getMaxMemory still returns the negative value as
        // given.
        if (maxMemory <= 0) {
            maxMemory = 0;
        }

        // The cast truncates, e.g. 1001 bytes gives a main pool of 900 and a working pool of 100.
        pools.get(MemoryPoolType.MAIN_POOL).setMaxSize((long) (MAIN_POOL_SHARE * maxMemory));
        pools.get(MemoryPoolType.WORKING_POOL).setMaxSize((long) (WORKING_POOL_SHARE * maxMemory));
    }

    public synchronized long getMaxMemory() {
        return maxMemory;
    }

    public synchronized long getTotalCapacity() {
        //if max memory is 0, there is no need for a capacity limit
        if (maxMemory <= 0) {
            // Integer.MIN_VALUE stands for no limit, so a negative result must not be read as over
            // capacity.
            return Integer.MIN_VALUE;
        }

        long sum = 0;
        for (ImageBufferCache entry : pools.values()) {
            sum += entry.getRemainingCapacity();
        }

        return sum;
    }

    public synchronized long getPoolCapacity(MemoryPoolType poolType) {
        //if max memory is 0, there is no need for a capacity limit
        if (maxMemory <= 0) {
            return Integer.MIN_VALUE;
        }

        return pools.get(poolType).getRemainingCapacity();
    }

    public synchronized void setMemoryMonitor(CleanupRequest request) {
        memoryMonitor = request;
    }

    public synchronized CleanupRequest getMemoryMonitor() {
        return memoryMonitor;
    }


    public synchronized boolean isAnyPoolFull() {
        // True as soon as any pool holds one entry; capacity is not compared.
        for (ImageBufferCache pool : pools.values()) {
            if (pool.hasEntries()) {
                return true;
            }
        }
        return false;
    }


    public synchronized long getTotalSize() {
        long total = 0;
        for (ImageBufferCache pool : pools.values()) {
            total += pool.getCurrentSize();
        }

        return total;
    }


    public synchronized int getTotalItemCount() {
        int total = 0;
        for (ImageBufferCache pool : pools.values()) {
            total += pool.getEntryCount();
        }

        return total;
    }

    /**
     * Register a {@link DatasetSizeProvider} as a consumer of an image buffer.
     * Only buffers supplied by registered consumers will be placed into the pools.
     * @param consumer The consumer to register
     */
    public synchronized void registerConsumer(DatasetSizeProvider consumer) {
        registeredConsumers.add(consumer);
    }

    /**
     * Unregister a consumer and remove the entries it supplied from all pools.
     * @param consumer The consumer to unregister
     */
    public synchronized void unregisterConsumer(DatasetSizeProvider consumer) {
        //remove any existing entries for this consumer
        for (ImageBufferCache pool : pools.values()) {
            pool.removeEntriesFor(consumer);
        }
        registeredConsumers.remove(consumer);
    }


    public synchronized Collection<DatasetSizeProvider> getRegisteredConsumers() {
        return new ArrayList<DatasetSizeProvider>(registeredConsumers);
    }

    /**
     * Add a buffer to the specified pool.  If it was added, remove it from the other pools.
     * @param buffer The DatasetState representing the state of the buffer to add
     * @param entry The BufferInfo representing the buffer itself
     * @param poolType The pool to put the buffer into
     */
    public synchronized void putIntoPool(DatasetState buffer, BufferInfo entry, MemoryPoolType poolType) {
        // Buffers from unregistered owners are dropped silently, not pooled.
        if (!registeredConsumers.contains(entry.getOwner())) {
            //ignore buffers whose owner is not registered
            return;
        }
        // A buffer lives in at most one pool: after a successful put it leaves the others, and a
        // refused put leaves its current placement alone.
        if (pools.get(poolType).putEntry(buffer, entry)) {
            for (Map.Entry<MemoryPoolType, ImageBufferCache> it : pools.entrySet()) {
                if (it.getKey() != poolType) {
                    it.getValue().removeEntry(buffer);
                }
            }
        }
    }

    /**
     * Remove a buffer from all pools
     * @param buffer The buffer to remove
     */
    public synchronized void removeFromPools(DatasetState buffer) {
        for (ImageBufferCache pool : pools.values()) {
            pool.removeEntry(buffer);
        }
    }

    /**
     * Get a list of {@link DatasetState}s, representing the buffers to evict from cache to make room for more.
     * The working pool is asked first, then the main pool for whatever remains.
     * @param size The desired amount of space to free, in bytes.
     * @param greedy passed on to each pool when selecting candidates
     * @return A list of buffers to evict
    */
    public synchronized List<DatasetState> selectItemsForEviction(long size, boolean greedy) {
        ImageBufferCache workingPool = pools.get(MemoryPoolType.WORKING_POOL);
        ImageBufferCache mainPool = pools.get(MemoryPoolType.MAIN_POOL);

        List<DatasetState> toEvict = Lists.newArrayList();
        // The working pool is asked for no more than its remaining capacity, e.g. size 500 with
        // 200 remaining asks it for 200.
        long sizeToClear = Math.min(workingPool.getRemainingCapacity(), size);
        if (sizeToClear > 0) {
            toEvict.addAll(workingPool.selectEvictionCandidates(sizeToClear, greedy));
        }

        // The shortfall uses the bytes actually selected; if greedy selection already covers size,
        // the main pool is not asked.
        long remaining = size - sumSizes(toEvict);
        if (remaining > 0) {
            toEvict.addAll(mainPool.selectEvictionCandidates(remaining, greedy));
        }

        return toEvict;
    }

    private static long sumSizes(List<DatasetState> buffers) {
        long sum = 0;
        for (DatasetState buffer : buffers) {
            sum += buffer.getByteCount();
        }
        return sum;
    }

    /**
     * The main pool holds the images shown; the working pool holds buffers for computation.
     */
    public enum MemoryPoolType {
        MAIN_POOL, WORKING_POOL
    }
}
