/*
 * Three singleton outcomes of an allocation attempt, compared by identity; the private constructor
 * permits no others.
 */
package Viewer.Imaging.Dataset;

final class AllocationResult {
   static AllocationResult EVICTED = new AllocationResult();
   static AllocationResult FAILED = new AllocationResult();
   static AllocationResult WAIT_FOR_CLEANUP = new AllocationResult();

   private AllocationResult() {
   }
}
