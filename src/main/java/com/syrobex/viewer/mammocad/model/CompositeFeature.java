/*
 * Result that groups several image findings under one code, rendering intent and algorithm; it has
 * no location of its own, and ImageResult holds these next to plain findings.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class CompositeFeature extends CadResultBase
{
  private final List<ImageFinding> findings;

  public CompositeFeature(final CodeSequence codeSequence, final RenderingIntent renderingIntent, final Algorithm algorithm,
      final List<ImageFinding> findings)
  {
    super(codeSequence, renderingIntent, algorithm);
    this.findings = CollectionUtilities.finalList(findings);
  }

  public List<ImageFinding> getFindings()
  {
    return findings;
  }

  @Override
  public String toString()
  {
    // Shows only how many findings there are, not their contents.
    return String.format("%s [RenderingIntent=%s, Algorithm=%s ImageFindings=%d]", getClass().getSimpleName(), getRenderingIntent(),
        getAlgorithm(), getFindings().size());
  }
}
