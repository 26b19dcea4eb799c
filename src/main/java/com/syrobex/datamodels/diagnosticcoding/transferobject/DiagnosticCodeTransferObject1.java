/*
 * Carries a DiagnosticCode's four strings in plain mutable fields; the no-argument constructor
 * leaves them null. readResolve rebuilds the code through the four-argument constructor, so blank
 * values fail again with IllegalArgumentException and no default description is substituted.
 */
package com.syrobex.datamodels.diagnosticcoding.transferobject;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;

public class DiagnosticCodeTransferObject1
{
  private String mScope;
  private String mCodingMethod;
  private String mCode;
  private String mDescription;

  @SuppressWarnings("unused")
  public DiagnosticCodeTransferObject1()
  {
    // for deserialization
  }

  public DiagnosticCodeTransferObject1(DiagnosticCode code)
  {
    mScope = code.getScope();
    mCodingMethod = code.getCodingMethod();
    mCode = code.getCode();
    mDescription = code.getDescription();
  }

  public DiagnosticCode readResolve()
  {
    return new DiagnosticCode(mScope, mCodingMethod, mCode, mDescription);
  }

}
