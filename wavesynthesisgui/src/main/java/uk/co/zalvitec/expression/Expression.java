/*
 * Pairs a named expression string and its ExpressionType with a name-sorted map of parameter
 * defaults. WaveDefinition2.loadParameters derives the defaults from the string. When the
 * expression is built from XML, the defaults are read from a nested defaults element instead, and
 * are derived only if that element is absent. toXML writes the attributes and defaults element
 * that the XML constructor reads.
 */
package uk.co.zalvitec.expression;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.output.WaveDefinition2;
import uk.co.zalvitec.preferences.ExpressionType;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;

public final class Expression {
    
    private final String name;
    private final String expressionString;
    private final ExpressionType type;
    private boolean readOnly = false;
    
    private final SortedMap<String, WaveParameter> parameters;
    
    public Expression(String name, String expressionString, ExpressionType type) throws WaveSynthesisException{
        this.name = name;
        this.expressionString = expressionString;
        this.type = type;
        this.parameters = WaveDefinition2.loadParameters(this.expressionString, this.type);
    }
    
    public Expression(Element xml){
        expressionString = xml.getAttribute("expressionstring");
        name = xml.getAttribute("name");
        
        // Without a type attribute the expression is treated as SPECTRUM, while an unknown type
        // name makes valueOf throw IllegalArgumentException.
        if(xml.hasAttribute("type"))
            type = ExpressionType.valueOf(xml.getAttribute("type"));
        else
            type = ExpressionType.SPECTRUM;
        // DOM getAttribute returns an empty string for a missing attribute, so readOnly stays
        // false unless the attribute is non-empty.
        String readOnlyStr = xml.getAttribute("readonly");
        if(readOnlyStr != null && ! readOnlyStr.isEmpty())
            readOnly = Boolean.parseBoolean(readOnlyStr);
        // Takes the first defaults element at any depth, and item(0) is null when there is none.
        Element xmlParams = (Element)xml.getElementsByTagName("defaults").item(0);
        if(xmlParams != null)
            parameters = WaveValue.parseParams(xmlParams);
        else{
            System.err.println("No defaults for expression "+name + " "+expressionString);
            SortedMap<String, WaveParameter> params;
            try {
                params = WaveDefinition2.loadParameters(expressionString, type);
            } catch (WaveSynthesisException e) {
                EDLLogger.logError("Cannot get expression defaults for "+type.getLabel() + " "+expressionString + " "+e.getMessage());
                // A failed derivation leaves an empty parameter map rather than failing
                // construction.
                params = new TreeMap<String, WaveParameter>();
            }
            parameters = params;
        }
    }
    
    public final SortedMap<String, WaveParameter> getParameters(){
        // The map cannot be changed through this view, but its values are the held WaveParameter
        // objects.
        return Collections.unmodifiableSortedMap(parameters);
    }
    
    public final String getExpressionString(){
        return expressionString;
    }
    
    public final String getName(){
        return name;
    }
    
    /**
     * Pushes the flag down to every parameter.
     */
    public final void setReadOnly(boolean readOnly){
        this.readOnly  = readOnly;
        for(Map.Entry<String, WaveParameter> entry: parameters.entrySet())
            entry.getValue().setReadOnly(readOnly);
    }
    
    public final boolean isReadOnly(){
        return readOnly;
    }
    
    public final Element toXML(Document d){
        Element e = d.createElement("expression");
        e.setAttribute("name", name);
        e.setAttribute("type", type.name());
        e.setAttribute("readonly", Boolean.toString(readOnly));
        e.setAttribute("expressionstring", expressionString);
        e.appendChild(WaveValue.toXMLMap(parameters, d, "defaults"));
        return e;
    }

}
