/*
 * Models who initiated a peer review action as an open set of named values: two shared constants
 * for the recognised names, plus separate instances for any other name. Each new instance takes
 * the next value of a static counter as its ordinal, and compareTo orders by that ordinal.
 * Deserialization maps known names back to the shared constants, so identity comparisons still
 * work afterwards.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerReviewActionInitiator implements Serializable, Comparable<PeerReviewActionInitiator>
{
   // Must be initialized before the constants below, which draw their ordinals from it
   private static final AtomicInteger NEXT_ORDINAL = new AtomicInteger(0);

   public static final PeerReviewActionInitiator RADIOLOGIST = new PeerReviewActionInitiator("radiologist", true);
   public static final PeerReviewActionInitiator MANAGER = new PeerReviewActionInitiator("manager", true);

   private static final long serialVersionUID = -6228640880234063642L;

   private final String mInitiator;
   private final boolean mIsKnown;
   private final int mOrdinal = NEXT_ORDINAL.getAndIncrement();


   public PeerReviewActionInitiator(final String aInitiator, final boolean aIsKnown)
   {
      this.mInitiator = aInitiator;
      this.mIsKnown = aIsKnown;
   }

   @Override
   public int compareTo(PeerReviewActionInitiator o)
   {
      return this.mOrdinal - o.mOrdinal;
   }

   public int getOrdinal()
   {
      return mOrdinal;
   }

   public boolean isKnown()
   {
      return mIsKnown;
   }

   public String getName()
   {
      return mInitiator;
   }

   /**
    * An unrecognised name, including null, gets a fresh instance marked unknown on every call;
    * because equals is not overridden, two such results never compare equal.
    */
   public static PeerReviewActionInitiator getInitiator(final String aInitiator)
   {
      if (RADIOLOGIST.mInitiator.equals(aInitiator))
      {
         return RADIOLOGIST;
      }
      else if (MANAGER.mInitiator.equals(aInitiator))
      {
         return MANAGER;
      }
      else
      {
         return new PeerReviewActionInitiator(aInitiator, false);
      }
   }

   /**
    * Field initialisers do not run on deserialization, so the ordinal read from the stream is
    * kept; known names are swapped for the shared constants.
    */
   private Object readResolve()
   {
      if (mIsKnown && RADIOLOGIST.mInitiator.equals(mInitiator))
      {
         return RADIOLOGIST;
      }
      if (mIsKnown && MANAGER.mInitiator.equals(mInitiator))
      {
         return MANAGER;
      }
      return this;
   }

   @Override
   public String toString()
   {
      return "PeerReviewActionInitiator [mInitiator=" + mInitiator + "]";
   }
}
