/*
 * Holds the application's settings in one shared instance and moves them to and from XML files:
 * named options, wave templates, expressions grouped by type, default wave parameters, disabled
 * units, recent files and a list of wave contexts. An option is looked up first in a context (the
 * given one or the list's selected one), then in the stored settings, then in the option's
 * built-in default, and that default is then stored so the next save writes it. load() reads the
 * main options file, falling back to a factory file, then the separate expression, template and
 * context files, and finally scans directories for .tank context files. save() writes the same
 * four files back. Loading an options file clears and rebuilds most collections, so the order of
 * these loads decides which data is kept.
 */
package uk.co.zalvitec.preferences;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.context.ContextList;
import uk.co.zalvitec.context.FileContext;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.sharedGUIComponents.ParametersTableModel;
import uk.co.zalvitec.waves.component.WaveDefinition;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.xml.XMLDOM;
import uk.co.zalvitec.xml.XMLException;

/**
 * Single shared instance created by getInstance; the constructor is private.
 */
public class Preferences
{
	/**
	 * Selects what loadPrefsFile and savePrefsFile read or write. Options covers everything the
	 * main file holds, including templates, expressions and contexts; each other value covers one
	 * collection.
	 */
	public enum PrefsFileType
	{
		Options,
		Expressions,
		Templates,
		Contexts
	}
	
	/**
	 * Replaced with a new object by readContexts, so a list obtained from getContexts() before a
	 * load keeps the old contexts.
	 */
	private ContextList contexts;	
	/**
	 * Keyed by template name; renameTemplate keeps each key equal to the template's own name.
	 */
	private final SortedMap<String, Template>			templates					= new TreeMap<String, Template>();
	/**
	 * Option values keyed by Option key string. getOption also stores defaults here when it reads
	 * them, so every option that has been read is written by the next save.
	 */
	private final Map<String, String>					miscSettings				= new HashMap<String, String>();
	/**
	 * Most recent first; addRecentFile trims it to NUM_RECENT_FILES entries.
	 */
	private final List<File>							recentFiles					= new LinkedList<File>();
	/**
	 * Defaults for known parameter types, filled in by findParameter for types that no file
	 * supplied.
	 */
	private final SortedMap<ParameterType, WaveParameter>	fixedDefaults				= new TreeMap<ParameterType, WaveParameter>();
	/**
	 * Defaults for parameters whose names match no ParameterType, keyed by name.
	 */
	private final SortedMap<String, WaveParameter>		customDefaults				= new TreeMap<String, WaveParameter>();
	/**
	 * Unit names, saved as one space-separated attribute.
	 */
	private final Set<String>							disabledUnits				= new HashSet<String>();
	/**
	 * One name-sorted map per ExpressionType. The constructor gives each type an empty map, and
	 * readExpressions refills any type that an Options load cleared.
	 */
	private final Map<ExpressionType, SortedMap<String, Expression>>	expressions					= new EnumMap<ExpressionType, SortedMap<String, Expression>>(
																							ExpressionType.class);
	
	/**
	 * Relative paths, so they resolve against the process working directory.
	 */
	private File prefsFile;
	/**
	 * Read only when prefsFile fails to load; save() never writes it.
	 */
	final File factoryPrefsFile;
	private File templatesFile;
	private File expressionsFile;
	private File contextsFile;
	
	private static Preferences instance = null;
	
	/**
	 * Each ExpressionType gets an empty map here, so getExpressions and addExpression find one
	 * before any file is loaded.
	 */
	private Preferences()
	{				
		for (final ExpressionType type : ExpressionType.values())
		{
			expressions.put(type, new TreeMap<String, Expression>());
		}

		contexts = new ContextList();
		
		prefsFile = new File("prefs.xml");
		factoryPrefsFile = new File("factoryprefs.xml");
		templatesFile = new File("templates.xml");
		expressionsFile = new File("expressions.xml");
		contextsFile = new File("contexts.xml");
	}
	
	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	static public Preferences getInstance()
	{
		if (instance == null)
		{
			instance = new Preferences();
		}
		
		return instance;
	}
	
