package Viewer.Session;

import Viewer.Handler.MarkupHandler;

public class SessionRequest
{
   /**
    * Arguments are stored as given. SessionNavigator passes the current series name as seriesUid.
    */
   public SessionRequest(MarkupHandler markupHandler, String seriesUid, boolean reuse)
   {
      this.handler = markupHandler;
      this.seriesUid = seriesUid;
      this.reuseSession = reuse;
   }

   /** The handler for the session. */
   final MarkupHandler handler;

   /** The series to navigate to. */
   final String seriesUid;

   final boolean reuseSession;
}
