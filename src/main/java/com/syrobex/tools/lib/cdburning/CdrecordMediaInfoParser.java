package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

/**
 * Constructs vector of the {@link ValueExtractor} for {@code cdrecord/dvdrecord -minfo -v dev=<scsiName>} with the extracted data.
 */
class CdrecordMediaInfoParser {

   /**
    * Builds new extractors on each call, so each parse gets its own matcher state.
    */
   static final ImmutableCollection<ValueExtractor> getMediaFeatures() {
      return ImmutableList.<ValueExtractor>of(
         new VendorInfo(),
         new Identifikation(),
         new Revision(),
         new MediaClass(),
         new MediaType(),
         new MediaInfo(),
         new DiskStatus(),
         new WritableSize());
   }

   /** {@code "Vendor_info    : 'HL-DT-ST'"} */
   static class VendorInfo extends ValueExtractor {
      VendorInfo() {
         super("^\\s*Vendor_info\\s*:\\s*'([^']*)'");
      }

      String getVendorInfo() {
         final String value = group(1);
         return value == null ? null : value.trim();
      }
   }

   /** {@code "Identifikation : 'DVDRAM GH22NS50'"} (cdrecord's own spelling). */
   static class Identifikation extends ValueExtractor {
      Identifikation() {
         super("^\\s*Identifi[ck]ation\\s*:\\s*'([^']*)'");
      }

      String getIdentifikation() {
         final String value = group(1);
         return value == null ? null : value.trim();
      }
   }

   /** {@code "Revision       : 'TN02'"} */
   static class Revision extends ValueExtractor {
      Revision() {
         super("^\\s*Revision\\s*:\\s*'([^']*)'");
      }

      String getRevision() {
         final String value = group(1);
         return value == null ? null : value.trim();
      }
   }

   /** {@code "Mounted media class:      DVD"} */
   static class MediaClass extends ValueExtractor {
      MediaClass() {
         super("^\\s*Mounted media class\\s*:\\s*(\\S+)");
      }

      String getMediaClass() {
         return group(1);
      }
   }

   /** {@code "Mounted media type:       DVD+R"} */
   static class MediaType extends ValueExtractor {
      MediaType() {
         super("^\\s*Mounted media type\\s*:\\s*(\\S+(?:\\s+DL)?)");
      }

      String getMediaType() {
         final String value = group(1);
         return value == null ? null : value.trim();
      }
   }

   /**
    * First row of the format capacity table, e.g.
    * {@code "   2295104         2048       0x00       Unformated or Blank Media"}
    * (capacity in blocks, block length, format type, description).
    */
   static class MediaInfo extends ValueExtractor {
      MediaInfo() {
         super("^\\s*(\\d+)\\s+(\\d+)\\s+0x[0-9a-fA-F]+\\s+(.*Media.*)$");
      }

      long getNumberOfBlocks() {
         return longGroup(1, 0L);
      }

      int getBlockSize() {
         final long size = longGroup(2, 2048L);
         return size > 0 ? (int) size : 2048;
      }

      /** @return true when the row describes formatted media */
      boolean isFormatted() {
         final String type = group(3);
         return type != null && type.trim().startsWith("Formatted");
      }
   }

   /** {@code "disk status:              empty"} (empty, incomplete, complete, ...). */
   static class DiskStatus extends ValueExtractor {
      DiskStatus() {
         super("(?i)^\\s*disk status\\s*:\\s*(\\S+)");
      }

      String getDiskStatus() {
         return group(1);
      }

      boolean isBlank() {
         return "empty".equalsIgnoreCase(getDiskStatus());
      }
   }

   /** {@code "Remaining writable size:            2295104"} (in blocks). */
   static class WritableSize extends ValueExtractor {
      WritableSize() {
         super("(?i)^\\s*Remaining writable size\\s*:\\s*(\\d+)");
      }

      long getWritableSize() {
         return longGroup(1, 0L);
      }
   }
}