	/**
	 * Each option pairs a key, used both in contexts and in the misc section of the XML, with a
	 * default string. Booleans are stored as "true" or "false", colours as three comma-separated
	 * numbers.
	 */
	public enum Option
	{
		/**
		 * loadContexts splits this value on semicolons, and scans this default again when the
		 * stored paths find nothing.
		 */
		CONTEXT_SEARCH_PATHS("ContextSearchPaths", "..\\scripts\\contexts"),
		NEW_WAVE_SELECTED_TYPE("NewWaveSelectedType", "0"),
		RUN_TIME_MULT("RunTimeMult", "1"),
		RUN_TIME_ADD("RunTimeAdd", "0"),
		NUM_RECENT_FILES("NumRecentFiles", "4"),
		EXPRESSION_SYNTAX_HIGHLIGHTING("ExpressionSyntaxHighlighting", "" + true),
		WRAP_ANGLES("WrapAngles", "" + false),
		COLOUR_SEA("SeaColour", "0.0,0.5,1.0"),
		COLOUR_HIGH("HighColour", "1.0,0.0,0.0"),
		COLOUR_LOW("LowColour", "0.0,0.0,1.0"),
		COLOUR_2D_PLOT("2DPlotColour", "0.0,0.5,1.0"),
		COLOUR_FRONTS_PRE("FrontsPreColour", "0.0,0.5,1.0"),
		COLOUR_FRONTS_POST("FrontsPostColour", "1.0,0.0,0.0"),
		FEATURE_ENABLED_OCEAN_IMPORT("FeatureEnabledOceanImport", "" + true),
		FEATURE_ENABLED_LUA("FeatureEnabledLua", "" + true),
		FEATURE_ENABLED_WHITE_NOISE("FeatureEnabledWhiteNoise", "" + false),
		FEATURE_ENABLED_ENERGY_DENSITY_IMPORT("FeatureEnabledEnergyDensityImport", "" + false),
		FEATURE_ENABLED_ANALYSIS("FeatureEnabledAnalysis", "" + false),
		PATH_OCEAN_EXECUTABLE("PathOceanExecutable", ""),
		VIS_TIME_UNITS("VisTimeUnits", "s"),
		VIS_FREQUENCY_UNITS("VisFrequencyUnits", "Hz"),
		VIS_AMPLITUDE_UNITS("VisAmplitudeUnits", "m"),
		VIS_ANGLE_UNITS("VisAngleUnits", "deg"),
		VIS_POWER_UNITS("VisPowerUnits", "m2s"),
		VIS_FRONTS_THIRD_ANGLE("VisFrontsThirdAngle", "" + false),
		VIS_FRONTS_NO_SUMMARIES("VisFrontsNoSummaries", "" + false),
		VIS_FRONTS_RMS("VisFrontsRMS", "" + false),
		VIS_ANTI_ALIAS_LINES("VisLineAA", "" + false),
		VIS_USE_SHADERS("VisUseShaders", "" + true),
		VIS_CG_DIFFUSE("VisCGDiffuse", "0.0"),
		VIS_CG_SPECULAR("VisCGSpecular", "0.0"),
		VIS_LIT_DIFFUSE("VisLitDiffuse", "1.0"),
		VIS_LIT_SPECULAR("VisLitSpecular", "1.0"),
		VIS_LIT_SHININESS("VisLitShininess", "80"),
		VIS_RESOLUTION("VisRes", "4"),
		VIS_X_RES_MULT("VisXResMult", "2"),
		VIS_X_MIN("VisXMin", "0.0"),
		VIS_X_MAX("VisXMax", "0.0"),
		VIS_Y_MIN("VisYMin", "0.0"),
		VIS_Y_MAX("VisYMax", "0.0"),
		VIS_ANIMATE_RATE("VisAnimateRate", "16"),
		VIS_MULTI_THREAD("VisMultiThread", "" + true),
		VIS_PLOT_LINE_WIDTH("VisPlotLineWidth", "1");
		
		private final String key;
		private final String defaultValue;
		private Option(final String key, final String defaultValue)
		{
			this.key = key;
			this.defaultValue = defaultValue;
		}
	}
	
	/**
	 * Resolution order is the given context, else the selected context, then miscSettings, then
	 * the enum default. Example: with no context selected and nothing stored,
	 * getOption(NUM_RECENT_FILES) returns "4" and stores "4" under "NumRecentFiles".
	 */
	public final String getOption(final Option option, final WaveContext forContext)
	{
		String result;
		
		switch (option)
		{
			case VIS_X_MAX:
			case VIS_X_MIN:
			case VIS_Y_MAX:
			case VIS_Y_MIN:
				System.out.println(forContext);
			break;
		}

		WaveContext context;
		
		if (forContext != null)
		{
			context = forContext;	
		}
		else
		{
			context = contexts.getSelectedContext();	
		}
		
		if (context == null)
		{
			result = null;
		}
		else
		{
			result = context.getOption(option.key);
		}

		// A null from the context falls through here, so context values override stored settings
		// only for keys the context returns.
		if (result == null)
		{
			result = miscSettings.get(option.key);
			
			if (result == null)
			{
				result = option.defaultValue;
				// Storing the default means a later save writes it, and later reads with no
				// context return this same string.
				miscSettings.put(option.key, result);	
			}
		}
		
		return result;
	}
	
	public final String getOption(final Option option)
	{
		return getOption(option, null);
	}
	
	/**
	 * Changes only the global value; a context that returns its own value for this key still takes
	 * precedence in getOption.
	 */
	public final void setOption(final Option option, final String value)
	{
		miscSettings.put(option.key, value);
	}
	
	/**
	 * Writes into the context, not miscSettings; forContext is dereferenced, so it must not be
	 * null.
	 */
	static public void setOption(final Option option, final String value, final WaveContext forContext)
	{
		forContext.setOption(option.key, value);
	}
	
	public static boolean isReadOnly()
	{
		return false;
	}
	
	public static boolean isDemoMode()
	{
		return false;
	}
	
	/**
	 * Returns a copy, so callers can change the result without touching stored defaults. A type
	 * found in neither the context nor fixedDefaults gets a new parameter built from the type's
	 * own value, hidden when the type is derived, and that parameter is cached in fixedDefaults so
	 * later saves include it.
	 */
	public final WaveParameter findParameter(final ParameterType type, final boolean searchContext)
	{
		// With searchContext true the selected context's defaults are tried first, if a context
		// is selected.
		final WaveContext selected = searchContext ? contexts.getSelectedContext() : null;
		WaveParameter param = selected != null ? selected.getDefaults().get(type.getParamName()) : null;
		
		if (param == null)
		{
			param = fixedDefaults.get(type);
			
			if (param == null)
			{
				param = new WaveParameter(type, type.getValueCopy());
				param.setHidden(type.isDerived());
				fixedDefaults.put(type, param);
			}
		}
		
		return param.copy();
	}
	
