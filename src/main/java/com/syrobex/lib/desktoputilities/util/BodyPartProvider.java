/*
 * Declares a source of body part names as a set, plus a shared constant provider whose set is
 * always empty.
 */
package com.syrobex.lib.desktoputilities.util;

import java.util.Collections;
import java.util.Set;

public interface BodyPartProvider {
  public static final BodyPartProvider EMPTY_PROVIDER = new BodyPartProvider() {
    @Override
    public Set<String> getBodyPartList() {
      return Collections.emptySet();
    }
  };

  Set<String> getBodyPartList();
}
