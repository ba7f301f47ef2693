package uk.co.zalvitec.output;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This interface defines a method by which a given class should be able to
 * generate an XML representation of their state that can be subsequently
 * reconstructed.
 */

public interface XmlExportable {


    /**
     * This method converts the required state into an XML <code>Element</code>
     * that is to be exported.  The class implementing this method should
     * guarantee that the state dumped to XML is enough to bring up an object
     * of the same type.
     *
     * @param xml document in which the XML document is created.
     * @return an XML representation of the instance
     */

    public Element toXML( Document xml );
}
