package MelvaVo;

import com.google.common.annotations.VisibleForTesting;

/**
 * BackoffSchedule tells you periods in a backoff schedule given a start time. It needs an array of times
 * 
 */
public class BackoffSchedule {

   private final long startTime;
   private final int[] delays;

   public BackoffSchedule(long startTime, int[] delays) {
      this.startTime = startTime;
      this.delays = delays;
   }

   @VisibleForTesting
   long remainingTime(long at) {
      return remainingTimeAt(at, System.currentTimeMillis());
   }

   @VisibleForTesting
   long remainingTimeAt(long at, long now) {
      int index = indexAt(at);
      // the schedule has run out
      if (index == -1) {
         return -1;
      }
      int lastIndex = lastIndexBefore(now);
      if (index - lastIndex > 1) {
         return 0;
      }
      if (index == lastIndex) {
         index += 1;
      }
      if (index >= delays.length) {
         return -1;
      }
      return (startTime + delays[index]) - at;
   }

   /**
    * This will return the index in the delays array for a time.
    * 
    * If the time is past the last delay then it will return -1, otherwise it will return the index
    */
   @VisibleForTesting
   int indexAt(long at) {
      long elapsedTime = at - startTime;
      if (elapsedTime < 0) {
         return 0;
      }
      int desiredIndex = 0;
      while (elapsedTime > delays[desiredIndex]) {
         desiredIndex++;
         if (desiredIndex > delays.length - 1) {
            return -1;
         }
      }
      return desiredIndex;
   }

   @VisibleForTesting
   int lastIndexBefore(long now) {
      long elapsedTime = now - startTime;
      int lastIndex = delays.length - 1;
      while (elapsedTime < delays[lastIndex]) {
         lastIndex = lastIndex - 1;
         if (lastIndex == -1) {
            break;
         }
      }
      return lastIndex;
   }
}
