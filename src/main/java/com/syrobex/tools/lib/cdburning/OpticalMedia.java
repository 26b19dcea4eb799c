/*
 * Describes a disc with an immutable value: a type from the cdrecord name table, free blocks and
 * block size, blank and formatted state, and the sets of modes and flags. OpticalMediaType.get
 * normalizes free-form cdrecord names, first by exact match and then by the longest matching
 * prefix. Free-space figures are computed from blocks × block size, less a fixed lead-in and
 * lead-out allowance for CDs only.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableSet;

import java.util.Locale;

/**
 * Description of the disc in an optical drive: its type, capacity and state, and the write modes and
 * driver flags cdrecord reported for it. Immutable.
 */
public class OpticalMedia {

   /** Broad family of optical media. */
   public enum OpticalMediaClass {
      CD,
      DVD,
      BD,
      UNKNOWN
   }

   /** Media types as cdrecord names them. */
   public enum OpticalMediaType {
      /**
       * The arguments are the cdrecord name, the media family, whether it can be written, and
       * whether it can be erased and rewritten.
       */
      CD_ROM("CD-ROM", OpticalMediaClass.CD, false, false),
      CD_R("CD-R", OpticalMediaClass.CD, true, false),
      CD_RW("CD-RW", OpticalMediaClass.CD, true, true),
      DVD_ROM("DVD-ROM", OpticalMediaClass.DVD, false, false),
      DVD_R("DVD-R", OpticalMediaClass.DVD, true, false),
      DVD_R_DL("DVD-R/DL", OpticalMediaClass.DVD, true, false),
      DVD_RW("DVD-RW", OpticalMediaClass.DVD, true, true),
      DVD_PLUS_R("DVD+R", OpticalMediaClass.DVD, true, false),
      DVD_PLUS_R_DL("DVD+R/DL", OpticalMediaClass.DVD, true, false),
      DVD_PLUS_RW("DVD+RW", OpticalMediaClass.DVD, true, true),
      DVD_RAM("DVD-RAM", OpticalMediaClass.DVD, true, true),
      BD_ROM("BD-ROM", OpticalMediaClass.BD, false, false),
      BD_R("BD-R", OpticalMediaClass.BD, true, false),
      BD_RE("BD-RE", OpticalMediaClass.BD, true, true),
      UNKNOWN("Unknown", OpticalMediaClass.UNKNOWN, false, false);

      private final String mType;
      private final OpticalMediaClass mClass;
      private final boolean mRecordable;
      private final boolean mRewritable;

      OpticalMediaType(String type, OpticalMediaClass mediaClass, boolean recordable, boolean rewritable) {
         mType = type;
         mClass = mediaClass;
         mRecordable = recordable;
         mRewritable = rewritable;
      }

      /** @return the name cdrecord uses, e.g. "DVD+RW" */
      public String getType() {
         return mType;
      }

      public OpticalMediaClass getOpticalMediaClass() {
         return mClass;
      }

      /** @return true if the media can be written at all */
      public boolean isRecordable() {
         return mRecordable;
      }

      /** @return true if the media can be erased and written again */
      public boolean isRW() {
         return mRewritable;
      }

      /**
       * Looks a type up by its cdrecord name, ignoring case, surrounding text such as
       * {@code "DVD+R sequential recording"} and the spelling of dual layer ("DVD+R DL",
       * "DVD+R/DL").
       *
       * @return the type, or {@link #UNKNOWN} for null or unknown names
       */
      public static OpticalMediaType get(String type) {
         if (type == null) {
            return UNKNOWN;
         }
         // Locale.ROOT keeps the upper-casing the same in every default locale.
         String name = type.trim().toUpperCase(Locale.ROOT);
         // Brings dual-layer spellings to one form: "DVD+R DL" and "DVD+R DOUBLE LAYER" both
         // become "DVD+R/DL".
         name = name.replaceAll("[\\s/]*(?:DL|DOUBLE LAYER|DUAL LAYER)\\b", "/DL");
         // An exact match after normalizing is taken at once.
         for (OpticalMediaType value : values()) {
            if (value.mType.equals(name)) {
               return value;
            }
         }
         // Longest name first, so "DVD+RW ..." is not taken for "DVD+R".
         OpticalMediaType best = UNKNOWN;
         // Next, it accepts a name followed by nothing or by a character that is not a letter or
         // digit. So "DVD+RW SEQUENTIAL" rejects "DVD+R" (next is 'W') and takes "DVD+RW". For
         // "DVD-R/DL SEQUENTIAL", both "DVD-R" and "DVD-R/DL" qualify, and the longer one wins.
         for (OpticalMediaType value : values()) {
            if (value != UNKNOWN && name.startsWith(value.mType)
                  && (name.length() == value.mType.length() || !Character.isLetterOrDigit(name.charAt(value.mType.length())))
                  && (best == UNKNOWN || value.mType.length() > best.mType.length())) {
               best = value;
            }
         }
         return best;
      }
   }

