/*
 * Converts protocol persistence metadata and owner information between the service-side types
 * (MelvaVoAlmPersistenceInfo, OwnerInfo) and the layout model types, in both directions. The
 * methods are static and hold no state. The private overloads do the model-to-service mapping and
 * are reached through the Optional-taking public methods, which pick the overload by argument
 * type.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;
import com.syrobex.ivservice.protocol.alm.models.OwnerInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.Alm3SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.Alm3SequenceProtocolPersistenceInfo;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolOwnerInfo;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolPersistenceInfo;

import java.util.Optional;

public class Alm3ProtocolMetadataConverter {

    private Alm3ProtocolMetadataConverter() {
        //deliberately blank
    }

    /**
     * Wraps the persistence id's raw value as the protocol definition id. The private
     * convertPersistenceInfo reads the same value back through getProtocolId, so an id survives a
     * round trip unchanged.
     */
    public static Alm3SequenceProtocolDefinitionId convertProtocolDefinitionId(MelvaVoAlmPersistenceInfo persistenceInfo) {
        return new Alm3SequenceProtocolDefinitionId(persistenceInfo.getPersistenceId().getPersistenceId());
    }

    /**
     * Returns empty both when no info is given and when the info is a subtype other than
     * Alm3SequenceProtocolPersistenceInfo; only the second case logs a warning.
     */
    public static Optional<MelvaVoAlmPersistenceInfo> convertPersistenceInfo(Optional<SequenceProtocolPersistenceInfo> persistenceInfo) {
        if (!persistenceInfo.isPresent()) {
            return Optional.empty();
        } else if (persistenceInfo.get() instanceof Alm3SequenceProtocolPersistenceInfo) {
            return Optional.of(convertPersistenceInfo((Alm3SequenceProtocolPersistenceInfo) persistenceInfo.get()));
        } else {
            DebugUtilities.printWarning("Unexpected persistence info found while producing MelvaVoAlmPersistenceInfo: "
                    + persistenceInfo.get().toString());
            return Optional.empty();
        }
    }

    /**
     * Copies the revision id, update time and insert time as they are; the definition id comes
     * from convertProtocolDefinitionId.
     */
    public static Alm3SequenceProtocolPersistenceInfo convertPersistenceInfo(MelvaVoAlmPersistenceInfo almPersistenceInfo) {
        return new Alm3SequenceProtocolPersistenceInfo(convertProtocolDefinitionId(almPersistenceInfo),
                almPersistenceInfo.getRevisionId(), almPersistenceInfo.getUpdateTime(), almPersistenceInfo.getInsertTime());
    }

    public static SequenceProtocolOwnerInfo convertOwnerInfo(OwnerInfo ownerInfo) {
        return new SequenceProtocolOwnerInfo(ownerInfo.getUserId());
    }

    /**
     * An empty owner stays empty; a present one goes through the private overload, which copies
     * only the user id.
     */
    public static Optional<OwnerInfo> convertOwnerInfo(Optional<SequenceProtocolOwnerInfo> ownerInfo) {
        return ownerInfo.map(Alm3ProtocolMetadataConverter::convertOwnerInfo);
    }

    private static MelvaVoAlmPersistenceInfo convertPersistenceInfo(Alm3SequenceProtocolPersistenceInfo persistenceInfo) {
        return new MelvaVoAlmPersistenceInfo(
                new MelvaVoAlmPersistenceId(persistenceInfo.getDefinitionId().getProtocolId()),
                persistenceInfo.getRevisionId(), persistenceInfo.getUpdateTime(), persistenceInfo.getInsertTime());
    }

    private static OwnerInfo convertOwnerInfo(SequenceProtocolOwnerInfo ownerInfo) {
        return new OwnerInfo(ownerInfo.getUserId());
    }

}
