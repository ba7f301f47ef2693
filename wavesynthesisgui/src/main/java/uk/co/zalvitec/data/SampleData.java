package uk.co.zalvitec.data;

import java.util.List;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDouble;

/**
 * This class provides basic functionality for passing arrays of temporal
 * data to and from manipulation routines without having to know exactly
 * what type of data (floats or doubles) will be passed.
 */

public abstract class SampleData {


    /**
     * The array is kept as given, so changing it afterwards changes this data.
     */
    public static SampleData of( float[] data ) {
        return new FloatSampleData( data );
    }

    public static SampleData of( double[] data ) {
        return new DoubleSampleData( data );
    }

    public abstract float[] toFloatArray( );

    public abstract double[] toDoubleArray( );

    public abstract int size( );


    /**
     * A null element throws NullPointerException on unboxing.
     */
    public static SampleData fromList( List< Double > data ) {
        double[] data_array = new double[ data.size() ];
        for( int i = 0; i < data.size(); i++ ) {
            data_array[i] = data.get( i );
        }
        return of( data_array );
    }

    public final Toolbox_StdVectorDouble toStdVector(  ) {
        // The vector is created with a size and then added to; its final length depends on how
        // that native constructor treats the argument.
        Toolbox_StdVectorDouble out = new Toolbox_StdVectorDouble( size() );
        double[] data_array = this.toDoubleArray();

        for( int i = 0; i < size(); i++ ) {
            out.add( data_array[i] );
        }
        return out;
    }


}
