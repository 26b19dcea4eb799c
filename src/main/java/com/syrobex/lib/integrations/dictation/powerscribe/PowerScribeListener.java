/*
 * Callbacks for the dictation system's user-session, queue and report events; user events carry
 * only a user id and report events carry a report id. Report events arrive in two notification
 * forms, and one extra callback receives report events whose accession numbers could not be
 * matched.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * Events of the bidirectional PowerScribe integration, as PowerScribe sends them through its COM
 * event interface. Ids are PowerScribe's user ids (iwUserId) and report ids (mroId).
 */
public interface PowerScribeListener {

   /**
    * Login and logoff identify the user only by the dictation user id.
    */
   void onLogin(int iwUserId);

   void onLogoff(int iwUserId);

   /**
    * Carries only the user id, not the contents of the queue.
    */
   void onReportQueueChanged(int iwUserId);

   /** PowerScribe asks whether the user may log off. */
   void onLogoffQuery(int iwUserId);

   /** The older notification event; see {@link ReportNotification}. */
   void onReportNotify(int mroId, int notification, int unused);

   /**
    * A report event with the accession numbers of the report; the key is a
    * {@link ReportNotification2} value.
    */
   void onReportNotify2(int mroId, int notificationKey, String[] accessionNumbers);

   /**
    * A report event for accession numbers the worklist does not know (no cached numbers for the
    * report while post-fix stripping is on).
    */
   void handleUnknownPowerScribeReportNotification(int mroId, String[] powerscribeAccessionNumbers,
         ReportNotification2 notification);
}
