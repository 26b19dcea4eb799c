/*
 * Describes version 2 of the application protocol, bound to RadiologistReportTemplateService2,
 * which adds getPersonalQuickTexts to the version 1 operations. It registers the same domain
 * classes and exceptions as RadiologistReportTemplateProtocol1. Quick texts, report templates and
 * document models, however, map to version 2 transfer objects. RadiologistReportTemplateClient
 * lists this instance first among its supported protocols.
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
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodQuickTextTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodReportTemplateTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.NameSpaceTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.SharingScopeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateDocumentModelTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateSectionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistDocumentModelException;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistReportTemplateException;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;

public class RadiologistReportTemplateProtocol2 extends AbstractApplicationProtocol<RadiologistReportTemplateService2> {
   /**
    * Created once at class load, and getInstance returns this shared instance. The public
    * constructor can still build separate instances.
    */
   private static final RadiologistReportTemplateProtocol2 mInstance = new RadiologistReportTemplateProtocol2();
   private static final String MINOR_VERSION = "0";

   public RadiologistReportTemplateProtocol2() {
      super();
      // These two types use version 2 transfer objects, unlike in Protocol1. SharingScope,
      // NameSpace, ContentType and TemplateSection keep their version 1 mappings.
      addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject2.class);
      addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject2.class);
      addTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
      addTransferClass(NameSpace.class, NameSpaceTransferObject1.class);
      addTransferClass(ContentType.class, ContentTypeTransferObject1.class);
      // TemplateDocumentModel also moves to its version 2 transfer object. TemplateSection, from
      // the same documentmodels package, stays on version 1.
      addTransferClass(TemplateDocumentModel.class, TemplateDocumentModelTransferObject2.class);
      addTransferClass(TemplateSection.class, TemplateSectionTransferObject1.class);
      addException(RadiologistDocumentModelException.class);
      addException(RadiologistReportTemplateException.class);
      addException(RadiologistRevisionMismatchException.class);
   }

   @Override
   public Class<RadiologistReportTemplateService2> getServiceApi() {
      // Returning the extended interface means the API described by this protocol includes
      // getPersonalQuickTexts as well as every RadiologistReportTemplateService1 method.
      return RadiologistReportTemplateService2.class;
   }

   @Override
   public String getMinorVersion() {
      return MINOR_VERSION;
   }

   public static RadiologistReportTemplateProtocol2 getInstance() {
      return mInstance;
   }

}
