/*
 * Five static logging entry points accept exceptions, messages and key-value pairs; their bodies
 * are empty, so every argument is discarded.
 */
package com.evvolio.mobiledealerconnect.common.util;

/**
 * Logging hooks; all calls are currently no-ops.
 */
public final class Logger
{

  public static void logException(final Exception e)
  {
  }

  public static void logMessage(final String message)
  {
  }

  public static void logExceptionWithMessage(String message, Exception e)
  {
  }

  public static void logKeyValue(String key, String value)
  {
  }

  public static void logWarning(String message)
  {
  }
}
