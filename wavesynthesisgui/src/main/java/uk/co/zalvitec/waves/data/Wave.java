/*
 * Wave ties a named wave definition to its run properties, its visible parameters, cached analysis
 * results and the background jobs that produce chart and animation data. On construction, the run
 * time is read from the definition's REPEAT_TIME parameter in seconds. fromXML rebuilds a wave
 * from a saved element. computeStats builds the definition in the experiment toolbox. buildReport
 * then asks the toolbox for point statistics, per-bank paddle-motion statistics and messages, and
 * the resulting texts are stored and replayed by reportMessages to the listeners given to
 * setOutputs. Each start*Task method cancels the unfinished job in its slot before scheduling a
 * new one through JobScheduler. buildXML serialises the wave, and exportData writes
 * comma-separated rows.
 */
package uk.co.zalvitec.waves.data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jdesktop.application.Application;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Position;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_RunData;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorString;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorTransferFront;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_TransferFront;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.experiment.RunProperties;
import uk.co.zalvitec.output.MessageListener;
import uk.co.zalvitec.tree.WaveComponentTreeModel;
import uk.co.zalvitec.waves.component.DataChangedListener;
import uk.co.zalvitec.waves.component.WaveComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveDefinition;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSpecification;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIAboutBox;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.xml.XMLException;

/**
 * A leaf ExperimentComponent of type WAVE: the child-mutating methods throw and getChildren is
 * always empty.
 */
public final class Wave implements ExperimentComponent {

   /**
    * Holds only PARAM. This single static set is shared as componentTypes by every wave built
    * through a public constructor.
    */
   private static final Set<WaveComponentType> paramTypes;
   private WaveDefinition definition = null;
   /**
    * Visible parameters, sorted by name. They come from XML vis_params or, when still empty on the
    * first getParameters call, from the definition's defaults.
    */
   private final SortedMap<String, WaveParameter> parameters = new TreeMap<String, WaveParameter>();
   private String name;
   private RunProperties runProperties;
   private final MotionSeries signalData = new MotionSeries();
   private final ChartData frontData = new ChartData();
   private final PaddleMotionData animationData = new PaddleMotionData();
   /**
    * A soft reference, so the garbage collector may drop the FrameSet under memory pressure. The
    * cache can therefore empty without reset being called.
    */
   private SoftReference<FrameSet> cache = new SoftReference<FrameSet>(null);
   /**
    * Both texts stay null until computeStats runs, and reset sets them back to null, so
    * reportMessages then sends nothing.
    */
   private String statsText;
   private String messageText;
   private Set<WaveComponentType> componentTypes;
   /**
    * Each listener kept here is also registered on the definition by addListener.
    */
   private final Set<DataChangedListener> listeners = new HashSet<DataChangedListener>();
   private MessageListener statsOutput;
   private MessageListener messageOutput;
   /**
    * Job slots: primary holds the job from startFrontsTask, secondary the one from startPowerTask,
    * and tertiary the one from startTimeTask. They are package-private and start null.
    */
   Job primaryTask = null;
   Job secondaryTask = null;
   Job tertiaryTask = null;


   static {
      // EnumSet.noneOf starts empty, so after the add the set is exactly {PARAM}.
      paramTypes = EnumSet.noneOf(WaveComponentType.class);
      paramTypes.add(WaveComponentType.PARAM);
   }

   /**
    * Wraps an existing definition; the private constructor renames that definition to the given
    * name.
    */
   public Wave(String name, WaveDefinition definition) {
      this(name, Wave.paramTypes, definition);
   }

   /**
    * Builds a fresh WaveDefinition named after the wave and then adds one default
    * WaveSpecification. The run time is read before this add, so it comes from the fresh
    * definition's own REPEAT_TIME.
    */
   public Wave(String name) {
      this(name, Wave.paramTypes);
      definition.add(new WaveSpecification());
   }

