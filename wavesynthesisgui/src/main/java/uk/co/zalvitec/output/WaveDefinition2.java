package uk.co.zalvitec.output;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Param;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorParam;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.ExpressionType;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * This class represents a "wave definition": a named definition with its
 * units and options, to which series of wave data can be added.
 */

public class WaveDefinition2 {
    private final String			name;
    private final List< Units >		units;
    private final List< List< Double > > data;
    private final Map< String, String > options;


    /**
     * Specifies the definition required.  Any data provided will be collected
     * in the getData() list.
     */

    public WaveDefinition2( String name, List< Units > units, Map< String, String > options ) {
        this.name    = name;
        this.units   = units;
        this.data    = new ArrayList< List< Double > >();
        this.options = options;
    }


    /**
     * Convenience method - creates a wave definition with no units and no options.
     */

    public WaveDefinition2( String name ) {
        // Units stay null here, so callers of getUnits() must allow for that.
        this( name, null, Collections.EMPTY_MAP );
    }


    /**
     * Add a series of data to this wave definition
     */

    public final void addData( List< Double > series ) {
        data.add( series );
    }


    /**
     * Returns any extra options specified for this wave.
     */

    public final Map< String, String > getOptions( ) {
        return options;
    }

    public final List< Units > getUnits( ) {
        return units;
    }

    public final List< List< Double > > getData( ) {
        return data;
    }

    public final String getName( ) {
        return name;
    }


    /**
     * Runs the expression through a temporary toolbox definition and returns
     * the parameters it uses, keyed by name.
     */

    public static SortedMap< String, WaveParameter > loadParameters( String expression,
                                                      ExpressionType exptype
    ) throws WaveSynthesisException {
        //
        //	Expressions without content have no parameters
        //
        if( null == expression || expression.isEmpty() ) {
            // A fresh empty map, so the caller may add to it.
            return new TreeMap<>();
        }

        Toolbox_Params out = new Toolbox_Params();
        //
        //	Make some space for wave definition keyword expressions.
        //
        Toolbox_Experiment expt = Experiment.getInstance().getExperimentToolbox();

        // The temporary definition is removed again below after the query.
        long temp_def  = expt.add_definition( "temp" );
        long temp_spec = expt.add_specification( temp_def );
        long temp_exp;
        //
        //	Pick the modifier name matching the type of expression
        //
        String folsearch = "";
        switch( exptype ) {
            case ANGLE_SPREAD:
                folsearch = ParamChoice.WaveModAngleSpread.getName();
                break;
            case ANGLE_SWEEP:
                folsearch = ParamChoice.WaveModAngleSweep.getName();
                break;
            case ANGLE_CHANGE:
                folsearch = ParamChoice.WaveModAngleChange.getName();
                break;
            case GAIN:
                folsearch = ParamChoice.WaveModGainAdjust.getName();
                break;
            case PHASE:
                folsearch = ParamChoice.WaveModPhaseChange.getName();
                break;
        }

        // A parameterized type with no matching modifier name is not queried, so the result is
        // empty.
        try {
            if( !exptype.isParameterized() || folsearch.length() > 0 ) {
                //
                //	So, we have an expression - take it for the test run.
                //
                if( exptype.isParameterized() ) {
                    temp_exp = expt.add_modifier( temp_spec, folsearch, expression );
                } else {
                    // Every type that is not parameterized and not TIME is treated as a spectrum
                    // expression.
                    if( exptype.equals( ExpressionType.TIME ) ) {
                        temp_exp = expt.add_timeexp( temp_spec, "", expression );
                    } else {
                        temp_exp = expt.add_spectrum( temp_spec, "", expression );
                    }
                }
                expt.query( temp_exp, out );
            }
        } catch( RuntimeException e ) {
            // The toolbox rejects a malformed expression with an exception
            throw new WaveSynthesisException( e.getMessage() );
        } finally {
            // Removing the definition takes its specification and expression with it.
            expt.remove( temp_def );
        }

        //
        //	Once this expression has been tested and parameters returned
        //	extract the full details and store them in the list.
        //
        Toolbox_StdVectorParam params = out.param_list();
        SortedMap< String, WaveParameter> out_params = new TreeMap<>();

        // A later parameter with the same name replaces an earlier one, and the map is ordered by
        // name.
        for( int i = 0; i < params.size(); i++ ) {

            Toolbox_Param t_param = params.get( i );
            WaveValue value = new WaveValue( t_param );
            WaveParameter param = new WaveParameter( t_param.name(), value );
            out_params.put( t_param.name(), param );
        }

        return out_params;
        
    }
}
