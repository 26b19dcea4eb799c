/*
 * Turns a numeric message code into a Message object by calling one abstract factory method per
 * known code, so a concrete subclass chooses the implementation for each message type.
 * createMessage first tries the explicit codes, then falls back to the generic range 1000–1999 and
 * the generic image range 2000–2999. It throws for anything else. The buffer argument reaches only
 * the four creators that take a byte array (KDU header, KDU increment, ROI complete and ROI
 * request); every other code ignores it.
 */
package com.syrobex.lib.j2cprotocol;

public abstract class MessageFactory {
   /**
    * The four connect and proxy codes (28951–28954) lie outside both generic ranges, so they can
    * only be resolved by their explicit switch cases.
    */
   static final int CONNECT_REQUEST_MESSAGE_CODE = 28951;
   static final int CONNECT_REPLY_MESSAGE_CODE = 28952;
   static final int PROXY_REQUEST_MESSAGE_CODE = 28953;
   static final int PROXY_REPLY_MESSAGE_CODE = 28954;
   static final int SERIES_REQUEST_MESSAGE_CODE = 1;
   static final int SERIES_REPLY_MESSAGE_CODE = 2;
   static final int SERIES_HEADER_MESSAGE_CODE = 3;
   static final int KDU_HEADER_MESSAGE_CODE = 4;
   static final int KDU_HEADER_COMPLETE_MESSAGE_CODE = 5;
   static final int KDU_INCREMENT_MESSAGE_CODE = 6;
   static final int ROI_COMPLETE_MESSAGE_CODE = 7;
   static final int ROI_REQUEST_MESSAGE_CODE = 8;
   static final int IMAGE_COMPLETE_MESSAGE_CODE = 9;
   static final int DISCONNECT_MESSAGE_CODE = 10;
   static final int ACTIVE_IMAGE_REQUEST_MESSAGE_CODE = 11;
   static final int PAUSE_REQUEST_MESSAGE_CODE = 12;
   static final int PAUSE_REPLY_MESSAGE_CODE = 13;
   static final int RESUME_REQUEST_MESSAGE_CODE = 14;
   static final int NO_DATA_TO_SEND_MESSAGE_CODE = 15;
   static final int DICOM_REQUEST_MESSAGE_CODE = 16;
   static final int DICOM_REPLY_MESSAGE_CODE = 17;
   static final int BITMAP_OVERLAY_MESSAGE_CODE = 18;
   static final int JPEG_IMAGE_MESSAGE_CODE = 19;
   static final int PARTIAL_SERIES_HEADER_MESSAGE_CODE = 20;
   /**
    * 1001 falls inside the generic range 1000–1999, but the explicit case in createMessage matches
    * first, so it yields a SeriesSettingsMessage rather than an UnknownGenericMessage.
    */
   static final int SERIES_SETTINGS_MESSAGE_CODE = 1001;

   /**
    * Both range bounds are inclusive in createMessage, so 1000 and 1999 count as generic codes.
    */
   static final int GENERIC_MESSAGE_CODE_MINIMUM = 1000;
   static final int GENERIC_MESSAGE_CODE_MAXIMUM = 1999;
   
   static final int GENERIC_IMAGE_MESSAGE_CODE_MINIMUM = 2000;
   static final int GENERIC_IMAGE_MESSAGE_CODE_MAXIMUM = 2999;

   /**
    * 2001 falls inside the generic image range, and its explicit case takes precedence over the
    * UnknownGenericImageMessage fallback.
    */
   static final int IMAGE_INFO_MESSAGE_CODE = 2001;

   protected abstract ConnectRequestMessage createConnectRequestMessage();
   protected abstract ConnectReplyMessage createConnectReplyMessage();
   protected abstract SeriesRequestMessage createSeriesRequestMessage();
   protected abstract SeriesReplyMessage createSeriesReplyMessage();
   protected abstract SeriesHeaderMessage createSeriesHeaderMessage();
   /**
    * Creators that take a buffer receive the caller's array unchanged from createMessage; the
    * remaining creators get no buffer at all.
    */
   protected abstract KduHeaderMessage createKduHeaderMessage(byte[] buffer);
   protected abstract KduHeaderCompleteMessage createKduHeaderCompleteMessage();
   protected abstract KduIncrementMessage createKduIncrementMessage(byte[] buffer);
   protected abstract RoiCompleteMessage createRoiCompleteMessage(byte[] buffer);
   protected abstract RoiRequestMessage createRoiRequestMessage(byte[] buffer);
   protected abstract ImageCompleteMessage createImageCompleteMessage();
   protected abstract DisconnectMessage createDisconnectMessage();
   protected abstract ActiveImageRequestMessage createActiveImageRequestMessage();
   protected abstract PauseRequestMessage createPauseRequestMessage();
   protected abstract PauseReplyMessage createPauseReplyMessage();
   protected abstract ResumeRequestMessage createResumeRequestMessage();
   protected abstract NoDataToSendMessage createNoDataToSendMessage();
   protected abstract DicomRequestMessage createDicomRequestMessage();
   protected abstract DicomReplyMessage createDicomReplyMessage();
   protected abstract SeriesSettingsMessage createSeriesSettingsMessage();
   protected abstract ImageInfoMessage createImageInfoMessage();
   protected abstract BitmapOverlayMessage createBitmapOverlayMessage();
   protected abstract JpegImageMessage createJpegImageMessage();
   protected abstract PartialSeriesHeaderMessage createPartialSeriesHeaderMessage();
   /**
    * Both unknown-message creators receive the raw code, because many codes share each of these
    * two implementations and the code is the only thing distinguishing them.
    */
   protected abstract UnknownGenericMessage createUnknownGenericMessage(int code);
   protected abstract UnknownGenericImageMessage createUnknownGenericImageMessage(int code);

