package uk.co.zalvitec.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.value.Units;

/**
 * This class represents a data value acquired via an Encore handler.
 * It records where and how to find the Encore data record used in
 * this channel.
 */

public final class EncoreChannelSource extends ChannelSource {
    private final String handler;
    private final String channel;
    private final String element;

    private final Units units;


    /**
     * Basic constructor
     */

    public EncoreChannelSource( String handler, String element,
                                String chan, Units units
    ) {
        this.handler = handler;
        this.element = element;

        this.channel = chan;

        this.units = units;
    }


    /**
     * Version which rebuilds an Encore source from the element exported.  This
     * effectively closes the loop between import and export for this element
     */

    public EncoreChannelSource( Element element ) {
        // A missing attribute reads as an empty string.
        this.handler = element.getAttribute( "handler" );
        this.element = element.getAttribute( "element" );
        this.channel = element.getAttribute( "channel" );

        this.units = Units.intern( element.getAttribute( "units" ) );
    }

    public final String getChannel( ) {
        return channel;
    }

    @Override
    public final String getElement( ) {
        return element;
    }

    public final String getHandler( ) {
        return handler;
    }

    public final Units getUnits( ) {
        return units;
    }

    @Override
    public final String getName( ) {
        // The name "handler element channel" is what DataChannel equality and hashing use, so two
        // sources with the same three fields count as one channel.
        return toString();
    }


    public final String toString( ) {
        return handler + " " + element + " " + channel;
    }

    /**
     * Attribute names here must match those read by the Element constructor.
     */
    public final Element toXML( Document xml ) {
        Element out = xml.createElement( "encore_channel" );
        out.setAttribute( "handler", handler );
        out.setAttribute( "element", element );
        out.setAttribute( "channel", channel );

        // Relies on Units.toString() giving the same text that Units.intern accepts on reading
        // back.
        out.setAttribute( "units", units.toString() );

        return out;
    }
}
