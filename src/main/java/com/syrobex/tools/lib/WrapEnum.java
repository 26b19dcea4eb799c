/*
 * Stores an enum constant as its declaring class plus the constant's name, so a value can still be
 * stored, compared and printed after its constant stops resolving. Either constructor captures the
 * class and name; nothing is resolved until get, which calls Enum.valueOf on each call. isKnown,
 * getOr and getOrNull build on get by turning its IllegalArgumentException into a boolean, a
 * default or null. Equality and hashing use only the class and the name, so two wrappers of the
 * same unknown name are equal.
 */
package com.syrobex.tools.lib;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.Serializable;

/**
 * Wraps enum so that it can be persisted even if the {@code enum} constant is no longer
 * defined.
 *
 * @param <T>  the {@code enum} type.
 */
public class WrapEnum<T extends Enum<T>> implements Serializable {

   private final Class<T> mKnownEnums;
   private final String mName;

   public WrapEnum(T value) {
      Preconditions.checkNotNull(value);
      mKnownEnums = value.getDeclaringClass();
      mName = value.name();
   }

   public WrapEnum(Class<T> knownEnums, String name) {
      mKnownEnums = Preconditions.checkNotNull(knownEnums);
      // emptyToNull turns "" into null, so an empty name also fails checkNotNull with a
      // NullPointerException.
      mName = Preconditions.checkNotNull(Strings.emptyToNull(name));
   }

   public String getName() {
      return mName;
   }

   public boolean isKnown() {
      try {
         get();
         return true;
      } catch (IllegalArgumentException ex) {
         return false;
      }
   }

   public T get() {
      // Throws IllegalArgumentException when mName is not a constant of mKnownEnums.
      return Enum.valueOf(mKnownEnums, mName);
   }

   public T getOr(T defaultValue) {
      Preconditions.checkNotNull(defaultValue);
      // A known name is resolved twice: once here and once in get.
      if (isKnown()) {
         return get();
      } else {
         return defaultValue;
      }
   }

   public T getOrNull() {
      if (isKnown()) {
         return get();
      } else {
         return null;
      }
   }

   public static <D extends Enum<D>> WrapEnum<D> of(D value) {
      return new WrapEnum<D>(value);
   }

   public static <D extends Enum<D>> WrapEnum<D> of(Class<D> knownEnums, String name) {
      return new WrapEnum<D>(knownEnums, name);
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mKnownEnums == null) ? 0 : mKnownEnums.hashCode());
      result = prime * result + ((mName == null) ? 0 : mName.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      WrapEnum<?> other = (WrapEnum<?>) obj;
      if (mKnownEnums == null) {
         if (other.mKnownEnums != null) {
            return false;
         }
      } else if (mKnownEnums != other.mKnownEnums) {
         return false;
      }
      if (mName == null) {
         if (other.mName != null) {
            return false;
         }
      } else if (!mName.equals(other.mName)) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return mName;
   }

}
