/*
 * Adapts a DataModel to the series-header interface by turning DICOM tag lookups into model
 * property reads. getElementValue splits the tag into group and element, maps that pair to a
 * DicomAttribute and reads its property. Person names come back as Person, Date values as DDate,
 * and everything else unchanged. The series type and requested procedure id are read from the same
 * model.
 */
package Viewer.StudyInfo;

import DateUtilities.DateUtilities;

import Viewer.Util.Log;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;

import java.util.Date;

/**
 * Series header backed by a DataModel. DICOM element values are read from
 * the properties of the model.
 */
public class DataModelDicomSource extends MinimalSeriesHeader {
  
  private DataModel dataModel;
  
  public DataModelDicomSource(DataModel model) {
    dataModel = model;
  }
  
  public DataModel getDataModel() {
    return dataModel;
  }
  
  @Override
  public Object getElementValue(int index, int tag) {
    int group;
    int element;
    try {
      group = DDict.getGroup(tag);
      element = DDict.getElement(tag);
    }
    catch (Exception ie) {
      Log.logException("Failed to obtain (group,element) pair from tag " + tag, ie);
      // A tag that cannot be split is logged and gives null, the same result as an unknown
      // attribute or an absent property.
      return null;
    }
    DicomAttribute attribute = DicomAttribute.getInstance(group, element);
    if (attribute == null) {
      return null;
    }
    Object property = dataModel.getProperty(attribute);
    if (property == null) {
      return null;
    }
    if (attribute.getVR().equals("PN")) {
      // The property is cast to String, so the model must hold person names as strings.
      return new Person((String)property);
    }
    else if (attribute.getValueClass() == Date.class) {
      // The Date is formatted as a DICOM date string, which DDate then parses.
      return new DDate(DateUtilities.getDicomDateString((Date)property));
    }
    else {
      return property;
    }
  }
  
  @Override
  public int getNumberOfImages() {
    return this.getElementValueInt(458, 1);
  }

  @Override
  public SeriesType getSeriesType() {
    // The raw type string stored in the model is resolved by the inherited helper, together with
    // this header.
    return resolveSeriesType(this, (String)dataModel.getProperty(PatientSeriesDataModel.SeriesTypeProperty));
  }
  
  @Override
  public final String getRequestedProcedureId() {
    return (String)dataModel.getProperty(DicomAttribute.RequestedProcedureID);
  }

}
