/*
 * Image finding for breast density, built through BreastDensityFindingBuilder; it adds a density
 * code and qualifier codes to the shared rendering intent, algorithm and location.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Collections;
import java.util.List;

public class BreastDensityFinding extends ImageFinding
{
  private final CodeSequence density;

  private final List<CodeSequence> qualifiers;

  public BreastDensityFinding(final RenderingIntent renderingIntent, final Algorithm algorithm, final FindingLocation location,
      final CodeSequence density, final List<CodeSequence> qualifiers)
  {
    // The finding type is fixed here rather than by the caller, so the inherited getCodeSequence()
    // always returns BreastDensity.
    super(CodeSequences.BreastDensity, renderingIntent, algorithm, location);
    this.density = density;
    // A null qualifier list becomes an empty list.
    this.qualifiers = qualifiers != null ? CollectionUtilities.finalList(qualifiers) : Collections.<CodeSequence> emptyList();
  }

  public CodeSequence getDensity()
  {
    return density;
  }

  public List<CodeSequence> getQualifiers()
  {
    return qualifiers;
  }
}
