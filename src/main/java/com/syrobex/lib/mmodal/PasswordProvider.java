/*
 * Shared mutable holder for one password string. The field is volatile, so a value set on one
 * thread is seen by later gets on other threads.
 */
package com.syrobex.lib.mmodal;

/**
 * Holds the current M*Modal password so that holders of the provider always use the latest one
 * (it can change while the session runs). Thread safe.
 */
public class PasswordProvider {

   private volatile String mMModalPassword;

   /**
    * Leaves the password null until setMModalPassword is called.
    */
   public PasswordProvider() {
   }

   public PasswordProvider(String mModalPassword) {
      mMModalPassword = mModalPassword;
   }

   /** The password last set, or null when none was. */
   public String getMModalPassword() {
      return mMModalPassword;
   }

   public void setMModalPassword(String mModalPassword) {
      mMModalPassword = mModalPassword;
   }
}
