/*
 * Callback that receives the boolean outcome of a finished operation.
 */
package Viewer.Preferences;

public interface ResultListener
{
   void handleResult(boolean result);
}