   /** No disc, or a disc that could not be read. */
   public static final OpticalMedia EMPTY = new OpticalMedia(OpticalMediaType.UNKNOWN, 0L, 2048, false, false,
         ImmutableSet.<String>of(), ImmutableSet.<String>of());

   /** Blocks taken by lead-in and lead-out of a CD session (about 13.8 MB at 2048 bytes). */
   static final long CD_SESSION_OVERHEAD_BLOCKS = 6750L;

   private final OpticalMediaType mType;
   private final long mNumberOfBlocks;
   private final int mBlockSize;
   private final boolean mBlank;
   private final boolean mFormatted;
   private final ImmutableSet<String> mSupportedModes;
   private final ImmutableSet<String> mDriverFlags;

   /**
    * @param numberOfBlocks free (writable) blocks
    * @param blockSize bytes per block
    * @param supportedModes write modes from cdrecord, e.g. "TAO", "SAO"; null for none
    * @param driverFlags driver flags from cdrecord, e.g. "BURNFREE"; null for none
    */
   public OpticalMedia(OpticalMediaType type, long numberOfBlocks, int blockSize, boolean isBlank, boolean isFormatted,
         ImmutableSet<String> supportedModes, ImmutableSet<String> driverFlags) {
      // A null type becomes UNKNOWN, so getType never returns null.
      mType = type == null ? OpticalMediaType.UNKNOWN : type;
      mNumberOfBlocks = numberOfBlocks;
      mBlockSize = blockSize;
      mBlank = isBlank;
      mFormatted = isFormatted;
      mSupportedModes = supportedModes == null ? ImmutableSet.<String>of() : supportedModes;
      mDriverFlags = driverFlags == null ? ImmutableSet.<String>of() : driverFlags;
   }

   public OpticalMediaType getType() {
      return mType;
   }

   public long getNumberOfBlocks() {
      return mNumberOfBlocks;
   }

   public int getBlockSize() {
      return mBlockSize;
   }

   /** @return free space in bytes: blocks × block size */
   public long getFreeMediaSpace() {
      // The int block size is widened to long, so large discs do not overflow. For example,
      // 2,295,104 blocks × 2048 = 4,700,372,992 bytes.
      return mNumberOfBlocks * mBlockSize;
   }

   /**
    * @return bytes of the free space a written session uses for itself: lead-in and lead-out on a
    * CD, nothing on other media
    */
   public long getSessionOverhead() {
      // Charged only for CDs, by media family; with 2048-byte blocks this is 13,824,000 bytes.
      return mType.getOpticalMediaClass() == OpticalMediaClass.CD ? CD_SESSION_OVERHEAD_BLOCKS * mBlockSize : 0L;
   }

   /** @return true if the type of media can be written; says nothing of whether it is blank */
   public boolean isMediaRecordable() {
      return mType.isRecordable();
   }

   public boolean isBlank() {
      return mBlank;
   }

   public boolean isFormatted() {
      return mFormatted;
   }

   public ImmutableSet<String> getSupportedModes() {
      return mSupportedModes;
   }

   public ImmutableSet<String> getDriverFlags() {
      return mDriverFlags;
   }

   @Override
   public String toString() {
      // Only the EMPTY instance itself prints this way; another instance with equal values prints
      // the full form.
      return this == EMPTY ? "OpticalMedia[EMPTY]"
            : "OpticalMedia[" + mType.getType() + ", " + mNumberOfBlocks + " blocks of " + mBlockSize
              + (mBlank ? ", blank" : "") + (mFormatted ? ", formatted" : "") + "]";
   }
}
