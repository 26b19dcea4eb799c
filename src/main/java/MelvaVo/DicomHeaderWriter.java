package MelvaVo;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Date;

public class DicomHeaderWriter {
   /**
    * Writes the patient, study and series tags. Instance tags are written separately, once per
    * image.
    */
   public static void setAllTags(DicomObject dicomHeader, SeriesHeader seriesHeader) throws DicomException {
      setPatientTags(dicomHeader, seriesHeader);
      setStudyTags(dicomHeader, seriesHeader);
      setSeriesTags(dicomHeader, seriesHeader);
   }

   public static void setPatientTags(DicomObject dicomHeader, SeriesHeader seriesHeader) throws DicomException {
      // VM 1 Person name
      dicomHeader.set(147, seriesHeader.getPatientName());
   
      // VM 1 LO
      dicomHeader.set(148, seriesHeader.getPatientId());
      
      // VM 1 DA
      dicomHeader.set(150, seriesHeader.getPatientBirthDate());
   
      // Patient Sex
      dicomHeader.set(152, seriesHeader.getPatientSex());
   }

   public static void setStudyTags(DicomObject dicomHeader, SeriesHeader seriesHeader) throws DicomException {
      // Study Instance UID
      dicomHeader.set(425, seriesHeader.getStudyInstanceUid());
   
      // Study Date
      dicomHeader.set(64, seriesHeader.getStudyDate());
   
      // Study Time
      dicomHeader.set(70, seriesHeader.getStudyTime());
   
      // Referring physician
      dicomHeader.set(88, seriesHeader.getStudyReferringPhysiciansName());
   
      // Study ID
      dicomHeader.set(427, seriesHeader.getStudyId());
   
      // Accession Number
      dicomHeader.set(77, seriesHeader.getStudyAccessionNumber());
   
      // Study description
      dicomHeader.set(95, seriesHeader.getStudyDescription());
   }

   /**
    * Model name and software version come from BuildFlags, and the institution comes from the
    * series header.
    */
   public static void setSeriesTags(DicomObject dicomHeader, SeriesHeader seriesHeader) throws DicomException {
      // Manufacturer
      dicomHeader.set(84, "EXAMPLE VENDOR INC");
   
      // Manufacturer Model Name
      dicomHeader.set(105, BuildFlags.getProductName());
   
      // Software Versions
      dicomHeader.set(236, BuildFlags.getFullVersion());
      
      // Series Institution Name
      dicomHeader.set(85, seriesHeader.getSeriesInstitutionName());
   }

   /**
    * dateCreated supplies both the creation date and the creation time, so they always describe
    * the same instant.
    */
   public static void setInstanceTags(DicomObject dicomHeader, int sopClassTag, String seriesInstanceUid,
         int imageNumber, Date dateCreated) throws DicomException {
      try {
         // SOP Class UID
         dicomHeader.set(62, UID.getUIDEntry(sopClassTag).getValue());
   
         // SOP Instance UID
         dicomHeader.set(63, seriesInstanceUid + "." + imageNumber);
   
         // Instance Creation Date
         dicomHeader.set(59, DateUtilities.getDicomDateString(dateCreated));
   
         // Instance Creation Time
         dicomHeader.set(60, DateUtilities.getDicomTimeString(dateCreated));
      } catch (IllegalValueException e) {
         // Rethrown as a DicomException with the original message and stack trace, so callers
         // catch a single type. The original exception is not attached as the cause.
         DicomException dicomException = new DicomException(e.getMessage());
         dicomException.setStackTrace(e.getStackTrace());
         throw dicomException;
      }
   }
}
