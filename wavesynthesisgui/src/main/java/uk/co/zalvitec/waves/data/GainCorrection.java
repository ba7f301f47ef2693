/*
 * Holds a named list of gain and phase correction entries with a frequency step, and reads it from
 * or writes it to a gain_correction element. getData returns the list itself, so callers add or
 * change entries through it. toXML writes the entries in list order, and the XML constructor reads
 * them back in document order.
 */
package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class GainCorrection 
    {
        //
        // STATICS
        //
        
        private static final String[] COLUMN_NAMES =
        {
            "Frequency",
            "Gain",
            "Phase"
        };
        
        //
        // DATA
        //
        
        private final double freqStep;
        private String name;
        private final  List<GainCorrectionEntry> mData;
        
        //
        // CONSTRUCTION
        //
        
        public GainCorrection(double freqStep, String name)
        {
            mData = new ArrayList<GainCorrectionEntry>();
            this.freqStep = freqStep;
            this.name = name;
        }

        public GainCorrection(Element xparent)
        {
            name = xparent.getAttribute("name");
            // freq_step must parse as a number, or the constructor throws NumberFormatException.
            freqStep = Double.parseDouble(xparent.getAttribute("freq_step"));
            Element entry;
            NodeList elementList = 
                xparent.getElementsByTagName("gain_correction_entry");
            mData = new ArrayList<GainCorrectionEntry>(
                    elementList.getLength());
            for(int i=0;i<elementList.getLength();i++)
            {
                entry = (Element)elementList.item(i);
                mData.add(new GainCorrectionEntry(entry));
            }
        }
        
        //
        // PUBLIC
        //      
        
        public final List<GainCorrectionEntry> getData()
        {
            return mData;
        }
        
        public final String getName()
        {
            return name;
        }
        
        public final Element toXML(Document xdoc)
        {
            Element ret = xdoc.createElement("gain_correction");
            // Entries are written with only gain and phase, so freq_step and the entry order are
            // the only frequency information saved.
            ret.setAttribute("freq_step", Double.toString(freqStep));
            ret.setAttribute("name", name);
            Element element;
            for(GainCorrectionEntry gce : mData)
            {
                element = xdoc.createElement("gain_correction_entry");
                element.setAttribute("gain", Double.toString(gce.getGain()));
                element.setAttribute("phase", Double.toString(gce.getPhase()));
                ret.appendChild(element);
            }
            return ret;
        }
    }
