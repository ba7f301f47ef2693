package uk.co.zalvitec.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.value.Units;

/**
 * This class is an abstract representation of how data in the
 * dataset under consideration can be acquired for a given channel.
 * It is possible to define a class as being a means to create an
 * XML encoding, and to display a short string as a "name" representing
 * the source.
 */

public abstract class ChannelSource {


    /**
     * Equality and hashing of DataChannel use this name, so it must be stable for the life of a
     * channel.
     */
    public abstract String getName( );

    public abstract Units getUnits( );

    public abstract String getElement( );

    /**
     * The element name chosen here is what the DataChannel XML constructor searches for.
     */
    public abstract Element toXML( Document xml );

}
