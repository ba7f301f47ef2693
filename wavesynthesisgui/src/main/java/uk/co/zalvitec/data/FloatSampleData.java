package uk.co.zalvitec.data;

final class FloatSampleData extends SampleData {
    private final float[] values;

    FloatSampleData( float[] values ) {
        this.values = values;
    }


    @Override
    public final float[] toFloatArray( ) {
        // Returns the held array itself and not a copy.
        return values;
    }

    @Override
    public final double[] toDoubleArray( ) {
        // Widening from float is exact.
        double[] data = new double[values.length];
        for( int i = 0; i < values.length; i++ ) {
            data[i] = values[i];
        }

        return data;
    }


    @Override
    public final int size( ) {
        return values.length;
    }

}
