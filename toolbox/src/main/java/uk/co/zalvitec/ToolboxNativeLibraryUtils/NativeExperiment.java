/*
 * Pairs one Toolbox_Experiment with one Toolbox_Analysis and routes each call to one or both of
 * them. initialise, set and clear go to both, the experiment first. get_consts, query and profile
 * go only to the experiment, while clear_analysis and the series, set, process, result and data
 * calls go only to the analysis. The native memory of neither object is deleted here, so it stays
 * with whoever created them.
 */
package uk.co.zalvitec.ToolboxNativeLibraryUtils;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDouble;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorUInt;

public class NativeExperiment {
    private final Toolbox_Experiment mSynthesis;
    private final Toolbox_Analysis mAnalysis;

    public NativeExperiment(Toolbox_Experiment pSynthesis, Toolbox_Analysis pAnalysis) {
        mSynthesis = pSynthesis;
        mAnalysis = pAnalysis;
    }

    /**
     * Both objects read the same file name. If the experiment call throws, the analysis is left
     * uninitialised.
     */
    public void initialise( String file_name ){
        mSynthesis.initialise(file_name);
        mAnalysis.initialise(file_name);
    }

    public void get_consts( Toolbox_Params params ){
        mSynthesis.get_consts(params);
    };

    public void query( Toolbox_Params params ){
        mSynthesis.query(params);
    }

    public void set( Toolbox_Params params ){
        mSynthesis.set(params);
        mAnalysis.set(params);
    };

    public Toolbox_StdVectorDouble profile( Toolbox_Params params ){
        return mSynthesis.profile(params);
    }

    public void clear(){
        mSynthesis.clear();
        mAnalysis.clear();
    };

    /**
     * Clears only the analysis and leaves the experiment as it was, unlike clear.
     */
    public void clear_analysis() {
        mAnalysis.clear();
    };

    /**
     * add_series, create_set and create_process return longs, while create_process, get_results
     * and get_data take a long id, all on the same analysis object.
     */
    public long add_series(Toolbox_Params settings, Toolbox_StdVectorDouble time) {
        return mAnalysis.add_series(settings,time);
    };
    public long create_set( Toolbox_Params params, Toolbox_StdVectorUInt time_id ) {
        return mAnalysis.create_set(params,time_id);
    };

    public long create_process( long id, Toolbox_Analysis.ProcessType type, Toolbox_Params params ) {
        return mAnalysis.create_process(id,type,params);
    };

    public void get_results( long id, Toolbox_Params in, Toolbox_Params out ) {
        mAnalysis.get_results(id,in,out);
    };

    public Toolbox_StdVectorDouble get_data( long id, Toolbox_Params params ) {
        return mAnalysis.get_data(id,params);
    }
}
