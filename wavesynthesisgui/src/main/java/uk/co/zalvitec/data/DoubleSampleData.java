package uk.co.zalvitec.data;

final class DoubleSampleData extends SampleData {
    private final double[] values;

    DoubleSampleData( double[] values ) {
        this.values = values;
    }


    @Override
    public final float[] toFloatArray( ) {
        // Narrowing to float can lose precision, and values beyond float range become infinity.
        float[] data = new float[values.length];
        for( int i = 0; i < values.length; i++ ) {
            data[i] = (float)values[i];
        }

        return data;
    }

    @Override
    public final double[] toDoubleArray( ) {
        // Returns the held array itself and not a copy.
        return values;
    }

    @Override
    public final int size( ) {
        return values.length;
    }
}
