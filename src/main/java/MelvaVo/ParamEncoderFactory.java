/*
 * Creates the two ParamEncoder variants: one that encrypts launch parameters and one that passes
 * them through.
 */
package MelvaVo;

import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.PaddedIvAESDecryption;
import com.syrobex.tools.lib.security.PaddedIvAESEncryption;

import java.io.IOException;

public class ParamEncoderFactory
{

   public static ParamEncoder createEncrypted(byte[] keyBytes, String keyBase64) throws EncryptionException, IOException
   {
      
      // keyBytes only unlocks the configured key: keyBase64 is decrypted with it, and the result
      // becomes the AES key that encrypts the parameters.
      PaddedIvAESDecryption decryption = new PaddedIvAESDecryption(keyBytes);
      PaddedIvAESEncryption encryption = new PaddedIvAESEncryption(decryption.decryptFromBase64(keyBase64));
      
      return new EncryptingParamEncoder(encryption);
   }


   public static ParamEncoder createPlain()
   {
      return new PlainParamEncoder();
   }

}
