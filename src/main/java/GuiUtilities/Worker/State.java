/*
 * Marker for task states. State has no equals, so two States with the same name are still
 * different, and toString gives the name.
 */
package GuiUtilities.Worker;

/**
 * A named state of a task; states are compared by identity.
 */
final class State
{
   private final String mName;

   State(final String name)
   {
      mName = name;
   }

   @Override
   public String toString()
   {
      return mName;
   }
}
