/*
 * Copies single elements between the two objects given at construction, or whole objects through
 * the static copy and copyElements. Both paths pass every value through copyValue, which goes into
 * sequence items by calling copy, so nested items are duplicated at every depth.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;

import java.util.Enumeration;

/**
 * Copies DICOM elements between objects. Sequence items are copied deeply, and array values
 * (such as pixel data bytes) are cloned, so the copy shares nothing mutable with the source.
 */
public class DicomObjectCopier {

   private final DicomObject mSource;
   private final DicomObject mTarget;

   public DicomObjectCopier(DicomObject source, DicomObject target) {
      mSource = source;
      mTarget = target;
   }

   /** Copies an element to the same tag; an element absent from the source is removed. */
   public void copyElement(int tag) throws DicomException {
      copyElement(tag, tag);
   }

   /**
    * Copies the values of a source element into another element of the target, replacing what
    * was there. An absent source element removes the target element.
    */
   public void copyElement(int sourceTag, int targetTag) throws DicomException {
      int size = mSource.getSize(sourceTag);
      // Deleting first makes the copy replace the target's values instead of adding to them. With
      // a size of 0 the loop adds nothing, which is how an absent source element clears the
      // target.
      mTarget.deleteItem(targetTag);
      for (int i = 0; i < size; i++) {
         mTarget.append(targetTag, copyValue(mSource.get(sourceTag, i)));
      }
   }

   /**
    * A deep copy of the object, including its file meta information; null for null. A value the
    * toolkit refuses to take (which a value read from an object should never be) is reported as
    * an IllegalStateException.
    */
   public static DicomObject copy(DicomObject source) {
      if (source == null) {
         return null;
      }
      try {
         DicomObject target = new DicomObject();
         copyElements(source, target);
         // copyElements leaves out the file meta information, so it is copied here on its own,
         // with the same deep copy.
         if (source.getFileMetaInformation() != null) {
            target.setFileMetaInformation(copy(source.getFileMetaInformation()));
         }
         return target;
      } catch (DicomException e) {
         throw new IllegalStateException("Cannot copy DICOM object: " + e.getMessage(), e);
      }
   }

   /** Copies every element (without file meta information) of one object into another. */
   public static void copyElements(DicomObject source, DicomObject target) throws DicomException {
      for (Enumeration<TagValue> values = source.enumerateVRs(false); values.hasMoreElements();) {
         TagValue value = values.nextElement();
         int group = value.getGroup();
         int element = value.getElement();
         // Group and element numbers are used instead of a dictionary tag, so elements with no
         // dictionary entry are copied too.
         target.deleteItem_ge(group, element);
         for (int i = 0; i < value.size(); i++) {
            target.append_ge(group, element, copyValue(value.getValue(i)));
         }
         // An element with no values still exists in the source, so it is recreated empty rather
         // than left out.
         if (value.size() == 0) {
            target.set_ge(group, element, null);
         }
         // After appending, the target's type may differ from the source's; keepType sets it back
         // when it does.
         keepType(target, group, element, value.getType());
      }
   }

   private static void keepType(DicomObject target, int group, int element, int type) throws DicomException {
      if (target.getType_ge(group, element) == type) {
         return;
      }
      // The type is set through a dictionary name, so an element with no dictionary entry keeps
      // whatever type the target gave it.
      int dname = DDict.lookupDDict(group, element);
      if (dname != DDict.UNKNOWN) {
         target.setType(dname, type);
      }
   }

   static Object copyValue(Object value) throws DicomException {
      if (value instanceof DicomObject) {
         return copy((DicomObject) value);
      }
      if (value instanceof byte[]) {
         return ((byte[]) value).clone();
      }
      if (value instanceof short[]) {
         return ((short[]) value).clone();
      }
      if (value instanceof int[]) {
         return ((int[]) value).clone();
      }
      if (value instanceof float[]) {
         return ((float[]) value).clone();
      }
      if (value instanceof double[]) {
         return ((double[]) value).clone();
      }
      // Any other value, a String for example, is shared rather than copied.
      return value;
   }
}
