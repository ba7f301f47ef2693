/*
 * Holds sampled channel data as a sorted map from each DataChannel to its SampleData, together
 * with timing parameters of which start time and delta time always exist. Children may be cropped
 * subsets or analysis nodes. A node is built directly or rebuilt from the XML that toXML writes,
 * where samples are stored as Base64 of big-endian raw double bits. createSubset cuts a time
 * window into a CroppedDataNode. createDataSet loads every series into a native toolbox analysis
 * and returns the set handle, which AnalysisNode.createProcess uses.
 */
package uk.co.zalvitec.experiment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorUInt;
import uk.co.zalvitec.output.Base64Codec;
import uk.co.zalvitec.data.DataChannel;
import uk.co.zalvitec.data.SampleData;
import uk.co.zalvitec.context.ElementContainer;
import uk.co.zalvitec.context.NumberedParameterSet;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.xml.XMLDOM;
import uk.co.zalvitec.xml.XMLException;

public class DataNode extends AnalysisDataComponent {

    private String name;
    /**
     * Keyed by parameter name. The constructor seeds start and delta time, so their getters never
     * miss unless a later putAll maps those names to something else.
     */
    private final SortedMap<String, WaveParameter> parameters;
    /**
     * Sorted by DataChannel, so every method that iterates channels sees the same order, and index
     * i in one derived list matches index i in the others.
     */
    private SortedMap<DataChannel, SampleData> series;

    public DataNode(String name) {
        this(name, ComponentType.DATA);
    }

    /**
     * A cropped subset is a data node of type CROPPED_DATA.
     */
    DataNode(String name, ComponentType type) {

        super(type);

        this.name = name;
        this.series = new TreeMap<>();
        // Both allowed types mean the XML constructor's addChild calls never return -1 for the
        // children it builds.
        allowedChildTypes.add(ComponentType.CROPPED_DATA);
        allowedChildTypes.add(ComponentType.ANALYSIS);

        this.parameters = new TreeMap<>();
        // Defaults are a start of 0 s and a delta of 1 s. Loaded args or the setters replace them.
        parameters.put(ParameterType.START_TIME.getParamName(), new WaveParameter(ParameterType.START_TIME, new WaveValue(Units.intern("s"), 0)));
        parameters.put(ParameterType.DELTA_TIME.getParamName(), new WaveParameter(ParameterType.DELTA_TIME, new WaveValue(Units.intern("s"), 1)));
    }

    public DataNode(Element e) throws XMLException {
        this(e, ComponentType.DATA);
    }

    /**
     * Rebuilds series, args and children from the layout toXML writes, calling itself recursively
     * for nested data_component elements.
     */
    DataNode(Element e, ComponentType type) throws XMLException {

        this(e.getAttribute("name"), type);

        NodeList nl_num_series = e.getElementsByTagName("data_sets");
        for (int i = 0; i < nl_num_series.getLength(); i++) {
            // getElementsByTagName also finds matches inside nested data components.
            // compareDocumentPosition returns 0 only for the same node, so only elements whose
            // parent is e itself are used.
            if (nl_num_series.item(i).getParentNode().compareDocumentPosition(e) != 0) {
                continue;
            }

            Element e_sets = (Element) nl_num_series.item(i);
            NodeList nl_sets = e_sets.getElementsByTagName("data_set");

            for (int j = 0; j < nl_sets.getLength(); j++) {
                Element e_set = (Element) nl_sets.item(j);

                Element e_data = (Element) e_set.getElementsByTagName("data_series").item(0);
                Element e_channelmap = (Element) e_set.getElementsByTagName("data_channel").item(0);
                
                DataChannel map = new DataChannel(e_channelmap);

                SampleData data;
                int size = Integer.parseInt(e_data.getAttribute("size"));
                String data_str = XMLDOM.getCharacterDataFromElement(e_data);
                byte[] bytes = Base64Codec.decode(data_str);
                // Each double takes 8 bytes, hence size shifted left by 3. For example, a size of
                // 100 must decode to exactly 800 bytes, or loading fails.
                if (bytes.length != (size << 3)) {
                    throw new XMLException("Size " + (size << 3) + " does not equal data size " + bytes.length);
                }
                // A wrapped ByteBuffer is big-endian, matching the allocate call in toXML, so the
                // raw bits round-trip exactly.
                ByteBuffer bb = ByteBuffer.wrap(bytes);
                double[] array = new double[size];
                for (int k = 0; k < size; k++) {
                    array[k] = Double.longBitsToDouble(bb.getLong());
                }
                data = SampleData.of(array);
                series.put(map, data);

            }
        }

        NodeList nl_args = e.getElementsByTagName("args");
        for (int i = 0; i < nl_args.getLength(); i++) {
            if (nl_args.item(i).getParentNode().compareDocumentPosition(e) != 0) {
                continue;
            }

            Element argsEl = (Element) nl_args.item(i);

            SortedMap<String, WaveParameter> args = WaveValue.parseParams(argsEl);
            parameters.putAll(args);
            // Only the first direct args element is read. Its entries override the default start
            // and delta time.
            break;
        }

        NodeList nl_data_component = e.getElementsByTagName("data_component");
        for (int i = 0; i < nl_data_component.getLength(); i++) {
            if (nl_data_component.item(i).getParentNode().compareDocumentPosition(e) != 0) {
                continue;
            }

            Element data_component_element = (Element) nl_data_component.item(i);
            // A cropped subset is written with crop="true".
            DataNode childNode = Boolean.parseBoolean(data_component_element.getAttribute("crop")) ? new CroppedDataNode(data_component_element) : new DataNode(data_component_element);
            // The crop attribute picks the class, so a saved subset comes back as a
            // CroppedDataNode.
            addChild(childNode);

        }

        NodeList nl_analysis = e.getElementsByTagName("analysis");
        for (int i = 0; i < nl_analysis.getLength(); i++) {
            if (nl_analysis.item(i).getParentNode().compareDocumentPosition(e) != 0) {
                continue;
            }

            Element analysis_element = (Element) nl_analysis.item(i);
            // The analysis node gets this node as its parent, which is where its createProcess
            // later builds the data set.
            AnalysisNode analysisNode = new AnalysisNode(analysis_element, this);
            addChild(analysisNode);
        }

    }

