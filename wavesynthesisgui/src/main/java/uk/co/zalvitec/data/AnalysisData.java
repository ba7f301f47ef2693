/*
 * Holds an ordered list of DataNode entries as a Swing ListModel, and tells each registered
 * listener about every addition made through add. The XML constructor parses the direct
 * data_component children and passes each one through add. toXML writes the entries back out, in
 * list order, under an AnalysisData element.
 */
package uk.co.zalvitec.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.xml.XMLException;

public final class AnalysisData implements ListModel{
    
    private final List<DataNode> dataComponents = new ArrayList<DataNode>();
    /**
     * A set, so registering the same listener twice has no effect, and listeners are notified in
     * hash order.
     */
    private final Set<ListDataListener> listeners = new HashSet<ListDataListener>();

    public AnalysisData(){
        
    }
    
    public AnalysisData(Element data) throws XMLException{
        this();
        List<Exception> exceptions = new ArrayList<Exception> ();
        NodeList nodes = data.getElementsByTagName("data_component");
        for(int i = 0; i < nodes.getLength(); i++){
            // only direct children of the given element are read
            if(nodes.item(i).getParentNode().compareDocumentPosition(data) == 0)
                try {
                    // A component that fails to parse does not stop the loop: its exception is
                    // kept and the next component is tried.
                    this.add(new DataNode((Element)nodes.item(i)));
                } catch (XMLException e) {
                    exceptions.add(e);
                }
        }
        if(!exceptions.isEmpty()){
            StringBuilder builder = new StringBuilder();
            builder.append("Error parsing XML definition of one or more data components: ");
            for(Exception e: exceptions){
                builder.append(e.getMessage());
                builder.append("\n");
            }
            // Thrown only after every component has been tried, with each failure's message on its
            // own line.
            throw new XMLException(builder.toString());
        }
    }

    
    /**
     * Appends to the end and reports a one-element interval at the new last index, for example
     * index 3 when the list grows from 3 to 4 entries.
     */
    public final void add(DataNode d){
        dataComponents.add(d);
        for(ListDataListener l: listeners)
            l.intervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, dataComponents.size()-1, dataComponents.size()-1));
    }
    
    @Override
    public final int getSize() {
        return dataComponents.size();
    }

    @Override
    public final Object getElementAt(int index) {
        return dataComponents.get(index);
    }

    @Override
    public final void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    @Override
    public final void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
        
    }

    /**
     * Returns the backing list itself, so changes made through it alter this model but fire no
     * ListDataEvent.
     */
    public final List<DataNode> getData(){
        return dataComponents;
    }
 
    public final Element toXML(Document d){
        Element data = d.createElement("AnalysisData");
        for(DataNode data_component: dataComponents)
            data.appendChild(data_component.toXML(d));
        return data;
    }
    
}