   /**
    * The definition is renamed before REPEAT_TIME is read. getParameter(...).getValue() is
    * dereferenced directly, so the definition must already hold that parameter with a value.
    */
   private Wave(String name, Set<WaveComponentType> componentTypes, WaveDefinition definition) {
      this.name = name;
      this.componentTypes = componentTypes;
      this.definition = definition;
      this.definition.setName(name);
      // Take run time from definition
      this.runProperties = new RunProperties(this.definition.getParameter(ParameterType.REPEAT_TIME).getValue().valueIn(Units.intern("s")));
      // A listener that discards every message. It is installed on both outputs so computeStats
      // can report before setOutputs is ever called.
      MessageListener defaultListener = new MessageListener() {

         @Override
         public final void onMessage(String message) {
         }
      };
      this.statsOutput = defaultListener;
      this.messageOutput = defaultListener;

   }

   private Wave(String name, Set<WaveComponentType> componentTypes) {
      this(name, componentTypes, new WaveDefinition(name));
   }

   /**
    * Returns null unless the first "component" element anywhere under elem has type
    * WAVE_DEFINITION. getElementsByTagName searches all descendants in document order. The
    * optional run_properties and vis_params blocks are applied afterwards, using the first match
    * of each.
    */
   public static Wave fromXML(Element elem) throws XMLException {
      String name = elem.getAttribute("name");
      WaveDefinition def = null;
      NodeList components = elem.getElementsByTagName("component");
      // item(0) returns null for an empty NodeList, and the cast of null succeeds; the null check
      // on the next line covers that case.
      Element defElem = (Element) components.item(0);
      if (defElem != null && defElem.getAttribute("type").equals(WaveComponentType.WAVE_DEFINITION.name())) {
         def = new WaveDefinition(defElem);
      }
      Wave wave = null;
      if (def != null) { // Wave definition created so create wave
         String isRegularWave = elem.getAttribute("regular");
         // Only the exact string "true" triggers the warning. The wave is still built from the
         // same definition.
         if (isRegularWave.equals(Boolean.TRUE.toString())) {
            EDLLogger.getInstance().log(EDLLogger.WARNING, "XML file contains a regular wave: regular waves no longer available, creating freeform");
         }
         // Without a valid definition, wave stays null and null is returned.
         wave = new Wave(name, def);
      }
      if (wave == null) {
         return null;
      }
      NodeList list = elem.getElementsByTagName("run_properties");
      Element e = (Element) list.item(0);
      if (e != null) { // Set run properties
         // Overwrites the run time that the constructor took from the definition's REPEAT_TIME.
         wave.runProperties.fromXML(e);
      }

      list = elem.getElementsByTagName("vis_params");
      e = (Element) list.item(0);
      if (e != null) { // Set parameters from XML
          // Merged with putAll, so the map is non-empty afterwards and getParameters will not add
          // the definition defaults.
          wave.addParameters(WaveValue.parseParams(e));
      }
      return wave;
   }

   /**
    * Sets the output handlers for messages and statistics output. These handlers are used to expose
    * messages produced by wave building and the statistics data calculated from the toolbox.
    *
    * @param statsOutput the output handler for wave statistics
    * @param messageOutput output handler for wave messages
    */
   public final void setOutputs(MessageListener statsOutput, MessageListener messageOutput) {
      // Replaces the no-op listeners installed by the constructor. Later computeStats and
      // reportMessages calls send their text here.
      this.statsOutput = statsOutput;
      this.messageOutput = messageOutput;
   }

   /**
    * Reports messages to the output handlers. The message and statistics reports are set when
    * computeStats is called so if no analysis is performed there will be no reported output.
    *
    * @see #computeStats()
    */
   public final synchronized void reportMessages() {
      // Replays the last stored texts without recomputing them. Each is skipped while it is null.
      if (messageText != null) {
         messageOutput.onMessage(messageText);
      }
      if (statsText != null) {
         statsOutput.onMessage(statsText);
      }
   }

