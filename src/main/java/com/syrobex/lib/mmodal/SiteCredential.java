/*
 * Immutable holder that renames site settings into CDS terms. The constructor takes a licence, a
 * site name and a site id, and the getters return them as the domain, the user name and the
 * department id.
 */
package com.syrobex.lib.mmodal;

/**
 * The site account used to reach the M*Modal CDS services: the password, the licence (the CDS
 * domain), the site name (the CDS user name) and the site id (the CDS department id).
 */
public final class SiteCredential {

   private final String mPassword;
   private final String mDomain;
   private final String mUsername;
   private final String mDepartmentId;

   /**
    * The parameters come in the order password, license, siteName, siteId, which does not match
    * the getters' names. Swapping two of the string arguments still compiles, so check the order
    * at each call.
    */
   public SiteCredential(String password, String license, String siteName, String siteId) {
      mPassword = password;
      mDomain = license;
      mUsername = siteName;
      mDepartmentId = siteId;
   }

   public String getPassword() {
      return mPassword;
   }

   /** The licence the site was given. */
   public String getDomain() {
      return mDomain;
   }

   /** The site name. */
   public String getUsername() {
      return mUsername;
   }

   /** The site id. */
   public String getDepartmentId() {
      return mDepartmentId;
   }

   @Override
   public String toString() {
      // The password is left out on purpose.
      return "SiteCredential[domain=" + mDomain + ", username=" + mUsername + ", departmentId=" + mDepartmentId + "]";
   }
}
