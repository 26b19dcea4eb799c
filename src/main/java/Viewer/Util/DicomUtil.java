/*
 * Small DICOM helpers: the build's version string, a verification ping of a remote DICOM node
 * using this application's AE title, and conversion of a user record to a DICOM person name.
 */
package Viewer.Util;

import ZentaLia.Services.VerifyScu;

import MelvaVo.BuildFlags;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

public class DicomUtil {
  public static final String COMPANY_NAME = "Acme Imaging Corporation";

  public static String getProductVersion() {
    return BuildFlags.getFullVersion();
  }

  public static boolean pingDicomNode(String ip, int port, String dicomEntity) {
    DicomConnectionParameters dicomParams = new DicomConnectionParameters(ip, port,
        dicomEntity, ApplicationEntityTitle.getAeTitle());
    VerifyScu verifyScu = new VerifyScu(dicomParams);
    return verifyScu.ping();
  }

  public static Person createPerson(XmlUser user) {
    String lastName = user.getLastName();
    String firstName = user.getFirstName();
    // Falls back to the username only when first and last names together are blank; otherwise it
    // builds the Last^First form, so last L and first F give L^F.
    if (StringCheck.isStringBlank(firstName + lastName))
      return new Person(user.getUsername());
    return new Person(user.getLastName() + "^" + user.getFirstName());
  }
}
