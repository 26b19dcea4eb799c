package Viewer.Imaging.Dataset;

import Viewer.Util.DebugConfiguration;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton that tracks image buffer memory against a capacity derived from physical
 * RAM. It sets a memory limit from the registered consumers and evicts buffers under a single
 * global lock.
 */
public class ImageMemoryManager
{
   static final String PHYSICAL_RAM_PROPERTY = "melvavo.ram.physical";

   // Above this usage, allocation no longer waits for a soft reduction of the limit
   private static final long HIGH_USAGE_BYTES = 150 * 1024 * 1024;

   // The memory target for normal operation consists of the following two components

   // This fraction of the physical RAM will be consumed with image data
   static final double MAX_USAGE_RATIO = 0.8;

   // This many bytes above the peak usage will always be available
   static final long RESERVE_BYTES = 50 * 1024 * 1024;

   // The memory target for restricted operation calculated as below
   private static final double POOL_FRACTION = 0.2;

   // Extra headroom added to each request while a memory limit is set
   static final long MIN_POOL_BYTES = 5 * 1024 * 1024;

   // The fudge amount used for pre-release size estimation
   static final double GROWTH_FACTOR = 1.1;

   // The memory limit is never reduced below this
   private static final long MIN_LIMIT_BYTES =  5 * 1024 * 1024;

   // If we haven't allocated memory after this many times, give up
   private static final int MAX_ALLOCATION_ATTEMPTS = 10;

   // How long to wait for a notification before retrying
   private static final int NOTIFY_WAIT_MILLIS = 5000;

   // Above this capacity, a pending cleanup request allows aggressive eviction
   private static final long RECLAIM_THRESHOLD_BYTES = 70 * 1024 * 1024;

   private static ImageMemoryManager instance = new ImageMemoryManager();
   private final ImageMemoryManagerState state = new ImageMemoryManagerState();
   private final Object lock = new Object();
   private final LockNotifier lockNotifier;
   private final List<CleanupRequest> cleanupPredicates = new CopyOnWriteArrayList<CleanupRequest>();

   // Singleton only with hidden constructor
   private ImageMemoryManager() {

      // Clears the temp directory before use; the shutdown hook clears it again on exit.
      TempDirManager.getInstance().resetTempDir(false);

      lockNotifier = new LockNotifier(lock);
      initMemoryLimit(0);

      Runtime.getRuntime().addShutdownHook(new Thread() {
         public void run() {
            cleanupTempFiles();
         }
      });
   }

   /**
    * @param physicalMem  The physical RAM in this system, in bytes.  A value of zero
    *                     or less will be interpreted as a request to use the
    *                     configured physical RAM, or at least the JVM max memory.
    */
   void initMemoryLimit(long physicalMem) {

      if (physicalMem > 0) {
         state.setReservedMemory(physicalMem);
         return;
      }

      long limitFromProcess = 0;
      String memSpec = System.getProperty(PHYSICAL_RAM_PROPERTY);
      if (memSpec != null) {
         try {
            // The property is in megabytes, so "4096" gives 4096 * 1024 * 1024 = 4294967296 bytes.
            // An unparsable value is logged and ignored.
            limitFromProcess = 1024L * 1024L * Long.parseLong(memSpec);
            getLogger().printTrace("Physical Memory = " + limitFromProcess + " bytes");
         } catch (NumberFormatException e) {
            getLogger().printWarning("Cannot parse system property " + PHYSICAL_RAM_PROPERTY + " with value " + memSpec);
         }
      }
      // Capacity is never below the JVM max memory, which is Long.MAX_VALUE when the JVM has no
      // inherent limit.
      long max = getJvmMaxMemory();
      if (limitFromProcess < max) {
         limitFromProcess = max;
         getLogger().printTrace("Physical memory not specified or less than JVM max memory. Using JVM max memory = " + limitFromProcess);
      }

      state.setReservedMemory(limitFromProcess);
   }

   void setMemorySizeProvider(MemoryLimitProvider limitProvider) {
      state.setMemoryProbe(limitProvider);
   }

   public int getBufferCount() {
      return state.getMemoryListeners().size();
   }

