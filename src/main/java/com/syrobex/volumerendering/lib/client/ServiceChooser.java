/*
 * Holds the machine requirements and override settings given at construction, and answers two
 * questions: whether to use the local service and whether remote services are allowed. The
 * physical memory figure is static and shared by all choosers. Until it is set it is
 * Long.MAX_VALUE, so the memory test passes.
 */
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
     * Volatile, so a value set on one thread is seen by choosers on other threads.
     */
    private static volatile long sPhysicalMemoryInBytes = Long.MAX_VALUE;

    private final boolean mGpuAvailable;
    private final int mCpuCount;
    private final long mMemoryBytes;
    private final boolean mAlwaysUseLocalVrs;
    private final boolean mAlwaysUseRemoteVrs;

    /**
     * @param sessionIdProvider the session the chooser works for
     * @param gpuAvailable whether remote services may render (the setting and the service lookup)
     * @param cpuCount the processors the local service needs
     * @param memoryBytes the physical memory the local service needs, in MB
     * @param diskCacheBytes the largest volume the local service takes, in MB
     */
    public ServiceChooser(SessionIdProvider sessionIdProvider, boolean gpuAvailable, int cpuCount, long memoryBytes,
            long diskCacheBytes, boolean alwaysUseLocalVrs, boolean alwaysUseRemoteVrs) {
        mGpuAvailable = gpuAvailable;
        mCpuCount = cpuCount;
        mMemoryBytes = memoryBytes;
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
     * machine has the processors and the physical memory it needs.
     *
     * @param dataset the dataset to render, or null to ask for any dataset
     */
    public boolean useLocalVrs(VolumeSourceDataset dataset) {
        // The remote override is checked first, so with both overrides set the local service is
        // not used.
        if (mAlwaysUseRemoteVrs) {
            return false;
        }
        if (mAlwaysUseLocalVrs) {
            return true;
        }
        // For example, with 4 processors and 2048 required, a machine with 8 processors passes if
        // its memory figure is at least 2048 * 1024 * 1024 = 2,147,483,648.
        return Runtime.getRuntime().availableProcessors() >= mCpuCount
                && sPhysicalMemoryInBytes >= mMemoryBytes * 1024 * 1024;
    }

    public boolean useRemoteVrs() {
        // Forcing the local service turns remote rendering off, even when remote services are
        // available.
        return mGpuAvailable && !mAlwaysUseLocalVrs;
    }
}