   /**
    * Builds the wave definition and sets the text for message and statistics output.
    *
    * @throws WaveSynthesisException if the wave definition cannot be computed
    */
   public final void computeStats() throws WaveSynthesisException {
      String messages;
      String stats;
      // On an invalid definition, both outputs are told and both texts are stored before the
      // throw. reportMessages afterwards repeats the same error and empty stats.
      if (!definition.isValid()) {
         messages = "Wave contains invalid or uninitialised parameters.";
         messageOutput.onMessage(messages);
         stats = "";
         statsOutput.onMessage(stats);
         messageText = messages;
         statsText = stats;
         throw new WaveSynthesisException(messages);
      }

      try {
         // The build must come first because buildReport queries the toolbox by the definition's
         // handle. A build failure propagates before the stored texts are touched, so they keep
         // their previous values.
         definition.build(Experiment.getInstance().getExperimentToolbox(), 0L, 0L);
      } catch (WaveSynthesisException ex) {
         ex.getMessage();
         throw ex;
      }

      // A report failure does not propagate. The exception message becomes the message text and
      // the stats text becomes empty.
      try {
         StringBuilder statsBuffer = new StringBuilder(200);
         StringBuilder messagesBuffer = new StringBuilder(200);
         buildReport(definition, statsBuffer, messagesBuffer);
         stats = statsBuffer.toString();
         messages = messagesBuffer.toString();
      } catch (WaveSynthesisException ex) {
         stats = "";
         messages = ex.getMessage();
      }

      // Stored before the listeners are notified, so a later reportMessages sends exactly what was
      // sent here.
      messageText = messages;
      statsText = stats;
      messageOutput.onMessage(messages);
      statsOutput.onMessage(stats);
   }

   /**
    * Resets the cached wave data.
    */
   @Override
   public final synchronized void reset() {
      // Empties the cached analysis, the three data holders and both stored texts. Jobs held in
      // the task slots are left running.
      cache.clear();
      signalData.clear();
      frontData.clear();
      animationData.clear();
      statsText = null;
      messageText = null;
   }

   /**
    * Because the reference is soft, a true result does not promise a non-null value from a later
    * getCachedAnalysis call.
    */
   public final boolean hasCachedAnalysis() {
      return cache.get() != null;
   }

   /**
    * True only when both the primary and secondary slots have held a job. The tertiary slot and
    * whether jobs have finished are not checked.
    */
   public final boolean hasTasks() {
      return (primaryTask != null) && (secondaryTask != null);
   }

   /**
    * May return null at any time, even after setCachedAnalysis. Callers should keep the returned
    * value instead of calling again.
    */
   public final FrameSet getCachedAnalysis() {
      return cache.get();
   }

   /**
    * Swaps in a new soft reference; passing null leaves the cache empty.
    */
   public final void setCachedAnalysis(FrameSet frames) {
      cache = new SoftReference<FrameSet>(frames);
   }

   public final boolean hasSignalData() {
      return signalData.hasData();
   }
   
   public final boolean hasFrontData() {
      return frontData.hasData();
   }

   /**
    * Reads the motionData field directly; a null list and an empty list both count as no
    * animation.
    */
   public final boolean hasAnimation() {
      return ((animationData.motionData != null) && !animationData.motionData.isEmpty());
   }

    public final MotionSeries getSignalData() {
        return signalData;
    }

    public final ChartData getFrontData() {
        return frontData;
    }
   
    public final PaddleMotionData getAnimationData() {
        return animationData;
    }
   
    /**
     * The same elevations list that exportData writes for DataKind.TIME.
     */
    public final List<Double> getTimeSamples() {
        return signalData.getElevations();
    }

    public final List<Double> getPowerSamples() {
        return signalData.getVarianceDensity();
    }

   public final List<Double> getAngleSamples() {
        return signalData.getAngleDistribution();
    }

    public final float[] getFrontFrequencyBins() {
        return frontData.getFrequencyBins();
    }

   public final List<WaveSeries> getFronts() {
        return frontData.getSeries();
    }

   public final float[] getFrontAngleBins() {
        return frontData.getAngleBins();
    }
   
    public final double getFrontAngleStep() {
        return frontData.getAngleStep();
    }

