/*
 * A predicate polled for whether a memory cleanup is wanted; true lets allocation evict without
 * waiting.
 */
package Viewer.Imaging.Dataset;

public interface CleanupRequest {
   boolean isRequested();
}
