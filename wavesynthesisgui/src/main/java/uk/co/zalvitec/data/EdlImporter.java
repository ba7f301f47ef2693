package uk.co.zalvitec.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * This class handles the import of an EDL file and attempts to create a
 * DataNode which is suitably populated.  Only the #EDL format is supported;
 * #EDL2 files are rejected.
 */

public final class EdlImporter {
    /**
     * A regular expression given to String.split, meaning a tab.
     */
    private String separator = "\\t";
    private int format = 0;
    private List< EncoreChannelSource > channels;
    private List< List< Double > > mData;
    private double frequency;
    private double startTime;
    private DataNode result;


    /**
     * Empty construction
     */

    public EdlImporter( ) { }

    /**
     * This function attempts to read the headers of a file - looking for either #EDL or #EDL2
     * indicators (so that the correct action can be taken to initialise the series and
     * metadata for the channel).  While parsing the headers it also reads the sample rate.
     *
     * @throws java.io.IOException
     * @throws uk.co.zalvitec.data.EdlImporter.ImportException
     *
     */

    private void readHeaders( BufferedReader input ) throws IOException,
                                                            ImportException {
        String line;
        // Only the first 10 header lines are kept; any further lines are skipped.
        List< String[] > headerLines = new ArrayList<>( 5 );

        //
        //	Read up to 10 header lines, marking the position before each line
        //	so that the first data line can be read again afterwards
        //
        input.mark( 10000 );
        // mark(10000) limits each line to under 10000 characters, or reset() throws.
        line = input.readLine();
        int maxLines = 0;

        while( line != null && !isDataLine( line ) && maxLines < 10 ) {
            headerLines.add( line.split( this.separator ) );
            input.mark( 10000 );
            line = input.readLine();
            maxLines++;
        }
        // Throws when there are no data lines at all.
        if( line == null ) {
            throw new ImportException(
                    "File terminates early - incomplete headers or no data" );
        }


        // Goes back to before the first data line, so readData sees it.
        input.reset();


        String[] handler_line = new String[ 0 ];
        String[] name_line = new String[ 0 ];
        String[] measure_line = new String[ 0 ];
        String[] unit_line = new String[ 0 ];


        //
        //	Detect the header format from the first line
        //
        if( headerLines.isEmpty() ) {
            throw new ImportException( "No header lines" );
        }
        if( headerLines.get( 0 )[ 0].trim().equals( "#EDL" ) ) {
            this.format = 1;

            //
            //	Header lines here are handler, element, channel name and units
            //

            if( headerLines.size() < 5 ) {
                throw new ImportException( "Not enough header lines" );
            }
            handler_line = headerLines.get( 1 );
            name_line = headerLines.get( 2 );
            measure_line = headerLines.get( 3 );
            unit_line = headerLines.get( 4 );

        } else if( headerLines.get( 0 )[0].trim().equals( "#EDL2" ) ) {
            this.format = 2;
            throw new ImportException( "#EDL2 format importer not implemented yet" );
        } else {
            throw new ImportException( "Unrecognised header format" );
        }

        //
        // Only EDL1 headers give the sample rate (first field of the element
        // line); otherwise 128 is assumed
        //
        this.frequency = (this.format == 1 ? Double.parseDouble( name_line[ 0] ) : 128.0);

        //
        // Record placeholder handler and element
        //
        String handler = handler_line[ 1];
        String element = name_line[ 1];

        // The number of channels comes from the third header line after #EDL; column 0 is the time
        // column.
        int caps = measure_line.length;

        this.channels = new ArrayList<>( handler_line.length - 1 );

        this.mData = new ArrayList<>( handler_line.length - 1 );


        for( int i = 1; i < caps; i++ ) {
            //
            // Empty handler or element fields carry over the previous value
            //
            if( i < handler_line.length && handler_line[i].trim().length() > 0 ) {
                handler = handler_line[i].trim();
            }
            if( i < name_line.length && name_line[i].trim().length() > 0 ) {
                element = name_line[i].trim();
            }

            String name = "null";
            String measure = "";

            switch( this.format ) {
                case 1:
                    try {
                        name = measure_line[i].trim();
                    } catch( Exception ignore ) {
                    }
                    try {
                        measure = unit_line[i].trim();
                    } catch( Exception ignore ) {
                    }
            }
            EncoreChannelSource c = new EncoreChannelSource( handler, element, name,
                                                           Units.intern
                                                                   ( measure ) );
            this.channels.add( c );

            mData.add( new ArrayList< Double >() );
        }
    }

