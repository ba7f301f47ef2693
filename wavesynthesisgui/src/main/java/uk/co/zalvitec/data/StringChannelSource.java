package uk.co.zalvitec.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.value.Units;

/**
 * This class represents some string data which has been defined.  In terms
 * of the interface it behaves a lot like channel data which hasn't been
 * stored.
 */

public final class StringChannelSource extends ChannelSource {
    private final String paddle;

    private final Units units;


    /**
     * Basic constructor
     */

    public StringChannelSource( String paddle, Units units ) {
        this.paddle = paddle;

        this.units = units;
    }


    /**
     * Version which rebuilds a string source from the element exported.  The
     * name is read from the "name" attribute, or else from the "paddle"
     * attribute written by toXML(Document).
     */

    public StringChannelSource( Element element ) {
        String name = element.getAttribute( "name" );
        // The "name" attribute takes priority over the "paddle" attribute whenever it is not
        // empty.
        this.paddle = name.isEmpty() ? element.getAttribute( "paddle" ) : name;

        this.units = Units.intern( element.getAttribute( "units" ) );
    }


    @Override
    public final Units getUnits( ) {
        return units;
    }

    @Override
    public final String getName( ) {
        return toString();
    }

    @Override
    public final String getElement( ) {
        // The element is the same as the name, since string sources have no separate element.
        return toString();
    }


    public final String toString( ) {
        return paddle;
    }


    @Override
    public final Element toXML( Document xml ) {
        Element element = xml.createElement( "string_channel" );
        // Writes only "paddle"; reading back falls to it because "name" is absent.
        element.setAttribute( "paddle", paddle );

        element.setAttribute( "units", units.toString() );

        return element;
    }
}
