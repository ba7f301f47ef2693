package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Window;
import java.io.File;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SessionStorage;
import org.jdesktop.application.SingleFrameApplication;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.preferences.Preferences;

/**
 * The main class of the application.
 */
public class WaveSynthesisGUIApp extends SingleFrameApplication {
	private EDLLogger logger = EDLLogger.getInstance();
	// Lock guarding the shared experiment toolbox across tasks (a boxed zero held as an Object)
	public static final Object toolboxLock = 0;

	private WaveSynthesisGUIView mainView;

	// File name, if we passed one to the program
	private File experimentFile;

	/**
	 * A level of 10 means no log file is started; see startup.
	 */
	private int logLevel;
	private int detailLogLevel;

	public WaveSynthesisGUIApp() {
		this.logLevel = EDLLogger.OFF;
		this.detailLogLevel = EDLLogger.OFF;
	}
	
	// Reads the command line: an experiment file to open, and the -L<n> and -D<n>
	// log levels
	@Override
	protected void initialize(String[] args) {
		for (String s : args) {
			// Any argument ending in ".experiment" is taken as the file to open; if there are
			// several, the last one wins.
			if (s.trim().matches(".*\\.experiment")) {
				// Assume this is an experiment file
				this.experimentFile = new File(s.trim());
			} else if (s.trim().matches("-L[0-9]")) {
				try {
					String levelAsString = s.trim().substring(2, 3);
					this.logLevel = Integer.parseInt(levelAsString);
				} catch (NumberFormatException e) {

				}
			} else if (s.trim().matches("-D[0-9]")) {
				try {
					String levelAsString = s.trim().substring(2, 3);
					this.detailLogLevel = Integer.parseInt(levelAsString);
				} catch (NumberFormatException e) {
				}
			}
		}

	}

	@Override
	protected void startup() {
		// Logging to a file starts only when a -L option lowered the level below the default of
		// 10.
		if (this.logLevel < EDLLogger.OFF) {
			logger.startLoggingInDefaultFile("EDL_WaveSynthesiserLog_");
		}

		EDLLogger.getInstance().setLogLevel(this.logLevel);
		EDLLogger.getInstance().setDetailLogLevel(this.detailLogLevel);

		// Write version info to the log
		ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext()
				.getResourceMap(WaveSynthesisGUIAboutBox.class);
		String name = resourceMap.getString("Application.title");
		String version = resourceMap.getString("Application.version");
		String message = name + " version " + version;
		EDLLogger.logVital(message);
		String javaVersion = "Java version " + System.getProperties().getProperty("java.version");
		String osArc = System.getProperty("os.arch");
		EDLLogger.logVital(javaVersion + " (" + osArc + ")");

		// Try to load the native libraries
		try {
			// Each native library is optional. A failure is logged and startup goes on; the levels
			// used show how serious each failure is.
			System.loadLibrary("libfftw3-3");
		} catch (UnsatisfiedLinkError e) {
			logger.log(
					3,
					"Cannot load libfftw " + e.getMessage()
							+ ", this may not be a problem if EDLFFT uses IPP");
		}

		try {
			System.loadLibrary("EDLFFTDLL");
		} catch (UnsatisfiedLinkError e) {
			logger.log(EDLLogger.ERROR, "Cannot load EDLFFTDLL " + e.getMessage());
		}

		try {
			// Attempt to load the toolbox library
			System.loadLibrary("ToolboxSwig");
			logger.log(EDLLogger.INFO, "Loaded ToolboxSwig");
		} catch (UnsatisfiedLinkError e) {
			logger.log(EDLLogger.ERROR, "Cannot load Toolbox " + e.getMessage());
		}

		// Must be registered before the view exists; canExit uses mainView, which is set below.
		addExitListener(new WaveSynthesisAppExitListener());

		// Switch off session warnings
		Logger sessionLogger = Logger.getLogger(SessionStorage.class.getName());
		// Stops the framework's session storage from logging warnings about saving window state.
		sessionLogger.setLevel(Level.OFF);

		// The experiment is loaded before the window is shown, so the file's content appears in
		// the first frame.
		mainView = new WaveSynthesisGUIView(this, true);
		if (this.experimentFile != null) {
			logger.log(EDLLogger.INFO,
					"Opening file: " + this.experimentFile.toString());
			mainView.loadExperiment(this.experimentFile);
		}
		show(mainView);
	}

	// Lets the main view guard unsaved changes before the application exits
	private class WaveSynthesisAppExitListener implements Application.ExitListener {

		/**
		 * Returning false cancels this exit. The runnable lets the view call exit again once the
		 * user has dealt with unsaved changes.
		 */
		public boolean canExit(EventObject event) {
			Runnable exitRunnable = new Runnable() {
				public void run() {
					WaveSynthesisGUIApp.getApp().exit();
				}
			};

			boolean ce;
			return ce = mainView.guardUnsavedChanges(exitRunnable);
		}

		/**
		 * Runs only after canExit has agreed. Preferences are saved before the view is closed.
		 */
		public void willExit(EventObject arg0) {
			EDLLogger.logInfo("Exit event");
			Preferences.getInstance().save();
			mainView.close();
			EDLLogger.logVital("Exiting");
		}
	}

	/**
	 * Left empty, so the framework's default window set-up is skipped.
	 */
	@Override
	protected void configureWindow(Window root) {
	}

	/**
	 * A convenient static getter for the application instance.
	 * 
	 * @return the instance of WaveSynthesisGUIApp
	 */
	public static WaveSynthesisGUIApp getApp() {
		// Valid only after launch has created the instance.
		return Application.getInstance(WaveSynthesisGUIApp.class);
	}

	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		launch(WaveSynthesisGUIApp.class, args);
	}

}
