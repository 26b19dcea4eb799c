/*
 * Apache Commons Collections predicate that the frame extender uses to prune the user's privilege
 * list: dictation is dropped in multi-user mode, the reporting-worklist privilege is dropped when
 * the session has no reporting, and every other privilege passes.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.MultiInstanceManager;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import org.apache.commons.collections.Predicate;

class PrivilegeFilter implements Predicate {

    final WorklistFrameExtender extender;

    PrivilegeFilter(WorklistFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public boolean evaluate(Object arg) {
        var privilege = (Privilege) arg;
        if (privilege.equals(PrivilegeSet.DICTATE_REPORT)) {
            return !MultiInstanceManager.isMultiUserMode();
        }
        if (privilege.equals(PrivilegeSet.REPORTING_WORKLIST)) {
            return extender.getSession().isReportingAvailable();
        }
        return true;
    }

}
