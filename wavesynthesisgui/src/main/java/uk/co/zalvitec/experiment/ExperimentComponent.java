/*
 * Declares the contract for every node in the experiment tree: each node exports itself to XML,
 * reports its type, lists and accepts children, and takes change listeners. The nested
 * ComponentType enum gives each kind of node a display label and an icon, and builds a lookup
 * table keyed by constant name.
 */
package uk.co.zalvitec.experiment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.output.XmlExportable;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;

/**
 * Defines an experiment component.
 * Each node of the experiment tree implements this interface.
 */
public interface ExperimentComponent extends XmlExportable {

    public void refresh();

    public void reset();

    public void addComponentListener(ExperimentComponentChangedListener listener);

    public void removeComponentListener(ExperimentComponentChangedListener listener);

    /**
     * In Experiment the returned int is the new child's index in getChildren; for example, the
     * first data node added there returns 2, after the context at 0 and the waves at 1.
     */
    public int addChild(ExperimentComponent child);

    /**
     * In Experiment the returned int is the index the child held in getChildren before it was
     * removed.
     */
    public int removeChild(ExperimentComponent child);

    public List<ExperimentComponent> getChildren();

    public boolean isLeaf();

    public ComponentType getType();

    @Override
    public Element toXML(Document document);

    public static enum ComponentType implements Comparable<ComponentType> {

        EXPERIMENT("Experiment", "/uk/co/zalvitec/wavesynthesisgui/resources/records.png"),
        CONTEXT("Context", "/uk/co/zalvitec/wavesynthesisgui/resources/context1.png"),
        WAVEGAUGE_BANK("Wave gauge bank", "/uk/co/zalvitec/wavesynthesisgui/resources/context1.png"),
        WAVEGAUGE("Wave gauge", "/uk/co/zalvitec/wavesynthesisgui/resources/context1.png"),
        WAVES("Waves", "/uk/co/zalvitec/wavesynthesisgui/resources/play_settings_table.png"),
        WAVE("Wave", "/uk/co/zalvitec/wavesynthesisgui/resources/wave2.png"),
        DATA("Data", "/uk/co/zalvitec/wavesynthesisgui/resources/wave_data_file.png"),
        CROPPED_DATA("Cropped Data", "/uk/co/zalvitec/wavesynthesisgui/resources/crop.png"),
        ANALYSIS("Analysis", "/uk/co/zalvitec/wavesynthesisgui/resources/2dvis.png");

        private ComponentType(String label, String url) {
            this.label = label;
            // The leading slash makes the resource path absolute from the classpath root, and each
            // constant loads its icon once, while the enum class initialises.
            this.icon = new ImageIcon(this.getClass().getResource(url));
        }

        @Override
        public final String toString() {
            // The label is what a display shows, so CROPPED_DATA appears as "Cropped Data".
            return label;
        }

        public final Icon getIcon() {
            return icon;
        }
        private final String label;
        private final Icon icon;
        /**
         * The keys are the constant names, such as "CROPPED_DATA", not the display labels.
         */
        private static final Map<String, ComponentType> byName = new HashMap<String, ComponentType>();
        static {
            // This static block runs after all the constants are constructed, so values() already
            // holds every one of them.
            for (ComponentType type : ComponentType.values()) {
                byName.put(type.name(), type);
            }
        }
    }
}
