/*
 * Log formatter that writes each record as one line of the form "time level: message". The time
 * uses a 12-hour pattern without AM/PM, and any attached throwable's stack trace follows the line.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class LogFormatter extends Formatter {
	
	/**
	 * For example, a record at 15:07:15 at INFO with message "No license found" becomes "3:07:15
	 * INFO: No license found".
	 */
	private static final MessageFormat messageFormat = new MessageFormat("{0,date,h:mm:ss} {1}: {2}\n");
	
	@Override
	public final String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(LogFormatter.messageFormat.format(new Object[]{ new Date(record.getMillis()), record.getLevel(), record.getMessage() }));
		Throwable throwable = record.getThrown();
		String stack = "";
		// Records without a throwable add an empty string, so the output is just the single line.
		if (null != throwable) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			stack = sw.toString();
		}
		sb.append(stack);
		return sb.toString();
	}

}
