/*
 * Answers worklist permission questions by checking whether one specific privilege is contained in
 * the user's privilege collection, with each method testing a single privilege.
 */
package com.syrobex.rwl.workflow.factories;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.Collection;

public class WorklistPrivilegeProvider {

    /**
     * Stored by reference without copying, so each answer is computed from the collection's
     * contents at the time of the call.
     */
    private final Collection<Privilege> mUserPrivilegeList;

    public WorklistPrivilegeProvider(Collection<Privilege> userPrivilegeList) {
        mUserPrivilegeList = userPrivilegeList;
    }

    public boolean userHasReportingWorklistPrivilege() {
        return mUserPrivilegeList.contains(PrivilegeSet.REPORTING_WORKLIST);
    }

    public boolean hideOrdersReservedByOthers() {
        return mUserPrivilegeList.contains(PrivilegeSet.HIDE_ORDERS_LOCK_OR_RESERVED_BY_OTHERS);
    }

    public boolean userCanManageWorklistFilters() {
        return mUserPrivilegeList.contains(PrivilegeSet.MANAGE_WORKLIST_FILTERS);
    }

    public boolean userHasDictateReportPrivilege() {
        return mUserPrivilegeList.contains(PrivilegeSet.DICTATE_REPORT);
    }
}
