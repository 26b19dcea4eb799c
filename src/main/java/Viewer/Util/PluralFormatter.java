/*
 * Fills a message pattern with an image count, choosing localized wording for one image or for
 * several.
 */
package Viewer.Util;

import MelvaVo.Messages;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;

public class PluralFormatter {

  // Formats the pattern with the count, choosing the singular or plural image wording.
  public static String formatImageCount( String patternString, int count) {

    // With limits 1 and 2, a count of 1 and any count below 1 (0 or negative) map to the one-image
    // text, and 2 or more map to the multiple-images text.
    double[] limitArray = { 1.0, 2.0 };
    String[] internationalChoiceFormatStringArray =
    {
        Messages.get("MissingImagesUtils.Pluralization.Choice.OneImage.Text"),
        Messages.get("MissingImagesUtils.Pluralization.Choice.MultipleImages.Text")
    };

    ChoiceFormat choiceForm= new ChoiceFormat( limitArray, internationalChoiceFormatStringArray);
    Format[] formats= { choiceForm, NumberFormat.getInstance()};

    MessageFormat messageForm= new MessageFormat( patternString);
    // setFormats assigns formats in the order the placeholders appear in the pattern, so the first
    // placeholder gets the wording choice and the second gets the number.
    messageForm.setFormats( formats);
    // The count is given twice so that both the wording choice and the number can read it.
    Object[] messageArguments= { count, count};
    return messageForm.format( messageArguments);

  }
}