    public WaveValue getDeltaTime() {
        return parameters.get(ParameterType.DELTA_TIME.getParamName()).getValue();
    }

    public void setDeltaTime(WaveValue deltaTime) {
        parameters.put(ParameterType.DELTA_TIME.getParamName(), new WaveParameter(ParameterType.DELTA_TIME, deltaTime));
    }

    public void setStartTime(WaveValue start_time) {
        parameters.put(ParameterType.START_TIME.getParamName(), new WaveParameter(ParameterType.START_TIME, start_time));
    }

    public WaveValue getStartTime() {
        return parameters.get(ParameterType.START_TIME.getParamName()).getValue();
    }

    /**
     * Indexes the element sets by name, with a later duplicate name replacing an earlier one. It
     * then copies the matching set's X and Y values and units into each channel whose source
     * element has that name. Channels with no match are left unchanged. The result is the number
     * of channels updated.
     */
    public int setFromElements(ElementContainer elements) {
        int matches = 0;

        Map<String, NumberedParameterSet> map = new HashMap<>();
        for (NumberedParameterSet set : elements.getElements()) {
            map.put(set.getName(), set);
        }

        for (DataChannel i : series.keySet()) {
            System.out.println(i.getSource().getElement());
            NumberedParameterSet set = map.get(i.getSource().getElement());
            if (set == null) {
                continue;
            }

            WaveValue x = set.getX();
            WaveValue y = set.getY();

            i.getX().setValue(x.getValue());
            i.getX().setUnits(x.getUnits());
            i.getY().setValue(y.getValue());
            i.getY().setUnits(y.getUnits());

            matches++;
        }

        return matches;
    }

    public void putSeries(DataChannel channelMap, SampleData sampleData) {
        this.series.put(channelMap, sampleData);
    }

    /**
     * Collects the disabled channels first and then drops their whole series from the map.
     */
    public void removeDisabledChannels() {
        List<DataChannel> modifyChannels = new ArrayList<>();
        for (DataChannel i : getChannels()) {

            if (i.isEnabled()) {
                continue;
            }

            modifyChannels.add(i);
        }

        for (DataChannel i : modifyChannels) {
            series.remove(i);
        }
    }

    /**
     * A fresh copy in the map's sorted order. The units, names, colour limits and series lists are
     * all built from it, so they line up by index.
     */
    public List<DataChannel> getChannels() {
        return new ArrayList<>(series.keySet());
    }

    public List<Units> getChannelUnits() {
        List<Units> us = new ArrayList<>(series.size());
        for (DataChannel i : getChannels()) {
            us.add(i.getUnits());
        }
        return us;

    }

    public List<String> getChannelNames() {
        List<String> names = new ArrayList<>(series.size());
        for (DataChannel i : getChannels()) {
            names.add(i.getSourceName());
        }
        return names;
    }

    public List<GraphColourLimits> getColourLimits() {
        List<GraphColourLimits> colourLimits = new ArrayList<>(series.size());
        for (DataChannel i : getChannels()) {
            colourLimits.add(i.getColourLimits());
        }
        return colourLimits;
    }

    public List<SampleData> getSeriesList() {
        List<SampleData> output = new ArrayList<>(series.size());
        for (DataChannel channel : getChannels()) {
            output.add(series.get(channel));
        }
        return output;
    }