    public final double getFrontAngleStart() {
        return frontData.getAngleAxisStart();
    }

    public final double getFrontAngleEnd() {
        return frontData.getAngleAxisEnd();
    }

    public final double getTimeStep() {
        return signalData.getTimeStep();
    }

    public final double getPowerStep() {
        return signalData.getFrequencyStep();
    }
   
     public final double getAngleStep() {
        return signalData.getAngleStep();
    }

    public final double getAngleOffset() {
        return signalData.getAngleOffset();
    }

    /**
     * Always 0.0, independent of any stored data.
     */
    public final double getReserved() {
        return 0.0;
    }

    /**
     * The front total is the chart data's y maximum.
     */
    public final double getFrontTotal() {
        return frontData.getYMax();
    }

   /**
    * Cancels an unfinished job in the primary slot, then schedules an AnimationTask there. The
    * slot refers to the new job as soon as it is queued, before it runs.
    */
   public final void startFrontsTask(PaddleMotionListener l) {
      if ((primaryTask != null) && (!primaryTask.finished())) {
         primaryTask.cancel();
      }
      Job animationFrontsTask = new AnimationTask(this, l);
      JobScheduler.getInstance().addJob(animationFrontsTask);
      primaryTask = animationFrontsTask;
   }

   /**
    * Replaces the tertiary slot's job with a ChartGenerationTask, cancelling the old one only if
    * it has not finished.
    */
   public final void startTimeTask(PaddleMotionListener l) {
      if ((tertiaryTask != null) && (!tertiaryTask.finished())) {
         tertiaryTask.cancel();
      }
      ChartGenerationTask varianceTask = new ChartGenerationTask(this, l);
      JobScheduler.getInstance().addJob(varianceTask);
      tertiaryTask = varianceTask;
   }
   
   /**
    * Schedules a FrontsTask without storing it in any slot. It is never cancelled by later calls
    * and is not seen by hasTasks.
    */
   public final void runAnimationTask(PaddleMotionListener l) {
      FrontsTask frontsTask = new FrontsTask(this, l);
      JobScheduler.getInstance().addJob(frontsTask);
       
   }

   /**
    * Replaces the secondary slot's job with a PaddleMotionGenerator, cancelling the previous one
    * first if still unfinished.
    */
   public final void startPowerTask(PaddleMotionListener l) {
      if ((secondaryTask != null) && (!secondaryTask.finished())) {
         secondaryTask.cancel();
      }
      PaddleMotionGenerator paddleMotionGenerator = new PaddleMotionGenerator(this, l);
      JobScheduler.getInstance().addJob(paddleMotionGenerator);
      secondaryTask = paddleMotionGenerator;
   }

   @Override
   public final int addChild(ExperimentComponent child) {
      // Throws for every argument, null included, so a wave can never gain children.
      throw new IllegalStateException("Wave cannot have children");
   }

   @Override
   public final int removeChild(ExperimentComponent child) {
      throw new IllegalStateException("Wave cannot have children");
   }

   @Override
   public final List<ExperimentComponent> getChildren() {
      // Waves cannot have children
      return Collections.emptyList();
   }

   @Override
   public final boolean isLeaf() {
      return true;
   }

   @Override
   public final ComponentType getType() {
      return ComponentType.WAVE;
   }

   @Override
   public final Element toXML(Document document) {
      // Omits the toolbox-derived wave data; buildXML(document, true) produces the full form.
      return buildXML(document, false);
   }

   @Override
   public final void refresh() {
      WaveDefinition def = definition;
   }

   @Override
   public final void addComponentListener(ExperimentComponentChangedListener listener) {
      // The listener is held by the definition, not by this wave, so removal also goes through the
      // definition.
      definition.addListener(listener);
   }

   @Override
   public final void removeComponentListener(ExperimentComponentChangedListener listener) {
      definition.removeListener(listener);
   }
  
   /**
    * Selects what exportData writes. NONE and ANIMATION fail its data check, so exportData returns
    * false for them without opening a file.
    */
   public enum DataKind {
      NONE,
      FRONTS,
      TIME,
      POWER,
      ANGLE,
      ANIMATION
   }

