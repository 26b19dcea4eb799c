/*
 * Sends PeerVue commands from static state shared by the whole process: initialize must run first
 * to set the file dropper and encoder, and logOn stores the user and PACS ids that later order
 * commands carry. openOrder looks up the order's study in the frame's open session by accession
 * number to fill in study, patient and series details, while closeOrder sends only the ids. Every
 * entry point is synchronized on the class, so commands are built and written one at a time, and
 * every failure is logged rather than thrown to the caller.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Talks to the PeerVue monitor by dropping XML command files into its command directory, one at a
 * time: a command waits until PeerVue has removed the previous file. The user logged on is the one
 * named in the study commands that follow.
 */
final class PeerVueGateway
{
   /**
    * Set by initialize; while it is null, send logs an error and drops every command.
    */
   private static AtomicFileDropper dropper;
   private static ParamEncoder encryptor;
   /**
    * userId and pacsId are set by logOn, cleared by logOff and read by openOrder; closeOrder uses
    * pacsId. Before logon they are null and are passed on as null.
    */
   private static String userId;
   private static String pacsId;

   /**
    * Private constructor: only the static members are used.
    */
   private PeerVueGateway()
   {
   }

   /**
    * Creates the command directory if needed and removes a command file left from earlier.
    */
   static synchronized void initialize(File commandDirectory, String commandFilename, int timeoutMs,
         ParamEncoder encoder) throws IOException
   {
      // If the dropper constructor throws, neither field is assigned, so any earlier dropper and
      // encoder stay in use.
      dropper = new AtomicFileDropper(commandDirectory, commandFilename, timeoutMs);
      encryptor = encoder;
   }

   /**
    * Null until initialize has succeeded.
    */
   static synchronized ParamEncoder getEncryptor()
   {
      return encryptor;
   }

   static synchronized void logOn(String user, String pacsUser)
   {
      // The ids are stored before the send, so they are kept even when the logon command cannot be
      // built or written.
      userId = user;
      pacsId = pacsUser;
      try
      {
         send(new LogonMessage(user, pacsUser));
      }
      catch (Exception e)
      {
         DebugUtilities.printException("PeerVue: logon command could not be built.", e);
      }
   }

   static synchronized void logOff()
   {
      try
      {
         send(new LogoffMessage());
      }
      catch (Exception e)
      {
         DebugUtilities.printException("PeerVue: logoff command could not be built.", e);
      }
      // Cleared after the logoff attempt, whether or not the command was built or written.
      userId = null;
      pacsId = null;
   }

   /**
    * Tells PeerVue that dictation starts on the order; the study details come from the frame's
    * session when it holds the study.
    */
   static synchronized void openOrder(UniversalWorkflowItemId itemId, ViewingFrame frame)
   {
      try
      {
         // series is null when the frame or its session is missing, the order has no accession
         // number, or no loaded series belongs to a study with that accession.
         Series series = findSeries(itemId, frame);
         Study study = series == null ? null : series.getStudy();
         // The modality code is null when no study was found or the study has no modality.
         String modality = study == null || study.getModality() == null ? null
               : study.getModality().getModalityCode();
         DictationDataMessage message = new DictationDataMessage(userId, pacsId, itemId.getPatientId(),
               itemId.getAccessionNumber(), modality);
         // Without a matching study, only user, PACS id, patient ID, accession and the null
         // modality are sent.
         if (study != null)
         {
            message.setStudyUid(study.getStudyInstanceUid());
            message.setStudyId(study.getStudyId());
            message.setStudyDescription(study.getStudyDescription());
            if (study.getPatient() != null)
            {
               message.setPatientName(study.getPatient().getPatientName());
               message.setSex(study.getPatient().getPatientSex());
            }
         }
         // Institution, referring physician and birth date come from the header of the first
         // matching series.
         SeriesHeader header = series == null ? null : series.getHeader();
         if (header != null)
         {
            message.setInstitutionName(header.getSeriesInstitutionName());
            message.setReferringPhysician(header.getStudyReferringPhysiciansName());
            message.setDob(header.getPatientBirthDate());
         }
         send(message);
      }
      catch (Exception e)
      {
         DebugUtilities.printException("PeerVue: open order command could not be built.", e);
      }
   }

   static synchronized void closeOrder(UniversalWorkflowItemId itemId, ViewingFrame frame)
   {
      try
      {
         // frame is not used here; the close command carries only the PACS id and the order's
         // patient ID and accession.
         send(new CloseStudyMessage(pacsId, itemId.getPatientId(), itemId.getAccessionNumber()));
      }
      catch (Exception e)
      {
         DebugUtilities.printException("PeerVue: close order command could not be built.", e);
      }
   }

   private static Series findSeries(UniversalWorkflowItemId itemId, ViewingFrame frame)
   {
      // Any missing input gives null, so openOrder falls back to the ids held in the order.
      if (frame == null || frame.getSession() == null || itemId.getAccessionNumber() == null)
      {
         return null;
      }
      for (Series series : frame.getSession().getSeriesList())
      {
         Study study = series.getStudy();
         // The first series whose study matches wins; equals is called on the order's accession,
         // so a study with a null accession never matches.
         if (study != null && itemId.getAccessionNumber().equals(study.getAccessionNumber()))
         {
            return series;
         }
      }
      return null;
   }

   private static void send(XmlCommandDocument command)
   {
      if (dropper == null)
      {
         DebugUtilities.printError("PeerVue: the communicator is not initialized; command not sent.");
         return;
      }
      try
      {
         DebugUtilities.printTrace("PeerVue: sending " + command);
         // An IOException or TimeoutException from the write is logged with the target path, and
         // the command is not resent.
         dropper.write(command::toBytes);
      }
      catch (IOException | TimeoutException e)
      {
         DebugUtilities.printException("PeerVue: command could not be written to " + dropper.getDroppedFilePath(), e);
      }
   }
}
