/*
 * Chooses how to derive a PatientViewOrientation for a mammography image. Tomosynthesis images use
 * image orientation patient, and all other images use patient orientation. For tomosynthesis MLO
 * views, the call also passes DicomVectors::getMajorSpatialAxis and a function that always returns
 * the Z axis, instead of using the default overload.
 */
package com.syrobex.datamodels.dicom.mammography;

import com.syrobex.datamodels.dicom.DicomVector;
import com.syrobex.datamodels.dicom.DicomVectors;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.PatientViewOrientations;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.util.Optional;

public class MammographyPatientViewOrientations {

  public static Optional<PatientViewOrientation> getOrientation(ImageDicomValueAccessor attrs) {
    if (MammographyViewInspector.isBreastTomosynthesis(attrs)) {
      return getTomosynthesisOrientation(attrs);
    }
    return PatientViewOrientations.fromPatientOrientation(attrs);
  }

  private static Optional<PatientViewOrientation> getTomosynthesisOrientation(ImageDicomValueAccessor attrs) {
    if (isMedioLateralOblique(attrs)) {
      return PatientViewOrientations.fromImageOrientationPatient(
          attrs,
          DicomVectors::getMajorSpatialAxis,
          vector -> DicomVector.Axis.Z);
    }
    
    return PatientViewOrientations.fromImageOrientationPatient(attrs);
  }

  private static boolean isMedioLateralOblique(ImageDicomValueAccessor attrs) {
    return getMammographyViewCode(attrs) == MammographyViewCode.MLO;
  }
  
  private static MammographyViewCode getMammographyViewCode(ImageDicomValueAccessor attrs) {
    // The image description is not consulted here, so only elements 381 and 239 feed the fallback
    // view.
    return MammographyViewInspector.getMammographyView(attrs, false).getView();
  }

}