    /**
     * The subset is not added as a child here. It uses the same DataChannel objects as keys as
     * this node.
     */
    public CroppedDataNode createSubset(int start, int stop) {

        CroppedDataNode subset = new CroppedDataNode();

        double delta_t = getDeltaTime().getValue();
        double start_time = getStartTime().getValue();
        WaveValue delta_time = this.getDeltaTime();

        subset.setDeltaTime(delta_time);
        // The start moves by start samples. For example, a start time of 2 s, a delta of 0.01 s
        // and start = 100 give 2 + 100 × 0.01 = 3 s.
        subset.setStartTime(new WaveValue(getStartTime().getUnits(), start_time + (start * delta_t)));

        // Each channel keeps the samples from start up to, not including, stop (at most to its end).
        for (Map.Entry<DataChannel, SampleData> entry : series.entrySet()) {
            double[] samples = entry.getValue().toDoubleArray();
            // start must be from 0 up to each channel's end and no more than stop, or copyOfRange
            // throws.
            subset.putSeries(entry.getKey(), SampleData.of(Arrays.copyOfRange(samples, start, Math.min(stop, samples.length))));
        }

        return subset;

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Clears the analysis first, so earlier series and sets there are discarded. It then adds one
     * series per channel in key order and groups their handles into one set, whose handle is
     * returned.
     */
    public synchronized final long createDataSet(Toolbox_Analysis analysis) throws WaveSynthesisException {

        try {
            analysis.clear();

        } catch (Exception ex) {
            // A failing clear is printed and ignored, and the series are still added.
            ex.printStackTrace();
        }

        Toolbox_StdVectorUInt set_handles = new Toolbox_StdVectorUInt(series.size());

        for (Map.Entry<DataChannel, SampleData> entry : series.entrySet()) {
            Toolbox_Params params = new Toolbox_Params();

            WaveParameter param_x = new WaveParameter(WaveParameter.ParameterType.X, entry.getKey().getX());
            WaveParameter param_y = new WaveParameter(WaveParameter.ParameterType.Y, entry.getKey().getY());

            // The rate is the inverse of the delta in seconds. For example, a delta of 0.01 s
            // gives 100 Hz.
            double sr = 1 / (getDeltaTime().valueIn(Units.intern("s")));
            WaveParameter param_sr = new WaveParameter(WaveParameter.ParameterType.RATE, new WaveValue(Units.intern("Hz"), sr));

            param_sr.applyToParams(params);
            param_x.applyToParams(params);
            param_y.applyToParams(params);

            // Handles are gathered in channel order for create_set.
            long seriesID = analysis.add_series(params, entry.getValue().toStdVector());

            set_handles.add(seriesID);
        }

        Toolbox_Params params = new Toolbox_Params();
        for (WaveParameter i : parameters.values()) {
        }

        // The set's window runs from 0 s to the first series' duration. For example, 500 samples
        // at 0.01 s give a stop of 5 s. With no series, get(0) throws.
        WaveParameter param_s = new WaveParameter(WaveParameter.ParameterType.START_TIME, new WaveValue(Units.intern("s"), 0));
        param_s.applyToParams(params);
        // stop time is the duration of the first series
        double size_s = getDeltaTime().valueIn(Units.intern("s")) * getSeriesList().get(0).size();

        WaveParameter param_e = new WaveParameter(WaveParameter.ParameterType.STOP_TIME, new WaveValue(Units.intern("s"), size_s));
        param_e.applyToParams(params);

        return analysis.create_set(params, set_handles);

    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void addComponentListener(ExperimentComponentChangedListener l) {
    }

    @Override
    public final void removeComponentListener(ExperimentComponentChangedListener l) {
    }


    /**
     * Writes data_sets, then args, then children. The reader finds each section by tag name, so
     * the order is not relied on.
     */
    @Override
    public final Element toXML(Document d) {
        Element e = d.createElement("data_component");
        e.setAttribute("name", name);
        // Only a CROPPED_DATA node writes true, which the reader uses to choose CroppedDataNode.
        e.setAttribute("crop", Boolean.toString(super.getType().equals(ComponentType.CROPPED_DATA)));

        Element sets = d.createElement("data_sets");
        for (Map.Entry<DataChannel, SampleData> entry : series.entrySet()) {
            Element set = d.createElement("data_set");
            set.appendChild(entry.getKey().toXML(d));

            SampleData data = entry.getValue();
            Element dataEl = d.createElement("data_series");
            dataEl.setAttribute("size", Integer.toString(data.size()));
            // 8 bytes per sample, written as raw bits so that every double value, NaN included, is
            // stored exactly.
            ByteBuffer bb = ByteBuffer.allocate(data.size() << 3);
            double[] asArray = data.toDoubleArray();
            for (int i = 0; i < data.size(); i++) {
                bb.putLong(Double.doubleToRawLongBits(asArray[i]));
            }

            String text = Base64Codec.encode(bb.array());
            dataEl.appendChild(d.createTextNode(text));
            set.appendChild(dataEl);

            sets.appendChild(set);

        }
        e.appendChild(sets);

        e.appendChild(WaveValue.toXMLMap(parameters, d, "args"));

        // Children are written recursively in list order and are read back by the same
        // constructor.
        for (ExperimentComponent child : children) {
            e.appendChild(child.toXML(d));
        }

        return e;

    }

    
}
