/*
 * Maps each constant to a text looked up by its key in a properties resource on the classpath, so
 * GUI code calls getString() on a constant instead of handling keys. The first constant built
 * loads the resource into the shared static Properties, and every later constant reuses it. Each
 * constant stores its text once, when the enum class is initialised. After that the texts never
 * change, so edits to the resource only show after a restart.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum StringRepository {

	/**
	 * Each constant passes its key to the constructor. Only the text found for that key is kept,
	 * not the key itself, and a key missing from the resource leaves that constant's text null.
	 */
	NAME_GUI ( "name.gui" ) ,
	OPEN_GUI ( "open.gui" ) ,

	/**
	 * The DISPLAYNAME group further down repeats each of these .param keys, in the same order,
	 * with .displayname appended.
	 */
	FREQUENCY_PARAM( "frequency.param" ),
	AMPLITUDE_PARAM( "amplitude.param" ),
	ANGLE_PARAM( "angle.param" ),
	GAIN_PARAM( "gain.param" ),
	PHASE_PARAM( "phase.param" ),
	DEPTH_EXPRESSION_PARAM( "depthexpression.param" ),
	DEPTH_PARAM( "depth.param" ),
	REPEAT_TIME_PARAM( "repeattime.param" ),
	MAX_FREQ_PARAM( "maxfreq.param" ),
	MIN_FREQ_PARAM( "minfreq.param" ),
	BASE_RATE_PARAM( "baserate.param" ),
	BASE_MIN_ANG_PARAM( "base_min_ang.param" ),
	BASE_MAX_ANG_PARAM( "base_max_ang.param" ),
	BASE_MIN_FREQ_PARAM( "base_min_freq.param" ),
	BASE_MAX_FREQ_PARAM( "base_max_freq.param" ),
	X_PARAM( "x.param" ),
	Y_PARAM( "y.param" ),
	T_PARAM( "t.param" ),
	START_TIME_PARAM( "start_time.param" ),
	STOP_TIME_PARAM( "stop_time.param" ),
	DELTA_TIME_PARAM( "delta_time.param" ),
	RATE_PARAM( "rate.param" ),
	N_PARAM( "n.param" ),
	MIN_ANG_PARAM( "min_ang.param" ),
	MAX_ANG_PARAM( "max_ang.param" ),
	DELTA_ANG_PARAM( "delta_ang.param" ),
	ANGLE_BIN_PARAM( "angle_bin.param" ),
	RAND_PARAM( "rand.param" ),
	SEED_PARAM( "seed.param" ),
	RAMP_PARAM( "ramp.param" ),
	RAMP_TIME_PARAM( "ramp_time.param" ),
	RAMP_ANGLE_PARAM( "ramp_angle.param" ),
	TAPER_TIME_PARAM( "taper_time.param" ),
	OFFSET_TIME_PARAM( "offset_time.param" ),
	SCALE_RATIO_PARAM( "scale_ratio.param" ),
	TANK_GEOMETRY_PARAM( "tank_geometry.param" ),
	TANK_MAX_X_PARAM( "tank_max_x.param" ),
	TANK_MAX_Y_PARAM( "tank_max_y.param" ),
	TANK_MIN_X_PARAM( "tank_min_x.param" ),
	TANK_MIN_Y_PARAM( "tank_min_y.param" ),
	PADDLE_MOTION_CLIP_PARAM( "paddle_motion_clip.param" ),
	PADDLE_MOTION_MAX_PARAM( "paddle_motion_max.param" ),
	PADDLE_MOTION_MIN_PARAM( "paddle_motion_min.param" ),
	DATA_UNITS_PARAM( "data_units.param" ),
	PADDLE_NUMBER_PARAM( "paddle_number.param" ),
	G_PARAM( "g.param" ),
	F_PARAM( "f.param" ),
	ALPHA_PARAM( "alpha.param" ),
	DALRYMPLE_PARAM( "dalrymple.param" ),
	RMS_PARAM( "rms.param" ),
	MERGE_PARAM( "merge.param" ),
	SPREADINGFUNC_PARAM( "spreadingfunc.param" ),
	WAIT_TIME_PARAM( "wait_time.param" ),
	CLIP_PEAK_RATIO_PARAM( "clip_peak_ratio.param" ),
	CLIP_POWER_RATIO_PARAM( "clip_power_ratio.param" ),
	
	/**
	 * Keys with the .paramval suffix; each has a .displayname twin, in the same order, further
	 * down.
	 */
	RAND_DEFAULT_PARAMVAL( "rand_default.paramval" ),
	RAND_FULLRANDOM_PARAMVAL( "rand_fullrandom.paramval" ),
	RAND_DISTRIBUTE_PARAMVAL( "rand_distribute.paramval" ),
	RAMP_NULL_PARAMVAL( "ramp_null.paramval" ),
	RAMP_SINE_PARAMVAL( "ramp_sine.paramval" ),
	RAMP_LINEAR_PARAMVAL( "ramp_linear.paramval" ),
	TANK_NO_SIDES_PARAMVAL( "tank_no_sides.paramval" ),
	TANK_LEFT_SIDE_PARAMVAL( "tank_left_side.paramval" ),
	TANK_RIGHT_SIDE_PARAMVAL( "tank_right_side.paramval" ),
	TANK_BOTH_SIDES_PARAMVAL( "tank_both_sides.paramval" ),
	TANK_2D_PARAMVAL( "tank_2d.paramval" ),
	TANK_2D_DOUBLE_ENDED_PARAMVAL( "tank_2d_double_ended.paramval" ),

	/**
	 * Keys with the .modifier suffix; unlike the .param and .paramval keys, these have no
	 * .displayname counterpart in this enum.
	 */
	NULL_MODIFIER ( "null.modifier" ) ,
	RANDOM_MODIFIER ( "random.modifier" ) ,
	WHITE_NOISE_MODIFIER ( "white_noise.modifier" ) ,
	RMS_MODIFIER ( "rms.modifier" ) ,
	LINEAR_MODIFIER ( "linear.modifier" ) ,
	DALRYMPLE_MODIFIER ( "dalrymple.modifier" ) ,
	CHANGE_MODIFIER ( "change.modifier" ) ,
	TAPER_MODIFIER ( "taper.modifier" ) ,
	SET_MODIFIER ( "set.modifier" ) ,
	COSN_MODIFIER ( "cosn.modifier" ) ,
	COS2N_MODIFIER ( "cos2n.modifier" ) ,
	SPREAD_MODIFIER ( "spread.modifier" ) ,
	WRAP_MODIFIER ( "wrap.modifier" ) ,
	STRETCH_MODIFIER ( "stretch.modifier" ) ,

	FREQUENCY_PARAM_DISPLAYNAME( "frequency.param.displayname" ),
	AMPLITUDE_PARAM_DISPLAYNAME( "amplitude.param.displayname" ),
	ANGLE_PARAM_DISPLAYNAME( "angle.param.displayname" ),
	GAIN_PARAM_DISPLAYNAME( "gain.param.displayname" ),
	PHASE_PARAM_DISPLAYNAME( "phase.param.displayname" ),
	DEPTH_EXPRESSION_PARAM_DISPLAYNAME( "depthexpression.param.displayname" ),
	DEPTH_PARAM_DISPLAYNAME( "depth.param.displayname" ),
	REPEAT_TIME_PARAM_DISPLAYNAME( "repeattime.param.displayname" ),
	MAX_FREQ_PARAM_DISPLAYNAME( "maxfreq.param.displayname" ),
	MIN_FREQ_PARAM_DISPLAYNAME( "minfreq.param.displayname" ),
	BASE_RATE_PARAM_DISPLAYNAME( "baserate.param.displayname" ),
	BASE_MIN_ANG_PARAM_DISPLAYNAME( "base_min_ang.param.displayname" ),
	BASE_MAX_ANG_PARAM_DISPLAYNAME( "base_max_ang.param.displayname" ),
	BASE_MIN_FREQ_PARAM_DISPLAYNAME( "base_min_freq.param.displayname" ),
	BASE_MAX_FREQ_PARAM_DISPLAYNAME( "base_max_freq.param.displayname" ),
	X_PARAM_DISPLAYNAME( "x.param.displayname" ),
	Y_PARAM_DISPLAYNAME( "y.param.displayname" ),
	T_PARAM_DISPLAYNAME( "t.param.displayname" ),
	START_TIME_PARAM_DISPLAYNAME( "start_time.param.displayname" ),
	STOP_TIME_PARAM_DISPLAYNAME( "stop_time.param.displayname" ),
	DELTA_TIME_PARAM_DISPLAYNAME( "delta_time.param.displayname" ),
	RATE_PARAM_DISPLAYNAME( "rate.param.displayname" ),
	N_PARAM_DISPLAYNAME( "n.param.displayname" ),
	MIN_ANG_PARAM_DISPLAYNAME( "min_ang.param.displayname" ),
	MAX_ANG_PARAM_DISPLAYNAME( "max_ang.param.displayname" ),
	DELTA_ANG_PARAM_DISPLAYNAME( "delta_ang.param.displayname" ),
	ANGLE_BIN_PARAM_DISPLAYNAME( "angle_bin.param.displayname" ),
	RAND_PARAM_DISPLAYNAME( "rand.param.displayname" ),
	SEED_PARAM_DISPLAYNAME( "seed.param.displayname" ),
	RAMP_PARAM_DISPLAYNAME( "ramp.param.displayname" ),
	RAMP_TIME_PARAM_DISPLAYNAME( "ramp_time.param.displayname" ),
	RAMP_ANGLE_PARAM_DISPLAYNAME( "ramp_angle.param.displayname" ),
	TAPER_TIME_PARAM_DISPLAYNAME( "taper_time.param.displayname" ),
	OFFSET_TIME_PARAM_DISPLAYNAME( "offset_time.param.displayname" ),
	SCALE_RATIO_PARAM_DISPLAYNAME( "scale_ratio.param.displayname" ),
	TANK_GEOMETRY_PARAM_DISPLAYNAME( "tank_geometry.param.displayname" ),
	TANK_MAX_X_PARAM_DISPLAYNAME( "tank_max_x.param.displayname" ),
	TANK_MAX_Y_PARAM_DISPLAYNAME( "tank_max_y.param.displayname" ),
	TANK_MIN_X_PARAM_DISPLAYNAME( "tank_min_x.param.displayname" ),
	TANK_MIN_Y_PARAM_DISPLAYNAME( "tank_min_y.param.displayname" ),
	PADDLE_MOTION_CLIP_PARAM_DISPLAYNAME( "paddle_motion_clip.param.displayname" ),
	PADDLE_MOTION_MAX_PARAM_DISPLAYNAME( "paddle_motion_max.param.displayname" ),
	PADDLE_MOTION_MIN_PARAM_DISPLAYNAME( "paddle_motion_min.param.displayname" ),
	DATA_UNITS_PARAM_DISPLAYNAME( "data_units.param.displayname" ),
	PADDLE_NUMBER_PARAM_DISPLAYNAME( "paddle_number.param.displayname" ),
	G_PARAM_DISPLAYNAME( "g.param.displayname" ),
	F_PARAM_DISPLAYNAME( "f.param.displayname" ),
	ALPHA_PARAM_DISPLAYNAME( "alpha.param.displayname" ),
	DALRYMPLE_PARAM_DISPLAYNAME( "dalrymple.param.displayname" ),
	RMS_PARAM_DISPLAYNAME( "rms.param.displayname" ),
	MERGE_PARAM_DISPLAYNAME( "merge.param.displayname" ),
	SPREADINGFUNC_PARAM_DISPLAYNAME( "spreadingfunc.param.displayname" ),
	WAIT_TIME_PARAM_DISPLAYNAME( "wait_time.param.displayname" ),
	CLIP_PEAK_RATIO_PARAM_DISPLAYNAME( "clip_peak_ratio.param.displayname" ),
	CLIP_POWER_RATIO_PARAM_DISPLAYNAME( "clip_power_ratio.param.displayname" ),
	
	RAND_DEFAULT_PARAMVAL_DISPLAYNAME( "rand_default.paramval.displayname" ),
	RAND_FULLRANDOM_PARAMVAL_DISPLAYNAME( "rand_fullrandom.paramval.displayname" ),
	RAND_DISTRIBUTE_PARAMVAL_DISPLAYNAME( "rand_distribute.paramval.displayname" ),
	RAMP_NULL_PARAMVAL_DISPLAYNAME( "ramp_null.paramval.displayname" ),
	RAMP_SINE_PARAMVAL_DISPLAYNAME( "ramp_sine.paramval.displayname" ),
	RAMP_LINEAR_PARAMVAL_DISPLAYNAME( "ramp_linear.paramval.displayname" ),
	TANK_NO_SIDES_PARAMVAL_DISPLAYNAME( "tank_no_sides.paramval.displayname" ),
	TANK_LEFT_SIDE_PARAMVAL_DISPLAYNAME( "tank_left_side.paramval.displayname" ),
	TANK_RIGHT_SIDE_PARAMVAL_DISPLAYNAME( "tank_right_side.paramval.displayname" ),
	TANK_BOTH_SIDES_PARAMVAL_DISPLAYNAME( "tank_both_sides.paramval.displayname" ),		
	TANK_2D_PARAMVAL_DISPLAYNAME( "tank_2d.paramval.displayname" ),		
	TANK_2D_DOUBLE_ENDED_PARAMVAL_DISPLAYNAME( "tank_2d_double_ended.paramval.displayname" ),		
	
	FRONTS_PRE_DISPLAYNAME ( "fronts_pre.displayname" ) ,
	FRONTS_POST_DISPLAYNAME ( "fronts_post.displayname" ) ,

	CONTEXT_DISPLAYNAME ( "context.displayname" ) ,

	ADD_ACTION( "add.action" ),
	REMOVE_ACTION( "remove.action" ),
	CUT_ACTION( "cut.action" ),
	COPY_ACTION( "copy.action" ),
	PASTE_ACTION( "paste.action" ),
	RENAME_ACTION( "rename.action" ),
	ENABLE_ACTION( "enable.action" ),
	
	/**
	 * Action and tooltip keys come in pairs sharing one stem, such as save.action and
	 * save.tooltip.
	 */
	ADD_RUN_ACTION( "add_run.action" ),
	ADD_RUN_TOOLTIP( "add_run.tooltip" ),
	ADD_DATA_ACTION( "add_data.action" ),
	ADD_DATA_TOOLTIP( "add_data.tooltip" ),
	ADD_WAVEGAUGE_ACTION( "add_wavegauge.action" ),
	ADD_WAVEGAUGE_TOOLTIP( "add_wavegauge.tooltip" ),
	ADD_WAVEGAUGE_BANK_ACTION( "add_wavegauge_bank.action" ),
	ADD_WAVEGAUGE_BANK_TOOLTIP( "add_wavegauge_bank.tooltip" ),
	ADD_ANALYSIS_ACTION( "add_analysis.action" ),
	ADD_ANALYSIS_TOOLTIP( "add_analysis.tooltip" ),
	ADD_AS_TEMPLATE_ACTION( "add_as_template.action" ),
	ADD_AS_TEMPLATE_TOOLTIP( "add_as_template.tooltip" ),
	SAVE_ACTION( "save.action" ),
	SAVE_TOOLTIP( "save.tooltip" ),
	SAVE_AS_ACTION( "save_as.action" ),
	SAVE_AS_TOOLTIP( "save_as.tooltip" ),
	SAVE_DATA_ACTION( "save_data.action" ),
	SAVE_DATA_TOOLTIP( "save_data.tooltip" ),
	SAVE_IMAGE_ACTION( "save_image.action" ),
	SAVE_IMAGE_TOOLTIP( "save_image.tooltip" ),
	REFRESH_VIS_ACTION( "refresh_vis.action" ),
	REFRESH_VIS_TOOLTIP( "refresh_vis.tooltip" ),
	RUN_PROPERTIES_ACTION( "run_properties.action" ),
	RUN_PROPERTIES_TOOLTIP( "run_properties.tooltip" ),
	NEXT_RUN_ACTION( "next_run.action" ),
	NEXT_RUN_TOOLTIP( "next_run.tooltip" ),
	PREV_RUN_ACTION( "prev_run.action" ),
	PREV_RUN_TOOLTIP( "prev_run.tooltip" ),
	SHOW_CLIPPING_ACTION( "show_clipping.action" ),
	SHOW_CLIPPING_TOOLTIP( "show_clipping.tooltip" ),
	
	HELP_MAIN( "main.help" ),
	HELP_WAVE_BUILDER( "wave_builder.help" ),
	HELP_EXPRESSION_EDITOR( "expression_editor.help" ),
	HELP_VISUALISATION( "visualisation.help" ),
	HELP_PREFERENCES_EDITOR( "preferences_editor.help" ),
	HELP_TEMPLATES( "templates.help" ),
	
	WAVE_BUILDER_TITLE("wave_builder.title");

	/**
	 * Text found for this constant's key when the enum was initialised. It is null if the resource
	 * lacked the key or failed to load.
	 */
	private final String text;
	/**
	 * This field has no initializer, and that matters. An enum's static field initializers run
	 * only after all its constants are built, so an initializer here would reset the table the
	 * constants had already filled.
	 */
	private static Properties properties;

	/**
	 * Called only from the constructor. Java does not let an enum constructor refer to a
	 * non-constant static field directly, so routing the access through this method is what lets
	 * all constants share one loaded table. The JVM initialises a class on one thread under a
	 * lock, so this check-then-load runs without races.
	 */
	private String getValue( String key ) {
		// This is true only for NAME_GUI, the first constant declared, since constants are built
		// in declaration order. That one call pays for reading the whole file.
		if ( StringRepository.properties == null ) {
			StringRepository.properties = new Properties();
			try {
				// The leading slash makes the path absolute from the classpath root rather than
				// relative to this class's package. The call yields null if no such resource
				// exists.
				InputStream in = StringRepository.class.getResourceAsStream( "/uk/co/zalvitec/wavesynthesisgui/resources/WaveSynthesis.properties" );
				try {
					StringRepository.properties.load( in );
				}
				finally {
					// Closing in finally releases the stream whether or not load threw, and the
					// null check avoids calling close on a resource that was not found.
					if ( in != null ) {
						in.close();
					}
				}
			}
			catch ( IOException e ) {}
		}
		// Returns null for a key that is absent. If reading failed part way, keys loaded before
		// the failure still resolve and the rest give null.
		return StringRepository.properties.getProperty( key );
	}

	/**
	 * Runs once per constant during class initialisation. For example, SAVE_ACTION calls
	 * getValue("save.action") and keeps whatever text the table holds for that key.
	 */
	private StringRepository( String key ) {
		this.text = getValue( key );
	}
	
	/**
	 * Being final, it cannot be overridden by any constant body. It returns the cached text
	 * without touching the properties again, and that text may be null.
	 */
	public final String getString() {
		return this.text;
	}
}