   /**
    * Returns true after writing and false when the kind is unsupported, its data is absent, or an
    * IOException occurs. Rows are "x,value", with x accumulated by the step. For TIME with a time
    * step of 0.5, the rows read 0.0,e0 then 0.5,e1 then 1.0,e2.
    */
   public final boolean exportData(File target, DataKind dataKind) {
      String separator = ",";
      String lineSeparator = System.getProperty("line.separator");
      try {
         // TIME, POWER, ANGLE and FRONTS write rows when their data is present.
         if ((dataKind == DataKind.TIME) && (signalData.getElevations() != null)
                 || (dataKind == DataKind.POWER) && (signalData.getVarianceDensity() != null)
                 || (dataKind == DataKind.ANGLE) && (signalData.getAngleDistribution() != null)
                 || (dataKind == DataKind.FRONTS) && frontData.hasData()) {
            // FileWriter creates or truncates the target. It is only opened after the data check
            // passes, so an unsupported kind leaves any existing file untouched.
            BufferedWriter writer = new BufferedWriter(new FileWriter(target));
            try {
               double step;
               // The default branch writes nothing; the check above means only the four handled
               // kinds reach this switch.
               switch (dataKind) {
                  case TIME:
                     step = 0;
                     for (Double time : signalData.getElevations()) {
                        writer.append(step + separator + time + lineSeparator);
                        step += signalData.getTimeStep();
                     }
                     break;
                  case POWER:
                     step = 0;
                     for (Double power : signalData.getVarianceDensity()) {
                        writer.append(step + separator + power + lineSeparator);
                        step += signalData.getFrequencyStep();
                     }
                     break;
                  case ANGLE:
                     // Angles start at the chart's offset (0, or -180 without wrapping) and step by the
                     // angle bin in degrees.
                     step = signalData.getAngleOffset();
                     for (Double angle : signalData.getAngleDistribution()) {
                        writer.append(step + separator + angle + lineSeparator);
                        step += signalData.getAngleStep();
                     }
                     break;
                  case FRONTS: {
                     // Each series is written as a line with its name, followed by one
                     // frequency,amplitude,angle,phase row per point.
                     for (WaveSeries frontSet : frontData.getSeries()) {
                        writer.append(frontSet.getName() + lineSeparator);
                        for (FrontPoint p : frontSet.getData()) {
                           writer.append(p.getFrequency() + separator + p.getAmplitude() + separator
                                   + p.getAngle() + separator + p.getPhase() + lineSeparator);

                        }
                     }
                  }
                  break;
                  default:
               }
            } finally {
               // Runs even if an append throws, so the file is always flushed and closed. The
               // IOException then reaches the catch below and the method returns false.
               writer.flush();
               writer.close();
            }
         } else {
            return false;
         }

      } catch (IOException ex) {
         EDLLogger.getInstance().log(EDLLogger.ERROR, "Error writing data file: " + target.toString());
         return false;
      }
      return true;
   }

   /**
    * Registers the listener both locally and on the definition, so it receives the definition's
    * change events.
    */
   public final synchronized void addListener(DataChangedListener l) {
      listeners.add(l);
      definition.addListener(l);
   }

   /**
    * Keeps the definition's name in step with the wave's name, as the constructor does.
    */
   public final void setName(String name) {
      this.name = name;
      definition.setName(this.name);
   }

   public final String getName() {
      return name;
   }

   public final String getLabel() {
      return this.name;
   }

   @Override
   public final String toString() {
      return name;
   }

   public final RunProperties getRunProperties() {
      return runProperties;
   }

   /**
    * Returns the live field, not a copy, so changes a caller makes to it appear in the vis_params
    * that buildXML writes. Defaults are merged only while the map is empty.
    */
   public final SortedMap<String, WaveParameter> getParameters() {
      if (parameters.isEmpty()) {
         parameters.putAll(definition.getDefaultParameters());
      }
      return parameters;
   }

