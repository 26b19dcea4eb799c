/*
 * A callback that the memory manager's reclaimAll invokes on every registered listener.
 */
package Viewer.Imaging.Dataset;

public interface Reclaimable
{
   public void reclaim();
}
