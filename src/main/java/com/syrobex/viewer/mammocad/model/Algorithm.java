/*
 * Value holder for the algorithm behind a result: a name, a version and a feature list. A null
 * feature list is replaced by an empty one, so getFeatures() can be iterated without a null check.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import java.util.Collections;
import java.util.List;

public class Algorithm
{
  private final String name;

  private final String version;

  private final List<String> features;

  public Algorithm(final String name, final String version, final List<String> features)
  {
    this.name = name;
    this.version = version;
    this.features = features != null ? CollectionUtilities.finalList(features) : Collections.<String> emptyList();
  }

  public String getName()
  {
    return name;
  }

  public String getVersion()
  {
    return version;
  }

  public List<String> getFeatures()
  {
    return features;
  }

  @Override
  public String toString()
  {
    // Features are left out of the text, giving for example "Algorithm [Name=x, Version=y]".
    return String.format("%s [Name=%s, Version=%s]", getClass().getSimpleName(), getName(), getVersion());
  }
}
