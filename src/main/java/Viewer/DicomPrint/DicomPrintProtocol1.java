package Viewer.DicomPrint;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.dicom.print.transferobject.DicomAttributeTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.DicomPrintRepositoryTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.PrintProtocolTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.PrinterConfigurationTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.PrinterTransferObject1;
import com.syrobex.datamodels.validation.CompositeValidator;
import com.syrobex.datamodels.validation.ValueInListValidator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;
import com.syrobex.datamodels.validation.transferobject.CompositeValidatorTransferObject1;
import com.syrobex.datamodels.validation.transferobject.ValueInListValidatorTransferObject1;
import com.syrobex.datamodels.validation.transferobject.ValueInRangeValidatorTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * This class supports the top-level objects in the "Print" protocol.
 */
public class DicomPrintProtocol1 extends AbstractApplicationProtocol {
   /**
    * Created eagerly when the class loads; every caller shares this one protocol instance and its
    * transfer class table.
    */
   private static final DicomPrintProtocol1 mInstance = new DicomPrintProtocol1();

   /**
    * A factory method that returns a singleton instance of this protocol.
    * 
    * @return a singleton instance of this protocol
    */
   public static DicomPrintProtocol1 getInstance() {
      return mInstance;
   }

   /**
    * Default constructor.
    */
   private DicomPrintProtocol1() {
      // Registers which transfer object carries each model class when data is written or read with
      // this protocol. Every type stored in the print repository, including its validators, is
      // listed here.
      addTransferClass(DicomAttribute.class, DicomAttributeTransferObject1.class);
      addTransferClass(PrintProtocol.class, PrintProtocolTransferObject1.class);
      addTransferClass(PrinterConfiguration.class, PrinterConfigurationTransferObject1.class);
      addTransferClass(Printer.class, PrinterTransferObject1.class);
      addTransferClass(DicomPrintRepository.class, DicomPrintRepositoryTransferObject1.class);

      addTransferClass(CompositeValidator.class, CompositeValidatorTransferObject1.class);
      addTransferClass(ValueInListValidator.class, ValueInListValidatorTransferObject1.class);
      addTransferClass(ValueInRangeValidator.class, ValueInRangeValidatorTransferObject1.class);
   }

   /*
    * (non-Javadoc)
    * @see com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol#
    * getMinorVersion()
    */
   @Override
   public String getMinorVersion() {
      // DicomPrintRepositoryStore writes and reads its file with this protocol; if a read throws
      // UnsupportedProtocolException, the store falls back to the sample repository.
      return "4";
   }

   /*
    * (non-Javadoc)
    * @see
    * com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol#getServiceApi
    * ()
    */
   @Override
   public Class getServiceApi() {
      /*
       * We do not define a request protocol through this class. We just use it
       * to transfer the DICOM print repository.
       */
      return null;
   }

}
