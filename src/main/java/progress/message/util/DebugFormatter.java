/*
 * Builds debug log lines of the form "[timestamp] thread: name: message", where each prefix part
 * is optional. The two constants differ only in whether the thread name may be added. The format
 * overloads all end in getMessageBuilder, which callers can also use directly to append their own
 * text after the prefix.
 */
package progress.message.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum DebugFormatter
{
	/**
	 * SINGLE_THREAD never prints the thread name; MULTI_THREAD prints it only while
	 * DebugState.getDebugThreadName() is true.
	 */
	SINGLE_THREAD(true),
	MULTI_THREAD(false);
	
	private final boolean disableThreadName;
	
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	static
	{
		// The fixed pattern is applied only when the locale's formatter is a SimpleDateFormat;
		// otherwise the locale's short date and time style stays in use.
		if (DATE_FORMAT instanceof SimpleDateFormat)
		{
			((SimpleDateFormat)DATE_FORMAT).applyPattern("yy/MM/dd kk:mm:ss");
		}
	}
	
	private DebugFormatter(boolean disableThreadName)
	{
		this.disableThreadName = disableThreadName;
	}
	
	public String format(String message) 
	{
		return format(message, true);
	}
	
	public String format(String message, boolean logTimestamp) 
	{
		return format(null, message, logTimestamp);
	}
	
	public String format(String name, String message) 
	{
		return format(name, message, true);
	}
	
	public String format(String name, String message, boolean logTimestamp) 
	{
		return getMessageBuilder(name, logTimestamp).append(message).toString();
	}
	
	public StringBuilder getMessageBuilder(String name, boolean logTimestamp)
	{
		StringBuilder builder = new StringBuilder();
		if (logTimestamp)
		{
			// DateFormat is not thread-safe, so threads take turns with the shared instance.
			synchronized (DATE_FORMAT)
			{
				builder.append("[").append(DATE_FORMAT.format(new Date(System.currentTimeMillis()))).append("] ");
			}
		}
		
		if (!disableThreadName && DebugState.getDebugThreadName())
		{
			builder.append(Thread.currentThread().getName()).append(": ");
		}

		if (name != null)
		{
			builder.append(name).append(": ");
		}
		return builder;
	}
}
