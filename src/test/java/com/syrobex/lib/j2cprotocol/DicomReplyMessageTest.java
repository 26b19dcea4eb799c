package com.syrobex.lib.j2cprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The DICOM objects of a series come zipped in one reply; the launches that hand a series to a
 * third-party program as files (Corridor 4DM, MedView, Mirada XD, Segami, Voxar 3D) write them out.
 */
class DicomReplyMessageTest
{
    @Test
    void everyObjectOfTheReplyIsRead() throws Exception
    {
        Random random = new Random(7);
        List<DicomObjectSupplier> sent = new ArrayList<DicomObjectSupplier>();
        for (int i = 1; i <= 3; i++)
        {
            DicomObject object = new DicomObject();
            object.set_ge(0x0008, 0x0016, "1.2.840.10008.5.1.4.1.1.2");
            object.set_ge(0x0008, 0x0018, "1.2.3." + i);
            object.set_ge(0x0008, 0x0050, "ACC" + i);
            byte[] pixels = new byte[20000];
            random.nextBytes(pixels);
            object.set_ge(0x7fe0, 0x0010, pixels);
            sent.add(new DefaultDicomObjectSupplier(object));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DicomReplyMessage("1.2.3", sent).write(new DataOutputStream(bytes));

        DicomReplyMessage reply = new DicomReplyMessage(DicomObjectSupplierListProducerFactory.create());
        reply.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        List<String> accessions = new ArrayList<String>();
        for (DicomObjectSupplier object : reply.getDicomObjectList())
        {
            accessions.add(object.get().getS(77));
        }
        assertEquals(List.of("ACC1", "ACC2", "ACC3"), accessions);
    }
}
