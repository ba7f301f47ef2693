/*
 * Process-wide logger reached through one lazily created instance; the static logVital, logError,
 * logWarning and logInfo helpers all funnel into the synchronized log method. A message is written
 * only when its level is at least mLogLevel, and it also carries a compact call-stack trace when
 * it is at least mDetailLogLevel. Output goes both to standard output and to mLogOutput, which
 * startLogging or startLoggingInDefaultFile replace and stopLogging closes. An optional ErrorBox,
 * set through setErrorMessageBox, is shown for ERROR messages.
 */
package uk.co.zalvitec.GuiLib;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The logger class.  This also shows error messages to the user if necessary.
 * This class is a singleton - get an instance with getInstance()
 */
public class EDLLogger {

    /**
     * OFF is above every message level, the highest being VITAL at 9, so setLogLevel(OFF) silences
     * everything.
     */
    public static final int OFF = 10;
    public static final int VITAL = 9;
    public static final int ERROR = 5;
    public static final int WARNING = 3;
    public static final int INFO = 1;
    /**
     * The singleton instance
     */
    private static EDLLogger sLogger = null;
    /**
     * The level at which to log (Log level = VITAL gets only the most vital messages,
     * 0 will log everything).  Default level is WARNING
     */
    private int mLogLevel = WARNING;
    /**
     * The level at which the detailed stack trace is given with the message.
     * Default level is ERROR.
     */
    private int mDetailLogLevel = ERROR;
    /**
     * Object to print output log messages to.  Default is standard error.
     */
    private PrintStream mLogOutput = System.err;
    /**
     * An error message box to be displayed if necessary
     */
    private ErrorBox mErrorMessageBox;

    /**
     * Private constructor - we are a singleton so only this class can do this.
     * 
     */
    private EDLLogger() {
    }

    /**
     * Retrieve the singleton instance
     */
    public static EDLLogger getInstance() {
        // Created on the first call and reused after that; nothing replaces or resets it.
        if (sLogger == null) {
            sLogger = new EDLLogger();
        }
        return sLogger;
    }

    /**
     * Sets the dialog used to notify the user of errors
     */
    public void setErrorMessageBox(ErrorBox pBox) {
        mErrorMessageBox = pBox;
    }

    /**
     * Logs a vital message
     */
    public static void logVital(String pMessage) {
        EDLLogger.getInstance().log(EDLLogger.VITAL, pMessage);
    }

    /**
     * Logs an error message
     */
    public static void logError(String pMessage) {
        EDLLogger.getInstance().log(EDLLogger.ERROR, pMessage);
    }

    /**
     * Logs a warning message
     */
    public static void logWarning(String pMessage) {
        EDLLogger.getInstance().log(EDLLogger.WARNING, pMessage);
    }

    /**
     * Logs an informational message
     */
    public static void logInfo(String pMessage) {
        EDLLogger.getInstance().log(EDLLogger.INFO, pMessage);
    }

    /**
     * Starts logging.
     *
     * @param pStream The stream to print the messages to
     */
    public void startLogging(PrintStream pStream) {
        // Example: after stopLogging the level is Integer.MAX_VALUE, so the check below lowers it
        // to ERROR and logging resumes; a level already at WARNING or INFO is kept.
        if (mLogOutput != pStream && !mLogOutput.equals(System.err) && !mLogOutput.equals(System.out)) {
            mLogOutput.close();
        }
        mLogOutput = pStream;
        // If the log level is not already set to more important than ERROR, set it

        if (mLogLevel > ERROR) {
            mLogLevel = ERROR;
        }
    }

    /**
     * Stops logging.  Any message sent to log won't be printed.
     */
    public void stopLogging() {

        // Close the stream if it's not System.err or System.out
        if (!mLogOutput.equals(System.err) && !mLogOutput.equals(System.out)) {
            // Only streams other than the two standard ones are closed, since closing System.err
            // or System.out would end them for the whole process; mLogOutput still refers to the
            // closed stream afterwards.
            mLogOutput.close();
        }

        // Set mLogLevel to the max value, so nothing is ever logged
        mLogLevel = Integer.MAX_VALUE;
    }

