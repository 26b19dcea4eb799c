/*
 * Holds the filter currently chosen for one user and applies it to collections of signing items.
 * The username is fixed and non-null from construction, and the filter starts absent. With no
 * filter, applyFilter returns the given collection itself. Otherwise it builds a predicate for the
 * current filter and username and copies the matching items into a new list.
 */
package com.syrobex.rwl.tosign.residentworkflow.filter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterPredicateBuilder.ToSignFilterEnum;

import java.util.Collection;

public class ToSignFilterManager implements ToSignFilterEngine {

   private final String mCurrentUsername;

   private Optional<ToSignFilterEnum> mOptionalCurrentFilterEnum;

   public ToSignFilterManager(final String currentUsername) {
      mCurrentUsername = Preconditions.checkNotNull(currentUsername);
      setFilter(Optional.<ToSignFilterEnum> absent());
   }

   public Optional<ToSignFilterEnum> getCurrentFilterEnum() {
      return mOptionalCurrentFilterEnum;
   }

   @Override
   public Collection<SigningItem> applyFilter(final Collection<SigningItem> signingItemList) {
      if (!mOptionalCurrentFilterEnum.isPresent()) {
         return signingItemList;
      }

      // Collections2.filter returns a live view. Copying it into an ArrayList fixes the result, so
      // later changes to the input do not change what callers hold. The predicate is rebuilt on
      // every call.
      return Lists.newArrayList(Collections2.filter(signingItemList,
            ToSignFilterPredicateBuilder.createFilterPredicate(mOptionalCurrentFilterEnum.get(), mCurrentUsername)));
   }

   public void setFilter(final Optional<ToSignFilterEnum> optionalFilterEnum) {
      mOptionalCurrentFilterEnum = optionalFilterEnum;
   }
}
