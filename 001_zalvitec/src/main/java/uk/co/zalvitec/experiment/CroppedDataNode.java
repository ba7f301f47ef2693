package uk.co.zalvitec.experiment;

import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;

/**
 * Data component that holds only timing parameters. They are keyed by parameter name in a TreeMap,
 * so iteration follows name order.
 */
public final class CroppedDataNode extends AnalysisDataComponent {

    private final SortedMap<String, WaveParameter> parameters;

    /**
     * Defaults are start 0 s, delta 1 s and stop 0 s. DataNode.createSubset overwrites start and
     * delta.
     */
    public CroppedDataNode() {
        super(ComponentType.CROPPED_DATA);
        parameters = new TreeMap<>();
        parameters.put(ParameterType.START_TIME.getParamName(), new WaveParameter(ParameterType.START_TIME, new WaveValue(Units.intern("s"), 0)));
        parameters.put(ParameterType.DELTA_TIME.getParamName(), new WaveParameter(ParameterType.DELTA_TIME, new WaveValue(Units.intern("s"), 1)));
        parameters.put(ParameterType.STOP_TIME.getParamName(), new WaveParameter(ParameterType.STOP_TIME, new WaveValue(Units.intern("s"), 0)));
    }

    /**
     * Each setter replaces the stored entry, so the latest call for a parameter wins.
     */
    public void setDeltaTime(WaveValue deltaTime) {
        parameters.put(ParameterType.DELTA_TIME.getParamName(), new WaveParameter(ParameterType.DELTA_TIME, deltaTime));
    }

    public void setStartTime(WaveValue start_time) {
        parameters.put(ParameterType.START_TIME.getParamName(), new WaveParameter(ParameterType.START_TIME, start_time));
    }

    /**
     * Every operation from here on throws UnsupportedOperationException. This includes toXML,
     * which DataNode.toXML calls on each of its children.
     */
    @Override
    public final void refresh() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void addComponentListener(ExperimentComponentChangedListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void removeComponentListener(ExperimentComponentChangedListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final Element toXML(Document d) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
