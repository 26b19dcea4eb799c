/*
 * Reads break-glass switches from a control file and checks session privileges. Each boolean
 * setting returns false if its key is absent, and also false with a logged warning if the value
 * fails requireBoolean or getBoolean. isBreakGlassEnabledForSession combines the service-available
 * key, the access-enabled key and the privilege check.
 */
package MelvaVo;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;

public class BreakGlassSettings
{
    private static final String enableBreakGlassAccessKey = "enableBreakGlassAccess";
    private static final String enableAugmentedBreakGlassAccessKey = "enableAugmentedBreakGlassAccess";
    private static final String enableBreakGlassPatientPrivacyKey = "enableBreakGlassPatientPrivacy";
    private static final String agreementTextKey = "agreementText";
    private static final String breakGlassAccessServiceAvailableKey = "breakGlassAccessServiceAvailable";

    private static final String breakGlassSection = "MelvaVo-BreakGlass";

    public static boolean hasBreakGlassPrivilege(Viewer.Session.ViewerSession session)
    {
        // Both privileges are needed; either alone gives false.
        return session.hasPrivilege(PrivilegeSet.STUDY_ACCESS_RESTRICTIONS) && session.hasPrivilege(PrivilegeSet.SELF_SERVE_ACCESS);
    }

    public static boolean hasAugmentedBreakGlassPrivilege(Viewer.Session.ViewerSession session)
    {
        // Augmented access adds a third privilege on top of the two basic ones, so it is never
        // granted without basic break-glass privilege.
        return hasBreakGlassPrivilege(session) && session.hasPrivilege(PrivilegeSet.SELF_SERVE_AUGMENTED_ACCESS);
    }

    public static boolean isBreakGlassAccessEnabled(ControlFile controlFile)
    {
        // An absent key means disabled and logs nothing; only a present but unusable value
        // produces a warning.
        if(null == controlFile.GetValue(breakGlassSection, enableBreakGlassAccessKey))
        {
            return false;
        }
        try
        {
            // Any ControlFileException from either call is caught below and treated as disabled.
            controlFile.requireBoolean(breakGlassSection, enableBreakGlassAccessKey);
            return controlFile.getBoolean(breakGlassSection, enableBreakGlassAccessKey);
        }
        catch (ControlFileException e)
        {
            DebugManager.getDefault().printWarning("Not allowing break-glass access: " + e.toString());
        }
        return false;
    }

    public static boolean isAugmentedBreakGlassAccessEnabled(ControlFile controlFile)
    {
        if(null == controlFile.GetValue(breakGlassSection, enableAugmentedBreakGlassAccessKey))
        {
            return false;
        }
        try
        {
            controlFile.requireBoolean(breakGlassSection, enableAugmentedBreakGlassAccessKey);
            return controlFile.getBoolean(breakGlassSection, enableAugmentedBreakGlassAccessKey);
        }
        catch (ControlFileException e)
        {
            DebugManager.getDefault().printWarning("Not allowing augmented (by patient Id and date of birth) break-glass access: " + e.toString());
        }
        return false;
    }

    public static boolean isBreakGlassPatientPrivacyEnabled(ControlFile controlFile)
    {
        if(null == controlFile.GetValue(breakGlassSection, enableBreakGlassPatientPrivacyKey))
        {
            return false;
        }
        try
        {
            controlFile.requireBoolean(breakGlassSection, enableBreakGlassPatientPrivacyKey);
            return controlFile.getBoolean(breakGlassSection, enableBreakGlassPatientPrivacyKey);
        }
        catch (ControlFileException e)
        {
            DebugManager.getDefault().printWarning("not enforcing exact match in augmented (by patient Id and date of birth) break-glass searches: " + e.toString());
        }
        return false;
    }

    public static boolean isBreakGlassAccessServiceAvailable(ControlFile controlFile)
    {
        // This key lives in the "MelvaVo" section, not in breakGlassSection.
        if(null == controlFile.GetValue("MelvaVo", breakGlassAccessServiceAvailableKey))
        {
            return false;
        }
        try
        {
            controlFile.requireBoolean("MelvaVo", breakGlassAccessServiceAvailableKey);
            return controlFile.getBoolean("MelvaVo", breakGlassAccessServiceAvailableKey);
        }
        catch (ControlFileException e)
        {
            DebugManager.getDefault().printWarning("Not allowing break-glass access: " + e.toString());
        }
        return false;
    }

    public static String getAgreementText(ControlFile controlFile)
    {
        // Returns null rather than an empty string when the key is absent, so callers must handle
        // null.
        if(null == controlFile.GetValue(breakGlassSection, agreementTextKey))
        {
            return null;
        }
        return controlFile.GetStringValue(breakGlassSection, agreementTextKey);
    }

    public static boolean isBreakGlassEnabledForSession(Viewer.Session.ViewerSession session)
    {
        // The checks run in order and stop at the first false, so privileges are only checked when
        // both control file keys are true.
        return BreakGlassSettings.isBreakGlassAccessServiceAvailable(session.getControlFile()) &&
                BreakGlassSettings.isBreakGlassAccessEnabled(session.getControlFile()) &&
                BreakGlassSettings.hasBreakGlassPrivilege(session);
    }
}
