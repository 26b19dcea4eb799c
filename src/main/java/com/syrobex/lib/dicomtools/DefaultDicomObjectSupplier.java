/*
 * Wraps DicomObject instances as DicomObjectSupplier values through DefaultDataSupplier, either
 * one at a time or across a whole list.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.datasupplier.DefaultDataSupplier;

import java.util.Collections;
import java.util.List;

public class DefaultDicomObjectSupplier extends DefaultDataSupplier<DicomObject> implements DicomObjectSupplier {
  public DefaultDicomObjectSupplier(DicomObject object) {
    super(object);
  }

  public static List<DicomObjectSupplier> transform(List<DicomObject> list) {
    // Lists.transform returns a lazy view, so every get wraps the element anew and changes to the
    // source list show through.
    return Lists.transform(list, new Function<DicomObject, DicomObjectSupplier>() {
      @Override
      public DicomObjectSupplier apply(DicomObject input) {
        return new DefaultDicomObjectSupplier(input);
      }
    });
  }

  public static List<DicomObjectSupplier> singletonList(DicomObject object) {
    // The explicit type argument makes the result a List<DicomObjectSupplier> rather than a list
    // of the concrete class.
    return Collections.<DicomObjectSupplier>singletonList(new DefaultDicomObjectSupplier(object));
  }
}
