/*
 * Bridges the observable model API to a DicomObject, turning each property access into the
 * attribute's dictionary number and the element stored under it. getProperty reads the stored
 * values and converts them to the attribute's value class. setProperty reads the old value, clears
 * the element, writes the new value in DICOM form and then notifies listeners. getProperties scans
 * every known attribute for a non-empty element. The DicomObject is the only state, and
 * getDicomObject returns the same instance, so changes made through either path are seen by both.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A DataModel over a DICOM object: each DicomAttribute reads and writes the element of its tag.
 * Values are given as the attribute's value class; dates are stored in DICOM DA form (yyyyMMdd)
 * and list attributes as one value per index. Any other property is unknown to it.
 */
public class DicomDataModel extends ObservableDataModel<ModelProperty>
{
  /**
   * The same pattern formats Date values on write and parses date text on read, so the two
   * directions round-trip as eight digits: year, month, day.
   */
  private static final String DICOM_DATE_FORMAT = "yyyyMMdd";

  private final DicomObject mDicomObject;

  public DicomDataModel(DicomObject dicomObject)
  {
    mDicomObject = dicomObject;
  }

  public DicomObject getDicomObject()
  {
    return mDicomObject;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getProperty(ModelProperty property) throws IllegalArgumentException
  {
    DicomAttribute attribute = toAttribute(property);
    // Dictionary number of the attribute's tag, used as the key for every DicomObject call below.
    int dname = attribute.getJdtDname();
    int size = mDicomObject.getSize(dname);
    // A size of zero or less is reported as null rather than as an empty value or an empty list.
    if (size <= 0) {
      return null;
    }
    Class<?> valueClass = attribute.getValueClass();
    // List-valued attributes collect indices 0..size-1, so a size of 3 yields a three-element
    // list; these values are returned as stored, without convert.
    if (List.class.isAssignableFrom(valueClass)) {
      List<Object> values = new ArrayList<Object>(size);
      for (int i = 0; i < size; i++) {
        values.add(mDicomObject.get(dname, i));
      }
      return (T) values;
    }
    // Single-valued attributes read through the index-free get and are converted to the value
    // class.
    return (T) convert(mDicomObject.get(dname), valueClass, attribute);
  }

  @Override
  public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException
  {
    // The old value is read before any change so the change event can carry it; this call also
    // rejects non-DICOM properties through toAttribute before the cast below.
    Object oldValue = getProperty(property);
    DicomAttribute attribute = (DicomAttribute) property;
    int dname = attribute.getJdtDname();
    try {
      // The element is cleared before writing. After this, a null value writes nothing, and a
      // collection writes only indices 0..n-1.
      mDicomObject.deleteItem(dname);
      if (value instanceof Collection) {
        int index = 0;
        // Items go to consecutive indices in iteration order, so [a, b] puts a at index 0 and b at
        // index 1.
        for (Object item : (Collection<?>) value) {
          mDicomObject.set(dname, item, index++);
        }
      }
      else if (value instanceof Date) {
        // Dates are written as the eight-digit DA string so that getProperty can parse them back
        // with the same pattern.
        mDicomObject.set(dname, new SimpleDateFormat(DICOM_DATE_FORMAT).format((Date) value));
      }
      else if (value != null) {
        mDicomObject.set(dname, value);
      }
    }
    catch (DicomException e) {
      // Library failures surface as IllegalArgumentException naming the attribute and the value;
      // by then the element may already have been cleared.
      throw new IllegalArgumentException("Cannot set " + attribute.getName() + " to " + value, e);
    }
    // Fired only when every write succeeded, with the value read at the start as the old value.
    firePropertyChange(attribute, oldValue);
  }

  /**
   * The attributes whose elements the object holds.
   */
  @Override
  @SuppressWarnings("unchecked")
  public Collection<ModelProperty> getProperties()
  {
    List<ModelProperty> present = new ArrayList<ModelProperty>();
    // Follows the order of getAllAttributes, so the result keeps that order and costs one size
    // lookup per known attribute.
    for (DicomAttribute attribute : (List<DicomAttribute>) DicomAttribute.getAllAttributes()) {
      if (mDicomObject.getSize(attribute.getJdtDname()) > 0) {
        present.add(attribute);
      }
    }
    return present;
  }

  /**
   * Properties of other models are rejected with IllegalArgumentException, which matches what
   * getProperty declares.
   */
  private static DicomAttribute toAttribute(ModelProperty property)
  {
    if (!(property instanceof DicomAttribute)) {
      throw new IllegalArgumentException("Not a DICOM attribute: " + property);
    }
    return (DicomAttribute) property;
  }

  private static Object convert(Object value, Class<?> valueClass, DicomAttribute attribute)
  {
    // Nulls, and values already of the target class, pass through unchanged.
    if (value == null || valueClass.isInstance(value)) {
      return value;
    }
    // DDate and Person use their DICOM string form. Anything else uses toString with surrounding
    // blanks trimmed, so a padded " 12 " becomes 12.
    String text = value instanceof DDate ? ((DDate) value).toDICOMString()
        : value instanceof Person ? ((Person) value).toDICOMString() : value.toString().trim();
    if (valueClass == String.class) {
      return text;
    }
    if (valueClass == Integer.class) {
      // Numbers are narrowed with intValue. Text goes through Integer.valueOf, which throws
      // NumberFormatException for text such as 12.5.
      return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
    }
    if (valueClass == Date.class) {
      try {
        // The text is parsed with the same yyyyMMdd pattern used on write, and a ParseException is
        // rethrown below with the attribute name.
        return new SimpleDateFormat(DICOM_DATE_FORMAT).parse(text);
      }
      catch (ParseException e) {
        throw new IllegalArgumentException("Not a DICOM date in " + attribute.getName() + ": " + text, e);
      }
    }
    // Any other value class receives the stored object without conversion.
    return value;
  }
}
