/*
 * Part of the PACS stand-in's reading worklist (see Worklists): the credentials that orders ask of
 * their readers and the patients' alternate IDs, from worklist.properties, and the service
 * properties that tell the viewer the server has them.
 */
package pacsstandin;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
import com.syrobex.datamodels.alternatepatientid.policy.AlternatePatientIdPolicyId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.worklistservice.lib.WorklistServicePropertyKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

final class OrderAttributes
{
    private OrderAttributes()
    {
    }

    static void addServiceProperties(Map<String, Object> properties, Properties data)
    {
        properties.put(WorklistServicePropertyKeys.ORDER_CREDENTIALS_SUPPORTED, Boolean.TRUE);
        properties.put(WorklistServicePropertyKeys.ALTERNATE_PATIENT_ID_POLICY_ID_NAME_PROPERTY,
                AlternatePatientIdPolicyId.SingleScopedIdPerPatient.getName());
        properties.put(WorklistServicePropertyKeys.SINGLE_SCOPED_PATIENT_ID_PER_PATIENT_SCOPE_PROPERTY,
                data.getProperty("alternatePatientIds.scope", "").trim());
    }

    /**
     * {@code <accession>.credentials = a, b} and the patient's ID in the site's other scope
     * ({@code alternatePatientIds = patient ID|alternate ID, ...}).
     */
    static void set(WorklistOrder order, Properties data)
    {
        String credentials = data.getProperty(order.getAccessionNumber() + ".credentials", "").trim();
        order.setProperty(WorklistOrder.OrderCredentials,
                new ArrayList<>(credentials.isEmpty() ? Arrays.asList() : Arrays.asList(credentials.split("\\s*,\\s*"))));
        for (String ids : data.getProperty("alternatePatientIds", "").trim().split("\\s*,\\s*"))
        {
            String[] parts = ids.split("\\|");
            if (parts[0].equals(order.getPatient().getPatientId()))
            {
                order.getPatient().setProperty(WorklistPatient.AlternatePatientIds, ImmutableSet.of(new ScopedPatientId(
                        PatientIdScope.fromName(data.getProperty("alternatePatientIds.scope").trim()), parts[1])));
            }
        }
    }

    /**
     * A user's reporting credentials ({@code <user>.credentials} in users.properties).
     */
    static ImmutableSet<String> credentials(PacsStandIn server, String username)
    {
        String credentials = server.getUserSetting(username, "credentials");
        return credentials == null ? ImmutableSet.of() : ImmutableSet.copyOf(credentials.split("\\s*,\\s*"));
    }
}
