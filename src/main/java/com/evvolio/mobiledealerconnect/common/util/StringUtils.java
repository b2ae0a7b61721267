package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

public final class StringUtils
{
  public static String emptyValue = "-";

  public static int countOccurrences(String str, Character ch)
  {
    Map<Character, Integer> charCounters = null;
    if (AppUtils.isNotEmpty(str))
    {
      charCounters = new HashMap<>();
      for (int index = 0; index < str.length(); index++)
      {
        Character currentChar = str.charAt(index);

        int charCount = 0;
        if (charCounters.containsKey(currentChar))
        {
          charCount = charCounters.get(currentChar);
        }

        charCounters.put(currentChar, ++charCount);
      }
    }

    // Empty or null input counts 0.
    return (charCounters != null && charCounters.containsKey(ch)) ? charCounters.get(ch) : 0;
  }

  /**
   * allows replacing values of #@ within a string resource.
   *
   * <string name="my">A prefix is added this is the new #@</string>
   *
   * the string would get turned into "A prefix is added this is the new 3"
   *
   * by calling getFormattedString(getContext, R.string.my, "3");
   */
  public static String getFormattedString(Context context, int resId, String... args)
  {
    String output = context.getString(resId);
    return replacePlaceholders(output, args);
  }

  public static String replacePlaceholders(String toFormat, String... args)
  {
    final String PLACEHOLDER = "#@";
    String output = toFormat;
    if (AppUtils.isNotEmpty(toFormat) && args != null && args.length > 0)
    {
      for (String arg : args)
      {
        // Null args are skipped without using up a placeholder.
        if (arg == null)
        {
          continue;
        }
        if (output.contains(PLACEHOLDER))
        {
          // quoteReplacement keeps '$' and '\' in args from being read as regex group references.
          output = output.replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(arg));
        }
        else
        {
          // Extra args beyond the placeholders are ignored.
          break;
        }
      }
    }
    return output;
  }

  public static boolean isNullOrEmpty(String value)
  {
    return value == null || value.isEmpty();
  }

  /**
   * Formats a string to a currency format.
   * @param value Number to format ex. "3.25"
   * @return string to show in US currency format. Return emptyValue if could not be formatted
   */
  public static String formatCurrency(String value)
  {
    NumberFormat usFormat = NumberFormat.getCurrencyInstance(Locale.US);

    try
    {
      if (value == null)
      {
        return emptyValue;
      }
      // Text that is not a number, such as "abc", returns emptyValue instead of throwing.
      double numVal = Double.parseDouble(value);
      return usFormat.format(numVal);
    }
    catch (NumberFormatException e)
    {
      return emptyValue;
    }
  }
}
