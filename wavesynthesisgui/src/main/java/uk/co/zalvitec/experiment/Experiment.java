package uk.co.zalvitec.experiment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

import org.jdesktop.application.Application;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.data.AnalysisData;
import uk.co.zalvitec.output.XmlExportable;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.AngleModifier;
import uk.co.zalvitec.waves.component.DataChangedListener;
import uk.co.zalvitec.waves.component.DataSeriesComponent;
import uk.co.zalvitec.waves.component.EnergyDensityComponent;
import uk.co.zalvitec.waves.component.FrontsComponent;
import uk.co.zalvitec.waves.component.GainModifier;
import uk.co.zalvitec.waves.component.LuaComponent;
import uk.co.zalvitec.waves.component.PhaseModifier;
import uk.co.zalvitec.waves.component.SineWaveComponent;
import uk.co.zalvitec.waves.component.SpectrumWaveComponent;
import uk.co.zalvitec.waves.component.WaveComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveDefinition;
import uk.co.zalvitec.waves.component.WaveSpecification;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIAboutBox;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.xml.XMLDOM;
import uk.co.zalvitec.xml.XMLException;

/**
 * The current experiment.
 * This class contains all the information required to save a session in the program for later retrieval.
 * It is a singleton because this is the master file that controls the state of the application.  Only one is allowed open at any one time.
 * The workflow for creating and closing experiments is as follows:
 * <ul>
 * <li>The <code>getInstance</code> method is called.  If there is a current instance then it is returned, otherwise a new instance is created.</li>
 * <li>Closing an experiment saves the preferences, clears its waves and sets the <code>instance</code> variable to null.</li>
 * </ul>
 */
public final class Experiment implements ExperimentComponent, XmlExportable {

    /**
     * Create a blank experiment.
     * DON'T CALL THE CONSTRUCTOR EVER.  INSTEAD USE THE STATIC GET INSTANCE METHOD.
     */
    private Experiment() {
        //local fields
        this.waves = new WaveRuns();
        // The context starts as null and is filled in lazily by getContext from the preferences
        // default the first time it is read.
        this.context = null;
        this.file = null;
        this.analysisData = new AnalysisData();
        this.analysisList = new LinkedList<AnalysisNode>();
        // The listener set is empty at this point, since it was only just created by its field
        // initializer.
        this.listeners.clear();
        this.experimentToolbox = null;
        this.analysisToolbox = null;
        //need to listen to when the waves list changes, if so mark the experiment for saving
        addListener(new DataChangedListener() {

            @Override
            public final void dataChanged() {
                saved = false;
            }
        });
    }

    /**
     * Loads experiment XML components in from an XML DOM element.
     * Note that this is a private constructor as the Experiment is defined to be a singleton.  Callers that want to
     * replace the current instance with the XML element should call the load() method.
     * @param element The XML DOM Element containing the Experiment fields.
     * @param name The name of the experiment.
     * @throws uk.co.zalvitec.xml.XMLException on error.
     */
    private Experiment(Element element, String name) throws XMLException {
        // The analysis list is never read from the XML, so a loaded experiment always starts with
        // no analysis nodes.
        this.analysisList = new LinkedList<AnalysisNode>();
        this.name = name;
        Element waves_tag;
        // If the element has no waves tag, the experiment starts with an empty wave list.
        if ((waves_tag = (Element) element.getElementsByTagName("waves").item(0)) != null) {
            waves = new WaveRuns(waves_tag);
        } else {
            waves = new WaveRuns();
        }
        //transfer listeners to waves
        for (DataChangedListener dcl : listeners) {
            waves.addDataChangedListener(dcl);
        }
        //get context
        Element context_tag;
        // The experiment_context tag is tried first, then the older context tag; if both are
        // missing or unreadable, the preferences default is used.
        if ((context_tag = (Element) element.getElementsByTagName("experiment_context").item(0)) != null) {
            //context stored in the experiment
            this.context = new ContextNode(context_tag);
        } else {
            //deprecated context tag to maintain backward compatibility
            if ((context_tag = (Element) element.getElementsByTagName("context").item(0)) != null) {
                //old markup for contexts
                try {
                    // setContext also clears both toolboxes, fires data-changed and refreshes the
                    // waves while this constructor is still running.
                    this.setContext(new ContextNode(WaveContext.createContext(context_tag)));
                } catch (XMLStreamException ex) {
                    this.setContext(new ContextNode(Preferences.getInstance().getContexts().getSelectedContext()));
                }
            } else {
                this.setContext(new ContextNode(Preferences.getInstance().getContexts().getSelectedContext()));
            }
        }

        //analysis data
        Element analysis_data_tag;
        if ((analysis_data_tag = (Element) element.getElementsByTagName("AnalysisData").item(0)) != null) {
            this.analysisData = new AnalysisData(analysis_data_tag);
        } else {
            this.analysisData = new AnalysisData();
        }

        //local fields
        this.file = null;
        // Clearing here also drops anything the earlier setContext calls might have relied on, so
        // the only listener left is the one added next.
        this.listeners.clear();
        //need to listen to when the waves list changes, if so mark the experiment for saving
        addListener(new DataChangedListener() {

            @Override
            public final void dataChanged() {
                saved = false;
            }
        });
    }

