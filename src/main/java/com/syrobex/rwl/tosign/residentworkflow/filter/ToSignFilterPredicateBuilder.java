/*
 * Turns a filter choice and a username into a Guava predicate over signing items. "Created by me"
 * matches items whose dictating user has the given PACS username. "Pending my approval" matches
 * items whose workflow status names that user as next to work on, unless the user also dictated
 * them. The combined filter accepts an item when either predicate does.
 */
package com.syrobex.rwl.tosign.residentworkflow.filter;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus;

public class ToSignFilterPredicateBuilder {

   public static Predicate<SigningItem> createFilterPredicate(final ToSignFilterEnum filterEnum,
         final String currentUsername) {
      switch (filterEnum) {
      case CREATED_BY_ME:
         return createMyReportsFilter(currentUsername);
      case PENDING_MY_APPROVAL:
         return createPendingMyApprovalFilter(currentUsername);
      case CREATED_BY_ME_OR_PENDING_MY_APPROVAL:
         return createMyReportsOrPendingMyApprovalFilter(currentUsername);
      // Reached only for an enum constant without a case above, which makes the failure immediate.
      default:
         throw new IllegalStateException("Unknown filter: " + filterEnum);
      }
   }

   private static Predicate<SigningItem> createPendingMyApprovalFilter(final String currentUsername) {
      return new Predicate<SigningItem>() {

         @Override
         public boolean apply(final SigningItem signingItem) {
            final SigningItemWorkflowStatus signingItemWorkflowStatus = SigningItemWorkflowStatus.create(signingItem);
            if (!signingItemWorkflowStatus.getNextToWorkOn().isPresent()) {
               return false;
            }

            // Leaving out the user's own reports keeps the two filters disjoint. A report the user
            // dictated and must also approve shows under "created by me" only.
            if (createMyReportsFilter(currentUsername).apply(signingItem)) {
               return false;
            }

            SigningUser nextToWorkOn = signingItemWorkflowStatus.getNextToWorkOn().get();
            return nextToWorkOn.getPacsUsername().equals(currentUsername);
         }
      };
   }

   static Predicate<SigningItem> createMyReportsFilter(final String currentUsername) {
      return new Predicate<SigningItem>() {

         @Override
         public boolean apply(final SigningItem signingItem) {
            // Items without a dictating user never match.
            if (!signingItem.getDictatingUser().isPresent()) {
               return false;
            }

            SigningUser dictatingUser = signingItem.getDictatingUser().get();
            return dictatingUser.getPacsUsername().equals(currentUsername);
         }
      };
   }

   /**
    * Predicates.or stops at the first true result. The workflow-status check therefore runs only
    * for items the user did not dictate.
    */
   private static Predicate<SigningItem> createMyReportsOrPendingMyApprovalFilter(final String currentUsername) {
      return Predicates.or(createMyReportsFilter(currentUsername), createPendingMyApprovalFilter(currentUsername));
   }

   public enum ToSignFilterEnum {

      CREATED_BY_ME, PENDING_MY_APPROVAL, CREATED_BY_ME_OR_PENDING_MY_APPROVAL;
   }
}
