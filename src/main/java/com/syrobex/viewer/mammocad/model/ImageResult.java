/*
 * Groups the findings and composite features under one rendering intent; ImageResultBuilder fills
 * it and CadReport keeps a list of them.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import java.util.List;

public class ImageResult
{
  private final RenderingIntent renderingIntent;

  private final List<ImageFinding> findings;

  private final List<CompositeFeature> compositeFeatures;

  public ImageResult(final RenderingIntent renderingIntent, final List<ImageFinding> findings,
      final List<CompositeFeature> compositeFeatures)
  {
    this.renderingIntent = renderingIntent;
    this.findings = CollectionUtilities.finalList(findings);
    this.compositeFeatures = CollectionUtilities.finalList(compositeFeatures);
  }

  public RenderingIntent getRenderingIntent()
  {
    return renderingIntent;
  }

  public List<ImageFinding> getFindings()
  {
    return findings;
  }

  public List<CompositeFeature> getCompositeFeatures()
  {
    return compositeFeatures;
  }

  @Override
  public String toString()
  {
    // Calls size() on both lists; two findings and no composites print as "ImageResult
    // [RenderingIntent=... ImageFindings=2 CompositeFeatures=0]".
    return String.format("%s [RenderingIntent=%s ImageFindings=%d CompositeFeatures=%d]", getClass().getSimpleName(),
        getRenderingIntent(), getFindings().size(), getCompositeFeatures().size());
  }
}
