/*
 * Image finding for a single calcification, with the base code sequence fixed to
 * CodeSequences.IndividualCalcification and a list of codes describing it;
 * CalcificationClusterFinding groups these.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Collections;
import java.util.List;

public class IndividualCalcificationFinding extends ImageFinding
{
  private final List<CodeSequence> calcifications;

  public IndividualCalcificationFinding(final RenderingIntent renderingIntent, final Algorithm algorithm,
      final FindingLocation location, final List<CodeSequence> calcifications)
  {
    super(CodeSequences.IndividualCalcification, renderingIntent, algorithm, location);
    // A null code list becomes an empty list.
    this.calcifications = calcifications != null ? CollectionUtilities.finalList(calcifications)
        : Collections.<CodeSequence> emptyList();
  }

  public List<CodeSequence> getCalcifications()
  {
    return calcifications;
  }
}