	public final WaveParameter getParameter(final ParameterType type)
	{
		return findParameter(type, true);
	}
	
	/**
	 * Stores the given object itself, not a copy, in whichever map its name selects; an entry
	 * already there for the same type or name is replaced.
	 */
	public final void putParameter(final WaveParameter param)
	{
		final ParameterType type = ParameterType.forName(param.getParamName());
		
		if (type != null)
		{
			fixedDefaults.put(type, param);
		}
		else
		{
			customDefaults.put(param.getParamName(), param);
		}
	}
	
	public final void removeCustomParameter(final String name)
	{
		customDefaults.remove(name);
	}
	
	public final ParametersTableModel getParameterTableModel()
	{
		// TreeSet orders by WaveParameter's natural ordering and skips any element comparing equal
		// to one already present, so on a tie the fixed default added first is the one kept.
		final SortedSet<WaveParameter> params = new TreeSet<WaveParameter>(fixedDefaults.values());
		params.addAll(customDefaults.values());
		final ParametersTableModel model = new ParametersTableModel(params, true);
		model.setIncludeHidden(true);
		return model;
	}
	
	/**
	 * A missing type map or expression name shows up as a NullPointerException. It is caught,
	 * logged as a warning and turned into an empty map, so getDefaultsTableModel always receives a
	 * map.
	 */
	private SortedMap<String, WaveParameter> getDefaults(final ExpressionType expressionType, final String expressionName)
	{
		SortedMap<String, WaveParameter> result;
		
		try
		{
			result = expressions.get(expressionType).get(expressionName).getParameters();
		}
		catch (final NullPointerException e)
		{
			EDLLogger.getInstance().log(EDLLogger.WARNING, "No defaults for " + expressionType.getLabel() + " expression " + expressionName);
			
			result = new TreeMap<String, WaveParameter>();
		}
		
		return result;
	}
	
	public final ParametersTableModel getDefaultsTableModel(final ExpressionType expressionType, final String expressionName)
	{
		final ParametersTableModel model = new ParametersTableModel(new TreeSet<WaveParameter>(getDefaults(expressionType, expressionName).values()), true);
		model.setIncludeHidden(true);
		return model;
	}
	
	
	/**
	 * Read-only view over the live map, so it reflects later adds and removals. An Options load
	 * swaps in new maps, so a view taken before such a load no longer follows the stored
	 * expressions.
	 */
	public final SortedMap<String, Expression> getExpressions(final ExpressionType expressionType)
	{
		return Collections.unmodifiableSortedMap(expressions.get(expressionType));
	}
	
	
	// Returns true if expression added, false if expression name already exists
	public final boolean addExpression(final ExpressionType expressionType, final String name, final Expression expression, final boolean overwriteDuplicates)
	{
		boolean result;
		// The constructor and readExpressions give every type a map, so this lookup finds one.
		final Map<String, Expression> expressionsMap = expressions.get(expressionType);
		
		if (expressionsMap.containsKey(name))
		{
			result = false;
		}
		else
		{
			result = true;
			expressionsMap.put(name, expression);
		}
		
		return result;
	}
	
