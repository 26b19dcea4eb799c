/*
 * Round-trips two 12-bit signed samples through PixelDataSerializer: stored bytes are read into
 * shorts with 1024 added, then written back.
 */
package com.syrobex.lib.dicomtools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PixelDataSerializerTest
{
   @Test
   void storedBitsAreSignExtendedShiftedAndWrittenBack()
   {
      // 12 bits stored in 16, signed, little endian; bit 12 is overlay garbage.
      PixelDataParameters parameters = new PixelDataParameters(1, 2, 1, 2, 12, true, true, 1, 8194);
      PixelDataSerializer serializer = new PixelDataSerializer(parameters, false, false);
      // Little-endian 0x1FFF keeps its low 12 bits 0xFFF, signed -1, plus 1024 gives 1023; 0x0005
      // gives 5 plus 1024, 1029.
      byte[] stored = {(byte) 0xFF, (byte) 0x1F, (byte) 0x05, (byte) 0x00};
      short[] samples = new short[2];
      serializer.deserializePixels(stored, samples, 2, 1024);
      assertArrayEquals(new short[] {1023, 1029}, samples);

      byte[] written = new byte[4];
      assertEquals(4, serializer.serializePixels(samples, written, 2, 1024));
      // Writing subtracts 1024 and returns 4 bytes; -1 comes back as 0xFFFF, so bits 13 to 15 now
      // carry the sign where zeros were stored.
      assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, 0x05, 0x00}, written);
   }
}
