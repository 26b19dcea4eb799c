/*
 * Decides which signing levels of an item appear in the status column for the current user. filter
 * walks the item's level statuses in their given order and keeps every level that shouldFilter
 * does not reject, returning an immutable list. shouldFilter first checks the item-wide status and
 * then falls back to a skip table keyed by the user's level.
 */
package com.syrobex.rwl.tosign.table.renderers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus.SigningLevelWorkflowStatus;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus.Status;

import java.util.List;

@VisibleForTesting
public class SigningLevelWorkflowStatusFilter {
   /**
    * Lists the levels hidden from a user at the key level. Only ATTENDING and FELLOW are keys, so
    * the current user's level must be one of them whenever the table is consulted.
    */
   private static final ImmutableMap<SigningLevel, List<SigningLevel>> SKIP_BY_LEVEL =
         ImmutableMap.of(
               SigningLevel.ATTENDING,
               Lists.newArrayList(SigningLevel.ATTENDING),
               SigningLevel.FELLOW,
               Lists.newArrayList(SigningLevel.FELLOW, SigningLevel.ATTENDING));
   private final SigningLevel mCurrentUserLevel;

   public SigningLevelWorkflowStatusFilter(SigningLevel currentUserLevel) {
      mCurrentUserLevel = currentUserLevel;
   }

   public List<SigningLevelWorkflowStatus> filter(SigningItemWorkflowStatus status) {
      Builder<SigningLevelWorkflowStatus> builder = ImmutableList.builder();

      for (SigningLevelWorkflowStatus signingLevelStatus : status.getSigningLevelStatuses()) {
         if (shouldFilter(status, signingLevelStatus.getLevel())) {
            continue;
         }

         builder.add(signingLevelStatus);
      }

      return builder.build();
   }

   /**
    * Example: a FELLOW user on a FellowUnsigned item with FELLOW and ATTENDING levels keeps FELLOW
    * through the second branch and drops ATTENDING through the table.
    */
   private boolean shouldFilter(SigningItemWorkflowStatus status, SigningLevel level) {
      if (status.getStatus().equals(Status.AttendingUnsigned)) {
         // An AttendingUnsigned item keeps every level, but it is only expected for an ATTENDING
         // user; for any other user checkState throws IllegalStateException.
         Preconditions.checkState(mCurrentUserLevel.equals(SigningLevel.ATTENDING));
         return false;
      } else if (status.getStatus().equals(Status.FellowUnsigned)
            && level.equals(SigningLevel.FELLOW)
            && mCurrentUserLevel.equals(SigningLevel.FELLOW)) {
         return false;
      }

      return SKIP_BY_LEVEL.get(mCurrentUserLevel).contains(level);
   }
}
