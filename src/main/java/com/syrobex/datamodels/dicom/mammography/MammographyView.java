/*
 * Holds an immutable mammography view built from a laterality, a view code and a set of modifier
 * codes; both create factories go through the one private constructor. equals and hashCode use all
 * three parts, so two views built from the same parts are interchangeable as map keys. toString
 * passes the whole view to MammographyViewUtils.getUiString for its text.
 */
package com.syrobex.datamodels.dicom.mammography;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

/**
 * A mammography view: the laterality, the view code and its modifiers. Views are values: equal
 * parts give equal views.
 */
public final class MammographyView {
  private final ImageLaterality mLaterality;
  private final MammographyViewCode mView;
  private final ImmutableSet<MammographyViewCode> mModifiers;

  private MammographyView(ImageLaterality laterality, MammographyViewCode view,
      Collection<MammographyViewCode> modifiers) {
    mLaterality = laterality;
    mView = view;
    // ImmutableSet.copyOf keeps later changes to the caller's collection from reaching the view
    // and lets getModifiers return the field directly; it throws on a null element.
    mModifiers = ImmutableSet.copyOf(modifiers);
  }

  public static MammographyView create(ImageLaterality laterality, MammographyViewCode view) {
    return new MammographyView(laterality, view, ImmutableSet.<MammographyViewCode>of());
  }

  public static MammographyView create(ImageLaterality laterality, MammographyViewCode view,
      Collection<MammographyViewCode> modifiers) {
    return new MammographyView(laterality, view, modifiers);
  }

  /**
   * @return the laterality, or null when it is not known
   */
  public ImageLaterality getLaterality() {
    return mLaterality;
  }

  public MammographyViewCode getView() {
    return mView;
  }

  public Set<MammographyViewCode> getModifiers() {
    return mModifiers;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mLaterality, mView, mModifiers);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MammographyView)) {
      return false;
    }
    MammographyView other = (MammographyView) obj;
    // Laterality and view are compared by reference, which also covers two null lateralities; the
    // modifier sets compare by content, so the order of modifiers given to create does not matter.
    return mLaterality == other.mLaterality && mView == other.mView && mModifiers.equals(other.mModifiers);
  }

  @Override
  public String toString() {
    return MammographyViewUtils.getUiString(this);
  }
}
