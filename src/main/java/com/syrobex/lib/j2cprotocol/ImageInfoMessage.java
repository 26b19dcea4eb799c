package com.syrobex.lib.j2cprotocol;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * A generic image message which can contain a variable number of property pairs. The pairs are stored as a key
 * followed by '=' followed by a value.<br>
 * Pre-defined keys which change the behavior of the class:<br>
 * <ul>
 * <li>{@value #IMAGE_FORMAT_KEY}: defines the image format. KAKADU is the default.<br>
 * This property can be set via {@link #setImageFormat(ImageFormat)} and can be retrieved via
 * {@link #getImageFormat()}.</li>
 * <li>{@value #IMAGE_COMPRESSED_SIZE_KEY}: sends hint of final compressed image size (if available).<br>
 * This property can be set via {@link #setImageCompressedSize(long)} and can be retrieved via
 * {@link #getImageCompressedSize()}.</li>
 * <li>{@value #EXACT_IMAGE_COMPRESSED_SIZE_KEY}: sends hint if image's compressed size does indeed match the size from
 * {@value #IMAGE_COMPRESSED_SIZE_KEY}.<br>
 * This property can be set via {@link #setIsExactImageCompressedSize(boolean)} and can be retrieved via
 * {@link #isExactImageCompressedSize()}.</li>
 * </ul>
 * For further details on the image format please refer to {@link ImageFormat}.
 */
public class ImageInfoMessage extends GenericImageMessage {
   /**
    * Passed to indexOf(int), which searches for the character with this code, '=', the same
    * separator getString() writes back.
    */
   private static final int SEPARATOR = 61;
   
   private static final String IMAGE_FORMAT_KEY = "ImageFormat";
   private static final String IMAGE_COMPRESSED_SIZE_KEY = "J2cFileSize";
   private static final String EXACT_IMAGE_COMPRESSED_SIZE_KEY = "ExactImageCompressedSize";
   
   /**
    * Kept as the enum constant's name so getImageFormat() can turn it back with valueOf.
    */
   private static final String DEFAULT_IMAGE_FORMAT_NAME = ImageFormat.KAKADU.name();
   private static final boolean DEFAULT_EXACT_IMAGE_COMPRESSED_SIZE = false;
   
   // Use a map internally to remove duplicates. The list keeps the insertion order.
   private final Map<String, String> mImageProperties = Maps.newHashMap();
   /**
    * Holds each key once, in first-insertion order; getString(id) indexes into it and then looks
    * the value up in the map.
    */
   private final List<String> mImagePropertyKeys = Lists.newArrayList();
   
   /**
    * Constructor. 
    */
   public ImageInfoMessage() {
      
   }
   
   /**
    * Constructor.
    * 
    * @param imageIndex
    *           Image index this message refers to.
    */
   public ImageInfoMessage(int imageIndex) {
      setImageIndex(imageIndex);
   }
   
   /**
    * Adds a new image property to the structure. Ignored if a property with the same key already exists. The key
    * should not contain the pair separator ('='); whatever isn't swallowed up by the key is the value. The value may
    * contain the key pair separator.
    * 
    * @param key Image property key. Should_not_ contain separator.
    * @param value Image property value
    */
   public void addImageProperty(String key, String value) {
      // The first value for a key wins: later additions, including ones parsed from incoming
      // strings, are dropped rather than replacing it.
      if (mImageProperties.containsKey(key)) {
         return;
      }
      
      mImageProperties.put(key, value);
      mImagePropertyKeys.add(key);
   }
   
   /**
    * Returns the map of image properties, where the key is the image property key and the value is the image property
    * value.
    * 
    * @return copy of map of image properties. Never <code>null</code> (but may be empty).
    */
   public ImmutableMap<String, String> getImageProperties() {
      // A snapshot: later additions don't show in the returned map, and it cannot be modified.
      return ImmutableMap.copyOf(mImageProperties);
   }
   
   /**
    * Takes in String and splits by searching for equals sign. First substring is the key, rest is the value.<br/>
    * <pre>
    * This is parsed as key = substring until separator is found.
    *              value = rest of string (after separator; '' if nothing follows).
    *              
    * stringToAdd     = 'kdu0=a=b' key = 'kdu0', value = 'a=b'
    * stringToAdd     = '=kdu0=a=b' key = '', value = 'kdu0=a=b'
    * stringToAdd     = 'kdu0a=b' key = 'kdu0a', value = 'b'
    * stringToAdd     = 'kdu0=' key = 'kdu0', value = ''
    * </pre>
    * 
    * @param stringToAdd Key=Value pair string.
    * @throws IllegalArgumentException If the string does not contain an '=' sign.
    */
   @Override
   protected final void addString(String stringToAdd) {
      // Only the first '=' splits, so a parsed key never contains '=' while a value may; a key
      // added directly with '=' would split differently when getString() output is parsed again.
      int index = stringToAdd.indexOf(SEPARATOR);
      // A string with no '=' at all, including the empty string, is rejected.
      if (index < 0) {
         throw new IllegalArgumentException("Illegally formatted string - expected '=' (" + stringToAdd + ")");
      }
      
      String key;
      String value;
      
      if (index > 0) {
         key = stringToAdd.substring(0, index);
      }
      else {
         // Key is ""
         key = "";
      }
      
      // When '=' is the last character, e.g. 'kdu0=', the value is empty rather than missing.
      if (index < stringToAdd.length() - 1) {
         value = stringToAdd.substring(index + 1);
      }
      else {
         // Value is ""
         value = "";
      }
      
      // Goes through addImageProperty, so a key repeated in incoming data keeps its first value.
      addImageProperty(key, value);
   }

   /**
    * Returns the key/value pair at the given index, formatted as key=value.
    */
   @Override
   public final String getString(int id) {
      // id must be in 0..getNumberOfStrings()-1; the list throws IndexOutOfBoundsException
      // otherwise.
      String key = mImagePropertyKeys.get(id);
      String value = mImageProperties.get(key);
      
      return key + "=" + value;
   }
   
   @Override
   public final int getNumberOfStrings() {
      return mImagePropertyKeys.size();
   }

   @Override
   public int getCode() {
      return MessageFactory.IMAGE_INFO_MESSAGE_CODE;
   }
   
   /**
    * Sets image format.
    * 
    * @param imageFormat Image format.
    */
   public void setImageFormat(ImageFormat imageFormat) {
      // Has no effect once a format has been set or received, since the first value for a key is
      // kept.
      addImageProperty(IMAGE_FORMAT_KEY, imageFormat.name());
   }
   
   /**
    * Gets image format.
    * 
    * @return {@link ImageFormat} based on property found. If not found, returns default value.
    * 
    * @throws J2cProtocolException If the image format name is not a known {@link ImageFormat}.
    */
   public ImageFormat getImageFormat() throws J2cProtocolException {
      try {
         // valueOf is case-sensitive and must match a constant name exactly; with no property
         // present the default KAKADU name is used, which always parses.
         return ImageFormat.valueOf(getImageFormatName());
      }
      catch (IllegalArgumentException e) {
         throw new J2cProtocolException(e);
      }
   }
   
   /**
    * Returns image format name.
    */
   private String getImageFormatName() {
      String value = mImageProperties.get(IMAGE_FORMAT_KEY);
      return value != null ? value : DEFAULT_IMAGE_FORMAT_NAME;
   }
   
   /**
    * Sets image's compressed size.
    * 
    * @param imageCompressedSize Compressed size in bytes.
    */
   public void setImageCompressedSize(long imageCompressedSize) {
      // Like the other setters, ignored once a size is already present.
      addImageProperty(IMAGE_COMPRESSED_SIZE_KEY, Long.toString(imageCompressedSize));
   }

   /**
    * Gets image's compressed size.
    * 
    * @return Compressed size in bytes or <code>-1</code> if compressed size was not sent.
    * 
    * @throws J2cProtocolException
    *            If it was not possible to parse the compressed size.
    */
   public long getImageCompressedSize() throws J2cProtocolException {
      if (!mImageProperties.containsKey(IMAGE_COMPRESSED_SIZE_KEY)) {
         // A sent value of -1 cannot be told apart from an absent one.
         return -1L;
      }
      
      try {
         // Accepts an optional sign and decimal digits only; empty text or values beyond the long
         // range fail to parse.
         return Long.parseLong(mImageProperties.get(IMAGE_COMPRESSED_SIZE_KEY));
      }
      catch (NumberFormatException e) {
         throw new J2cProtocolException(e.toString());
      }
   }
   
   /**
    * Sets if image's compressed size property (as provided by {@link #setImageCompressedSize(long)}) is exact to match
    * final size of image's compressed size.
    * 
    * @param isExactImageCompressedSize <b>true</b> if compressed size matches.
    */
   public void setIsExactImageCompressedSize(boolean isExactImageCompressedSize) {
      addImageProperty(EXACT_IMAGE_COMPRESSED_SIZE_KEY, String.valueOf(isExactImageCompressedSize));
   }
   
   /**
    * Gets if image's compressed size property (as provided by {@link #setImageCompressedSize(long)}) is exact to match
    * final size of image's compressed size.
    * 
    * If such property is not defined, default value is <code>false</code>.
    * 
    * @return <b>true</b> if compressed size matches.
    */
   public boolean isExactImageCompressedSize() {
      String value = mImageProperties.get(EXACT_IMAGE_COMPRESSED_SIZE_KEY);
      // Boolean.valueOf yields true only for "true" in any letter case; any other present value
      // reads as false.
      return value != null ? Boolean.valueOf(value).booleanValue() : DEFAULT_EXACT_IMAGE_COMPRESSED_SIZE;
   }
}
