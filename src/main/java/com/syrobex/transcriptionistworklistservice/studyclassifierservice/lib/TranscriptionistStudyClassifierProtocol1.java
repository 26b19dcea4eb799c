/*
 * Singleton application protocol for the study classifier API, handed to the Service in
 * TranscriptionistStudyClassifierClient. It ties that API interface to minor version "0" and
 * registers the transfer class that carries UniformStudyDescriptor values.
 */
package com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.datamodels.studyclassifier.transferobject.UniformStudyDescriptorTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class TranscriptionistStudyClassifierProtocol1 extends AbstractApplicationProtocol {

    private static final TranscriptionistStudyClassifierProtocol1 mInstance = new TranscriptionistStudyClassifierProtocol1();

    private static final String MINOR_VERSION = "0";

    private TranscriptionistStudyClassifierProtocol1() {
        // Maps UniformStudyDescriptor to its version 1 transfer object, so descriptors from
        // getListOfConfiguredProperties can be serialized.
        addTransferClass(UniformStudyDescriptor.class, UniformStudyDescriptorTransferObject1.class);
    }

    @Override
    public Class<TranscriptionistStudyClassifierServices1> getServiceApi() {
        return TranscriptionistStudyClassifierServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TranscriptionistStudyClassifierProtocol1 getInstance() {
        return mInstance;
    }

}