   /**
    * Entries with names already present are overwritten by the incoming values.
    */
   public final void addParameters(SortedMap<String, WaveParameter> visParams) {
      parameters.putAll(visParams);
   }

   /**
    * With showParams true, the tree model receives an empty type set. Otherwise it receives this
    * wave's componentTypes, which is {PARAM} for waves built by the public constructors.
    */
   public final WaveComponentTreeModel createWaveView(boolean showParams) {
      if (showParams) {
         return new WaveComponentTreeModel(definition, EnumSet.noneOf(WaveComponentType.class));
      }
      return new WaveComponentTreeModel(definition, componentTypes);
   }

   public final WaveDefinition getDefinition() {
      return definition;
   }

   public final Set<WaveComponentType> getComponentTypes() {
      return componentTypes;
   }

   /**
    * The generator of this wave's time series at the wave gauges.
    */
   public final WaveGaugeGenerator getGenerator() {
      // Creates a new generator on every call; none is cached on the wave.
      return new WaveGaugeGenerator(this);
   }

   /**
    * Relies on the definition having been built in the toolbox, since every query uses its handle.
    * It appends duplicate-seed and deprecation notes, point statistics, per-bank paddle statistics
    * and finally the toolbox messages.
    */
   private static void buildReport(WaveDefinition defn, StringBuilder statsBuffer, StringBuilder messagesBuffer) throws WaveSynthesisException {
      // Check for duplicate random seeds
      List<WaveParameter> seedList = WaveComponent.findParameters(defn, ParameterType.SEED.getParamName());
      Set<Integer> set = new HashSet<Integer>();
      // The first occurrence of each seed is recorded and every later repeat is reported. Seeds 5,
      // 7, 5, 5 give two "Duplicate Seed: 5" lines. The (int) cast truncates any fractional part.
      for (WaveParameter param : seedList) {
         int seed = (int) param.getValue().getValue();
         if (set.contains(seed)) {
            messagesBuffer.append("Duplicate Seed: ");
            messagesBuffer.append(seed);
            messagesBuffer.append(System.lineSeparator());
         } else {
            set.add(seed);
         }
      }

      List<WaveComponentTreeNode> depNodes = WaveComponent.findEnumParameters(defn);
      // Every node returned by findEnumParameters is listed as deprecated, one per line.
      for (WaveComponentTreeNode node : depNodes) {
         messagesBuffer.append("Deprecated component: ");
         messagesBuffer.append(node.toString());
         messagesBuffer.append(System.lineSeparator());
      }


      Toolbox_Params params = new Toolbox_Params();
      SortedMap<String, WaveParameter> defaults = defn.getDefaultParameters();
      // X and Y are dereferenced directly, so both must be present among the definition's default
      // parameters.
      WaveParameter xparam = defaults.get(WaveParameter.ParameterType.X.getParamName());
      WaveParameter yparam = defaults.get(WaveParameter.ParameterType.Y.getParamName());
      // Add domain position from parameters
      xparam.applyToParams(params);
      yparam.applyToParams(params);
      // The 32 Hz rate is an input to twod_stats and is removed from the results before reporting.
      params.insert("rate", 32.0, "Hz");

      Toolbox_Experiment experiment = Experiment.getInstance().getExperimentToolbox();
      long defId = defn.getHandle();
      // twod_stats writes its results back into the same params object, which createParameterMap
      // then reads.
      experiment.twod_stats(defId, params);
      int commentsSize = (int) params.comment_size();
      for (int i = 0; i < commentsSize; i++) {
         // The toolbox comments go to standard output only; they are not added to either report
         // buffer.
         System.out.println("Comment " + i + ": " + params.comment(i));
      }
      Map<String, WaveParameter> map = WaveParameter.createParameterMap(params);
      map.remove("rate");
      // Removing x and y keeps them out of the generic list below. If either is absent, the
      // NullPointerException skips the whole position line, but an x already removed stays
      // removed.
      try {
         String xPosParam = map.remove("x").getValue().formatValue(1);
         String yPosParam = map.remove("y").getValue().formatValue(1);
         statsBuffer.append("Measured at X: ");
         statsBuffer.append(xPosParam);
         statsBuffer.append(", Y: ");
         statsBuffer.append(yPosParam);
         statsBuffer.append(System.lineSeparator());
      } catch (NullPointerException ex) {
      }
      // Every remaining statistic is printed as "name: value" in the map's iteration order,
      // formatted by formatValue with argument 3.
      for (Entry<String, WaveParameter> entry : map.entrySet()) {
         statsBuffer.append(entry.getKey());
         statsBuffer.append(": ");
         statsBuffer.append(entry.getValue().getValue().formatValue(3));
         statsBuffer.append(System.lineSeparator());
      }

      // Build paddle motion and report per-bank statistics
      Toolbox_Params motionParams = new Toolbox_Params();
      final double scaledRate = 32.0;
      motionParams.insert("rate", scaledRate, "Hz");

      // The loop index serves both as the toolbox bank index and as the context definition's
      // paddle bank index, so both must list banks in the same order.
      int banks = (int) experiment.paddle_banks();

      experiment.paddle_motion_build(defId, motionParams);
      for (int i = 0; i < banks; i++) {
         Toolbox_Params stats = new Toolbox_Params();
         experiment.paddle_motion_stats(defId, i, stats);
         Map<String, WaveParameter> statsMap = WaveParameter.createParameterMap(stats);
         statsBuffer.append(Experiment.getInstance().getContext().getDefinition().getPaddleBank(i).getName());
         statsBuffer.append(":");
         statsBuffer.append(System.lineSeparator());
         boolean hasClipping = false;
         // Clip ratios are removed so they are not repeated in the generic list. They print as
         // percentages with two decimals, so 0.0123 becomes "1.23%".
         WaveParameter clipParam = statsMap.remove(ParameterType.CLIP_PEAK_RATIO.getParamName());
         if (clipParam != null) {
            statsBuffer.append(clipParam.getDisplayName());
            statsBuffer.append(": ");
            statsBuffer.append(String.format("%.2f", clipParam.getValue().getValue() * 100));
            statsBuffer.append("%");
            statsBuffer.append(System.lineSeparator());
            hasClipping = true;
         }
         clipParam = statsMap.remove(ParameterType.CLIP_POWER_RATIO.getParamName());
         if (clipParam != null) {
            statsBuffer.append(clipParam.getDisplayName());
            statsBuffer.append(": ");
            statsBuffer.append(String.format("%.2f", clipParam.getValue().getValue() * 100));
            statsBuffer.append("%");
            statsBuffer.append(System.lineSeparator());
            hasClipping = true;
         }
         // "No clipping" appears only when neither ratio was returned at all, not when a returned
         // ratio is zero.
         if (!hasClipping) {
            statsBuffer.append("No clipping");
            statsBuffer.append(System.lineSeparator());
         }
         for (Entry<String, WaveParameter> entry : statsMap.entrySet()) {
            statsBuffer.append(entry.getKey());
            statsBuffer.append(": ");
            statsBuffer.append(entry.getValue().getValue().formatValue(3));
            statsBuffer.append(System.lineSeparator());
         }
      }

      // Append the toolbox messages for this definition
      Toolbox_StdVectorString paddleMessages = experiment.messages(defId);
      for (int i = 0; i < paddleMessages.size(); i++) {
         messagesBuffer.append(paddleMessages.get(i));
         messagesBuffer.append(System.lineSeparator());
      }
   }

