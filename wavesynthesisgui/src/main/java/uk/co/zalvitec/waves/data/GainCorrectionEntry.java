/*
 * An immutable gain and phase pair, built directly or from the gain and phase attributes of an XML
 * element, and both attributes must parse as doubles.
 */
package uk.co.zalvitec.waves.data;

import org.w3c.dom.Element;

public final class GainCorrectionEntry 
    {
        //
        // DATA
        //
        
        private final double gain;
        private final double phase;
        
        public final double getGain()
        {
            return gain;
        }
        
        public final double getPhase()
        {
            return phase;
        }
        
        //
        // CONSTRUCTION
        //
        
        public GainCorrectionEntry(Element xparent)
        {
            // A parse failure throws NumberFormatException out of the constructor.
            this(Double.parseDouble(xparent.getAttribute("gain")),
                 Double.parseDouble(xparent.getAttribute("phase")));
        }
        
        public GainCorrectionEntry(double gain, double phase)
        {
            this.gain = gain;
            this.phase = phase;
        }
    }
