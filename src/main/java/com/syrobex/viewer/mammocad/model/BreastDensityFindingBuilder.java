/*
 * Collects the density and qualifier codes next to the shared builder fields and hands them all to
 * BreastDensityFinding; unset values arrive as null, and the finding turns a null qualifier list
 * into an empty one.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class BreastDensityFindingBuilder extends AbstractFindingBuilder
{
  private CodeSequence density;

  private List<CodeSequence> qualifiers;

  public void setDensity(final CodeSequence density)
  {
    this.density = density;
  }

  public void setQualifiers(final List<CodeSequence> qualifiers)
  {
    this.qualifiers = qualifiers;
  }

  public BreastDensityFinding build()
  {
    return new BreastDensityFinding(renderingIntent, algorithm, location, density, qualifiers);
  }
}