    /**
     * Starts logging to a file located in the current working directory.
     *
     * @param pFilePrefix The file prefix for the log file name.  The file will
     * be called <pFilePrefix>_<timestamp>.log
     */
    public void startLoggingInDefaultFile(String pFilePrefix) {

        // Example: prefix "run" gives run_ followed by the current milliseconds and .log, relative
        // to the working directory.
        String aLogFileName = pFilePrefix + "_" + System.currentTimeMillis() + ".log";

        PrintStream aPrintStream;

        try {
            // PrintStream(File) throws FileNotFoundException, a subclass of IOException, when the
            // file cannot be created, and the catch turns that into logging on standard error.
            aPrintStream = new PrintStream(new File(aLogFileName));
        } catch (IOException e) {
            // Cannot open a file.  Print a message to standard error and start
            // logging there instead
            aPrintStream = System.err;
            System.err.println("Cannot open log file for writing: " + aLogFileName);
        }

        // Tell the logger that logging starts now :-)
        this.startLogging(aPrintStream);
    }

    /**
     * Sets the log level for the logger.  A message will only be logged when its
     * level is greater than or equal to this level.
     */
    public void setLogLevel(int pLevel) {
        mLogLevel = pLevel;
    }

    /**
     * Sets the detailed log level for the logger.  A call-back stack trace will
     * be printed along with any message sent to log when its level is greater
     * than or equal to this level.
     */
    public void setDetailLogLevel(int pLevel) {
        mDetailLogLevel = pLevel;
    }

    /**
     * Returns a string containing the current call-back stack trace.
     */
    private String getStackTraceString(StackTraceElement pStackTraceElements[]) {

        StringBuilder aStackTrace = new StringBuilder(128);

        // The first 2 elements are getStackTrace() and log(), so skip those
        for (int i = 2; i < pStackTraceElements.length; i++) {
            // The loop starts at index 2 because index 0 is Thread.getStackTrace and index 1 is
            // log; frames of the static logX helpers, then the callers, follow.
            StackTraceElement aElement = pStackTraceElements[i];
            if (aElement.getClassName().startsWith("uk.co.zalvitec")) {
                aStackTrace.append(aElement.getFileName().replaceAll("\\.java", ":"));
                aStackTrace.append(aElement.getLineNumber());
                aStackTrace.append(",");
            } else {
                aStackTrace.append("-,");
            }
        }

        return aStackTrace.toString();
    }

    /**
     * Logs a message at the given level
     * @param pLevel The level of this message
     * @param pMessage The log message
     */
    public synchronized void log(int pLevel, String pMessage) {

        // Lower levels are dropped before any formatting; with the default WARNING an INFO message
        // is never written.
        if (pLevel < mLogLevel) {
            return;
        }

        // Each line holds milliseconds, level, message and thread name; a detailed line has a
        // colon and the trace after the thread name instead of the closing bracket.
        if (pLevel >= mDetailLogLevel) {
            System.out.println(System.currentTimeMillis() + " " + pLevel + " " + pMessage + " (" + Thread.currentThread().getName() + ":" + getStackTraceString(Thread.currentThread().getStackTrace()));
            mLogOutput.println(System.currentTimeMillis() + " " + pLevel + " " + pMessage + " (" + Thread.currentThread().getName() + ":" + getStackTraceString(Thread.currentThread().getStackTrace()));
        } else {
            System.out.println(System.currentTimeMillis() + " " + pLevel + " " + pMessage + " (" + Thread.currentThread().getName() + ")");
            mLogOutput.println(System.currentTimeMillis() + " " + pLevel + " " + pMessage + " (" + Thread.currentThread().getName() + ")");
        }

        // Only a level of exactly ERROR opens the box; VITAL messages, though higher, are not
        // shown to the user.
        if (mErrorMessageBox != null && pLevel == EDLLogger.ERROR) {
            mErrorMessageBox.showErrorBox(pMessage);
        }
    }

    /**
     * Overrides the finalize method to close the log file.
     *
     */
    @Override
    public void finalize() throws Throwable {
        // Same rule as stopLogging: the two standard streams are left open.
        if (!mLogOutput.equals(System.err) && !mLogOutput.equals(System.out)) {
            mLogOutput.close();
        }

        super.finalize();
    }


}
