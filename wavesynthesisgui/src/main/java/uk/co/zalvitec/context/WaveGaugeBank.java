/*
 * Groups wave gauges under a name with a sorted map of parameters, and acts as a node in the
 * experiment tree whose only children are wave gauges. It is built either empty from a name or
 * from a wavegauges XML element, whose args child and wavegauge descendants it parses. toXML
 * writes that same shape back, a named wavegauges element with args and then one element per
 * gauge, which both this class and ContextNode read. getElements exposes the same gauge list
 * through the ElementContainer view.
 */
package uk.co.zalvitec.context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;

public final class WaveGaugeBank implements ElementContainer,
        ExperimentComponent {

    /**
     * The gauges in the bank.
     */
    private final List<WaveGauge> gauges;
    /**
     * The name of the gauge bank.
     */
    private String name;
    /**
     * The parameters used by the wave gauge bank.
     */
    private final SortedMap<String,WaveParameter> parameters;

    /**
     * Constructor.
     *
     * @param name the name for the new wave gauge bank
     */
    public WaveGaugeBank(final String name) {
        // Starts with no gauges and an empty parameter map; gauges join later through addChild.
        this.name = name;
        this.gauges = new LinkedList<WaveGauge>();
        this.parameters = new TreeMap<String, WaveParameter>();
    }

    /**
     * Constructor.
     *
     * @param wavegaugeBankElement wave gauge bank XML element
     */
    public WaveGaugeBank(final Element wavegaugeBankElement) {
        this.name = wavegaugeBankElement.getAttribute("name");

        // Parse parameters.
        final Element parameterElement = ((Element) wavegaugeBankElement
                .getElementsByTagName("args").item(0));
        // item(0) gives null when no args element exists below the bank, and the bank then gets an
        // empty parameter map.
        if (parameterElement != null) {
            // The bank's own "args" is written before its gauges, so it is the first one.
            this.parameters = WaveValue.parseParams(parameterElement);
        } else {
            this.parameters = new TreeMap<String, WaveParameter>();
        }

        // Wave gauges.
        final NodeList wavegaugeElements = wavegaugeBankElement
                .getElementsByTagName("wavegauge");
        // Every wavegauge element at any depth below the bank is loaded in document order, into an
        // ArrayList sized to the count found.
        if (wavegaugeElements != null) {
            this.gauges =
                    new ArrayList<WaveGauge>(wavegaugeElements.getLength());
            for (int wgi = 0; wgi < wavegaugeElements.getLength(); wgi++) {
                final WaveGauge gauge = new WaveGauge(
                        (Element) wavegaugeElements.item(wgi));
                gauges.add(gauge);
            }
        } else {
            this.gauges = new ArrayList<WaveGauge>(0);
        }
    }

    /**
     * Get the name of the wave gauge bank.
     *
     * @return the name of the wave gauge bank
     */
    public final String getName() {
        return name;
    }

    @Override
    public final List<? extends NumberedParameterSet> getElements() {
        // The live gauge list, so edits made through addChild and removeChild show up here.
        return this.gauges;
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void refresh() {
        throw new UnsupportedOperationException("Not supported yet.");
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
        // Only wave gauges are accepted; other types leave the list unchanged and return -1.
        // indexOf finds the first equal entry, so a gauge added twice reports its earlier index.
        if (child.getType().equals(ComponentType.WAVEGAUGE)) {
            this.gauges.add((WaveGauge) child);
            return this.gauges.indexOf(child);
        } else {
            return -1;
        }
    }

    @Override
    public final int removeChild(final ExperimentComponent component) {
        if (component.getType().equals(ComponentType.WAVEGAUGE)) {
            // The index is read before removal and is -1 if the gauge was absent, in which case
            // nothing is removed.
            final int index =
                    this.gauges.indexOf(component);
            this.gauges.remove((WaveGauge) component);
            return index;
        } else {
            // A wrong child type throws here, whereas addChild only returns -1.
            throw new IllegalStateException(
                    ExperimentComponent.ComponentType.WAVEGAUGE_BANK
                    .toString()
                    + " cannot have child nodes of type "
                    + component.getType().toString());
        }
    }

    @Override
    public final List<ExperimentComponent> getChildren() {
        // Returns a new list each call, so callers can change it without touching the bank.
        return new ArrayList<ExperimentComponent>(this.gauges);
    }

    @Override
    public final boolean isLeaf() {
        // A bank with no gauges is a leaf.
        return this.gauges.isEmpty();
    }

    /**
     * Set the name of the waveGaugeBank.
     *
     * @param name the name of the waveGaugeBank
     */
    public final void setName(final String name) {
        this.name = name;
    }

    @Override
    public final ExperimentComponent.ComponentType getType() {
        return ComponentType.WAVEGAUGE_BANK;
    }

    @Override
    public final String toString() {
        // For example, a bank named North holding three gauges prints as North (3 gauges).
        return this.name + " (" + this.gauges.size() + " gauges)";
    }

    @Override
    public final Element toXML(final Document document) {
        final Element waveGaugeBankElement = document
                .createElement("wavegauges");
        // Element and attribute names match what the XML constructor and ContextNode read back.
        waveGaugeBankElement.setAttribute("name", this.name);

        // Args element.
        waveGaugeBankElement.appendChild(
                WaveValue.toXMLMap(this.parameters, document, "args"));

        //Wave gauges.
        for (final WaveGauge waveGauge : this.gauges) {
            // Gauges go after the args child; each writes its own wavegauge element through
            // WaveGauge.toXML.
            waveGaugeBankElement.appendChild(waveGauge.toXML(document));
        }

        return waveGaugeBankElement;
    }
}
