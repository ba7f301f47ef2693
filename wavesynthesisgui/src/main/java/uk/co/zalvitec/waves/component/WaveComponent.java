/*
 * Holds one node of the wave component tree: a name, enabled and read-only flags, a sorted child
 * list, and two indexes into that list, one for parameters by parameter name and one for modifiers
 * by type. Each of these indexes keeps at most one entry per key. Children enter and leave through
 * add and remove, which update the indexes and the list together under the object's lock and then
 * notify change listeners outside it. Listeners registered on a node are pushed down to every
 * existing child and to each child added later. The element constructor rebuilds a subtree from
 * the XML that toXML writes, choosing the subclass from each child's type attribute, while
 * subclasses supply build, getType and that type attribute.
 */
package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.output.XmlExportable;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.xml.XMLException;

public abstract class WaveComponent implements XmlExportable,
        WaveComponentTreeNode {

    /**
     * Child types this node accepts; here only PARAM, and subclasses such as WaveDefinition widen
     * the list by overriding getAllowedTypes.
     */
    private final List<WaveComponentType> componentTypes;
    /**
     * Parameters keyed by parameter name in key order; each value is also an entry of children, so
     * both must be updated together.
     */
    private final SortedMap<String, WaveParameter> parameters;
    /**
     * At most one modifier per modifier type; each value also sits in children.
     */
    private final Map<WaveComponentType, WaveModifier> modifiers;
    /**
     * Every child, parameters and modifiers included, re-sorted after each insert so its order
     * follows the elements' compareTo.
     */
    private final List<WaveComponentTreeNode> children;
    /**
     * Listeners told by dataChanged; the same listeners are also registered on every child, so a
     * change anywhere below reaches them.
     */
    private final Set<DataChangedListener> listeners = new HashSet<>();
    protected String name;

    private boolean enabled;
    private boolean readOnly = false;

    /**
     * A long field starts at 0; WaveDefinition's build assigns it from the toolbox, and query
     * passes it back.
     */
    protected long handle;

    /**
     * Listeners are told after the lock is released: a listener that reads the tree (the wave
     * builder's renderer asks the definition isValid) would otherwise wait for the parent's lock
     * while a job validating the definition holds it and waits for this one.
     */
    @Override
    public final int add(WaveComponentTreeNode node, Set<WaveComponentType> hiddenTypes) {
        final int index = insertChild(node, hiddenTypes);
        dataChanged();
        return index;
    }

    /**
     * Runs under the lock and returns the node's position in the full list, or, when hiddenTypes
     * is given, in the view without those types, which is -1 if the node's own type is hidden.
     */
    private synchronized int insertChild(WaveComponentTreeNode node, Set<WaveComponentType> hiddenTypes) {
        int index;
        if (node.getType() == WaveComponentType.PARAM) {
            // A parameter with the same name replaces the old one: put returns the earlier entry,
            // which is swapped out of the same slot of children before the re-sort, so the list
            // never holds two parameters of one name.
            final WaveParameter previous = parameters.put(((WaveParameter) node).getParamName(), (WaveParameter) node);
            if (previous != null) {
                index = children.indexOf(previous);
                children.remove(previous);
                children.add(index, node);
                // Sorting can move the node, so its index is looked up again afterwards; for
                // example a component named b added to [a, c] of the same type ends at index 1.
                Collections.sort(children);
                index = children.indexOf(node);
            } else {
                children.add(node);
                Collections.sort(children);
                index = children.indexOf(node);
            }
        } else if (node.getType().isModifier()) {
            // Same replacement rule for modifiers, keyed by type, so adding a second GAIN_MODIFIER
            // replaces the first.
            final WaveModifier previous = modifiers.put(((WaveModifier) node).getType(), (WaveModifier) node);
            if (previous != null) {
                index = children.indexOf(previous);
                children.remove(previous);
                children.add(index, node);
                Collections.sort(children);
                index = children.indexOf(node);
            } else {
                children.add(node);
                Collections.sort(children);
                index = children.indexOf(node);
            }
        } else {
            // Other components are not indexed, so several of the same type may coexist, ordered
            // by type and then name.
            children.add(node);
            Collections.sort(children);
            index = children.indexOf(node);
        }
        // Listeners are handed down to the new node while the lock is held; dataChanged runs only
        // after add has left it.
        if (hiddenTypes != null) {
            propagateListeners(node);
            // Example: adding a parameter while PARAM is in hiddenTypes returns -1 because the
            // filtered view leaves the parameter out.
            return getChildrenExcluding(hiddenTypes).indexOf(node);
        } else {
            propagateListeners(node);
            return index;
        }
    }

    /**
     * Returns the index in the full child list, since no types are hidden.
     */
    public final int add(WaveComponentTreeNode node) {
        return add(node, null);
    }

    /**
     * As add, listeners are told after the lock is released.
     */
    @Override
    public final int remove(WaveComponentTreeNode node, Set<WaveComponentType> hiddenTypes) {
        final int index = removeChild(node, hiddenTypes);
        dataChanged();
        return index;
    }

    /**
     * The index entry is dropped first, then the position is taken before removal, so it is the
     * slot the node occupied in the full or filtered view, or -1 if it was not a child.
     */
    private synchronized int removeChild(WaveComponentTreeNode node, Set<WaveComponentType> hiddenTypes) {
        if (node.getType() == WaveComponentType.PARAM) {
            parameters.remove(((WaveParameter) node).getParamName());
        } else if (node.getType().isModifier()) {
            modifiers.remove(node.getType());
        }
        final int index;
        if (hiddenTypes == null) {
            index = children.indexOf(node);
        } else {
            index = getChildrenExcluding(hiddenTypes).indexOf(node);
        }
        children.remove(node);
        return index;
    }

    public final int remove(WaveComponentTreeNode node) {
        return remove(node, null);
    }

    /**
     * Goes through add, so a parameter of the same name is replaced and listeners are notified.
     */
    public final void addParameter(final WaveParameter parameter) {
        add(parameter, null);
    }

    @Override
    public final WaveParameter getParameter(ParameterType type) {
        // Looks the parameter up by the type's parameter name; the result is null if no such
        // parameter has been added.
        return parameters.get(type.getParamName());
    }

    public final WaveParameter findParameter(String paramName) {
        return parameters.get(paramName);
    }

    @Override
    public final List<WaveComponentTreeNode> getChildren() {
        // Read-only view backed by the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(children);
    }

    @Deprecated
    private List<WaveComponentTreeNode> filterChildren(Set<WaveComponentType> hiddenTypes) {
        // Builds a new list on each call, keeping the sorted order and skipping every node whose
        // type is in hiddenTypes.
        List<WaveComponentTreeNode> filteredChildren = new ArrayList<>();
        for (WaveComponentTreeNode node : children) {
            if (!hiddenTypes.contains(node.getType())) {
                filteredChildren.add(node);
            }
        }
        return Collections.unmodifiableList(filteredChildren);
    }

    @Override
    public final List<WaveComponentTreeNode> getChildrenExcluding(Set<WaveComponentType> hiddenTypes) {
        new HashSet<>(0);
        return this.filterChildren(hiddenTypes);
    }

    public final SortedMap<String, WaveParameter> getParameters() {
        // Read-only view of the live map; changes must go through add or remove so children stays
        // in step.
        return Collections.unmodifiableSortedMap(parameters);
    }

    @Override
    public final Map<WaveComponentType, WaveModifier> getModifiers() {
        return Collections.unmodifiableMap(modifiers);
    }

    /**
     * A null name becomes the empty string, and a new node starts enabled and writable with no
     * children.
     */
    protected WaveComponent(final String name) {
        parameters = new TreeMap<>();
        modifiers = new EnumMap<>(WaveComponentType.class);
        children = new ArrayList<>();
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
        final List<WaveComponentType> componentTypes = new ArrayList<>();
        componentTypes.add(WaveComponentType.PARAM);
        this.componentTypes = Collections.unmodifiableList(componentTypes);
        final List<WaveComponentType> excludedTypes = new ArrayList<>();
        this.enabled = true;
    }

    /**
     * Reads the name, the enabled and read-only flags, the "args" parameters
     * and the child "component" elements that sit directly below the given
     * element.
     *
     * @param element a {@link org.w3c.dom.Element} object.
     * @throws uk.co.zalvitec.xml.XMLException if a child component has an unknown type.
     */
    protected WaveComponent(final org.w3c.dom.Element element)
            throws XMLException {
        // getAttribute gives an empty string when the attribute is absent, so a nameless element
        // yields the name "".
        this(element.getAttribute("name"));

        // A missing or empty attribute means enabled; other text goes through
        // Boolean.parseBoolean, so only "true" in any letter case gives true.
        final String enabled = element.getAttribute("enabled");
        if (enabled != null && !enabled.isEmpty()) {
            this.enabled = Boolean.parseBoolean(enabled);
        } else {
            this.enabled = true;
        }

        final String readOnly = element.getAttribute("readonly");
        if (readOnly != null && !readOnly.isEmpty()) {
            this.readOnly = Boolean.parseBoolean(readOnly);
        } else {
            this.readOnly = false;
        }

        // getElementsByTagName returns matches at every depth in document order, so the parent
        // test keeps only an args element directly under this one (compareDocumentPosition returns
        // 0 only for the same node), and the break reads just the first.
        NodeList nodes = element.getElementsByTagName("args");
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getParentNode().compareDocumentPosition(element) == 0) {
                final SortedMap<String, WaveParameter> params = WaveValue
                        .parseParams((org.w3c.dom.Element) nodes.item(i));
                for (Map.Entry<String, WaveParameter> param : params.entrySet()) {
                    // Each parsed parameter goes through add, which indexes it and sorts it into
                    // children.
                    this.add(param.getValue());
                }
                break;
            }
        }
        nodes = element.getElementsByTagName("component");
        for (int i = 0; i < nodes.getLength(); ++i) {
            // Only direct children of this element are read
            if (nodes.item(i).getParentNode().compareDocumentPosition(element) != 0) {
                continue;
            }
            final org.w3c.dom.Element comp = (org.w3c.dom.Element) nodes
                    .item(i);
            final String type = comp.getAttribute("type");
            EDLLogger.getInstance().log(EDLLogger.INFO, "XML: get " + type);
            WaveComponent child = null;
            // The type attribute must equal an enum constant name exactly; each known type builds
            // its subclass from the child element, which reads its own subtree the same way.
            if (type.equals(WaveComponentType.WAVE_SPECIFICATION.name())) {
                child = new WaveSpecification(comp);
            } else if (type.equals(WaveComponentType.SINE.name())) {
                child = new SineWaveComponent(comp);
            } else if (type.equals(WaveComponentType.SPECTRUM.name())) {
                child = new SpectrumWaveComponent(comp);
            } else if (type.equals(WaveComponentType.TIME_SERIES.name())) {
                child = new DataSeriesComponent(comp);
            } else if (type.equals(WaveComponentType.TIME_EXPRESSION.name())) {
                child = new TimeExpression(comp);
            } else if (type.equals(WaveComponentType.FRONTS.name())) {
                child = new FrontsComponent(comp);
            } else if (type.equals(WaveComponentType.LUA.name())) {
                child = new LuaComponent(comp);
            } else if (type.equals(WaveComponentType.ENERGY_DENSITY.name())) {
                child = new EnergyDensityComponent(comp);
            } else if (type.equals(WaveComponentType.WAVE_DEFINITION.name())) {
                // A nested definition is logged and skipped, leaving child null, and the load
                // continues.
                EDLLogger
                        .getInstance()
                        .log(EDLLogger.WARNING,
                                "Invalid structure in XML: Cannot add wave definition to component");
            } else if (type.equals(WaveComponentType.ANGLE_MODIFIER.name())) {
                child = new AngleModifier(comp);
            } else if (type.equals(WaveComponentType.GAIN_MODIFIER.name())) {
                child = new GainModifier(comp);
            } else if (type.equals(WaveComponentType.PHASE_MODIFIER.name())) {
                child = new PhaseModifier(comp);
            } else {
                EDLLogger.getInstance().log(
                        3,
                        "Invalid structure in XML: Unknown component type "
                                + type);
                // Any other type aborts the whole load with XMLException after logging it.
                throw new XMLException("Unknown component type " + type);
            }
            if (child != null) {
                this.add(child);
            }
        }
    }

    /**
     * Depth-first search in child order that returns every parameter named paramName, treating a
     * parameter node as a leaf; when node itself is a non-matching parameter the result is the
     * immutable empty list.
     */
    public static List<WaveParameter> findParameters(final WaveComponentTreeNode node, String paramName) {
        if (node instanceof WaveParameter) {
            if (((WaveParameter) node).getParamName().equals(paramName)) {
                List<WaveParameter> params = new ArrayList<>(1);
                params.add((WaveParameter) node);
                return params;
            } else {
                return Collections.emptyList();
            }
        }
        List<WaveComponentTreeNode> children = node.getChildren();
        List<WaveParameter> foundParams = new ArrayList<>();
        for (WaveComponentTreeNode childNode : children) {
            foundParams.addAll(findParameters(childNode, paramName));
        }
        return foundParams;
    }

    /**
     * Same walk, keeping parameters whose value is an enum whose current choice reports isListed.
     */
    public static List<WaveComponentTreeNode> findEnumParameters(final WaveComponentTreeNode node) {
        if (node instanceof WaveParameter) {
            if (((WaveParameter) node).getValue().isEnum()
                    && ((WaveParameter) node).getValue().getEnumValue().isListed()) {
                List<WaveComponentTreeNode> params = new ArrayList<>(1);
                params.add(node);
                return params;
            } else {
                return Collections.emptyList();
            }
        }
        List<WaveComponentTreeNode> children = node.getChildren();
        List<WaveComponentTreeNode> foundParams = new ArrayList<>();
        for (WaveComponentTreeNode childNode : children) {
            foundParams.addAll(findEnumParameters(childNode));
        }
        return foundParams;
    }

    /**
     * Builds this component into the given experiment.
     *
     * @param exp          a {@link uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment} object.
     * @param parentID     a long.
     * @param definitionID a long.
     * @throws uk.co.zalvitec.waves.component.WaveSynthesisException if any.
     */
    public abstract void build(final Toolbox_Experiment exp, long parentID,
                               long definitionID) throws WaveSynthesisException;

    /**
     * <p>Getter for the field <code>handle</code>.</p>
     *
     * @return a long.
     */
    public final long getHandle() {
        return handle;
    }

    /**
     * Passes the handle and a fresh Toolbox_Params to the experiment; the params object is not
     * kept after the call.
     */
    protected final void query(final Toolbox_Experiment exp) {
        Toolbox_Params params = new Toolbox_Params();
        exp.query(handle, params);
    }

    @Override
    public final boolean isLeaf() {
        // Parameters and modifiers count as children, so a component holding only parameters is
        // not a leaf.
        return children.isEmpty();
    }

    @Override
    public final void setName(final String name) {
        // Notifies listeners even when the new name equals the old one.
        this.name = name;
        dataChanged();
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Listeners are told only when the flag actually flips.
        boolean changed = enabled != this.enabled;
        this.enabled = enabled;
        if (changed) {
            dataChanged();
        }
    }

    @Override
    public final boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public final void setReadOnly(boolean readOnly) {
        // Unlike the other setters this does not call dataChanged.
        this.readOnly = readOnly;
    }

    @Override
    public List<WaveComponentType> getAllowedTypes() {
        return componentTypes;
    }

    @Override
    public synchronized List<String> collectWarnings(final WaveContext context) throws WaveSynthesisException {
        final List<String> warnings = new ArrayList<>();
        for (WaveComponentTreeNode child : Collections.unmodifiableList(children)) {
            warnings.addAll(child.collectWarnings(context));
        }
        return warnings;
    }

    @Override
    public synchronized Element toXML(final Document doc) {
        final Element element = doc.createElement("component");

        element.appendChild(WaveValue.toXMLMap(
                Collections.unmodifiableSortedMap(parameters), doc, "args"));

        for (WaveComponentTreeNode child : children) {
            if (!(child instanceof WaveParameter)) {
                element.appendChild(child.toXML(doc));
            }
        }
        element.setAttribute("enabled", Boolean.toString(enabled));
        element.setAttribute("readonly", Boolean.toString(readOnly));
        element.setAttribute("name", name);
        return element;
    }

    @Override
    public final synchronized void addListener(final DataChangedListener listener) {
        listeners.add(listener);
        for (WaveComponentTreeNode node : children) {
            node.addListener(listener);
        }
    }

    @Override
    public final synchronized void removeListener(final DataChangedListener listener) {
        listeners.remove(listener);
        for (WaveComponentTreeNode node : children) {
            node.removeListener(listener);
        }
    }

    /**
     * This method is not synchronized; it copies the listeners under the lock and notifies them
     * from the copy. Add and remove call it after their synchronized part.
     */
    public final void dataChanged() {
        final List<DataChangedListener> snapshot;
        synchronized (this) {
            // The copy lets a listener add or remove listeners during notification without
            // disturbing the loop.
            snapshot = new ArrayList<>(listeners);
        }
        for (DataChangedListener listener : snapshot) {
            listener.dataChanged();
        }
    }

    /**
     * Called only from insertChild, so it runs under this node's lock and can read listeners
     * directly.
     */
    private void propagateListeners(final WaveComponentTreeNode node) {
        for (DataChangedListener listener : listeners) {
            node.addListener(listener);
        }
    }

    @Override
    public int compareTo(WaveComponentTreeNode other) {
        // Orders first by the enum's declaration order and then by name; for WaveComponent
        // children a SPECTRUM named a sorts after a SINE named z because SINE is declared earlier.
        int value = this.getType().compareTo(other.getType());
        if (value != 0) {
            return value;
        } else {
            return this.name.compareTo(other.getName());
        }
    }

    @Override
    public final synchronized boolean isValid() {
        // A disabled node counts as valid whatever its parameters and children hold, so disabling
        // a broken branch clears its error.
        if (!enabled) {
            return true;
        }
        // Stops at the first invalid parameter or child.
        for (WaveParameter parameter : Collections
                .unmodifiableSortedMap(parameters).values()) {
            if (!parameter.isValid()) {
                return false;
            }
        }
        for (WaveComponentTreeNode child : Collections.unmodifiableList(children)) {
            if (!child.isValid()) {
                return false;
            }
        }
        return true;
    }
}
