/*
 * A named, coloured series of FrontPoint wave fronts that also serves as an editable four-column
 * table and records the units for frequency, angle, phase and amplitude. An edit replaces the
 * whole FrontPoint at its row. toToolboxVector converts every front into the toolbox's default
 * units. toXML and fromXML save and restore the fronts, units, name and colour; referenceUnits is
 * not written, so a series read back from XML has it null.
 */
package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.GL.ScatterDiscSeries;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorFront;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

public final class WaveSeries extends ScatterDiscSeries
{
        /**
         * Headers are built once in the constructor with the unit names: index 0 is frequency, 1
         * angle, 2 phase and 3 amplitude, the same order setValueAt switches on.
         */
        private final String[] columnNames;
        private final Units freqUnits;
        private final Units ampUnits;
        private final Units angUnits;
        private final Units phaseUnits;
        /**
         * Set only by the eight-argument constructor; null otherwise, including after fromXML.
         */
        private WaveValue referenceUnits=null;
        
        public final Units getAngUnits()
        {
            return angUnits;
        }
        
        public final Units getFreqUnits()
        {
            return freqUnits;
        }
        
        public final Units getAmpUnits()
        {
            return ampUnits;
        }
        
        public final Units getPhaseUnits()
        {
            return phaseUnits;
        }
        
        //
        // PUBLIC
        //
        
        @Override
        public final List<FrontPoint> getData()
        {
            return super.getData();
        }
        
        public final void addFront(FrontPoint front)
        {
            // Appends to the end of the inherited list without calling dataChanged, unlike
            // setValueAt.
            mData.add(front);
        }
        
        public final FrontPoint removeFront(int which)
        {
            // Removes by index and returns the removed front; an index out of range throws from
            // the list.
            return (FrontPoint)mData.remove(which);
        }        
        
        public final WaveValue getReferenceUnits()
        {
            return referenceUnits;
        }
        
        //
        // IMPLEMENTATION
        //
        
        @Override
        public final String toString()
        {
            return getName();
        }
        
        public final Toolbox_StdVectorFront toToolboxVector()
        {
            Toolbox_StdVectorFront ret = new Toolbox_StdVectorFront(getData().size());
            
            // Each factor converts from this series' unit to the default unit for that quantity;
            // the four factors are computed once and applied to every front.
            double freqConv = Units.conversionFactor(freqUnits, 
                    Units.defaultUnits(ParameterType.FREQUENCY));
            
            double ampConv = Units.conversionFactor(ampUnits, 
                    Units.defaultUnits(ParameterType.AMPLITUDE));
            
            double angleConv = Units.conversionFactor(angUnits, 
                    Units.defaultUnits(ParameterType.ANGLE));
            
            double phaseConv = Units.conversionFactor(phaseUnits, 
                    Units.defaultUnits(ParameterType.PHASE));
            
            for(FrontPoint front : getData())
            {
                ret.add(front.toToolboxFront(freqConv, ampConv, angleConv, 
                        phaseConv));
            }
            
            return ret;
        }
        
        public final Element toXML(Document xdo)
        {
            Element ret = xdo.createElement("fronts");
            for(FrontPoint front : getData())
            {
                ret.appendChild(front.toXML(xdo));
            }
            // Units are written with getType, which fromXML passes back to Units.intern to restore
            // them.
            ret.setAttribute("freq_units", freqUnits.getType());
            ret.setAttribute("amp_units", ampUnits.getType());
            ret.setAttribute("ang_units", angUnits.getType());
            ret.setAttribute("phase_units", phaseUnits.getType());
            ret.setAttribute("name", getName());
            ret.setAttribute("colour", Colour.colourToString(getColour()));
            return ret;
        }
        
