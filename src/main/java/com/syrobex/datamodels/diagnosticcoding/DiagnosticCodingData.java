/*
 * Wraps a fixed set of diagnostic codes. The constructor rejects a null collection and copies the
 * rest into an ImmutableSet, so codes equal under DiagnosticCode.equals collapse to one, and later
 * changes to the caller's collection are not seen.
 */
package com.syrobex.datamodels.diagnosticcoding;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Collection;

public class DiagnosticCodingData implements Serializable
{
  private final ImmutableSet<DiagnosticCode> mConfiguredCodes;

  public DiagnosticCodingData(Collection<DiagnosticCode> configuredCodes)
  {
    Preconditions.checkNotNull(configuredCodes);
    mConfiguredCodes = ImmutableSet.copyOf(configuredCodes);
  }

  public ImmutableSet<DiagnosticCode> getCodes()
  {
    return mConfiguredCodes;
  }

}
