/*
 * Ties one wave context definition to an experiment tree node that holds its own sorted parameter
 * map and an ordered list of wave gauge banks, which are its only accepted children. It is built
 * either from a WaveContext, storing each definition parameter's copy(), or from a context XML
 * element, where parameters and banks are parsed and the definition is looked up in Preferences.
 * toXML writes an experiment_context element with name and identifier attributes, an args child
 * and one wavegauges child per bank, the shape the element constructor reads back.
 */
package uk.co.zalvitec.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.output.XmlExportable;

public final class ContextNode implements ExperimentComponent, XmlExportable {

    /**
     * The wave context definition.
     */
    private final WaveContext definition;
    /**
     * The parameters used by the context definition.
     */
    private SortedMap<String,WaveParameter> parameters;
    /**
     * Wave gauge banks that use the context.
     */
    private final List<WaveGaugeBank> waveGaugeBanks;

    /**
     * Constructor.
     *
     * @param definition the wave context definition
     */
    public ContextNode(final WaveContext definition) {
        // Copy parameters.
        this.parameters = new TreeMap<String,WaveParameter>();
        // Each entry's copy() is stored under the same key, so later edits to the node's
        // parameters act on those results rather than on the definition's own map; the TreeMap
        // keeps them ordered by name.
        for (final Map.Entry<String,WaveParameter> entry :
                definition.getParameters().entrySet()) {
            final WaveParameter param = entry.getValue().copy();
            this.parameters.put(entry.getKey(), param);
        }

        // Internal stuff.
        this.definition = definition;
        this.waveGaugeBanks = new LinkedList<WaveGaugeBank>();
    }

    /**
     * Constructor.
     *
     * @param contextElement the context XML element to load from
     */
    public ContextNode(final Element contextElement) {
        // Find context definition.
        final String name = contextElement.getAttribute("name");
        // Both attributes are read up front but used only at the end, as the identifier and name
        // passed to Preferences to find the definition.
        final String identifier = contextElement.getAttribute("identifier");

        // Parameters elements.
        NodeList parameterElements = contextElement
                .getElementsByTagName("args");
        // Falls back to params elements only when no args element exists anywhere below the
        // context element.
        if (parameterElements == null || parameterElements.getLength() == 0) {
            parameterElements = contextElement.getElementsByTagName("params");
        }

        // Load parameters.
        SortedMap<String,WaveParameter> parameters =
                new TreeMap<String,WaveParameter>();
        // getElementsByTagName also finds args inside nested banks and gauges; comparing each
        // match's parent with the context element gives 0 only when they are the same node, so
        // only direct-child args are parsed. If several match, the last wins; if none does,
        // parameters stay an empty map.
        for (int pi = 0; pi < parameterElements.getLength(); pi++) {

            // Document level.
            final Node docNode = parameterElements.item(pi).getParentNode();

            // Get node positions.
            final short rel = docNode
                    .compareDocumentPosition(contextElement);

            // Load args.
            if (rel == 0) {
                parameters = WaveValue.parseParams(
                        (Element) parameterElements.item(pi));
            }
        }
        this.parameters = parameters;

        // Wave gauge banks.
        final NodeList waveGaugeBankElements = contextElement
                .getElementsByTagName("wavegauges");
        List<WaveGaugeBank> waveGaugeBanks;
        if (waveGaugeBankElements != null) {
            waveGaugeBanks =
                    new LinkedList<WaveGaugeBank>();
            for (int wgbi = 0; wgbi < waveGaugeBankElements.getLength();
                    wgbi++) {
                // Every wavegauges element at any depth below the context becomes a bank, in
                // document order.
                waveGaugeBanks.add(new WaveGaugeBank(
                        (Element) waveGaugeBankElements.item(wgbi)));
            }
        } else {
            waveGaugeBanks =
                    new LinkedList<WaveGaugeBank>();
        }
        this.waveGaugeBanks = waveGaugeBanks;

        // Find definition.
        this.definition = Preferences.getInstance()
                .findContext(identifier, name);
    }

    /**
     * Get the wave context definition.
     *
     * @return the wave context definition
     */
    public final WaveContext getDefinition() {
        return definition;
    }


    /**
     * Get the wave gauge banks that use the context.
     *
     * @return the wave gauge banks
     */
    public final List<WaveGaugeBank> getGauges() {
        // Read-only view: callers cannot add through it, but it reflects later addChild and
        // removeChild changes.
        return Collections.unmodifiableList(this.waveGaugeBanks);
    }

    @Override
    public final String toString() {
        return this.definition.getName();
    }

    /**
     * Get parameters.
     *
     * @return parameters
     */
    public final SortedMap<String,WaveParameter> getParameters() {
        // Returns the live map, so changes made by the caller are what toXML later writes.
        return parameters;
    }

    @Override
    public final int addChild(final ExperimentComponent component) {
        // Only wave gauge banks are accepted; any other type is not added and -1 is returned.
        // indexOf gives the first equal element, so a bank added twice reports its earlier
        // position.
        if (component.getType().equals(ComponentType.WAVEGAUGE_BANK)) {
            this.waveGaugeBanks.add((WaveGaugeBank) component);
            return this.waveGaugeBanks.indexOf(component);
        } else {
            return -1;
        }
    }

    @Override
    public final int removeChild(final ExperimentComponent component) {
        if (component.getType().equals(ComponentType.WAVEGAUGE_BANK)) {
            // The index is taken before removal so it can be returned; it is -1 when the bank was
            // not in the list, which then stays unchanged.
            final int index =
                    this.waveGaugeBanks.indexOf(component);
            this.waveGaugeBanks.remove((WaveGaugeBank) component);
            return index;
        } else {
            // Unlike addChild, a wrong child type here throws instead of returning -1.
            throw new IllegalStateException(
                    ExperimentComponent.ComponentType.CONTEXT
                    .toString() + " cannot have child nodes of "
                    + "type " + component.getType().toString());
        }
    }

    @Override
    public final void removeComponentListener(
            final ExperimentComponentChangedListener l) {
        //stub
    }

    @Override
    public final List<ExperimentComponent> getChildren() {
        // A fresh copy each call, so callers can change it without affecting the banks.
        return new ArrayList<ExperimentComponent>(this.waveGaugeBanks);
    }

    @Override
    public final boolean isLeaf() {
        // A node with no banks is shown as a leaf.
        return this.waveGaugeBanks.isEmpty();
    }

    @Override
    public final ComponentType getType() {
        return ComponentType.CONTEXT;
    }

    @Override
    public final void addComponentListener(
            final ExperimentComponentChangedListener l) {
        // Stub.
    }

    /**
     * Export as XML.
     *
     * @param document the document node to create elements in
     * @return an XML element representing this node
     */
    public final Element toXML(final Document document) {

        // Name and identifier come from the definition, matching the attributes the element
        // constructor uses for the Preferences lookup.
        final Element contextElement = document
                .createElement("experiment_context");
        contextElement.setAttribute("name", this.definition.getName());
        contextElement.setAttribute("identifier",
                this.definition.getIdentifier());

        // Create args element and add to context element.
        contextElement.appendChild(WaveValue.toXMLMap(this.parameters,
                document, "args"));

        // Create gauge banks.
        for (final WaveGaugeBank waveGaugeBank : this.waveGaugeBanks) {
            // Banks follow the args child, each written by its own toXML as a wavegauges element.
            contextElement.appendChild(waveGaugeBank.toXML(document));
        }

        return contextElement;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void refresh() {
    }
}
