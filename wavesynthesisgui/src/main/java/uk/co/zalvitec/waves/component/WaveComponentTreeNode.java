/*
 * Declares the operations shared by every node of the wave component tree, together with the enum
 * of node kinds used to create, label and order those nodes.
 */
package uk.co.zalvitec.waves.component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;

public interface WaveComponentTreeNode extends Comparable<WaveComponentTreeNode> {

    /**
     * Each kind carries a display label returned by toString, a flag marking the three modifier
     * kinds, and an icon loaded from a classpath resource when the enum initialises. Declaration
     * order matters: WaveComponent.compareTo sorts children by it, so WAVE_DEFINITION sorts first
     * and PARAM last.
     */
    public static enum WaveComponentType implements Comparable<WaveComponentType> {
        WAVE_DEFINITION(
                "Wave Definition",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/wave2.png"), WAVE_SPECIFICATION(
                "Wave Specification",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/wave2.png"), SINE(
                "Sine",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/sine.png"), SPECTRUM(
                "Spectrum",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/spectrum.png"), TIME_EXPRESSION(
                "Time Expression",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/f.png"), FRONTS(
                "Fronts",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/frontsvis.png"), TIME_SERIES(
                "Time Series",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/wave_data_file.png"), ENERGY_DENSITY(
                "Energy Density",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/energydensity.png"), LUA(
                "Lua",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/lua.png"), ANGLE_MODIFIER(
                "Angle Modifier",
                true,
                "/uk/co/zalvitec/wavesynthesisgui/resources/angle.png"), GAIN_MODIFIER(
                "Gain Modifier",
                true,
                "/uk/co/zalvitec/wavesynthesisgui/resources/gain.png"), PHASE_MODIFIER(
                "Phase Modifier",
                true,
                "/uk/co/zalvitec/wavesynthesisgui/resources/theta.png"), PARAM(
                "Parameter",
                false,
                "/uk/co/zalvitec/wavesynthesisgui/resources/param.png");

        private final String label;
        private final Icon icon;

        @Override
        public final String toString() {
            return this.label;
        }

        private final boolean modifier;
        private static final Map<String, WaveComponentType> byName;

        WaveComponentType(String label, boolean modifier, String iconResource) {
            this.label = label;
            this.modifier = modifier;
            // The path starts with a slash, so getResource resolves it from the classpath root.
            icon = new ImageIcon(getClass().getResource(iconResource));
        }

        static {
            // Filled once all constants exist, mapping each constant's name() to the constant
            // itself.
            byName = new HashMap<>();
            for (WaveComponentType type : values()) {
                byName.put(type.name(), type);
            }
        }

        /**
         * Returns null for a name that matches no constant, including a display label such as
         * "Sine".
         */
        public static WaveComponentType fromName(String name) {
            return byName.get(name);
        }

        public final boolean isModifier() {
            return this.modifier;
        }

        public final Icon getIcon() {
            return icon;
        }
    }

    /**
     * Returns the node's index in the child list, or in the view without typesToExclude when that
     * set is given.
     */
    int add(WaveComponentTreeNode node, Set<WaveComponentType> typesToExclude);

    /**
     * Uses the same index convention as add, with the index taken before the node is removed.
     */
    int remove(WaveComponentTreeNode node, Set<WaveComponentType> typesToExclude);

    List<WaveComponentTreeNode> getChildren();

    List<WaveComponentTreeNode> getChildrenExcluding(Set<WaveComponentType> exclude);

    boolean isLeaf();

    String getName();

    void setName(final String name);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * WaveComponent treats a disabled node as valid and otherwise requires every parameter and
     * child to be valid.
     */
    boolean isValid();

    void setReadOnly(boolean readOnly);

    boolean isReadOnly();

    WaveComponentType getType();

    List<WaveComponentType> getAllowedTypes();

    WaveParameter getParameter(final ParameterType type);

    List<String> collectWarnings(final WaveContext model) throws WaveSynthesisException;

    /**
     * Holds at most one modifier per modifier kind.
     */
    Map<WaveComponentType, WaveModifier> getModifiers();

    void addListener(final DataChangedListener listener);

    void removeListener(final DataChangedListener listener);

    /**
     * Builds a DOM element for this node in the given document, which the element constructors
     * read back.
     */
    Element toXML(Document doc);
}
