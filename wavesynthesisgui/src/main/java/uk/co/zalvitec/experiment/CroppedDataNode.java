package uk.co.zalvitec.experiment;

import org.w3c.dom.Element;

import uk.co.zalvitec.xml.XMLException;

/**
 * A time subset of a data node, made by DataNode.createSubset: the samples of each channel within
 * the subset, with the start time of its first sample and the same delta time. It is shown,
 * analysed, saved and copied as any data node, and is written with crop="true".
 */
public final class CroppedDataNode extends DataNode {

    /**
     * Named after its type; DataNode.createSubset sets the start and delta time and the samples.
     */
    public CroppedDataNode() {
        super(ComponentType.CROPPED_DATA.toString(), ComponentType.CROPPED_DATA);
    }

    /**
     * Rebuilds a subset from the layout written by toXML.
     */
    public CroppedDataNode(Element e) throws XMLException {
        super(e, ComponentType.CROPPED_DATA);
    }

}
