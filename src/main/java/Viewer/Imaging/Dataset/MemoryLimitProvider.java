package Viewer.Imaging.Dataset;

/**
 * Limit source handed to the manager's state by setMemorySizeProvider.
 */
interface MemoryLimitProvider {
   long getLimit();
}
