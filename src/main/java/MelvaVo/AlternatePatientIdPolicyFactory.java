/*
 * Picks the alternate patient ID search policy from a control file. Three cases return
 * PatientIdSearchPolicy.DEFAULT: the configuration key is absent, the policy cannot be loaded, or
 * the loaded policy's id is not SingleScopedIdPerPatient. Only in the remaining case is a
 * SingleScopedIdPolicy built from it. A ConfigurationException during loading is logged and
 * treated as an empty result, so a bad configuration falls back to the default instead of
 * propagating.
 */
package MelvaVo;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.alternatepatientid.policy.AlternatePatientIdPolicy;
import com.syrobex.datamodels.alternatepatientid.policy.AlternatePatientIdPolicyId;
import com.syrobex.datamodels.alternatepatientid.policy.AlternatePatientIdPolicyLoader;
import com.syrobex.datamodels.alternatepatientid.policy.SingleScopedIdPerPatient;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Optional;

public class AlternatePatientIdPolicyFactory {

    /**
     * The same key is used for the presence check and is also passed to the loader, so both read
     * one control file entry.
     */
    private static final String policyConfigKey = "MelvaVo-AlternatePatientIdPolicy";
    /**
     * Shared with SingleScopedIdPolicy.create, which gives this property to both its search
     * listener and its term converter.
     */
    static final ModelProperty alternatePatientIdProperty = new ModelProperty(String.class, "AlternatePatientId");
    private static final int alternatePatientIdTermIndex = 8;

    public static PatientIdSearchPolicy createPolicy(ControlFile controlFile) {
        if (!controlFile.containsKey(policyConfigKey)) {
            return PatientIdSearchPolicy.DEFAULT;
        }

        Optional<AlternatePatientIdPolicy> policy = loadPolicy(controlFile);
        if (!policy.isPresent()) {
            return PatientIdSearchPolicy.DEFAULT;
        }

        // The cast below depends on this id check: it runs only when the loaded policy reports the
        // SingleScopedIdPerPatient id.
        if (AlternatePatientIdPolicyId.SingleScopedIdPerPatient.equals(policy.get().getPolicyId())) {
            return SingleScopedIdPolicy.create((SingleScopedIdPerPatient) policy.get());
        }

        return PatientIdSearchPolicy.DEFAULT;
    }

    private static Optional<AlternatePatientIdPolicy> loadPolicy(ControlFile controlFile) {
        try {
            return AlternatePatientIdPolicyLoader.loadPolicy(controlFile, policyConfigKey);
        } catch (ConfigurationException e) {
            DebugUtilities.printException(
                "Unable to load alternate patient ID policy configuration. Alternate patient IDs will not be available",
                e);
            return Optional.empty();
        }
    }

}