   public long getCapacity() {
      return state.getReservedMemory();
   }

   public long getUsedBytes() {
      return state.getAvailableMemory();
   }

   public void addReclaimable(Reclaimable listener) {
      state.addMemoryListener(listener);
   }

   public void removeReclaimable(Reclaimable listener) {
      state.removeMemoryListener(listener);
   }

   public boolean isCleanupPending() {
      return state.isEnabled();
   }

   public void cleanupTempFiles() {
      getLogger().printTrace("Cleaning up temp files...");
      state.setEnabled(false);
      TempDirManager.getInstance().resetTempDir(/* logging */ true);
   }

   public Debug getLogger() {
      return DebugManager.getDefault();
   }

   public void addEntry(DatasetSizeProvider entry) {
      state.registerConsumer(entry);
      recalculateLimit(true);
   }

   public void removeEntry(DatasetSizeProvider entry) {
      state.unregisterConsumer(entry);
      recalculateLimit(false);
   }

   /**
    * Every added predicate is kept; cleanup counts as requested when any of them requests it.
    */
   public void addCleanupPredicate(CleanupRequest doCleanup) {
      cleanupPredicates.add(doCleanup);
      state.setMemoryMonitor(new CleanupRequest() {
         public boolean isRequested() {
            for (CleanupRequest predicate : cleanupPredicates) {
               if (predicate.isRequested()) {
                  return true;
               }
            }
            return false;
         }
      });
   }

   public void removeCleanupPredicate(CleanupRequest doCleanup) {
      cleanupPredicates.remove(doCleanup);
   }

   private void recalculateLimit(boolean forAdd) {

      double currentUsage = 0.0;

      synchronized (lock) {
         int itemCount = 0;
         for (DatasetSizeProvider entry : state.getRegisteredConsumers()) {
            currentUsage += entry.getLength();
            itemCount++;
         }

         // A limit of 0 means no limit; see hasMemoryLimit.
         state.setMaxMemory(computeCleanupTarget(currentUsage));
      }
   }

   private long computeCleanupTarget(double currentUsage) {
      // A limit is set only when usage exceeds 80% of capacity minus 50 MB. With 1000 MB capacity
      // the threshold is 750 MB, so 800 MB of usage sets the limit to the cleanup target.
      return currentUsage > (getCapacity() * MAX_USAGE_RATIO - RESERVE_BYTES )
         ? getCleanupTarget()
         : 0;
   }

   long getCleanupTarget() {
      // POOL_FRACTION (0.2) is passed to the configuration lookup. A fraction of 0.2 with 1000 MB
      // capacity gives a 200 MB target.
      double fraction = DebugConfiguration.getInstance().getRestrictedMemoryFraction(POOL_FRACTION);
      return (long) (fraction * getCapacity());
   }

   private long computeReserveTarget() {
      long maxSize = 0;
      for (DatasetSizeProvider entry : state.getRegisteredConsumers()) {
         long currentSize = entry.getLength();
         if (currentSize > maxSize) {
            maxSize = currentSize;
         }
      }

      // Takes the largest single consumer plus 10%, but never less than the cleanup target: a 300
      // MB largest consumer gives 330 MB.
      return Math.max((long)(maxSize * GROWTH_FACTOR), getCleanupTarget());
   }

   public void reclaimAll() {
      // Calls reclaim on every registered listener.
      for (Reclaimable listener : state.getMemoryListeners()) {
         listener.reclaim();
      }
   }

   /**
    * @param buffer The buffer whose memory should be tracked.  It does not
    * have to have been successfully allocated, and it may currently hold no
    * memory.
    */
   public void trackBufferInPool(DatasetState buffer, ImageMemoryManagerState.MemoryPoolType pool) {
      BufferInfo info = new BufferInfo(buffer.getSizeProvider(), buffer.getByteCount());
      state.putIntoPool(buffer, info, pool);
   }
   public void trackBuffer(DatasetState buffer) {
      // Removes the buffer from every pool it was put into.
      state.removeFromPools(buffer);
   }

