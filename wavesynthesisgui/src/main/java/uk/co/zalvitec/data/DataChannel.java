/*
 * Describes one channel of a dataset without holding samples: an integer index, a ChannelSource
 * giving its name and units, an enabled flag, optional colour limits and a sorted map of wave
 * parameters. Channels are built directly or rebuilt from the element that toXML writes. Equality
 * and hashing use the source name, while sorting uses the index.
 */
package uk.co.zalvitec.data;

import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.GL.GraphColourLimits;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.xml.XMLException;

/**
 * This class defines a channel in the data.  It basically just associates
 * an ID number for a channel (a simple integer index) with a "source" which
 * contains information on how to acquire the data for the channel.  Note
 * that the channel does not contain any data, just the definitions to make
 * it valid.
 */

public final class DataChannel implements Comparable {
    /**
     * Keyed by parameter name, so a later put under the same name replaces the earlier one. The
     * two value constructors always store X, Y and ANGLE; the XML constructor fills it only from
     * its args element.
     */
    private final SortedMap< String, WaveParameter > parameters = new TreeMap< String, WaveParameter >();

    private final ChannelSource source;
    private final Integer index;
    private boolean enabled = true;
    private GraphColourLimits colourLimits;


    /**
     * A simple constructor which allows this channel to be directly created, and the
     * data added later.
     */

    public DataChannel( ChannelSource source, Integer index, WaveValue x,
                        WaveValue y, WaveValue angle
    ) {

        this.index = index;
        this.source = source;
        parameters.put( WaveParameter.ParameterType.X.getParamName(), new WaveParameter
                ( WaveParameter.ParameterType.X, x ) );
        parameters.put( WaveParameter.ParameterType.Y.getParamName(), new WaveParameter
                ( WaveParameter.ParameterType.Y, y ) );
        parameters.put( WaveParameter.ParameterType.ANGLE.getParamName(), new WaveParameter
                ( WaveParameter.ParameterType.ANGLE, angle ) );
    }


    /**
     * Simplified constructor for positions without angle information; the
     * angle is set to 0 degrees.
     */
    public DataChannel( ChannelSource source, Integer index, WaveValue x,
                        WaveValue y
    ) {

        this.index = index;
        this.source = source;
        parameters.put( WaveParameter.ParameterType.X.getParamName(), new WaveParameter
                ( WaveParameter.ParameterType.X, x ) );
        parameters.put( WaveParameter.ParameterType.Y.getParamName(), new WaveParameter
                ( WaveParameter.ParameterType.Y, y ) );
        parameters.put( WaveParameter.ParameterType.ANGLE.getParamName(), new WaveParameter
                ( WaveParameter.ParameterType.ANGLE, new WaveValue( Units.intern( "deg" ), 0.0 ) ) );
    }

    /**
     * This constructor is used to actually reverse load the information when
     * it was exposed by toXML(Document).  Only elements whose parent is the
     * given element itself are used.
     */

    public DataChannel( Element xml ) throws XMLException {
        // Integer.parseInt throws NumberFormatException if the index attribute is absent or not a
        // whole number.
        index = Integer.parseInt( xml.getAttribute( "index" ) );
        // parseBoolean gives true only for "true" in any case, so a missing attribute loads the
        // channel disabled.
        enabled = Boolean.parseBoolean( xml.getAttribute( "enabled" ) );

        // getElementsByTagName searches all descendants in document order, so only the first match
        // of each tag is checked below, and it is used only when it is a direct child.
        NodeList encore_nodes = xml.getElementsByTagName( "encore_channel" );
        NodeList string_nodes = xml.getElementsByTagName( "string_channel" );
        // Fallback when no direct source child is found: a string source named by the index, e.g.
        // "3", with empty units.
        ChannelSource source_verify = new StringChannelSource( Integer.toString
                ( index ), Units.EMPTY );
        // compareDocumentPosition returns 0 only when both nodes are the same node, so this tests
        // that the parent is xml itself.
        if( encore_nodes.getLength() > 0 && encore_nodes.item( 0 ).getParentNode
                ().compareDocumentPosition( xml ) == 0 ) {
            source_verify = new EncoreChannelSource( (Element)encore_nodes.item( 0 ) );
        }
        // Checked after the encore source, so if both kinds are direct children the string source
        // wins.
        if( string_nodes.getLength() > 0 && string_nodes.item( 0 ).getParentNode
                ().compareDocumentPosition( xml ) == 0 ) {
            source_verify = new StringChannelSource( (Element)string_nodes.item
                    ( 0 ) );
        }

        this.source = source_verify;


        // Only the first args element that is a direct child is parsed; the loop breaks after it.
        NodeList values = xml.getElementsByTagName( "args" );
        for( int i = 0; i < values.getLength(); i++ ) {
            if( values.item( i ).getParentNode().compareDocumentPosition( xml )
                    == 0 ) {

                SortedMap< String, WaveParameter > params = WaveValue.parseParams( (Element)values.
                        item
                        ( i ) );
                this.parameters.putAll( params );
                break;
            }
        }

    }

    public final void setColourLimits( GraphColourLimits colourLimits ) {
        this.colourLimits = colourLimits;
    }

    public final GraphColourLimits getColourLimits( ) {
        return colourLimits;
    }

    /**
     * Throws NullPointerException if no X parameter is stored, which only an XML-loaded channel
     * whose args lacks X can lead to.
     */
    public final WaveValue getX( ) {
        return parameters.get( WaveParameter.ParameterType.X.getParamName() ).getValue();
    }

    public final WaveValue getY( ) {
        return parameters.get( WaveParameter.ParameterType.Y.getParamName() ).getValue();
    }

    public final String getSourceName( ) {
        return source.getName();
    }

    public final ChannelSource getSource( ) {
        return source;
    }

    public final Integer getIndex( ) {
        return index;
    }

    public final Units getUnits( ) {
        return source.getUnits();
    }

    public final boolean isEnabled( ) {
        return enabled;
    }

    public final void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }

    /**
     * Equal when the source names match, whatever the index, flag or parameters; an encore
     * source's name is its handler, element and channel joined by spaces.
     */
    public final boolean equals( Object other ) {
        boolean pass = true;
        pass = pass && null != other;
        pass = pass && other instanceof DataChannel;
        if( !pass ) {
            return false;
        }

        DataChannel o = (DataChannel)other;
        return o.getSourceName().equals( this.getSourceName() );
    }

    public final int hashCode( ) {
        return this.getSourceName().hashCode();
    }

    /**
     * Writes the layout the Element constructor reads: source as a child element, index and
     * enabled as attributes, parameters under an args child.
     */
    public final Element toXML( Document xml ) {
        Element out = xml.createElement( "data_channel" );

        out.appendChild( source.toXML( xml ) );

        out.setAttribute( "index", Integer.toString( index ) );

        out.setAttribute( "enabled", Boolean.toString( enabled ) );

        out.appendChild( WaveValue.toXMLMap( parameters, xml, "args" ) );
        return out;
    }

    /**
     * Orders by ascending index, e.g. 2 before 10; a non-DataChannel argument raises
     * ClassCastException.
     */
    @Override
    public final int compareTo( Object o ) {
        DataChannel o_data = (DataChannel)o;
        return this.index.compareTo( o_data.index );
    }
}