    /**
     * This creates a blank experiment on first use and again after every discardInstance, because discardInstance
     * sets the instance back to null.
     */
    public static synchronized Experiment getInstance() {
        if (instance == null) {
            instance = new Experiment();
        }
        return instance;
    }

    /**
     * Saves the preferences, clears the waves of the current experiment and discards it.
     */
    public static synchronized void discardInstance() {
        // The order matters: preferences are saved and waves cleared before the instance is
        // dropped, and getInstance creates a blank experiment first if none exists.
        Preferences.getInstance().save();
        getInstance().waves.clear();
        instance = null;
    }

    /**
     * Replaces the current experiment with one loaded from an XML element.
     */
    public static synchronized void load(Element element, String name) throws XMLException {
        // The XML is parsed before the old experiment is discarded, so if parsing throws, the
        // current experiment stays as it was.
        Experiment loaded = new Experiment(element, name);
        discardInstance();
        instance = loaded;
    }

    /**
     * Returns the list of waves.
     * @return list of waves in current experiment
     */
    public final WaveRuns getWaves() {
        return waves;
    }

    /**
     * Gets the experiment toolbox of the native library.
     * If the toolbox is not yet in memory, then it is created here and the context of this experiment is loaded into it.
     * @return A Toolbox layer object that can be used for communicating with the native library.
     * @throws uk.co.zalvitec.waves.component.WaveSynthesisException
     * if the context cannot be loaded or the native library cannot be opened.
     */
    public final Toolbox_Experiment getExperimentToolbox()
            throws WaveSynthesisException {
        // The toolbox is created lazily and cached; setContext sets it back to null so the next
        // call rebuilds it with the new context.
        if (experimentToolbox == null) {
            try {
                Toolbox_Experiment newInstance = new Toolbox_Experiment();
                //load a context into the library if possible
                ContextNode sessionContext = this.getContext();
                WaveContext stdContext = sessionContext.getDefinition();
                // FileNotFoundException must be caught before IOException, because it is a
                // subclass and would otherwise be unreachable.
                try {
                    stdContext.load();
                } catch (WaveSynthesisException ex) {
                    throw ex;
                } catch (FileNotFoundException fnfEx) {
                    throw new WaveSynthesisException("Context file error.  Error is: " + fnfEx.getMessage());
                } catch (IOException ioEx) {
                    throw new WaveSynthesisException("Context file error.  Error is: " + ioEx.getMessage());
                }
                stdContext.loadFrom(newInstance);
                stdContext.sendToExperiment(newInstance);
                // The cache is only assigned after the context has loaded without error, so a
                // failed attempt is retried on the next call.
                experimentToolbox = newInstance;
            } catch (java.lang.UnsatisfiedLinkError ex) {
                EDLLogger.logError("Error opening native library file.  You may need to reinstall the software.  Error is: " + ex.getMessage());
                throw new WaveSynthesisException("Error opening native library file.  You may need to reinstall the software.  Error is: " + ex.getMessage());
            }
        }
        return experimentToolbox;
    }

