package com.syrobex.volumerendering.lib.client;

/**
 * Decides from the machine and the settings whether volumes may be rendered by the volume
 * rendering service on this machine, and whether by remote ones.
 */
public class ServiceChooser {

    /**
     * Gives the id of the session that volumes are loaded for.
     */
    public interface SessionIdProvider {
        String getSessionId();
    }

    /**
     * What the local service needs of the machine.
     */
    static final int MINIMUM_CPU_COUNT = 2;
    static final long MINIMUM_MEMORY_BYTES = 1024L * 1024 * 1024;
    static final long MINIMUM_DISK_CACHE_BYTES = 1024L * 1024 * 1024;

    private static volatile long sPhysicalMemoryInBytes = Long.MAX_VALUE;

    private final boolean mGpuAvailable;
    private final int mCpuCount;
    private final long mMemoryBytes;
    private final long mDiskCacheBytes;
    private final boolean mAlwaysUseLocalVrs;
    private final boolean mAlwaysUseRemoteVrs;

    /**
     * @param sessionIdProvider the session the chooser works for
     */
    public ServiceChooser(SessionIdProvider sessionIdProvider, boolean gpuAvailable, int cpuCount, long memoryBytes,
            long diskCacheBytes, boolean alwaysUseLocalVrs, boolean alwaysUseRemoteVrs) {
        mGpuAvailable = gpuAvailable;
        mCpuCount = cpuCount;
        mMemoryBytes = memoryBytes;
        mDiskCacheBytes = diskCacheBytes;
        mAlwaysUseLocalVrs = alwaysUseLocalVrs;
        mAlwaysUseRemoteVrs = alwaysUseRemoteVrs;
    }

    /**
     * The memory the local service may count on, whatever the machine reports.
     */
    public static void setPhysicalMemoryInBytes(long physicalMemoryInBytes) {
        sPhysicalMemoryInBytes = physicalMemoryInBytes;
    }

    /**
     * A setting that forces one kind of service wins; otherwise the local service is used when the
     * machine has a GPU, enough processors, memory and disk cache.
     *
     * @param dataset the dataset to render, or null to ask for any dataset
     */
    public boolean useLocalVrs(VolumeSourceDataset dataset) {
        if (mAlwaysUseRemoteVrs) {
            return false;
        }
        if (mAlwaysUseLocalVrs) {
            return true;
        }
        return mGpuAvailable && mCpuCount >= MINIMUM_CPU_COUNT
                && Math.min(mMemoryBytes, sPhysicalMemoryInBytes) >= MINIMUM_MEMORY_BYTES
                && mDiskCacheBytes >= MINIMUM_DISK_CACHE_BYTES;
    }

    public boolean useRemoteVrs() {
        return !mAlwaysUseLocalVrs;
    }
}
