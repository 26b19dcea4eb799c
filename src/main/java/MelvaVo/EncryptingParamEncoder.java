package MelvaVo;

import HttpUtilities.UriBuilder;

import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.security.Encryption;
import com.syrobex.tools.lib.security.EncryptionException;

/**
 * Hides launch parameters by encrypting them with the supplied Encryption.
 */
final class EncryptingParamEncoder implements ParamEncoder
{
   final Encryption encryption;

   EncryptingParamEncoder(Encryption encryption)
   {
      this.encryption = encryption;
   }

   /**
    * Returns raw ciphertext bytes, unlike encode, which produces Base64 text.
    */
   @Override
   public byte[] encrypt(String text) throws EncryptionException
   {
      return encryption.encrypt(text);
   }

   /**
    * Serializes every parameter into one query string with UriBuilder and encrypts that string to
    * Base64. It returns the result as the sole parameter, named params, so no parameter goes out
    * in plain form.
    */
   @Override
   public ImmutableList<LaunchParameter> encode(ImmutableList<LaunchParameter> params) throws EncryptionException
   {
      UriBuilder ub = new UriBuilder();
      Viewer.Launch3rdParty.WebLaunchHandler.addParameters(params, ub);
      String paramStr = ub.getQuery();
      
      String encryptedParamStr = encryption.encryptToBase64(paramStr);

      return ImmutableList.of(new LaunchParameter("params", encryptedParamStr));
   }
   
}