   // This method will either successfully allocate memory associated with this
   // buffer, or it will exit because it was determined after many attempts that
   // it is unreasonable to proceed.
   public void allocateBufferMemory(DatasetState buffer, boolean neverReclaim) {
      assert !Thread.holdsLock(this) : "The ImageMemoryManager instance should not be used as a lock object";
      // The caller must hold the global lock (see runLocked), because waitForMemory calls
      // lock.wait, which throws IllegalMonitorStateException otherwise.
      if (!Thread.holdsLock(lock)) {
         throw new IllegalStateException("Cannot allocate memory without holding the global lock");
      }
      if (buffer.isReady()) {
         throw new IllegalStateException("Cannot allocate memory while holding the buffer lock");
      }

      long bytes = buffer.getByteCount();

      // Early test to see if allocation is possible without forcing other data out
      if (!neverReclaim && !hasRoom(bytes)) {
         return;
      }

      // Reclaim memory if necessary
      boolean doReclaimSoft = true;
      for (int attempt = 0; attempt < MAX_ALLOCATION_ATTEMPTS; ++attempt) {
         if (!hasRoom(bytes)) {
            waitForMemory(bytes);
         }

         // Allocates directly once soft reduction is exhausted or usage is above HIGH_USAGE_BYTES;
         // otherwise this attempt only lowers the limit.
         if (!doReclaimSoft || isOverReclaimThreshold()) {
            try {
               buffer.reset();
               return;
            }
            catch (OutOfMemoryError e) {
               // On OutOfMemoryError the limit is cut aggressively and the loop retries. Once the
               // limit cannot be cut further, the error propagates.
               if (reduceMemoryLimit(/* aggressive */ true)) {
                  getLogger().printTrace("WARNING: caught exception " + e.toString() + " in allocateBufferMemory(). Reducing memory usage.");
                  continue;
               }
               throw e;
            }
         }

         // Lower the memory limit before the next attempt; once it cannot be
         // lowered further, the next attempt allocates directly.
         doReclaimSoft = reduceMemoryLimit(/* aggressive */ false);
      }

      // Give up and let things error hard.
      throw new RuntimeException("Failed to allocate memory after " + MAX_ALLOCATION_ATTEMPTS + " attempts");
   }

   /**
    * Lowers the limit one step and returns false when it leaves the limit unchanged. No limit
    * becomes the reserve target, and a limit above the cleanup target drops to it. Only aggressive
    * calls halve it further, with a 5 MB floor: 40 MB goes to 20, 10, 5, then false, and 8 MB goes
    * straight to 5 MB.
    */
   private boolean reduceMemoryLimit(boolean aggressive) {
      long requiredLimit = computeReserveTarget();
      long reclaimLimit = getCleanupTarget();
      long currentLimit = state.getMaxMemory();
      if (currentLimit <= 0) {
         state.setMaxMemory(requiredLimit);
         return true;
      }
      if (currentLimit > reclaimLimit) {
         state.setMaxMemory(reclaimLimit);
         return true;
      }
      if (aggressive) {

         if (currentLimit == MIN_LIMIT_BYTES) {
            return false;
         }

         long newLimit = currentLimit / 2;
         if (newLimit < MIN_LIMIT_BYTES) {
            newLimit = MIN_LIMIT_BYTES;
         }
         state.setMaxMemory(newLimit);
         return true;
      }

      return false;
   }

   private void waitForMemory(long bytes) {

      // With a pending cleanup request this returns without waiting, after one eviction pass. An
      // aggressive pass follows when total capacity exceeds 70 MB.
      boolean cleanupRequested = hasPendingCleanupRequest();

      if (cleanupRequested) {
         // A cleanup was requested: evict without waiting, aggressively if capacity allows.
         AllocationResult result = tryAllocate(bytes, false);
         if (result == AllocationResult.WAIT_FOR_CLEANUP) {
            if (state.getTotalCapacity() > RECLAIM_THRESHOLD_BYTES) {
               result = tryAllocate(bytes, true);
            }
         }
         return;
      }

      // Wait on the global lock until eviction is possible or the wait is interrupted.
      while (true) {
         AllocationResult result = tryAllocate(bytes, false);
         if (result != AllocationResult.WAIT_FOR_CLEANUP) {
            break;
         }
         // lock.wait releases the global lock so other threads can release buffers. The notifier
         // thread, started on first need, wakes waiters on signalCleanup, and the 5 s timeout
         // re-checks even without a signal. Interruption ends the wait.
         lockNotifier.startThread();
         try {
            lock.wait(NOTIFY_WAIT_MILLIS);
         } catch (InterruptedException e) {
            break;
         }
      }
   }