    /**
     * This mirrors getExperimentToolbox, but loads the context into a Toolbox_Analysis and sends
     * it with sendToAnalysis.
     */
    public final Toolbox_Analysis getAnalysisToolbox()
            throws WaveSynthesisException {
        if (analysisToolbox == null) {
            try {
                Toolbox_Analysis newInstance = new Toolbox_Analysis();
                //load a context into the library if possible
                ContextNode sessionContext = this.getContext();
                WaveContext stdContext = sessionContext.getDefinition();
                try {
                    stdContext.load();
                } catch (WaveSynthesisException ex) {
                    throw ex;
                } catch (FileNotFoundException fnfEx) {
                    throw new WaveSynthesisException("Context file error.  Error is: " + fnfEx.getMessage());
                } catch (IOException ioEx) {
                    throw new WaveSynthesisException("Context file error.  Error is: " + ioEx.getMessage());
                }
                stdContext.loadFrom(newInstance);
                stdContext.sendToAnalysis(newInstance);
                analysisToolbox = newInstance;
            } catch (java.lang.UnsatisfiedLinkError ex) {
                EDLLogger.logError("Error opening native library file.  You may need to reinstall the software.  Error is: " + ex.getMessage());
                throw new WaveSynthesisException("Error opening native library file.  You may need to reinstall the software.  Error is: " + ex.getMessage());
            }
        }
        return analysisToolbox;
    }

    /**
     * Returns the current context for this experiment.
     * If there is none yet, the default context from the preferences is used.
     */
    public final ContextNode getContext() {
        if (context == null) {
            context = new ContextNode(Preferences.getInstance().getContexts().getSelectedContext());
        }
        return context;
    }

    /**
     * Setting a context discards both cached toolboxes, marks the experiment unsaved, and resets
     * every wave.
     */
    public final void setContext(ContextNode wc) {
        this.context = wc;
        //clear toolbox (forcing a reset)
        this.experimentToolbox = null;
        this.analysisToolbox = null;
        fireDataChanged();
        //now refresh each wave that is in the experiment
        refreshWaves();
    }

    public final void refreshWaves() {
        // Each wave is brought within the new context's limits, reset and then told its definition
        // changed, so it is recomputed against the new context.
        for (Wave wave : waves) {
            try {
                for (String warning : wave.getDefinition().collectWarnings(getContext().getDefinition())) {
                    EDLLogger.logWarning(wave.getLabel() + ": " + warning);
                }
            } catch (WaveSynthesisException ex) {
                EDLLogger.logError(wave.getLabel() + ": " + ex.getMessage());
            }
            wave.reset();
            wave.getDefinition().dataChanged();
        }
    }

    @Deprecated
    public final void setWaveOrder(int index) {
        waves.onIndexChanged(index);
        fireDataChanged();
    }

    @Deprecated
    public final void setWaveFlag(boolean flag) {
        waves.onStateChanged(flag);
        fireDataChanged();
    }

    /**
     * Copies a component to the clipboard buffer.
     * @param item The item to copy.  If it is null or cannot be written to XML, the clipboard is cleared.
     */
    public static void copyToClipboard(XmlExportable item) {
        //store the item's XML in the clipboard field
        if (item != null) {
            try {
                // The stored element belongs to the document returned by XMLDOM.getDocument.
                clipboard = item.toXML(XMLDOM.getDocument());
                return;
            } catch (Exception ex) {
                //cannot copy this component
            }
        }
        // Reached on null input or when toXML throws, so a failed copy leaves the clipboard empty
        // rather than keeping the old contents.
        clipboard = null;
    }

    private static WaveComponent createClipboardComponent(Element v) throws XMLException {
        String type_str = v.getAttribute("type");
        WaveComponentTreeNode.WaveComponentType type =
                WaveComponentTreeNode.WaveComponentType.fromName(type_str);
        // Types with no case in this switch fall through and return null.
        switch (type) {
            case WAVE_SPECIFICATION:
                return new WaveSpecification(v);
            case SINE:
                return new SineWaveComponent(v);
            case SPECTRUM:
                return new SpectrumWaveComponent(v);
            case WAVE_DEFINITION:
                return new WaveDefinition(v);
            case ANGLE_MODIFIER:
                return new AngleModifier(v);
            case TIME_SERIES:
                return new DataSeriesComponent(v);
            case GAIN_MODIFIER:
                return new GainModifier(v);
            case PHASE_MODIFIER:
                return new PhaseModifier(v);
            case FRONTS:
                return new FrontsComponent(v);
            case LUA:
                return new LuaComponent(v);
            case ENERGY_DENSITY:
                return new EnergyDensityComponent(v);
        }
        return null;
    }