        public static WaveSeries fromXML(Element front)
        {
            NodeList xfronts = front.getElementsByTagName("front");
            // Fronts are collected from front elements at any depth below the given element, in
            // document order.
            List<FrontPoint> fronts = new ArrayList<FrontPoint>(xfronts.getLength());
            for(int i=0;i<xfronts.getLength();i++)
            {
                fronts.add(new FrontPoint((Element)xfronts.item(i)));
            }
            
            Units freqUnits = Units.intern(front.getAttribute("freq_units"));
            Units ampUnits = Units.intern(front.getAttribute("amp_units"));
            Units angUnits = Units.intern(front.getAttribute("ang_units"));
            Units phaseUnits = Units.intern(front.getAttribute("phase_units"));
            
            String name = front.getAttribute("name");
            Colour colour = 
                    Colour.stringToColour(front.getAttribute("colour"));
            
            // Arguments follow the constructor's order of frequency, angle, phase and amplitude
            // units, not the order the attributes were read in.
            return new WaveSeries(fronts, colour, name, freqUnits, 
                    angUnits, phaseUnits, ampUnits);
        }
        
        @Override
        public final String getColumnName(int col) 
        {
            return columnNames[col];
        }
        
        @Override
        public final boolean isCellEditable(int row, int col)
        {
            // Every cell is editable, so all four columns go through setValueAt.
            return true;
        }
        
        @Override
        public final void setValueAt(Object value, int row, int col)
        {
            try
            {
                // value must be a Double. The front at row is removed first and a rebuilt one is
                // inserted at the same index, so row order is kept.
                double doubleVal = (Double)value;
                FrontPoint front = (FrontPoint)mData.remove(row);
                switch(col)
                {
                    case 0:
                        mData.add(row, new FrontPoint(
                                doubleVal, front.getAmplitude(), 
                                front.getAngle(), front.getPhase()));
                        break;
                        
                    case 1:
                        mData.add(row, new FrontPoint(
                                front.getFrequency(), front.getAmplitude(), 
                                doubleVal, front.getPhase()));
                        break;
                        
                    case 2:
                        mData.add(row, new FrontPoint(
                                front.getFrequency(), front.getAmplitude(), 
                                front.getAngle(), doubleVal));
                        break;
                        
                    // Column 3 is amplitude, which is the constructor's second argument: setting
                    // 0.8 on a front with frequency 2.0, amplitude 0.5, angle 30 and phase 0
                    // inserts one with amplitude 0.8 and the other fields unchanged.
                    case 3:
                        mData.add(row, new FrontPoint(
                                front.getFrequency(),  doubleVal,
                                front.getAngle(), front.getPhase()));
                        break;
                        
                    default:
                        // Any other column puts the original front back, leaving the data as it
                        // was, though dataChanged is still called.
                        mData.add(row, front);
                        break;
                }
                dataChanged();
            }catch(NumberFormatException nfex){}
        }
        
        public final Iterator<FrontPoint> iterator()
        {
            return mData.iterator();
        }
        
        //
        // CONSTRUCTION
        //
        
        public WaveSeries(List<FrontPoint> fronts, Colour colour, String name)
        {
            // Uses the default unit for each quantity, so toToolboxVector converts from the
            // defaults to the same defaults.
            this(fronts, colour, name, 
                    Units.defaultUnits(ParameterType.FREQUENCY), 
                    Units.defaultUnits(ParameterType.ANGLE), 
                    Units.defaultUnits(ParameterType.PHASE), 
                    Units.defaultUnits(ParameterType.AMPLITUDE));
        }
               
        
        public WaveSeries(List<FrontPoint> fronts, Colour colour, String name, 
                Units freqUnits, Units angUnits, Units phaseUnits, 
                Units ampUnits, WaveValue referenceUnits)
        {
            this(fronts, colour, name, 
                    freqUnits, angUnits, phaseUnits, ampUnits);
            this.referenceUnits = referenceUnits;
        }
        
        public WaveSeries(List<FrontPoint> fronts, Colour colour, String name, 
                Units freqUnits, Units angUnits, Units phaseUnits, Units ampUnits)
        {
            super(fronts, colour, name);
            this.freqUnits = freqUnits;
            this.ampUnits = ampUnits;
            this.phaseUnits = phaseUnits;
            this.angUnits = angUnits;
            columnNames = new String[]{
                "Frequency [" + this.freqUnits + "]",
                "Angle [" + this.angUnits + "]", 
                "Phase [" + this.phaseUnits + "]",
                "Amplitude [" + this.ampUnits + "]"};
        }
    }
