/*
 * Turns launch parameters into the form that is sent: encode maps the whole list, and encrypt
 * converts one string to bytes.
 */
package MelvaVo;

import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.security.EncryptionException;

public interface ParamEncoder
{
   byte[] encrypt(String text) throws EncryptionException;

   ImmutableList<LaunchParameter> encode(ImmutableList<LaunchParameter> params) throws EncryptionException;
}
