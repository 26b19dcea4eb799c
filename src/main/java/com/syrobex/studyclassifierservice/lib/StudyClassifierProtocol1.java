/*
 * Application protocol for version 1 of the study classifier service. It binds to
 * StudyClassifierServices1, reports minor version "0", and registers one transfer pair for
 * UniformStudyDescriptor. A single eager instance is returned by getInstance.
 */
package com.syrobex.studyclassifierservice.lib;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.datamodels.studyclassifier.transferobject.UniformStudyDescriptorTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class StudyClassifierProtocol1 extends AbstractApplicationProtocol {

    public static StudyClassifierProtocol1 getInstance() {
        return mInstance;
    }

    @Override
    public Class<StudyClassifierServices1> getServiceApi() {
        return StudyClassifierServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    private static final StudyClassifierProtocol1 mInstance = new StudyClassifierProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Registers only the UniformStudyDescriptor pair; the other two service calls return lists of
     * String.
     */
    private StudyClassifierProtocol1() {
        addTransferClass(UniformStudyDescriptor.class, UniformStudyDescriptorTransferObject1.class);
    }
}
