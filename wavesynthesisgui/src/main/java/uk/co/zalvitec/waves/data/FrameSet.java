/*
 * Wraps a list of two-dimensional short frames and converts one chosen frame to floats scaled by a
 * fixed factor, reusing the caller's buffer when it is large enough. binValues is a separate
 * static helper that sums a frequency-to-intensity map into fixed-width bins.
 */
package uk.co.zalvitec.waves.data;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class FrameSet
{
        //
        // DATA
        //
    
        private int offset;
        private List< short[][] > mData;
        
        //
        // SETTERS/GETTERS
        //
        
        public final int getFrameCount()
        {
            return mData.size();
        }

        public final int getRowCount()
        {
            // Row and column counts come from the first frame only, so every frame is taken to
            // share its shape; with no frames, both counts are 0.
            return getFrameCount() == 0 ? 0 : mData.get(0).length;
        }
        
        public final int getColumnCount()
        {
            return getRowCount() == 0 ? 0 : mData.get(0)[0].length;
        }
        
        public final int getFrameRate()
        {
            // Returns the offset passed to the constructor.
            return offset;
        }

        //
        // CONTRUCTION
        //
        
        public FrameSet( List< short[][] > data, int offset)
        {
            mData = new ArrayList< short[][] >(0);
            mData=data;
            this.offset = offset;
        }
       
        //
        // OPERATION
        //
        
        public final float[][] toFloatFrame(final int index, 
                final float[][] buffer)
        {
            int rowCount = getRowCount();
            int colCount = getColumnCount();
            float[][] ret = buffer;
            // The buffer is reused only when it has at least as many rows and columns as a frame;
            // the cells of a larger buffer outside that area keep their old contents.
            if(ret == null || buffer.length < rowCount || 
                    buffer[0].length < colCount)
            {
                ret = new float[rowCount][colCount];
            }
            
            for(int y=0;y<rowCount;y++)
            {
                for(int x=0;x<colCount;x++)
                {
                    ret[y][x] = 
                        (float)mData.get(index)[y][x]
                                * 0.00012207404F;
                }
            }
            
            return ret;
        }

        /**
         * Bins keys from freq1 up to freq2 in steps of dfreq, summing the values in each bin, or,
         * with coherent set, summing their squares and taking the square root. Example: dfreq 1
         * from 0 to 3 with entries 0.5→2, 1.2→3 and 1.7→4, coherent, gives 2, 5 and 0. Each binned
         * key is removed from the caller's map, because the tail map is a view that writes
         * through.
         */
        static float[] binValues(SortedMap<Double, Double> frequencyToIntensity, double dfreq, double freq1, double freq2, boolean coherent) {
        List list = new ArrayList();
        double binStart = freq1;
        frequencyToIntensity = frequencyToIntensity.tailMap(freq1);
        while (binStart < freq2) {
            double freq = 0.0;
            // Only keys at or above binStart are taken; keys below freq1 are outside this view
            // and stay in the caller's map untouched.
            while (!frequencyToIntensity.isEmpty() && frequencyToIntensity.firstKey() >= binStart && frequencyToIntensity.firstKey() < binStart + dfreq) {
                freq += Math.pow(frequencyToIntensity.remove(frequencyToIntensity.firstKey()), coherent ? 2.0 : 1.0);
            }
            list.add(coherent ? Math.sqrt(freq) : freq);
            binStart += dfreq;
        }
        float[] ret = new float[list.size()];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = ((Double)list.get(i)).floatValue();
        }
        return ret;
    }
    }
