/*
 * Gives each engine its own log4j logger, taken from ProcessEngineLoggerHelper, writing to a named
 * file. The file is written through an appending UTF-8 FileAppender that borrows its layout from
 * the root logger. The level methods pass straight through to that logger. close detaches every
 * appender, returns the logger to the helper and deletes the log file, so the file is kept only
 * until close.
 */
package org.gardavan.gosooz.engine;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.gardavan.gosooz.exception.GosoozException;
import org.gardavan.gosooz.util.ProcessEngineLoggerHelper;

public class GosoozEngineLogger implements Closeable {

	protected String logFileName;
	/**
	 * Marked transient, so it is not carried through Java serialization.
	 */
	protected transient Logger engineLogger;

	public GosoozEngineLogger(String logFileName, Level level) throws GosoozException {

		this.logFileName = logFileName;
		this.engineLogger = ProcessEngineLoggerHelper.allocate();
		try {
			// The true argument appends, so existing file content is kept.
			FileAppender appender = new FileAppender(getLayout(), logFileName, true);
			appender.setEncoding("utf-8");
			engineLogger.addAppender(appender);
		} catch (IOException e) {
			throw new GosoozException(String.format("Cann't create log file '%s'!", logFileName), e);
		}
		// A null level leaves the logger's current level as it is.
		if (level != null) {
			engineLogger.setLevel(level);
		}
	}

	/**
	 * Uses the layout of the root logger's first file appender, otherwise of its first appender.
	 */
	protected Layout getLayout() {
		Layout layout = null;
		@SuppressWarnings("unchecked")
		Enumeration<Appender> e = Logger.getRootLogger().getAllAppenders();
		Appender appender;
		while (e.hasMoreElements()) {
			appender = e.nextElement();
			if (appender instanceof FileAppender) {
				layout = appender.getLayout();
				break;
			} else if (layout == null) {
				layout = appender.getLayout();
			}
		}
		return layout;
	}

	/**
	 * The given appender's own layout is replaced by the borrowed one, which is null when the root
	 * logger has no appenders.
	 */
	public void addAppender(Appender appender) {
		appender.setLayout(getLayout());
		engineLogger.addAppender(appender);
	}

	@Override
	public void close() throws IOException {
		engineLogger.removeAllAppenders();
		ProcessEngineLoggerHelper.release(engineLogger);
		// commons-io forceDelete throws if the file is already gone or cannot be deleted.
		FileUtils.forceDelete(new File(logFileName));
	}

	public String getLogFileName() {
		return logFileName;
	}

	public void trace(String log, Throwable t) {
		engineLogger.trace(log, t);
	}

	public void debug(String log, Throwable t) {
		engineLogger.debug(log, t);
	}

	public void info(String log, Throwable t) {
		engineLogger.info(log, t);
	}

	public void warn(String log, Throwable t) {
		engineLogger.warn(log, t);
	}

	public void error(String log, Throwable t) {
		engineLogger.error(log, t);
	}

	public void fatal(String log, Throwable t) {
		engineLogger.fatal(log, t);
	}
}
