/*
 * Describes version 1 of the application protocol for the report template service and binds it to
 * RadiologistReportTemplateService1. The constructor records which transfer object class carries
 * each domain model class across the wire and which service exceptions may cross it. getServiceApi
 * and getMinorVersion report the interface and the minor version to the serialization layer. A
 * shared instance is created once when the class loads and is returned by getInstance.
 */
package com.syrobex.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.ContentTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodQuickTextTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodReportTemplateTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.NameSpaceTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.SharingScopeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateDocumentModelTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateSectionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistDocumentModelException;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistReportTemplateException;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;

public class RadiologistReportTemplateProtocol1 extends AbstractApplicationProtocol<RadiologistReportTemplateService1> {
   /**
    * Built during class initialization, so the constructor's registrations are complete before
    * getInstance can hand the instance out.
    */
   private static final RadiologistReportTemplateProtocol1 mInstance = new RadiologistReportTemplateProtocol1();
   private static final String MINOR_VERSION = "0";

   public RadiologistReportTemplateProtocol1() {
      super();
      // Quick texts, report templates and document models use version 1 transfer objects here.
      // RadiologistReportTemplateProtocol2 swaps these three for version 2 and keeps the rest.
      addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject1.class);
      addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject1.class);
      addTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
      addTransferClass(NameSpace.class, NameSpaceTransferObject1.class);
      addTransferClass(ContentType.class, ContentTypeTransferObject1.class);
      addTransferClass(TemplateDocumentModel.class, TemplateDocumentModelTransferObject1.class);
      addTransferClass(TemplateSection.class, TemplateSectionTransferObject1.class);
      // Each exception type is registered separately, both subclasses as well as their
      // RadiologistReportTemplateException base.
      addException(RadiologistDocumentModelException.class);
      addException(RadiologistReportTemplateException.class);
      addException(RadiologistRevisionMismatchException.class);
   }

   @Override
   public Class<RadiologistReportTemplateService1> getServiceApi() {
      return RadiologistReportTemplateService1.class;
   }

   @Override
   public String getMinorVersion() {
      // Both protocol versions report minor version "0".
      return MINOR_VERSION;
   }

   public static RadiologistReportTemplateProtocol1 getInstance() {
      return mInstance;
   }

}
