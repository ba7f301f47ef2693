/*
 * Holds an XML data element with a name, a description and a read-only flag, and converts it to
 * and from a template element. The parsing constructor keeps the first data descendant and reads
 * the three attributes. toXML writes the same attributes plus a deep copy of that data element, so
 * its output parses back.
 */
package uk.co.zalvitec.preferences;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Template {
    private final Element element;
    private String name;
    private String description;
    private boolean readOnly;

    public Template(String name, Element element, String description) {
        this.element = element;
        this.description = description;
        this.readOnly = false;
        this.name = name;
    }

    /**
     * getElementsByTagName searches all descendants, and item(0) is null when there is none, which
     * makes parsing throw IllegalStateException. A missing attribute reads as an empty string. In
     * that case readOnly stays false, name stays null, and description becomes "". parseBoolean
     * gives true only for "true", ignoring case.
     */
    public Template(Element element) {
        Element dataEl = (Element) element.getElementsByTagName("data").item(0);

        if(dataEl != null) {
            this.element = dataEl;
            //Now get attributes
            String readOnly = element.getAttribute("readonly");

            if(readOnly != null && !readOnly.isEmpty()) {
                this.readOnly = Boolean.parseBoolean(readOnly);
            }

            String name = element.getAttribute("name");

            if(name != null && !name.isEmpty()) {
                this.name = name;
            }

            String description= element.getAttribute("description");

            if(description != null && !description.isEmpty()) {
                this.description = description;
            } else {
                this.description = "";
            }
        } else {
            throw new IllegalStateException("Cannot parse template");
        }
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Element getData() {
        return element;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final Element toXML(Document document) {
        Element template = document.createElement("template");
        template.setAttribute("description", this.description);
        template.setAttribute("name", this.name);
        template.setAttribute("readonly", Boolean.toString(this.readOnly));
        // importNode with deep set to true copies the data subtree into the target document and
        // leaves this template's element unchanged.
        template.appendChild(document.importNode(this.element, true));

        return template;
    }
}
