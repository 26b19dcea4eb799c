/*
 * Checks the J2C message protocol in memory. Messages are written as a two-byte code plus body,
 * read back through ClientMessageFactory and compared field by field. Further tests cover unknown
 * generic codes, the chunked VariableBlock streams for long data, the client state machine's
 * handshake, and DICOM objects carried by a DicomReplyMessage and restored from a kept file. send
 * and receive form the shared round trip, and receive also proves that reading consumes exactly
 * the bytes written.
 */
package com.syrobex.lib.j2cprotocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Functions;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.waveletclient.ClientMessageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class J2cProtocolTest
{
   /**
    * Turns a code read from the stream into a message object that read then fills.
    */
   private final MessageFactory mFactory = new ClientMessageFactory(null);

   /** Writes a message the way an association does: the code, then the body. */
   private static byte[] send(Message message) throws IOException, J2cProtocolException
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);
      // The code goes first as a 16-bit value, which receive reads back unsigned.
      output.writeShort(message.getCode());
      message.write(output);
      output.flush();
      // The bytes written must equal two for the code plus the length the message reports, which
      // checks getLength against write.
      assertEquals(2 + message.getLength(), bytes.size());
      return bytes.toByteArray();
   }

   private Message receive(byte[] data) throws IOException, J2cProtocolException
   {
      DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
      // readUnsignedShort keeps codes above 32767 positive.
      Message message = mFactory.createMessage(input.readUnsignedShort(), new byte[1024]);
      message.read(input);
      // -1 means the stream is exhausted, so the message read neither too little nor too much.
      assertEquals(-1, input.read());
      return message;
   }

   @Test
   void messagesComeBackThroughTheFactoryAsSent() throws Exception
   {
      SeriesSettingsMessage settings = new SeriesSettingsMessage();
      // The getter's argument 1.0 differs from the expected 0.25, so a returned default would
      // fail; 0.25 is exact in binary, allowing delta 0.0.
      settings.setDefaultCompressionFraction(0.25);
      Message received = receive(send(settings));
      assertTrue(received instanceof SeriesSettingsMessage);
      assertEquals(0.25, ((SeriesSettingsMessage) received).getDefaultCompressionFraction(1.0), 0.0);

      byte[] payload = {1, 2, 3, 4, 5};
      // Only the first getCurrentBufferLength bytes of the buffer reference are compared with the
      // five sent.
      KduIncrementMessage increment = (KduIncrementMessage) receive(send(new KduIncrementMessage(payload, 7, 5)));
      assertEquals(7, increment.getImageIndex());
      assertArrayEquals(payload, Arrays.copyOf(increment.getBufferReference(), increment.getCurrentBufferLength()));

      // Both status and description must survive the round trip unchanged.
      DisconnectMessage disconnect = (DisconnectMessage) receive(send(new DisconnectMessage(1, "Unable to open series: x")));
      assertEquals(1, disconnect.getStatus());
      assertEquals("Unable to open series: x", disconnect.getDescription());
   }

   @Test
   void genericCodesAreReadEvenWhenUnknownButOtherCodesAreRefused() throws Exception
   {
      // 1500 is read back as a generic message although the factory has no class for it, while
      // 3000 below is refused.
      UnknownGenericMessage sent = new UnknownGenericMessage(1500);
      sent.addString("a=b");
      sent.addString("c");
      Message received = receive(send(sent));
      assertEquals(1500, received.getCode());
      // Both strings come back in order, so index 1 picks the second, c.
      assertEquals(2, ((UnknownGenericMessage) received).getNumberOfStrings());
      assertEquals("c", ((UnknownGenericMessage) received).getString(1));

      // No stream is involved: createMessage refuses the code by itself.
      assertThrows(J2cProtocolException.class, () -> mFactory.createMessage(3000, new byte[1]));
   }

   @Test
   void variableBlocksCarryLongDataAndLeaveTheStreamAtTheNextMessage() throws Exception
   {
      // A varying pattern, i times 31 cut to a byte, so bytes shifted or repeated between blocks
      // would change the content.
      byte[] data = new byte[150000];
      for (int i = 0; i < data.length; i++)
      {
         data[i] = (byte) (i * 31);
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);
      VariableBlockOutputStream blocks = new VariableBlockOutputStream(output);
      // Two writes of unequal size, 100 then 149900 bytes, must read back as one continuous
      // stream.
      blocks.write(data, 0, 100);
      blocks.write(data, 100, data.length - 100);
      // Closing ends the block stream; an int then follows on the same output and is checked at
      // the end.
      blocks.close();
      output.writeInt(0x12345678);

      DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      VariableBlockInputStream in = new VariableBlockInputStream(input);
      byte[] read = new byte[data.length];
      int offset = 0;
      // read may return fewer bytes than asked, so offset advances until read returns 0 or less.
      for (int count; (count = in.read(read, offset, read.length - offset)) > 0;)
      {
         offset += count;
      }
      assertEquals(data.length, offset);
      assertArrayEquals(data, read);
      // After the data the block stream reports end of stream.
      assertEquals(-1, in.read());
      in.close();
      // The int is read straight from the underlying stream, showing the block reader consumed
      // exactly its own bytes.
      assertEquals(0x12345678, input.readInt());
   }

   @Test
   void clientHandshakeMovesThroughTheStates()
   {
      // The first transition is taken with no message at all.
      State state = State.UNCONNECTED.getNextState(null);
      assertEquals(State.ESTABLISHING_CONNECTION, state);
      state = state.getNextState(new ConnectReplyMessage());
      assertEquals(State.ESTABLISHING_REQUEST, state);
      state = state.getNextState(new SeriesReplyMessage());
      assertEquals(State.SERIES_HEADER_TRANSFER, state);
      state = state.getNextState(new SeriesHeaderMessage());
      assertEquals(State.DATA_EXCHANGE, state);
      // Once in DATA_EXCHANGE, a partial header keeps the state and a disconnect returns to
      // UNCONNECTED.
      assertEquals(State.DATA_EXCHANGE, state.getNextState(new PartialSeriesHeaderMessage()));
      assertEquals(State.UNCONNECTED, state.getNextState(new DisconnectMessage()));
   }

   @Test
   void dicomObjectsOfAReplyAreReadAgainFromTheFileKeptForThem(@TempDir Path folder) throws Exception
   {
      DicomObject image = new DicomObject();
      // The value under key 63 is the one checked at the end; the value under 426 is also given to
      // the reply message.
      image.set(62, "1.2.840.10008.5.1.4.1.1.2");
      image.set(63, "1.2.826.0.1.3680043.9.7.28.5.1");
      image.set(426, "1.2.826.0.1.3680043.9.7.28.5.2");
      // Key 1184 gets 65536 zero bytes, so the file is far larger than the identifiers alone.
      image.set(1184, new byte[65536]);
      File file = new File(folder.toFile(), "image.dcm");
      try (OutputStream out = new FileOutputStream(file))
      {
         image.write(out, true);
      }
      // The object is supplied from the written file rather than from memory.
      List<DicomObjectSupplier> objects = Collections.singletonList(new FileDicomObjectSupplier(null, file, true));
      ByteArrayOutputStream sent = new ByteArrayOutputStream();
      // Only the body is written, without the code, since read below is called directly on a
      // reply.
      new DicomReplyMessage("1.2.826.0.1.3680043.9.7.28.5.2", objects).write(new DataOutputStream(sent));

      // The receiving side keeps incoming objects in kept.zip inside the temporary folder and maps
      // them through the identity function, so each object comes back unchanged.
      DicomReplyMessage reply = new DicomReplyMessage(DicomObjectSupplierListProducerFactory.create(
            new File(folder.toFile(), "kept.zip"), Functions.<DicomObject> identity()));
      reply.read(new DataInputStream(new ByteArrayInputStream(sent.toByteArray())));

      // get() on the first supplier yields the object again, and key 63 still holds what was
      // written.
      assertEquals("1.2.826.0.1.3680043.9.7.28.5.1", reply.getDicomObjectList().get(0).get().getS(63));
   }
}