    private boolean readData( BufferedReader input ) throws IOException,
                                                            ImportException {
        String line;
        //
        //	Read data lines until a non-data line or the end of the file.  The
        //	time field of the first data line gives the start time.
        //
        boolean correct_time = true;

        input.mark( 10000 );
        line = input.readLine();

        while( line != null && isDataLine( line ) ) {

            // Columns are read by position: field n belongs to channel n - 1.
            String[] data = line.split( this.separator );

            if( correct_time ) {
                //
                // Get the start time (hh:mm:ss.s) in seconds
                //
                String time = data[0];

                String[] t = time.trim().split( ":" );
                if( t.length != 3 ) {
                    throw new ImportException( time + " is not a valid time string" );
                } else {
                    // For example, "01:02:03.5" gives (1 * 60 + 2) * 60 + 3.5 = 3723.5 s.
                    this.startTime = Double.valueOf( (Integer.parseInt( t[0] ) * 60
                                                                + Integer
                            .parseInt( t[1] )) * 60 + Double.parseDouble( t[2] ) );
                    correct_time = false;
                }
            }

            //
            //	Store each field as a value in its channel; non-numeric
            //	fields are stored as 0
            //
            for( int field = 1; field < data.length; field++ ) {
                // Extra fields beyond the channel count are ignored.
                try {
                    if( isNumeric( data[field].trim() ) ) {
                        double data_field = Double.parseDouble( data[field]
                                                                        .trim() );
                        mData.get( field - 1 ).add( data_field );
                    } else {
                        mData.get( field - 1 ).add( 0.0 );
                    }
                } catch( IndexOutOfBoundsException e ) {
                    e.printStackTrace();
                    break;
                }
            }

            input.mark( 10000 );
            line = input.readLine();

        }
        // Returns false at end of file and true when stopped by a non-data line; importFile
        // ignores the result.
        if( line == null ) {
            return false;
        }
        input.reset();

        return true;
    }

    /**
     * Numeric check for a field; currently every string is accepted.
     */

    private static boolean isNumeric( String str ) {
        return true;
    }


    private boolean isDataLine( String line ) {
        //
        // A data line has a time stamp field followed by at least one value
        //

        String data[] = line.split(this.separator);
        if( data.length > 1 ) {
            String time = data[0];

            // Digit groups may be empty, so "::." also matches.
            boolean test = time.trim().matches( "[0-9]*:[0-9]*:[0-9]*\\.[0-9]*" );

            if( test && isNumeric( data[1] )) {
                return true;
            }
        }

        return false;
    }


    /**
     * This function takes the supplied file and opens it, reading the headers and
     * the data, and builds a DataNode holding one series per channel.
     *
     * @return false if the file could not be read
     */

    public final boolean importFile( File f ) {
        try( BufferedReader b = new BufferedReader( new FileReader( f ) ) ) {

            readHeaders( b );

            readData( b);


            this.result = new DataNode( f.getName() );
            this.result.setStartTime( new WaveValue( Units.intern( "s" ), startTime ) );
            this.result.setDeltaTime( new WaveValue( Units.intern( "s" ), 1.0 / frequency ) );


            for( int i = 0; i < mData.size(); i++ ) {
                // Each channel gets a fresh source copy, its list position as index and a position
                // of (0 m, 0 m).
                this.result.putSeries( new DataChannel( new EncoreChannelSource( channels.get(i).getHandler(), channels.get(i).getElement(),channels.get(i).getChannel(),channels.get( i ).getUnits() ), i, new WaveValue( Units.intern( "m" ), 0.0 ), new WaveValue( Units.intern( "m" ), 0.0 ) ), SampleData.fromList( mData.get( i ) ) );
            }
        } catch( IOException ex ) {
            ex.printStackTrace();
            return false;
        } catch( ImportException e ) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Obtain the output loaded from file - this is the populated datanode
     * after a successful import
     */

    public final DataNode getResult( ) {
        // Stays null until an import gets past reading the headers and data, and keeps the
        // previous result after a failure.
        return result;
    }



    /**
     * As an inner class, each instance keeps a reference to its importer.
     */
    final class ImportException extends Exception {
        public ImportException( String message ) {
            super( message );
        }
    }

}
