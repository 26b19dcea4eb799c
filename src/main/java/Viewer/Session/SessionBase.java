/*
 * Declares a class with no state and an empty public constructor.
 */
package Viewer.Session;

public class SessionBase
{

   public SessionBase()
   {

   }

}