   /**
    * Emits one specification element carrying the x, y and t of the run position, with one
    * transfer_front child per front. Numbers are written through string concatenation.
    */
   private static Element createSpecificationElement(Document document, Toolbox_StdVectorTransferFront transferFronts, Toolbox_Position position) {
      Element spec = document.createElement("specification");
      spec.setAttribute("x", "" + position.get_x());
      spec.setAttribute("y", "" + position.get_y());
      spec.setAttribute("t", "" + position.get_t());
      long count = transferFronts.size();
      for (int i = 0; i < count; i++) {
         Element e = document.createElement("transfer_front");
         Toolbox_TransferFront transfer = transferFronts.get(i);
         e.setAttribute("harmonic", "" + transfer.get_harmonic());
         e.setAttribute("amp", "" + transfer.get_amp());
         e.setAttribute("ang", "" + transfer.get_angle());
         e.setAttribute("phase", "" + transfer.get_phase());
         spec.appendChild(e);
      }
      return spec;
   }

   /**
    * Calls computeStats first so the definition is built in the toolbox, which also notifies the
    * output listeners. A failure there is logged and the method goes on. It then adds repeat data
    * attributes and one specification element per run. A toolbox failure is logged and the partly
    * filled element is still returned.
    */
   private Element buildWaveDataElement(Document doc) {
      Element data = doc.createElement("wavedata");
      String statsString = "";

      try {

         computeStats();
      } catch (WaveSynthesisException ex) {
         EDLLogger.logError("Cannot build wave " + name + " xml data " + ex.getMessage());
      }

      try {

         StringBuilder statsBuffer = new StringBuilder(200);
         StringBuilder messagesBuffer = new StringBuilder(100);

         // buildReport runs again here only to capture the stats text for the attribute. The
         // messages it produces are discarded.
         buildReport(definition, statsBuffer, messagesBuffer);
         statsString = statsBuffer.toString();

      } catch (WaveSynthesisException ex) {
         EDLLogger.logWarning("Cannot build stats for wave " + name + ": " + ex.getMessage());
         statsString = "Error building statistics: " + ex.getMessage();
      }

      long defId = definition.getHandle();
      Toolbox_StdVectorTransferFront transferFronts;
      Toolbox_Position position;
      try {
         Toolbox_Experiment experiment = Experiment.getInstance().getExperimentToolbox();
         Toolbox_RunData runData = experiment.repeat(defId);
         // These attributes are set one by one, so if a later query throws, the element keeps the
         // attributes already written.
         data.setAttribute("max_harmonic", "" + runData.harmonic(Toolbox_RunData.Type.Max));
         data.setAttribute("min_harmonic", "" + runData.harmonic(Toolbox_RunData.Type.Min));
         data.setAttribute("dalrymple", "" + runData.dalrymple());
         data.setAttribute("repeat_seconds", "" + runData.value());

         // Add wave data: stats, transfer fronts
         data.setAttribute("stats", statsString);
         // Each run index i, from 0 to count - 1, yields a position and its transfer fronts for
         // one specification element.
         long count = experiment.run_size(defId);

         for (long i = 0; i < count; i++) {
            // set position for run
            position = experiment.position(defId, i);
            transferFronts = experiment.fronts(defId, i);

            Element e = createSpecificationElement(doc, transferFronts, position);
            data.appendChild(e);
         }
      } catch (WaveSynthesisException ex) {
         EDLLogger.logError("Error building file wave data: " + ex.getMessage());
      }
      return data;
   }

   /**
    * Children are written in this order: vis_params, run_properties, the optional wavedata, then
    * the definition. The parameters field is written as it stands, so it is empty unless
    * getParameters or addParameters has filled it.
    */
   public final Element buildXML(Document doc, boolean includeWaveData) {
      Element e = doc.createElement("wave");

      // The version attribute is read from the about box's resource map under the key
      // "Application.version".
      e.setAttribute("version", Application.getInstance(WaveSynthesisGUIApp.class).getContext().
              getResourceMap(WaveSynthesisGUIAboutBox.class).getString("Application.version"));
      e.setAttribute("name", name);

      // Add visible parameters to the top of the list
      e.appendChild(WaveValue.toXMLMap(parameters, doc, "vis_params"));

      // Add run properties to this wave
      e.appendChild(runProperties.toXML(doc));

      if (includeWaveData) {
         Element waveData = buildWaveDataElement(doc);
         e.appendChild(waveData);
      }
      Element defElem = definition.toXML(doc);
      e.appendChild(defElem);
      return e;
   }
}
