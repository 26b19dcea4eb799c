/*
 * Carries a DiagnosticCodingData's codes as a mutable list copied from its set. readResolve wraps
 * them back into a new DiagnosticCodingData, whose constructor copies the list into an immutable
 * set, so duplicates collapse and a null list, as left by the no-argument constructor, throws
 * NullPointerException.
 */
package com.syrobex.datamodels.diagnosticcoding.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;

import java.util.Collection;

public class DiagnosticCodingDataTransferObject1
{
  private Collection<DiagnosticCode> mCodes;

  @SuppressWarnings("unused")
  public DiagnosticCodingDataTransferObject1()
  {
    // for deserialization
  }

  public DiagnosticCodingDataTransferObject1(DiagnosticCodingData data)
  {
    mCodes = Lists.newArrayList(data.getCodes());
  }

  public DiagnosticCodingData readResolve()
  {
    return new DiagnosticCodingData(mCodes);
  }

}
