/*
 * Pass-through encoder: parameters go out unchanged, and encrypt only converts the text to bytes
 * in the platform's default charset.
 */
package MelvaVo;

import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;

final class PlainParamEncoder implements ParamEncoder
{

   @Override
   public byte[] encrypt(String text)
   {
      return text.getBytes();
   }

   @Override
   public ImmutableList<LaunchParameter> encode(ImmutableList<LaunchParameter> params)
   {
      return params;
   }
   
}