	/**
	 * Map.remove returns null when the name is absent, which gives false here.
	 */
	public final boolean removeExpression(final ExpressionType expressionType, final String name)
	{
		boolean result;
		
		if (expressions.get(expressionType).remove(name) != null)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	public final ExpressionTableModel getExpressionTableModel(final ExpressionType expressionType)
	{
		return new ExpressionTableModel(expressions.get(expressionType), new String[] { expressionType + " Name", "Expression" });
	}
	
	// Returns true if template created, false if template with this name already exists
	
	public final boolean addTemplate(final String name, final String description, final WaveDefinition definition)
	{
		boolean result;

		try
		{
			if (templates.containsKey(name))
			{
				result = false;
			}
			else
			{
				// The definition is turned into XML now, under a data wrapper element, and that
				// XML is what the template stores.
				final Document doc = XMLDOM.getDocument();

				final Element data = doc.createElement("data");
				data.appendChild(definition.toXML(doc));
				
				templates.put(name, new Template(name, data, description));
				result = true;
			}
		}	
		catch (final ParserConfigurationException e)
		{
			// A parser setup failure returns false, the same result as a duplicate name.
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Builds a new WaveDefinition from the stored XML on every call and returns null for an
	 * unknown name. It reads the data element's first child as the wave element, which matches how
	 * addTemplate builds it.
	 */
	public final WaveDefinition getTemplateDefinition(final String name) throws XMLException
	{
		WaveDefinition result = null;
		
		final Template template = templates.get(name);
		
		if (template != null)
		{
			final Element dataElement = template.getData();	
			final Element waveElement = (Element) dataElement.getFirstChild();
			result = new WaveDefinition(waveElement);
		}
		
		return result;
	}
	
	/**
	 * Returns the live map, so callers can change templates directly without the name check in
	 * addTemplate.
	 */
	public final SortedMap<String, Template> getTemplates()
	{
		return templates;
	}
	
	/**
	 * Walks dir, recursing into subdirectories only when processSubDirs is set, and loads each
	 * file whose name ends in extension as a FileContext. A missing or unreadable directory makes
	 * listFiles return null and counts zero. The count includes every file that loaded, even one
	 * skipped because a context with the same string form is already listed, so the first context
	 * found under a given name is the one kept.
	 */
	private int findContextFiles(final File dir, final String extension, final boolean processSubDirs)
	{
		int count = 0;

		final File[] files = dir.listFiles();

		if (files != null)
		{
			for (final File f : files)
			{
				if (f.isDirectory() && processSubDirs)
				{
					count += findContextFiles(f, extension, processSubDirs);
				}
				else if (f.getName().endsWith(extension))
				{
					System.out.println("Context: " + f.getAbsolutePath());
					final WaveContext c = new FileContext(f);

					if (c.isLoaded())
					{
						++count;
						
						if (!contexts.getContexts().containsKey(c.toString()))
						{
							System.out.println("Adding: " + f.getAbsolutePath());
							contexts.addContext(c);
						}
					}
				}
			}
		}

		return count;
	}
	
	public final ContextList getContexts()
	{
		return contexts;
	}
	
	/**
	 * The substring step uses String.contains, which is case-sensitive and follows the map's
	 * iteration order. Example: if no key equals "Tank", a context named "Big Tank A" matches
	 * contextName "Tank" in that step.
	 */
	public final WaveContext findContext(final String contextFileName, final String contextName)
	{
		WaveContext result;
		
		// Try the context stored under contextFileName first
		
		final WaveContext nameContext = contexts.getContexts().get(contextFileName);
		
		if (nameContext != null)
		{
			result = nameContext;
		}
		else
		{
			// Then the context stored under contextName
			WaveContext nameNameContext = contexts.getContexts().get(contextName);
			
			if (nameNameContext != null)
			{
				result = nameNameContext;
			}
			else
			{
				nameNameContext = null;
							
				// Else the first context whose name contains contextName
				
				for (final WaveContext context : contexts.getContexts().values())
				{
					if (context.getName().contains(contextName))
					{
						nameNameContext = context;
						break;
					}			
				}
				
				if (nameNameContext != null)
				{
					result = nameNameContext;
				}
				else
				{
					// Fall back to the selected context
					result = contexts.getSelectedContext();
				}
			}
		} 
		
		return result;
	}
	
	// Clamps the visible region to the tank bounds of the given context
	public final void clampVisibleBounds(final WaveContext forContext)
	{
		// limit to within tank
		final double minX = forContext.getConstant(ParameterType.TANK_MIN_X).getValue().valueIn(Units.intern("m"));
		// Tank bounds are converted to metres, the unit pushVisibleBounds uses when it writes
		// these options.
		final double maxX = forContext.getConstant(ParameterType.TANK_MAX_X).getValue().valueIn(Units.intern("m"));
		final double minY = forContext.getConstant(ParameterType.TANK_MIN_Y).getValue().valueIn(Units.intern("m"));
		final double maxY = forContext.getConstant(ParameterType.TANK_MAX_Y).getValue().valueIn(Units.intern("m"));
		
		// Each bound is read through getOption with this context, so a value the context lacks
		// falls back to the global setting, but any correction is written into the context.
		// Example: tank x from 0 to 50 with VIS_X_MIN -5 and VIS_X_MAX 80 sets them to 0.0 and
		// 50.0. A non-numeric stored value makes parseDouble throw NumberFormatException out of
		// this method.
		final double optMinX = Double.parseDouble(getOption(Option.VIS_X_MIN, forContext));
		
		if (optMinX < minX)
		{
			setOption(Option.VIS_X_MIN, Double.toString(minX), forContext);
		}
		
		final double optMaxX = Double.parseDouble(getOption(Option.VIS_X_MAX, forContext));
		
		if (optMaxX > maxX)
		{
			setOption(Option.VIS_X_MAX, Double.toString(maxX), forContext);
		}
		
		final double optMinY = Double.parseDouble(getOption(Option.VIS_Y_MIN, forContext));
		
		if (optMinY < minY)
		{
			setOption(Option.VIS_Y_MIN, Double.toString(minY), forContext);
		}
		
		final double optMaxY = Double.parseDouble(getOption(Option.VIS_Y_MAX, forContext));
		
		if (optMaxY > maxY)
		{
			setOption(Option.VIS_Y_MAX, Double.toString(maxY), forContext);
		}
		
		// never set to zero area
		final double xMinOpt = Double.parseDouble(getOption(Option.VIS_X_MIN, forContext));
		// Values are read again after clamping, so the default pair 0.0 and 0.0 counts as equal
		// and is widened to the full tank extent. Example: both x options at "0.0" with a tank
		// from 0 to 50 become 0.0 and 50.0.
		final double xMaxOpt = Double.parseDouble(getOption(Option.VIS_X_MAX, forContext));
		final double yMinOpt = Double.parseDouble(getOption(Option.VIS_Y_MIN, forContext));
		final double yMaxOpt = Double.parseDouble(getOption(Option.VIS_Y_MAX, forContext));
		
		if (xMinOpt == xMaxOpt)
		{
			setOption(Option.VIS_X_MIN, Double.toString(minX), forContext);
			setOption(Option.VIS_X_MAX, Double.toString(maxX), forContext);
		}
		
		if (yMinOpt == yMaxOpt)
		{
			setOption(Option.VIS_Y_MIN, Double.toString(minY), forContext);
			setOption(Option.VIS_Y_MAX, Double.toString(maxY), forContext);
		}
	}
	
	/**
	 * Copies the four visible-bound options, taken as metres, into the native parameter block
	 * under x_max, x_min, y_max and y_min. It does not clamp; clampVisibleBounds does that.
	 */
	public final void pushVisibleBounds(final Toolbox_Params params, final WaveContext forContext)
	{
		
		final WaveValue xMax = new WaveValue(Units.intern("m"), Double.parseDouble(getOption(Option.VIS_X_MAX, forContext)));
		xMax.writeTo(params, "x_max");
		final WaveValue xMin = new WaveValue(Units.intern("m"), Double.parseDouble(getOption(Option.VIS_X_MIN, forContext)));
		xMin.writeTo(params, "x_min");
		final WaveValue yMax = new WaveValue(Units.intern("m"), Double.parseDouble(getOption(Option.VIS_Y_MAX, forContext)));
		yMax.writeTo(params, "y_max");
		final WaveValue yMin = new WaveValue(Units.intern("m"), Double.parseDouble(getOption(Option.VIS_Y_MIN, forContext)));
		yMin.writeTo(params, "y_min");
	}
	
	public final double getVisibleWidth(final WaveContext forContext)
	{
		// Can be zero or negative when the options have not been clamped, for example 0.0 minus
		// 0.0 with the defaults.
		return Double.parseDouble(getOption(Option.VIS_X_MAX, forContext)) - Double.parseDouble(getOption(Option.VIS_X_MIN, forContext));
	}

	public final double getVisibleHeight(final WaveContext forContext)
	{
		return Double.parseDouble(getOption(Option.VIS_Y_MAX, forContext)) - Double.parseDouble(getOption(Option.VIS_Y_MIN, forContext));
	}
	
	/**
	 * Names come out in the ascending key order of the sorted template map.
	 */
	public final ListModel getTemplateListModel(final boolean sort)
	{
		final DefaultListModel result = new DefaultListModel();
		
		for (final Entry<String, Template> template : templates.entrySet())
		{
			result.addElement(template.getKey());
		}
		
		return result;
	}
	
	/**
	 * The old key is removed before the new put, so it disappears. A template already stored under
	 * newName is replaced, and an unknown oldName does nothing.
	 */
	public final void renameTemplate(final String oldName, final String newName)
	{
		final Template template = templates.get(oldName);
		
		if (template != null)
		{
			templates.remove(oldName);
			template.setName(newName);
			templates.put(newName, template);
		}
	}
	
	public final void removeTemplate(final String name)
	{
		templates.remove(name);
	}
	
	/**
	 * Unknown names are ignored.
	 */
	public final void setTemplateDescription(final String name, final String description)
	{
		final Template template = templates.get(name);
		
		if (template != null)
		{
			template.setDescription(description);	
		}
	}
	
	final void clearRecentFiles()
	{
		recentFiles.clear();
	}
	
	/**
	 * Read-only view over the live list.
	 */
	public final List<File> getRecentFiles()
	{
		return Collections.unmodifiableList(recentFiles);
	}
	
	/**
	 * Removing the file first keeps only one entry per equal File. Example: with max 4, adding c
	 * to [a,b,c,d] gives [c,a,b,d]; adding e then gives [e,c,a,b,d], and the loop removes d. A
	 * value of 0 removes every entry, including the file just added.
	 */
	public final void addRecentFile(File file)
	{
		recentFiles.remove(file);
		recentFiles.add(0, file);
		
		// Remove older files
		final int count = recentFiles.size();

		int max = 4;

		try
		{
			max = Integer.parseInt(getOption(Option.NUM_RECENT_FILES));
		}
		catch (final NumberFormatException e)
		{
		} // If not parsable then leave at 4

		// Remove from the end so the remaining indices stay valid
		for (int i = count - 1; i >= max; i--)
		{
			recentFiles.remove(i);
		}
	}
	
	/**
	 * Writes one element per expression type, named by the enum constant and holding that type's
	 * expressions in name order; readExpressions looks up these same names.
	 */
	private void writeExpressions(final Document doc, final Element listNode)
	{
		for (final Entry<ExpressionType, SortedMap<String, Expression>> entry : expressions.entrySet())
		{
			final Element typeElement = doc.createElement(entry.getKey().name());
			
			for (final Entry<String, Expression> expressionEntry : entry.getValue().entrySet())
			{
				typeElement.appendChild(expressionEntry.getValue().toXML(doc));
			}
			
			listNode.appendChild(typeElement);
		}
	}
	
	/**
	 * Templates are written in name order.
	 */
	private void writeTemplates(final Document doc, final Element listNode)
	{
		for (final Entry<String, Template> entry : templates.entrySet())
		{
			listNode.appendChild(entry.getValue().toXML(doc));
		}
	}

	/**
	 * Accepts either a node that contains an expressions element or that element itself.
	 * getElementsByTagName searches descendants only, so when the expressions element itself is
	 * passed nothing is found and it is used as is. Every type's map is put back even when the
	 * file lacks that type, which recreates maps cleared by an Options load. If one file holds two
	 * expressions with the same name, overwriteDuplicates keeps the later one and otherwise keeps
	 * the first.
	 */
	private void readExpressions(Element fromNode, boolean overwriteDuplicates)
	{
		final Element firstNode = (Element) fromNode.getElementsByTagName("expressions").item(0);
		
		if (firstNode != null)
		{
			fromNode = firstNode;
		}
		
		// Search node for expressions of each type...
		for (final ExpressionType type : ExpressionType.values())
		{
			final Element typeElement = (Element) fromNode.getElementsByTagName(type.name()).item(0);
			SortedMap<String, Expression> typeMap = expressions.get(type);
			
			if (typeMap == null)
			{
				typeMap = new TreeMap<String, Expression>();
			}
			
			// if null, simply leave the expression TypeMap in un-modified
			
			if (typeElement != null)
			{
				// Open each expression by name
				final NodeList expressionNodes = typeElement.getElementsByTagName("expression");
				
				for (int j = 0; j < expressionNodes.getLength(); j++)
				{
					final Element expressionElement = (Element) expressionNodes.item(j);
					final Expression newExpression = new Expression(expressionElement);
					Expression oldExpression = typeMap.get(newExpression.getName());
					
					Expression expressionToReplace;
					
					// If not in typemap yet then simply use the new expression
					// Else, either overwrite or leave in place (depending on overwriteDuplicates)
					if (oldExpression == null)
					{
						// This is a new expression...
						expressionToReplace = newExpression;
					}
					else
					{
						// This expression exists - keep either the new or the old one
						if (overwriteDuplicates)
						{
							expressionToReplace = newExpression;
						}
						else
						{
							expressionToReplace = oldExpression;
						}
					}
					
					typeMap.put(expressionToReplace.getName(), expressionToReplace);
				}
			}
			
			expressions.put(type, typeMap);
		}
	}
	
	/**
	 * Follows the same merge rules as readExpressions. A template element whose parsing throws
	 * IllegalStateException is logged and skipped, and the remaining templates still load.
	 */
	private void readTemplates(Element fromNode, boolean overwriteDuplicates)
	{
		final Element firstNode = (Element) fromNode.getElementsByTagName("templates").item(0);
		
		if (firstNode != null)
		{
			fromNode = firstNode;
		}

		if (fromNode != null)
		{
			// Open each template by name
			final NodeList templateNodes = fromNode.getElementsByTagName("template");
			
			for (int j = 0; j < templateNodes.getLength(); j++)
			{
				final Element templateElement = (Element) templateNodes.item(j);

				try
				{
					final Template newTemplate = new Template(templateElement);
					Template oldTemplate = templates.get(newTemplate.getName());
					
					Template templateToReplace;
					
					// If not in templates map yet then simply use the new template
					// Else, either overwrite or leave in place (depending on overwriteDuplicates)
					if (oldTemplate == null)
					{
						// This is a new template...
						templateToReplace = newTemplate;
					}
					else
					{
						// This template exists - keep either the new or the old one
						if (overwriteDuplicates)
						{
							templateToReplace = newTemplate;
						}
						else
						{
							templateToReplace = oldTemplate;
						}
					}
					
					templates.put(templateToReplace.getName(), templateToReplace);
				}
				catch (final IllegalStateException e)
				{
					EDLLogger.logError("Cannot parse template");
				}
			}
		}

	}
	
	/**
	 * Any failure while building the list leaves an empty ContextList rather than the previous
	 * one, so a bad contexts section drops earlier contexts until loadContexts scans again.
	 */
	private void readContexts(Element fromNode)
	{
		final Element firstNode = (Element) fromNode.getElementsByTagName("contexts").item(0);
		
		if (firstNode != null)
		{
			fromNode = firstNode;
		}
		
		try
		{
			contexts = new ContextList(fromNode);
		}
		catch (final Exception e)
		{
			EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot open context: " + e.getMessage());
			System.out.println("Cannot open context: " + e.getMessage());
			e.printStackTrace();
			contexts = new ContextList();
		}
	}
	
	/**
	 * Returns the live set; changes made to it are written by the next save.
	 */
	public final Set<String> getDisabledUnits()
	{
		return disabledUnits;
	}
	
	/**
	 * Returns true only when the root element expected for the type is found and read. A parse
	 * error or a missing element returns false and leaves the collections unchanged, but an
	 * exception part-way through an Options load can leave some of them already cleared. An
	 * Options load always overwrites duplicates, whatever overwriteDuplicates holds.
	 */
	public final boolean loadPrefsFile(final File file, final PrefsFileType prefsFileType, final boolean overwriteDuplicates)
	{
		boolean result;
		
		try
		{
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or external DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document doc = builder.parse(file);

			result = false;
			
			switch (prefsFileType)
			{
				case Options:
				{
					// The search covers the whole document, so the first preferences element
					// anywhere is used.
					final Element optionsNode = (Element) doc.getElementsByTagName("preferences").item(0);
					
					if (optionsNode != null)
					{
						// An Options load replaces templates, expressions, contexts, the fixed
						// and custom defaults, the disabled units and misc settings. Recent files
						// are only added to, so loading twice can repeat recent files.
						templates.clear();
						// Both readers receive the preferences element and find their own child
						// section inside it.
						readTemplates(optionsNode, true);
						expressions.clear();
						readExpressions(optionsNode, true);
						readContexts(optionsNode);
						
						fixedDefaults.clear();
						SortedMap<String, WaveParameter> defaults;
						
						final Element fixedNode = (Element) optionsNode.getElementsByTagName("fixeddefaults").item(0);
						
						if (fixedNode == null)
						{
							defaults = new TreeMap<String, WaveParameter>();
						}
						else
						{
							defaults = WaveValue.parseParams(fixedNode);
						}
						
						for (final Entry<String, WaveParameter> parsed : defaults.entrySet())
						{
							// Names that match no ParameterType are logged and dropped; they are
							// not moved to customDefaults.
							final ParameterType type = ParameterType.forName(parsed.getKey());
						
							if (type != null)
							{
								fixedDefaults.put(type, parsed.getValue());
							}
							else
							{
								EDLLogger.getInstance().log(EDLLogger.ERROR, parsed.getKey() + " is not a fixed parameter when parsing fixed defaults from XML");
							}
						}
						
						customDefaults.clear();
						
						// Fixed parameters found inside customdefaults are ignored
						
						Element customNode = (Element) optionsNode.getElementsByTagName("customdefaults").item(0);
						
						if (customNode == null)
						{
							defaults = new TreeMap<String, WaveParameter>();
						}
						else
						{
							defaults = WaveValue.parseParams(customNode);
						}
						
						for (final Entry<String, WaveParameter> parsed : defaults.entrySet())
						{
							final ParameterType type = ParameterType.forName(parsed.getKey());
							
							// If type is null (not a fixed value), simply add to the custom default map!
							if (type == null)
							{
								customDefaults.put(parsed.getKey(), parsed.getValue());
							}
							else
							{
								EDLLogger.getInstance().log(EDLLogger.ERROR, parsed.getKey() + " is a fixed parameter when parsing custom defaults from XML");
							}
						}
						
						final Element recentNode = (Element) optionsNode.getElementsByTagName("recentfiles").item(0);
						
						if (recentNode != null)
						{
							final NodeList fileNodes = recentNode.getElementsByTagName("file");
							
							for (int j = 0; j < fileNodes.getLength(); j++)
							{
								final Element fileElement = (Element) fileNodes.item(j);
								// Appended after any existing entries in file order, and not
								// trimmed to NUM_RECENT_FILES here.
								recentFiles.add(new File(fileElement.getAttribute("path")));
							}
						}
		
						disabledUnits.clear();
						final Element unitsNode = (Element) optionsNode.getElementsByTagName("disabledunits").item(0);
						
						if (unitsNode != null)
						{
							final String unitsString = unitsNode.getAttribute("value");
							// A missing attribute reads as an empty string, and splitting "" gives
							// one empty entry. Trailing empty strings from the final space that
							// save writes are dropped by split.
							disabledUnits.addAll(Arrays.asList(unitsString.split(" ")));
						}
		
						// Cleared even when the file has no misc section, so option values set
						// before the load are lost.
						miscSettings.clear();
						final Element miscNode = (Element) optionsNode.getElementsByTagName("misc").item(0);
						
						if (miscNode != null)
						{
							final NodeList preferenceNodes = miscNode.getElementsByTagName("preference");
							
							for (int j = 0; j < preferenceNodes.getLength(); j++)
							{
								final Element preferenceElement = (Element) preferenceNodes.item(j);
								miscSettings.put(preferenceElement.getAttribute("key"), preferenceElement.getAttribute("value"));
							}
						}
						
						result = true;
					}
					
					break;
				}
				
				case Expressions:
				{
					final Element expressionsNode = (Element) doc.getElementsByTagName("expressions").item(0);
					
					if (expressionsNode != null)
					{
						// Merges into the existing maps, keeping or replacing same-named entries
						// according to overwriteDuplicates.
						readExpressions(expressionsNode, overwriteDuplicates);
						result = true;
					}
					
					break;
				}
				
				case Templates:
				{
					final Element templatesNode = (Element) doc.getElementsByTagName("templates").item(0);
					
					if (templatesNode != null)
					{
						readTemplates(templatesNode, overwriteDuplicates);
						result = true;
					}
					
					break;
				}
				
				case Contexts:
				{
					final Element contextsNode = (Element) doc.getElementsByTagName("contexts").item(0);
				
					if (contextsNode != null)
					{
						// Replaces the whole context list rather than merging.
						readContexts(contextsNode);
						result = true;
					}
					
					break;
				}				
			}
		}
		catch (final Exception e)
		{
			EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot load preferences " + e.getMessage());
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public final void loadContexts()
	{
		// Semicolon-delimited list of directory names (relative or absolute) to scan (in order) for contexts
		int foundCount = 0;
		
		final String paths = getOption(Option.CONTEXT_SEARCH_PATHS);
		// The list keeps its default as an index into its sorted names, which a context found here
		// can shift; the default chosen before the scan is selected again after it.
		final WaveContext selected = contexts.getContexts().isEmpty() ? null : contexts.getSelectedContext();
		
		// The search falls back in three steps: the configured paths, then the default path, then
		// .tank files directly in the working directory. Counts include contexts that were already
		// listed, so rescanning known files stops at the first step.
		for (final String path : paths.split(";"))
		{
			foundCount += findContextFiles(new File(path), ".tank", true);
		}
		
		if (foundCount <= 0)
		{
			for (final String path : Option.CONTEXT_SEARCH_PATHS.defaultValue.split(";"))
			{
				foundCount += findContextFiles(new File(path), ".tank", true);
			}
		}
		
		if (foundCount <= 0)
		{
			EDLLogger.logWarning("No context .txt found in scripts\\contexts, falling back to .tank files in etc");
			foundCount = findContextFiles(new File("."), ".tank", false);
		}
		
		if (foundCount <= 0)
		{
			EDLLogger.logError("No valid context files found");
		}
		if (selected != null)
		{
			contexts.selectContext(selected);
		}
	}
	
	/**
	 * Order matters. The Options load clears expressions, templates and contexts, so the separate
	 * files are read after it, and with overwriteDuplicates true their entries replace same-named
	 * ones. The contexts file replaces the context list entirely, and the directory scan then adds
	 * any .tank contexts not yet listed. Failures in the last three loads are only logged.
	 */
	public final void load()
	{
		if (!loadPrefsFile(prefsFile, PrefsFileType.Options, true))
		{
			EDLLogger.logError("Could not load preferences file " + prefsFile.toString() + ", loading from factory defaults.");
			if (!loadPrefsFile(factoryPrefsFile, PrefsFileType.Options, true))
			{
				EDLLogger.logError("Could not load factory default preferences file " + factoryPrefsFile.toString());
			}
		}
		loadPrefsFile(expressionsFile, PrefsFileType.Expressions, true);
		loadPrefsFile(templatesFile, PrefsFileType.Templates, true);
		loadPrefsFile(contextsFile, PrefsFileType.Contexts, true);
		
		loadContexts();
	}
	
	
	/**
	 * Builds one root element for the chosen type and writes it through XMLDOM. Every failure is
	 * logged and the method returns normally, so callers cannot tell that a save failed.
	 */
	public final void savePrefsFile(final File file, final PrefsFileType prefsFileType)
	{
		// Store as XML
		try
		{
			final Document doc = XMLDOM.getDocument();
			
			Element node = null;
			
			switch (prefsFileType)
			{
				case Options:
				{
					final Element prefsNode = doc.createElement("preferences");
					
					// Templates in XML
					
					final Element templatesNode = doc.createElement("templates");
					writeTemplates(doc, templatesNode);
					prefsNode.appendChild(templatesNode);
					
					// Expressions in XML
									
					final Element expressionsNode = doc.createElement("expressions");
					writeExpressions(doc, expressionsNode);
					prefsNode.appendChild(expressionsNode);
					
					// contexts in xml
					prefsNode.appendChild(contexts.toXML(doc));
					
					prefsNode.appendChild(WaveValue.toXMLSet(new TreeSet<WaveParameter>(fixedDefaults.values()), doc, "fixeddefaults"));
					
					prefsNode.appendChild(WaveValue.toXMLSet(new TreeSet<WaveParameter>(customDefaults.values()), doc, "customdefaults"));
					
					// Units disabled by the user in preferences
					
					final StringBuilder unitString = new StringBuilder(disabledUnits.size() << 2); // Approximate 4 chars per unit
					
					for (final String unit : disabledUnits)
					{
						// Each unit is followed by a space, leaving a trailing one that the
						// loader's split discards.
						unitString.append(unit);
						unitString.append(" ");
					}
					
					final Element unitElement = doc.createElement("disabledunits");
					unitElement.setAttribute("value", unitString.toString());
					prefsNode.appendChild(unitElement);
					
					// Recent files
					
					final Element recentNode = doc.createElement("recentfiles");
					
					for (final File file2 : recentFiles)
					{
						final Element fileElement = doc.createElement("file");
						fileElement.setAttribute("path", file2.toString());
						recentNode.appendChild(fileElement);
					}
					
					prefsNode.appendChild(recentNode);
					
					final Element miscNode = doc.createElement("misc");
					
					for (final Entry<String, String> entry : miscSettings.entrySet())
					{
						final Element miscElement = doc.createElement("preference");
						miscElement.setAttribute("key", entry.getKey());
						miscElement.setAttribute("value", entry.getValue());
						miscNode.appendChild(miscElement);
					}

					prefsNode.appendChild(miscNode);
					
					node = prefsNode;
					break;
				}
				
				case Templates:
				{
					node = doc.createElement("templates");
					writeTemplates(doc, node);
					break;
				}
				
				case Expressions:
				{
					node = doc.createElement("expressions");
					writeExpressions(doc, node);
					break;
				}
			
				case Contexts:
				{
					// Uses the same element that the Options file embeds for contexts.
					node = contexts.toXML(doc);
				}
			}
			
			if (node != null)
			{
				XMLDOM.createXMLFile(file, node, doc, null);
			}
		}
		catch (final ParserConfigurationException e)
		{
			EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot save preferences " + e.getMessage());
		}
		catch (final TransformerException e)
		{
			EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot save preferences " + e.getMessage());
		}
		catch (final Exception e)
		{
			EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot save preferences " + e.getMessage());
		}
		
	}
	
	/**
	 * The options file already embeds templates, expressions and contexts, and each is also
	 * written to its own file; load reads the separate files after the options file, so their
	 * contents take precedence.
	 */
	public final void save()
	{
		savePrefsFile(prefsFile, PrefsFileType.Options);
		savePrefsFile(templatesFile, PrefsFileType.Templates);
		savePrefsFile(expressionsFile, PrefsFileType.Expressions);
		savePrefsFile(contextsFile, PrefsFileType.Contexts);
	}
}
