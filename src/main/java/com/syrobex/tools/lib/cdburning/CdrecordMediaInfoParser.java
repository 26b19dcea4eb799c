package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

/**
 * Constructs vector of the {@link ValueExtractor} for {@code cdrecord/dvdrecord -minfo -v dev=<scsiName>} with the extracted data.
 */
class CdrecordMediaInfoParser {

   /**
    * These extractor instances are created once and shared by every use of this constant.
    */
   static final ImmutableCollection<ValueExtractor> MEDIA_FEATURES = ImmutableList.<ValueExtractor>of(
      new VendorInfo(),
      new Identifikation(),
      new Revision(),
      new MediaClass(),
      new MediaType(),
      new MediaInfo(),
      new DiskStatus(),
      new WritableSize());
}
