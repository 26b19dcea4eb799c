/*
 * Builds the "close study" command, adding PacsID, PatientID and AccessionNumber elements in that
 * order after the timestamp and command name that PeerVueXmlCommand sets.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Message for closing a study.
 */
final class CloseStudyMessage extends PeerVueXmlCommand
{

   CloseStudyMessage(Date timestamp, String pacsId, String patientId, String accessionNumber)
      throws ParserConfigurationException
   {
      super(timestamp, "close study");
      appendElement("PacsID", pacsId);
      appendElement("PatientID", patientId);
      appendElement("AccessionNumber", accessionNumber);
   }

   /**
    * Stamps the command with the current time.
    */
   CloseStudyMessage(String pacsId, String patientId, String accessionNumber) throws ParserConfigurationException
   {
      this(new Date(), pacsId, patientId, accessionNumber);
   }
}
