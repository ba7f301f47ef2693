/*
 * Represents an analysis step that sits as a leaf under a DataNode and stores only its name.
 * createProcess asks the parent node to load its series into the toolbox analysis as a data set,
 * creates a time process on that set and prints the process results. The XML form holds only the
 * name attribute.
 */
package uk.co.zalvitec.experiment;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.xml.XMLException;

public final class AnalysisNode implements ExperimentComponent {

    private String name;
    private final DataNode parent;

    public AnalysisNode(String name, DataNode parent) {
        this.name = name;
        this.parent = parent;
    }

    /**
     * Reads only the name attribute that toXML writes, so a saved node rebuilds to the same name
     * under whichever parent the caller supplies.
     */
    public AnalysisNode(Element e, DataNode parent) throws XMLException {
        this(e.getAttribute("name"), parent);
    }

    public final DataNode getParent() {
        return parent;
    }

    /**
     * Synchronized on this node, while the parent's createDataSet also locks the parent. The
     * returned ID is the toolbox's handle for the new process on the freshly built set.
     */
    public synchronized final long createProcess(Toolbox_Analysis tb_analysis) throws WaveSynthesisException {
        long setID = parent.createDataSet(tb_analysis);
        Toolbox_Params params = new Toolbox_Params();
        Toolbox_Params modifiedParams = new Toolbox_Params();
        Toolbox_Params results = new Toolbox_Params();

        long processID;
        // The process is created with an empty parameter set. The results are fetched straight
        // away and are only printed, not kept.
        processID = tb_analysis.create_process(setID, Toolbox_Analysis.ProcessType.ProcessTime, params);
        tb_analysis.get_results(processID, modifiedParams, results);
        results.print();
        return processID;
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
     * Analysis nodes are always leaves, so both child methods throw rather than returning -1 as
     * the composite form does.
     */
    @Override
    public final int addChild(ExperimentComponent node
    ) {
        throw new IllegalStateException("Analysis cannot have children");
    }

    @Override
    public final int removeChild(ExperimentComponent node
    ) {
        throw new IllegalStateException("Analysis cannot have children");
    }

    @Override
    public final List<ExperimentComponent> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final ComponentType getType() {
        return ComponentType.ANALYSIS;
    }

    @Override
    public final String toString() {
        return name;
    }

    @Override
    public final Element toXML(Document d) {
        Element e = d.createElement("analysis");
        e.setAttribute("name", name);
        return e;
    }
}