   private boolean hasPendingCleanupRequest() {
      CleanupRequest cleanupRequest = state.getMemoryMonitor();
      if (cleanupRequest == null) {
         return false;
      }
      return cleanupRequest.isRequested();
   }

   // Selects buffers to evict for the requested size plus headroom and marks them.
   private AllocationResult tryAllocate(long buffer, boolean lowMemoryEmergency) {
      // Headroom is added only while a limit is set.
      buffer = reserveHeadroom(buffer);
      List<DatasetState> victims = selectEvictionCandidates(buffer, lowMemoryEmergency);
      if (victims.isEmpty()) {
         // With no candidates, a full pool means waiting may help; otherwise eviction failed.
         return state.isAnyPoolFull() ? AllocationResult.WAIT_FOR_CLEANUP : AllocationResult.FAILED;
      }

      for (DatasetState victim : victims) {
         victim.setReady(true);
      }

      return AllocationResult.EVICTED;
   }

   /**
    * Adds the smaller of 5 MB and the capacity clamped at 0. A capacity of 3 MB adds 3 MB, 20 MB
    * adds 5 MB, and a negative capacity adds nothing.
    */
   private long reserveHeadroom(long currentSize) {
      long LIMIT = getMemoryLimit();
      if (LIMIT > 0) {
         long freeSpace = state.getTotalCapacity();
         if (freeSpace < 0) { freeSpace = 0; }
         currentSize += (freeSpace > MIN_POOL_BYTES) ? MIN_POOL_BYTES : freeSpace;
      }
      return currentSize;
   }

   private List<DatasetState> selectEvictionCandidates(long requiredBytes, boolean aggressive) {
      return state.selectItemsForEviction(requiredBytes, aggressive);
   }

   private boolean isOverReclaimThreshold() {
      long currentUsage = getUsedBytes();
      return currentUsage > HIGH_USAGE_BYTES;
   }

   public boolean hasRoom(long additionalBytes) {
      long availableBytes = state.getTotalCapacity();
      return fitsWithin(availableBytes, additionalBytes);
   }

   public boolean hasRoomInPool(long additionalBytes, ImageMemoryManagerState.MemoryPoolType pool) {
      long availableBytes = state.getPoolCapacity(pool);
      return fitsWithin(availableBytes, additionalBytes);
   }

   /**
    * True only when the sum is at most zero: available -10 MB with 4 MB incoming gives -6 MB,
    * which fits.
    */
   private static boolean fitsWithin(long availableBytes, long incomingBytes) {
      return availableBytes + incomingBytes <= 0;
   }

   public boolean hasMemoryLimit() {
      return state.getMaxMemory() > 0;
   }

   public static ImageMemoryManager getInstance() {
      return instance;
   }

   private static long getJvmMaxMemory() { return (Runtime.getRuntime().maxMemory() - 0); }

   public int getPoolCount() {
      return state.getTotalItemCount();
   }

   public long getPeakBytes() {
      return state.getTotalSize();
   }

   void runLocked(Runnable operation) {
      // This is the global lock that allocateBufferMemory requires and waitForMemory waits on.
      synchronized (lock) {
         operation.run();
      }
   }

   public boolean isLockHeld() {
      return Thread.holdsLock(lock);
   }

   public void signalCleanup() {
      // Takes only the notifier's monitor, so callers need not hold the global lock.
      lockNotifier.signal();
   }

   long getMemoryLimit() {
      return state.getMaxMemory();
   }

   // Under the global lock, evicts buffers to make room for the given number of
   // bytes without allocating anything.
   public void requestHeadroom(final long bytes) {

      runLocked(new Runnable()
      {
         public void run() {
            if (!hasRoom(bytes)) {
               // The eviction result is not checked.
               tryAllocate(bytes, false);
            }
         }
      });
   }
}
