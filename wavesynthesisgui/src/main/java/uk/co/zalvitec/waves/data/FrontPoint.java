/*
 * A scatter-disc point that holds one wave front, storing frequency as x, angle as y, phase as z
 * and amplitude as the point value. It converts to XML attributes or to a Toolbox_Front. The XML
 * constructor reads the same four attributes that toXML writes, so a front round-trips through a
 * front element.
 */
package uk.co.zalvitec.waves.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.GL.ScatterDiscPoint;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Front;

public final class FrontPoint extends ScatterDiscPoint 
{
        //
        // CONSTRUCTION
        //
        
        public FrontPoint(Element xeo)
        {
            // A non-numeric attribute makes parseDouble throw NumberFormatException, which escapes
            // the constructor.
            this(Double.parseDouble(xeo.getAttribute("freq")),
                 Double.parseDouble(xeo.getAttribute("amp")),
                 Double.parseDouble(xeo.getAttribute("ang")),
                 Double.parseDouble(xeo.getAttribute("phase")));
        }
        
        //
        // PUBLIC
        //
        
        public final double getFrequency()
        {
            return getXPos();
        }
        
        public final double getAngle()
        {
            return getYPos();
        }
        
        public final double getPhase()
        {
            return getZPos();
        }
        
        public final double getAmplitude()
        {
            return getValue();
        }
        
        public FrontPoint(double frequency, double amplitude, double angle, 
                double phase)
        {
            // The argument order changes here: the superclass takes frequency, angle, phase, then
            // amplitude.
            super(frequency, angle, phase, amplitude);
        }
        
        public final Toolbox_Front toToolboxFront(double freqConv, 
                double ampConv, double angleConv, double phaseConv)
        {
            // Each field is multiplied by its own factor, so a frequency of 0.5 with freqConv 1000
            // becomes 500 in the toolbox front.
            return new Toolbox_Front(
                    getFrequency()*freqConv, getAmplitude()*ampConv,
                    getAngle()*angleConv, getPhase()*phaseConv);
        }
        
        public final Element toXML(Document xdo)
        {
            Element ret = xdo.createElement("front");
            ret.setAttribute("freq", Double.toString(getFrequency()));
            ret.setAttribute("amp", Double.toString(getAmplitude()));
            ret.setAttribute("ang", Double.toString(getAngle()));
            ret.setAttribute("phase", Double.toString(getPhase()));
            return ret;
        }    
}