    /**
     * Gets a component from a clipboard buffer.
     * @return A wave, data component or wave component that can be pasted elsewhere.
     * If there is no component available or it cannot be parsed, this method returns null.
     */
    public final XmlExportable getClipboardComponent() {
        if (clipboard == null) {
            return null;
        }
        try {
            Element v = clipboard;
            // A root element that is itself wave, data_component or component is matched first;
            // after that, the first descendant with one of those names in the same order is used.
            if (v.getNodeName().equals("wave")) {
                return Wave.fromXML(v);
            }
            if (v.getNodeName().equals("data_component")) {
                return new DataNode(v);
            }
            if (v.getNodeName().equals("component")) {
                return createClipboardComponent(v);
            }
            Element subtag;
            if ((subtag = (Element) v.getElementsByTagName("wave").item(0)) != null) {
                return Wave.fromXML(subtag);
            }
            if ((subtag = (Element) v.getElementsByTagName("data_component").item(0)) != null) {
                return new DataNode(subtag);
            }
            subtag = (Element) v.getElementsByTagName("analysis").item(0);
            if ((subtag = (Element) v.getElementsByTagName("component").item(0)) == null) {
                return null;
            }
            return createClipboardComponent(subtag);
        } catch (XMLException ex) {
            EDLLogger.getInstance().log(EDLLogger.ERROR, "Could not parse XML clipboard contents: " + ex.getMessage());
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only when the kind of content found first matches the type. Checks run in the
     * order wave, data, analysis, so a clipboard with a wave nested anywhere counts only as WAVE.
     */
    public static boolean clipboardHolds(ComponentType type) {
        //first check for null object
        if (clipboard == null) {
            return false;
        }
        try {
            Element v = clipboard;
            Element subtag;
            boolean containsWave = ((subtag = (Element) v.getElementsByTagName("wave").item(0)) != null) || v.getNodeName().equals("wave");
            if (containsWave) {
                if (type == ComponentType.WAVE) {
                    return true;
                }
                return false;
            }
            boolean containsData = ((subtag = (Element) v.getElementsByTagName("data_component").item(0)) != null) || v.getNodeName().equals("data_component");
            if (containsData) {
                // Data on the clipboard answers true for both DATA and CROPPED_DATA.
                if (type == ComponentType.DATA || type == ComponentType.CROPPED_DATA) {
                    return true;
                }
                return false;
            }
            boolean containsAnalysis = ((subtag = (Element) v.getElementsByTagName("analysis").item(0)) != null) || v.getNodeName().equals("analysis");
            if (containsAnalysis) {
                if (type == ComponentType.ANALYSIS) {
                    return true;
                }
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Returns null for waves, data components, an empty clipboard or any parse error; only
     * component content yields a type.
     */
    public static WaveComponentTreeNode.WaveComponentType getClipboardComponentType() {
        //first check for null object
        if (clipboard == null) {
            return null;
        }
        try {
            Element v = clipboard;
            if (v.getNodeName().equals("component")) {
                String type_str = v.getAttribute("type");
                return WaveComponentTreeNode.WaveComponentType.fromName(type_str);
            }
            Element subtag;
            if ((subtag = (Element) v.getElementsByTagName("wave").item(0)) != null) {
                return null;
            }
            if ((subtag = (Element) v.getElementsByTagName("data_component").item(0)) != null) {
                return null;
            }
            if ((subtag = (Element) v.getElementsByTagName("component").item(0)) == null) {
                return null;
            }
            String type_str = subtag.getAttribute("type");
            return WaveComponentTreeNode.WaveComponentType.fromName(type_str);
        } catch (Exception ex) {
            return null;
        }
    }

    public final void addListener(DataChangedListener listener) {
        this.listeners.add(listener);
        //also register with the waves list
        waves.addDataChangedListener(listener);
    }

    private void fireDataChanged() {
        for (DataChangedListener l : listeners) {
            l.dataChanged();
        }
    }

    /**
     * An experiment with no waves can be dropped even if it is unsaved.
     */
    public final boolean canDiscard() {
        return saved || waves.size() == 0;
    }

    /**
     * The parameter is ignored; this only sets the flag.
     */
    public final void markSaved(boolean saveToDisk) {
        this.saved = true;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
        fireDataChanged();
    }

    @Override
    public final String toString() {
        return this.getName();
    }

    public final File getFile() {
        return file;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    @Override
    public final Element toXML(Document document) {
        Element element = document.createElement("experiment");
        // The version string is read from the running application's resource map, so this method
        // needs the GUI application instance.
        element.setAttribute("version", Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisGUIAboutBox.class).getString("Application.version"));
        element.setAttribute("name", this.name);
        element.appendChild(waves.toXML(document));
        // This uses getContext rather than the field directly, so a context that has never been
        // set falls back to the preferences default.
        element.appendChild(this.getContext().toXML(document));
        element.appendChild(analysisData.toXML(document));
        return element;
    }
    //////////////////////////////////////////////COMPONENT INTERFACE STUFF////////////////////////////
    private String name;
    private WaveRuns waves;
    private ContextNode context;
    private File file;
    private final AnalysisData analysisData;
    private final List<AnalysisNode> analysisList;
    private boolean saved = true;
    /**
     * This is a HashSet, so adding the same listener twice keeps only one entry here, although it
     * is still passed to the wave list again.
     */
    private Set<DataChangedListener> listeners = new HashSet<DataChangedListener>();

    @Override
    public final void addComponentListener(ExperimentComponentChangedListener listener) {
        return; //DELIBERATELY EMPTY
    }

    @Override
    public final void removeComponentListener(ExperimentComponentChangedListener listener) {
        return; //DELIBERATELY EMPTY
    }

    /**
     * The return value is the child's index in getChildren order: context at 0, waves at 1, then
     * data nodes, then analysis nodes. For example, with 2 data nodes, adding a data node returns
     * 3.
     */
    @Override
    public final int addChild(ExperimentComponent child) {
        switch (child.getType()) {
            case CONTEXT:
                this.setContext((ContextNode) child);
                return 0;
            case DATA:
                this.analysisData.add((DataNode) child);
                // The size is read after the add, so it already includes the new node.
                return 1 + this.analysisData.getSize();
            case ANALYSIS:
                this.analysisList.add((AnalysisNode) child);
                return 1 + this.analysisList.size() + this.analysisData.getSize();
            default:
                throw new IllegalStateException("Experiment cannot contain children of type " + child.getType());
        }
    }

    @Override
    public final int removeChild(ExperimentComponent child) {
        switch (child.getType()) {
            case DATA: {
                // If the child is not in the list, indexOf gives -1 and the remove call throws.
                int pos = this.analysisData.getData().indexOf((DataNode) child);
                this.analysisData.getData().remove(pos);
                //return the index where it was
                return 1 + pos + 1;
            }
            case ANALYSIS: {
                int pos = this.analysisList.indexOf((AnalysisNode) child);
                this.analysisList.remove(pos);
                return 1 + pos + 1 + this.analysisData.getSize();
            }
            default:
                throw new IllegalStateException("Cannot remove children of type " + child.getType());
        }
    }

    @Override
    public final List<ExperimentComponent> getChildren() {
        // This order is what the index arithmetic in addChild and removeChild assumes.
        List<ExperimentComponent> children = new ArrayList<ExperimentComponent>();
        children.add(this.getContext());
        children.add(this.waves);
        children.addAll(this.analysisData.getData());
        children.addAll(this.analysisList);
        return children;
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public final ComponentType getType() {
        return ComponentType.EXPERIMENT;
    }

    @Override
    public final void refresh() {
        return; //DELIBERATELY EMPTY
    }

    @Override
    public final void reset() {
        return; //DELIBERATELY EMPTY
    }
    //////////////////////////////////////////////////////PRIVATE STATIC STUFF////////////////////////////
    private static Experiment instance;
    private Toolbox_Experiment experimentToolbox;
    private Toolbox_Analysis analysisToolbox;
    /**
     * The clipboard.
     * It's a private static Element object to be persisted.  Call the copyToClipboard(XmlExportable item) method
     * to copy the component to the clipboard.   Call getClipboardComponent() to rebuild a component from it.
     */
    private static Element clipboard;
}
