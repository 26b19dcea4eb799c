/*
 * Builds a WorklistItemProvider tied to one worklist id that answers table searches by delegating
 * to the worklist service's getWorklistServices5 interface. The result query and the count query
 * both first pass their matches through MatchUtilities.ensureAtLeastOneClause. They then hand the
 * same id and matches to the service, and any ServiceException it throws propagates to the caller.
 */
package com.syrobex.rwl.todo.table;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;

import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

public class WorklistItemProviderFactory
{
   /**
    * Private, so the class is used only through its static factory method.
    */
   private WorklistItemProviderFactory()
   {
   }

   public static WorklistItemProvider<WorklistQueryResult> createProvider(
      final WorklistId id, final WorklistService service)
   {
      // The anonymous provider captures id and service, so every query made through it targets the
      // same worklist.
      return new WorklistItemProvider<WorklistQueryResult>()
      {
         @Override
         public MatchResult<WorklistQueryResult> query(Match match)
            throws ServiceException
         {
            MatchUtilities.ensureAtLeastOneClause(match);
            return service.getWorklistServices5().queryOrdersWithoutReports(id,
               match);
         }

         @Override
         public List<MatchResult<Integer>> getItemCount(
            List<Match> matches) throws ServiceException
         {
            MatchUtilities.ensureAtLeastOneClause(matches);
            return service.getWorklistServices5().queryOrderCounts(id, matches);
         }
      };
   }
}
