/*
 * Represents one wave gauge as a numbered parameter set that is also a leaf in the experiment
 * tree: it never has children, and adding or removing one throws. It is made either from a name
 * and index, with zero values for its two offsets, or from a wavegauge XML element, and toXML
 * writes that same tag so a gauge bank can read it back.
 */
package uk.co.zalvitec.context;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;

/**
 * Class describing a wave gauge.
 */
public final class WaveGauge extends NumberedParameterSet
        implements ExperimentComponent {

    /**
     * Constructor.
     *
     * @param name the wave gauge name
     * @param index the index of the wave gauge
     */
    public WaveGauge(final String name, final int index) {
        // The superclass takes zero-point and intrinsic-offset values; both start at 0.0 with the
        // unit Units.intern gives for m.
        super(name,
                index,
                new WaveValue(Units.intern("m"), 0.0),
                new WaveValue(Units.intern("m"), 0.0));
    }

    /**
     * Constructor.
     *
     * @param wavegaugeElement XML element describing this wavegauge
     */
    public WaveGauge(final Element wavegaugeElement) {
        super(wavegaugeElement);
    }

    /**
     * Return user-friendly string representation for Swing GUI trees for
     * example.
     *
     * @return string representation for the component
     */
    public final String toString() {
        return this.getName();
    }

    @Override
    public final Element toXML(final Document document) {
        // The tag wavegauge is what WaveGaugeBank searches for when loading; the superclass fills
        // in the element's content.
        final Element wavegaugeElement = document.createElement("wavegauge");
        super.writeXML(document, wavegaugeElement);
        return wavegaugeElement;
    }

    @Override
    public final void addComponentListener(
            final ExperimentComponentChangedListener l) {
        // Stub.
    }

    @Override
    public final void removeComponentListener(
            final ExperimentComponentChangedListener l) {
        // Stub.
    }

    @Override
    public final int addChild(final ExperimentComponent child) {
        throw new UnsupportedOperationException("Wavegauge cannot have "
                + "children.");
    }

    @Override
    public final int removeChild(final ExperimentComponent component) {
        throw new UnsupportedOperationException("Wavegauge cannot have "
                + "children.");
    }

    @Override
    public final List<ExperimentComponent> getChildren() {
        // An immutable empty list, so callers cannot add gauges as children through it.
        return java.util.Collections.emptyList();
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final ComponentType getType() {
        return ComponentType.WAVEGAUGE;
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void refresh() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