   /**
    * Resolves messageCode in three stages: explicit cases, then generic ranges, then failure. For
    * example, 6 returns createKduIncrementMessage(buffer), 1500 returns
    * createUnknownGenericMessage(1500), and 0 throws.
    */
   public Message createMessage(int messageCode, byte[] buffer) throws J2cProtocolException {
      Message message = null;
      
      switch (messageCode) {
         case CONNECT_REQUEST_MESSAGE_CODE:
            message = createConnectRequestMessage();
            break;
         case CONNECT_REPLY_MESSAGE_CODE:
            message = createConnectReplyMessage();
            break;
         case SERIES_REQUEST_MESSAGE_CODE:
            message = createSeriesRequestMessage();
            break;
         case SERIES_REPLY_MESSAGE_CODE:
            message = createSeriesReplyMessage();
            break;
         case SERIES_HEADER_MESSAGE_CODE:
            message = createSeriesHeaderMessage();
            break;
         case KDU_HEADER_MESSAGE_CODE:
            message = createKduHeaderMessage(buffer);
            break;
         case KDU_HEADER_COMPLETE_MESSAGE_CODE:
            message = createKduHeaderCompleteMessage();
            break;
         case KDU_INCREMENT_MESSAGE_CODE:
            message = createKduIncrementMessage(buffer);
            break;
         case ROI_COMPLETE_MESSAGE_CODE:
            message = createRoiCompleteMessage(buffer);
            break;
         case ROI_REQUEST_MESSAGE_CODE:
            message = createRoiRequestMessage(buffer);
            break;
         case IMAGE_COMPLETE_MESSAGE_CODE:
            message = createImageCompleteMessage();
            break;
         case DISCONNECT_MESSAGE_CODE:
            message = createDisconnectMessage();
            break;
         case ACTIVE_IMAGE_REQUEST_MESSAGE_CODE:
            message = createActiveImageRequestMessage();
            break;
         case PAUSE_REQUEST_MESSAGE_CODE:
            message = createPauseRequestMessage();
            break;
         case PAUSE_REPLY_MESSAGE_CODE:
            message = createPauseReplyMessage();
            break;
         case RESUME_REQUEST_MESSAGE_CODE:
            message = createResumeRequestMessage();
            break;
         case NO_DATA_TO_SEND_MESSAGE_CODE:
            message = createNoDataToSendMessage();
            break;
         case DICOM_REQUEST_MESSAGE_CODE:
            message = createDicomRequestMessage();
            break;
         case DICOM_REPLY_MESSAGE_CODE:
            message = createDicomReplyMessage();
            break;
         case BITMAP_OVERLAY_MESSAGE_CODE:
            message = createBitmapOverlayMessage();
            break;
         case JPEG_IMAGE_MESSAGE_CODE:
            message = createJpegImageMessage();
            break;
         case PARTIAL_SERIES_HEADER_MESSAGE_CODE:
            message = createPartialSeriesHeaderMessage();
            break;
         case SERIES_SETTINGS_MESSAGE_CODE:
            message = createSeriesSettingsMessage();
            break;
         case IMAGE_INFO_MESSAGE_CODE:
            message = createImageInfoMessage();
            break;
         // An unmatched code leaves message null, so control moves on to the range checks below
         // instead of failing immediately.
         default:
            break;
      }
      
      // The null test also covers an explicit creator that returns null. For example, if
      // createSeriesSettingsMessage returned null, code 1001 would still fall through and come
      // back as createUnknownGenericMessage(1001).
      if (message != null) {
         return message;
      }
      
      // If message was not created above, assume it is one of the generic message codes.
      if ((messageCode >= GENERIC_MESSAGE_CODE_MINIMUM) && (messageCode <= GENERIC_MESSAGE_CODE_MAXIMUM)) {
         // Codes such as 1500, which have no dedicated class, become a generic message that keeps
         // the code it arrived with.
         return createUnknownGenericMessage(messageCode);
      }
      
      // If message was not created above, assume it is one of the generic image message codes.
      if ((messageCode >= GENERIC_IMAGE_MESSAGE_CODE_MINIMUM) && (messageCode <= GENERIC_IMAGE_MESSAGE_CODE_MAXIMUM)) {
         // This range check runs only after the 1000–1999 check, and the two ranges do not
         // overlap, so the order of the two checks does not change the result.
         return createUnknownGenericImageMessage(messageCode);
      }

      // Reached for codes outside every case and range, such as 0, negative values, 3000 or 28955,
      // so callers get a protocol error instead of a null message.
      throw new J2cProtocolException("Unknown message code: [" + messageCode + "]");
   }
}
