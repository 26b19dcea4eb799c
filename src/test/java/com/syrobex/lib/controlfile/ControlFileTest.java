/*
 * Checks the control file reader. Bracketed sections hold key = value lines, and lines starting
 * with # or ; are comments. toString writes a form that reads back to the same sections.
 */
package com.syrobex.lib.controlfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class ControlFileTest
{
   private static ControlFile read(String text) throws ControlFileException
   {
      ControlFile file = new ControlFile(new StringReader(text), "test.ctl");
      file.Read();
      return file;
   }

   @Test
   void sectionsKeysAndCommentsAreReadAndWrittenBack() throws ControlFileException
   {
      ControlFile file = read("# comment\n[SERVER]\nhost = pacs.example\nurl=http://x/?a=b\n; other\n[EMPTY]\n");
      assertEquals("pacs.example", file.GetValue("SERVER", "host"));
      // Only the first = splits key from value, so the one inside the query string is kept.
      assertEquals("http://x/?a=b", file.GetValue("SERVER", "url"));
      assertNull(file.GetValue("SERVER", "port"));
      assertNull(file.GetValue("OTHER", "host"));

      ControlFile again = read(file.toString());
      assertEquals(file.GetSectionOrdered("SERVER"), again.GetSectionOrdered("SERVER"));
      assertEquals(0, again.GetSectionOrdered("EMPTY").size());
   }

   @Test
   void numbersAreStrictUnlessADefaultIsGivenAndBadLinesAreRefused() throws ControlFileException
   {
      ControlFile file = read("[S]\nport = 80x\n");
      assertThrows(NumberFormatException.class, () -> file.GetIntValue("S", "port"));
      // With a default given, the bad number yields the default instead of throwing.
      assertEquals(104, file.getInt("S", "port", 104));
      // A line with no = inside a section, and a key before any section, both fail the whole read.
      assertThrows(ControlFileException.class, () -> read("[S]\nno value here\n"));
      assertThrows(ControlFileException.class, () -> read("key = outside\n"));
   }
}
