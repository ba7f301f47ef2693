/*
 * Each call resolves its handles through SimObjects.get, which checks the class and throws
 * IllegalArgumentException for a freed, zero or wrongly typed handle, then passes the work to
 * SimExperiment or to the plain Params, Param, Front, RunData, Series and Vec objects. Objects
 * from new_* calls, messages() and Param_alternate are owned and stay in the table until their
 * delete_*. Results read out of an experiment, a Params list or a vector element come back through
 * SimObjects.view, so they last only while their owner holds them. Adding or setting a Param or
 * Front in a vector stores a copy, so deleting the caller's object leaves the element intact.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Front;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Param;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Params;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Position;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.RunData;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Series;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Vec;

/**
 * Stand-in for the JNI class of the native wave toolbox library, which is not available: a plain
 * Java class with the same 220 static methods the SWIG wrappers call. Every "pointer" is a handle
 * into a table of Java objects (SimObjects); the experiment (SimExperiment) reads a tank file in
 * the stand-in's own format (SimTank) and builds waves by linear wave theory. The proxy arguments
 * the wrappers pass only to keep themselves reachable are typed Object, so this module does not
 * depend on the wrappers. Members nothing in the application reaches (the analysis object, some
 * vector and getter members) have trivial bodies.
 */
public class ToolboxNativeLibraryJNI {

  private static SimExperiment exp(long h) {
    return SimObjects.get(h, SimExperiment.class);
  }

  private static Params params(long h) {
    return SimObjects.get(h, Params.class);
  }

  private static Param param(long h) {
    return SimObjects.get(h, Param.class);
  }

  private static Front front(long h) {
    return SimObjects.get(h, Front.class);
  }

  private static Front copy(Front f) {
    return new Front(f.freq, f.amp, f.angle, f.phase, f.harmonic);
  }

  private static Param copy(Param p) {
    return new Param(p.name, p.value, p.units, p.enumType, p.enumValue);
  }

  private static RunData run(long h) {
    return SimObjects.get(h, RunData.class);
  }

  // ---- Toolbox_Experiment

  public static void delete_Toolbox_Experiment(long jarg1) {
    SimObjects.get(jarg1, SimExperiment.class).clear();
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_Experiment__SWIG_0() {
    return SimObjects.own(new SimExperiment());
  }

  public static long new_Toolbox_Experiment__SWIG_1(String jarg1) {
    return SimObjects.own(new SimExperiment());
  }

  public static void Toolbox_Experiment_initialise(long jarg1, Object jarg1_, String jarg2) {
    exp(jarg1).initialise(jarg2);
  }

  public static void Toolbox_Experiment_get_consts(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    exp(jarg1).getConsts(params(jarg2));
  }

  public static String Toolbox_Experiment_context_name(long jarg1, Object jarg1_) {
    return exp(jarg1).contextName();
  }

  public static String Toolbox_Experiment_context_string(long jarg1, Object jarg1_) {
    return exp(jarg1).contextString();
  }

  public static long Toolbox_Experiment_profile(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    return SimObjects.vnew(0);
  }

  public static void Toolbox_Experiment_query__SWIG_0(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    exp(jarg1).query(params(jarg2));
  }

  public static void Toolbox_Experiment_set__SWIG_0(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    exp(jarg1).set(params(jarg2));
  }

  public static void Toolbox_Experiment_clear(long jarg1, Object jarg1_) {
    exp(jarg1).clear();
  }

  public static long Toolbox_Experiment_add_definition(long jarg1, Object jarg1_, String jarg2) {
    return exp(jarg1).addDefinition(jarg2);
  }

  public static long Toolbox_Experiment_add_specification(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).addSpecification(jarg2);
  }

  public static long Toolbox_Experiment_add_single(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).addSingle(jarg2);
  }

  public static long Toolbox_Experiment_add_spectrum(long jarg1, Object jarg1_, long jarg2, String jarg3, String jarg4) {
    return exp(jarg1).addSpectrum(jarg2, jarg3, jarg4);
  }

  public static long Toolbox_Experiment_add_fronts(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    return exp(jarg1).addFronts(jarg2, SimObjects.vec(jarg3));
  }

  public static long Toolbox_Experiment_add_timeseries(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    return exp(jarg1).addTimeseries(jarg2, SimObjects.get(jarg3, Series.class));
  }

  public static long Toolbox_Experiment_add_timeexp(long jarg1, Object jarg1_, long jarg2, String jarg3, String jarg4) {
    return exp(jarg1).addTimeexp(jarg2, jarg3, jarg4);
  }

  public static long Toolbox_Experiment_add_modifier(long jarg1, Object jarg1_, long jarg2, String jarg3, String jarg4) {
    return exp(jarg1).addModifier(jarg2, jarg3, jarg4);
  }

  public static void Toolbox_Experiment_query__SWIG_1(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).query(jarg2, params(jarg3));
  }

  public static void Toolbox_Experiment_set__SWIG_1(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).set(jarg2, params(jarg3));
  }

  public static void Toolbox_Experiment_remove(long jarg1, Object jarg1_, long jarg2) {
    exp(jarg1).remove(jarg2);
  }

  public static void Toolbox_Experiment_animate_init(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).animateInit(jarg2, params(jarg3));
  }

  public static void Toolbox_Experiment_animate_build(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).animateBuildSlice(jarg2, 0, exp(jarg1).animateColumns(jarg2));
  }

  public static void Toolbox_Experiment_animate_build_slice(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_, long jarg4, long jarg5) {
    exp(jarg1).animateBuildSlice(jarg2, jarg4, jarg5);
  }

  public static boolean Toolbox_Experiment_animate_ready(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).animateProgress(jarg2) >= 1.0;
  }

  public static void Toolbox_Experiment_animate_stop(long jarg1, Object jarg1_, long jarg2) {
    exp(jarg1).animateStop(jarg2);
  }

  public static void Toolbox_Experiment_animate_free(long jarg1, Object jarg1_, long jarg2) {
    exp(jarg1).animateFree(jarg2);
  }

  public static double Toolbox_Experiment_animate_progress(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).animateProgress(jarg2);
  }

  public static long Toolbox_Experiment_animate_size(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).animateSize(jarg2);
  }

  public static long Toolbox_Experiment_animate_data(long jarg1, Object jarg1_, long jarg2, long jarg3) {
    return SimObjects.view(exp(jarg1).animateData(jarg2, jarg3));
  }

  public static void Toolbox_Experiment_twod_build(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).twodBuild(jarg2, params(jarg3));
  }

  public static void Toolbox_Experiment_twod_stats(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).twodStats(jarg2, params(jarg3));
  }

  public static long Toolbox_Experiment_twod_data(long jarg1, Object jarg1_, long jarg2, int jarg3) {
    return SimObjects.view(exp(jarg1).twodData(jarg2, jarg3));
  }

  public static long Toolbox_Experiment_messages(long jarg1, Object jarg1_, long jarg2) {
    return SimObjects.own(SimObjects.strings(exp(jarg1).messages(jarg2)));
  }

  public static void Toolbox_Experiment_run_build(long jarg1, Object jarg1_, long jarg2) {
    exp(jarg1).runBuild(jarg2);
  }

  public static long Toolbox_Experiment_position(long jarg1, Object jarg1_, long jarg2, long jarg3) {
    return SimObjects.view(exp(jarg1).position(jarg2, jarg3));
  }

  public static long Toolbox_Experiment_repeat(long jarg1, Object jarg1_, long jarg2) {
    return SimObjects.view(exp(jarg1).repeat(jarg2));
  }

  public static long Toolbox_Experiment_run_size(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).runSize(jarg2);
  }

  public static long Toolbox_Experiment_fronts__SWIG_0(long jarg1, Object jarg1_, long jarg2, long jarg3) {
    return SimObjects.view(exp(jarg1).transferFronts(jarg2, jarg3));
  }

  public static long Toolbox_Experiment_fronts__SWIG_1(long jarg1, Object jarg1_, long jarg2, boolean jarg3) {
    return SimObjects.view(exp(jarg1).fronts(jarg2, jarg3));
  }

  public static long Toolbox_Experiment_fronts__SWIG_2(long jarg1, Object jarg1_, long jarg2) {
    return SimObjects.view(exp(jarg1).fronts(jarg2, false));
  }

  public static void Toolbox_Experiment_get_params(String jarg1, long jarg2, Object jarg2_) {
  }

  public static long Toolbox_Experiment_paddle_banks(long jarg1, Object jarg1_) {
    return exp(jarg1).paddleBanks();
  }

  public static long Toolbox_Experiment_paddle_bank_size(long jarg1, Object jarg1_, long jarg2) {
    return exp(jarg1).paddleBankSize(jarg2);
  }

  public static String Toolbox_Experiment_paddle_bank_info(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    return exp(jarg1).paddleBankInfo(jarg2, params(jarg3));
  }

  public static void Toolbox_Experiment_paddle_info(long jarg1, Object jarg1_, long jarg2, long jarg3, long jarg4, Object jarg4_) {
    exp(jarg1).paddleInfo(jarg2, jarg3, params(jarg4));
  }

  public static void Toolbox_Experiment_paddle_motion_build(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    exp(jarg1).paddleMotionBuild(jarg2, params(jarg3));
  }

  public static void Toolbox_Experiment_paddle_motion_stats(long jarg1, Object jarg1_, long jarg2, long jarg3, long jarg4, Object jarg4_) {
    exp(jarg1).paddleMotionStats(jarg2, jarg3, params(jarg4));
  }

  public static long Toolbox_Experiment_paddle_motion_data(long jarg1, Object jarg1_, long jarg2, long jarg3, long jarg4) {
    return SimObjects.view(exp(jarg1).paddleMotionData(jarg2, jarg3, jarg4));
  }

  // ---- Toolbox_Analysis

  public static void delete_Toolbox_Analysis(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_Analysis() {
    return SimObjects.own(new SimObjects.Obj());
  }

  public static void Toolbox_Analysis_initialise(long jarg1, Object jarg1_, String jarg2) {
  }

  public static void Toolbox_Analysis_get_consts(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
  }

  public static void Toolbox_Analysis_query(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
  }

  public static void Toolbox_Analysis_set(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
  }

  public static long Toolbox_Analysis_profile(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    return SimObjects.vnew(0);
  }

  public static void Toolbox_Analysis_clear(long jarg1, Object jarg1_) {
  }

  public static long Toolbox_Analysis_add_series(long jarg1, Object jarg1_, long jarg2, Object jarg2_, long jarg3, Object jarg3_) {
    return 0;
  }

  public static long Toolbox_Analysis_create_set(long jarg1, Object jarg1_, long jarg2, Object jarg2_, long jarg3, Object jarg3_) {
    return 0;
  }

  public static long Toolbox_Analysis_create_process(long jarg1, Object jarg1_, long jarg2, int jarg3, long jarg4, Object jarg4_) {
    return 0;
  }

  public static void Toolbox_Analysis_get_results(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_, long jarg4, Object jarg4_) {
  }

  public static long Toolbox_Analysis_get_data(long jarg1, Object jarg1_, long jarg2, long jarg3, Object jarg3_) {
    return 0;
  }

  // ---- Toolbox_Params

  public static void delete_Toolbox_Params(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_Params() {
    return SimObjects.own(new Params());
  }

  public static void Toolbox_Params_insert__SWIG_0(long jarg1, Object jarg1_, String jarg2, double jarg3, String jarg4) {
    params(jarg1).put(new Param(jarg2, jarg3, jarg4));
  }

  public static void Toolbox_Params_insert__SWIG_1(long jarg1, Object jarg1_, String jarg2, String jarg3, String jarg4) {
    params(jarg1).put(new Param(jarg2, jarg4, jarg3));
  }

  public static long Toolbox_Params_param_list(long jarg1, Object jarg1_) {
    return SimObjects.view(params(jarg1).list);
  }

  public static double Toolbox_Params_get(long jarg1, Object jarg1_, String jarg2, String jarg3) {
    return params(jarg1).get(jarg2, jarg3);
  }

  public static long Toolbox_Params_get_enum(long jarg1, Object jarg1_, String jarg2, String jarg3) {
    return 0;
  }

  public static long Toolbox_Params_comment_size(long jarg1, Object jarg1_) {
    return params(jarg1).comments.size();
  }

  public static String Toolbox_Params_comment(long jarg1, Object jarg1_, long jarg2) {
    return params(jarg1).comments.get((int) jarg2);
  }

  public static void Toolbox_Params_clear(long jarg1, Object jarg1_) {
    params(jarg1).clear();
  }

  public static void Toolbox_Params_print(long jarg1, Object jarg1_) {
    for (Param p : params(jarg1).all()) {
      System.out.println(p);
    }
  }

  // ---- Toolbox_Param

  public static void delete_Toolbox_Param(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_Param() {
    return SimObjects.own(new Param("", 0.0, ""));
  }

  public static boolean Toolbox_Param_is_enum(long jarg1, Object jarg1_) {
    return param(jarg1).isEnum();
  }

  public static String Toolbox_Param_enum_type(long jarg1, Object jarg1_) {
    return param(jarg1).isEnum() ? param(jarg1).enumType : "";
  }

  public static String Toolbox_Param_enum_value(long jarg1, Object jarg1_) {
    return param(jarg1).isEnum() ? param(jarg1).enumValue : "";
  }

  public static String Toolbox_Param_units(long jarg1, Object jarg1_) {
    return param(jarg1).units;
  }

  public static String Toolbox_Param_name(long jarg1, Object jarg1_) {
    return param(jarg1).name;
  }

  public static double Toolbox_Param_value(long jarg1, Object jarg1_) {
    return param(jarg1).value;
  }

  public static double Toolbox_Param_convert(String jarg1, String jarg2) {
    return SimObjects.convert(jarg1, jarg2);
  }

  public static long Toolbox_Param_alternate(String jarg1) {
    return SimObjects.own(SimObjects.strings(SimObjects.alternate(jarg1)));
  }

  // ---- Toolbox_Front

  public static void delete_Toolbox_Front(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_Front__SWIG_0() {
    return SimObjects.own(new Front(0.0, 0.0, 0.0, 0.0, 0));
  }

  public static long new_Toolbox_Front__SWIG_1(double jarg1, double jarg2, double jarg3, double jarg4) {
    return SimObjects.own(new Front(jarg1, jarg2, jarg3, jarg4, 0));
  }

  public static double Toolbox_Front_get_freq(long jarg1, Object jarg1_) {
    return front(jarg1).freq;
  }

  public static double Toolbox_Front_get_amp(long jarg1, Object jarg1_) {
    return front(jarg1).amp;
  }

  public static double Toolbox_Front_get_angle(long jarg1, Object jarg1_) {
    return front(jarg1).angle;
  }

  public static double Toolbox_Front_get_phase(long jarg1, Object jarg1_) {
    return front(jarg1).phase;
  }

  // ---- Toolbox_DisplayFront

  public static void delete_Toolbox_DisplayFront(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_DisplayFront(double jarg1, double jarg2, double jarg3, double jarg4) {
    return SimObjects.own(new Front(jarg1, jarg2, jarg3, jarg4, 0));
  }

  public static double Toolbox_DisplayFront_get_freq(long jarg1, Object jarg1_) {
    return front(jarg1).freq;
  }

  public static double Toolbox_DisplayFront_get_amp(long jarg1, Object jarg1_) {
    return front(jarg1).amp;
  }

  public static double Toolbox_DisplayFront_get_angle(long jarg1, Object jarg1_) {
    return front(jarg1).angle;
  }

  public static double Toolbox_DisplayFront_get_phase(long jarg1, Object jarg1_) {
    return front(jarg1).phase;
  }

  // ---- Toolbox_TransferFront

  public static void delete_Toolbox_TransferFront(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long Toolbox_TransferFront_get_harmonic(long jarg1, Object jarg1_) {
    return front(jarg1).harmonic;
  }

  public static double Toolbox_TransferFront_get_amp(long jarg1, Object jarg1_) {
    return front(jarg1).amp;
  }

  public static double Toolbox_TransferFront_get_angle(long jarg1, Object jarg1_) {
    return front(jarg1).angle;
  }

  public static double Toolbox_TransferFront_get_phase(long jarg1, Object jarg1_) {
    return front(jarg1).phase;
  }

  public static long new_Toolbox_TransferFront() {
    return SimObjects.own(new Front(0.0, 0.0, 0.0, 0.0, 0));
  }

  // ---- Toolbox_Position

  public static void delete_Toolbox_Position(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static double Toolbox_Position_get_x(long jarg1, Object jarg1_) {
    return SimObjects.get(jarg1, Position.class).x;
  }

  public static double Toolbox_Position_get_y(long jarg1, Object jarg1_) {
    return SimObjects.get(jarg1, Position.class).y;
  }

  public static double Toolbox_Position_get_t(long jarg1, Object jarg1_) {
    return SimObjects.get(jarg1, Position.class).t;
  }

  public static long new_Toolbox_Position() {
    return SimObjects.own(new Position(0.0, 0.0, 0.0));
  }

  // ---- Toolbox_RunData

  public static void delete_Toolbox_RunData(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long Toolbox_RunData_size(long jarg1, Object jarg1_) {
    return run(jarg1).maxHarmonic - run(jarg1).minHarmonic + 1;
  }

  public static boolean Toolbox_RunData_is_inrange(long jarg1, Object jarg1_, double jarg2) {
    long n = run(jarg1).waveNum(jarg2);
    return n >= run(jarg1).minHarmonic && n <= run(jarg1).maxHarmonic;
  }

  public static long Toolbox_RunData_wave_num(long jarg1, Object jarg1_, double jarg2) {
    return run(jarg1).waveNum(jarg2);
  }

  public static double Toolbox_RunData_freq(long jarg1, Object jarg1_, long jarg2) {
    return jarg2 / run(jarg1).repeat;
  }

  public static double Toolbox_RunData_value(long jarg1, Object jarg1_) {
    return run(jarg1).repeat;
  }

  public static boolean Toolbox_RunData_dalrymple(long jarg1, Object jarg1_) {
    return run(jarg1).dalrymple;
  }

  public static long Toolbox_RunData_harmonic(long jarg1, Object jarg1_, int jarg2) {
    return jarg2 == 0 ? run(jarg1).maxHarmonic : run(jarg1).minHarmonic;
  }

  public static long new_Toolbox_RunData() {
    return SimObjects.own(new RunData(0.0, 0, 0, false));
  }

  // ---- Toolbox_Vector

  public static void delete_Toolbox_Vector(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_Vector(String jarg1, String jarg2, long jarg3, Object jarg3_) {
    Vec v = SimObjects.vec(jarg3);
    double[] values = new double[v.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = (Double) v.at(i);
    }
    return SimObjects.own(new Series(jarg1, jarg2, values));
  }

  public static double Toolbox_Vector_getValue(long jarg1, Object jarg1_, int jarg2) {
    return SimObjects.get(jarg1, Series.class).values[jarg2];
  }

  public static int Toolbox_Vector_size(long jarg1, Object jarg1_) {
    return SimObjects.get(jarg1, Series.class).values.length;
  }

  // ---- Toolbox_StdVectorDouble

  public static void delete_Toolbox_StdVectorDouble(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorDouble__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorDouble__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorDouble_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorDouble_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorDouble_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorDouble_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorDouble_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorDouble_add(long jarg1, Object jarg1_, double jarg2) {
    SimObjects.vec(jarg1).add(jarg2);
  }

  public static double Toolbox_StdVectorDouble_get(long jarg1, Object jarg1_, int jarg2) {
    return (Double) SimObjects.vec(jarg1).at(jarg2);
  }

  public static void Toolbox_StdVectorDouble_set(long jarg1, Object jarg1_, int jarg2, double jarg3) {
    SimObjects.vec(jarg1).set(jarg2, jarg3);
  }

  // ---- Toolbox_StdVectorFloat

  public static void delete_Toolbox_StdVectorFloat(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorFloat__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorFloat__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorFloat_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorFloat_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorFloat_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorFloat_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorFloat_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorFloat_add(long jarg1, Object jarg1_, float jarg2) {
    SimObjects.vec(jarg1).add(jarg2);
  }

  public static float Toolbox_StdVectorFloat_get(long jarg1, Object jarg1_, int jarg2) {
    return (Float) SimObjects.vec(jarg1).at(jarg2);
  }

  public static void Toolbox_StdVectorFloat_set(long jarg1, Object jarg1_, int jarg2, float jarg3) {
    SimObjects.vec(jarg1).set(jarg2, jarg3);
  }

  // ---- Toolbox_StdVectorShort

  public static void delete_Toolbox_StdVectorShort(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorShort__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorShort__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorShort_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorShort_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorShort_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorShort_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorShort_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorShort_add(long jarg1, Object jarg1_, short jarg2) {
    SimObjects.vec(jarg1).add(jarg2);
  }

  public static short Toolbox_StdVectorShort_get(long jarg1, Object jarg1_, int jarg2) {
    return (Short) SimObjects.vec(jarg1).at(jarg2);
  }

  public static void Toolbox_StdVectorShort_set(long jarg1, Object jarg1_, int jarg2, short jarg3) {
    SimObjects.vec(jarg1).set(jarg2, jarg3);
  }

  // ---- Toolbox_StdVectorUInt

  public static void delete_Toolbox_StdVectorUInt(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorUInt__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorUInt__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorUInt_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorUInt_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorUInt_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorUInt_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorUInt_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorUInt_add(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vec(jarg1).add(jarg2);
  }

  public static long Toolbox_StdVectorUInt_get(long jarg1, Object jarg1_, int jarg2) {
    return (Long) SimObjects.vec(jarg1).at(jarg2);
  }

  public static void Toolbox_StdVectorUInt_set(long jarg1, Object jarg1_, int jarg2, long jarg3) {
    SimObjects.vec(jarg1).set(jarg2, jarg3);
  }

  // ---- Toolbox_StdVectorString

  public static void delete_Toolbox_StdVectorString(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorString__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorString__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorString_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorString_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorString_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorString_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorString_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorString_add(long jarg1, Object jarg1_, String jarg2) {
    SimObjects.vec(jarg1).add(jarg2);
  }

  public static String Toolbox_StdVectorString_get(long jarg1, Object jarg1_, int jarg2) {
    return (String) SimObjects.vec(jarg1).at(jarg2);
  }

  public static void Toolbox_StdVectorString_set(long jarg1, Object jarg1_, int jarg2, String jarg3) {
    SimObjects.vec(jarg1).set(jarg2, jarg3);
  }

  // ---- Toolbox_StdVectorParam

  public static void delete_Toolbox_StdVectorParam(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorParam__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorParam__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorParam_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorParam_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorParam_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorParam_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorParam_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorParam_add(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    SimObjects.vec(jarg1).add(copy(param(jarg2)));
  }

  public static long Toolbox_StdVectorParam_get(long jarg1, Object jarg1_, int jarg2) {
    return SimObjects.vgetObj(jarg1, jarg2);
  }

  public static void Toolbox_StdVectorParam_set(long jarg1, Object jarg1_, int jarg2, long jarg3, Object jarg3_) {
    SimObjects.vec(jarg1).set(jarg2, copy(param(jarg3)));
  }

  // ---- Toolbox_StdVectorFront

  public static void delete_Toolbox_StdVectorFront(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorFront__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorFront__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorFront_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorFront_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorFront_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorFront_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorFront_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorFront_add(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    SimObjects.vec(jarg1).add(copy(front(jarg2)));
  }

  public static long Toolbox_StdVectorFront_get(long jarg1, Object jarg1_, int jarg2) {
    return SimObjects.vgetObj(jarg1, jarg2);
  }

  public static void Toolbox_StdVectorFront_set(long jarg1, Object jarg1_, int jarg2, long jarg3, Object jarg3_) {
    SimObjects.vec(jarg1).set(jarg2, copy(front(jarg3)));
  }

  // ---- Toolbox_StdVectorDisplayFront

  public static void delete_Toolbox_StdVectorDisplayFront(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorDisplayFront__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorDisplayFront__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorDisplayFront_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorDisplayFront_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorDisplayFront_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorDisplayFront_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorDisplayFront_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorDisplayFront_add(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    SimObjects.vec(jarg1).add(copy(front(jarg2)));
  }

  public static long Toolbox_StdVectorDisplayFront_get(long jarg1, Object jarg1_, int jarg2) {
    return SimObjects.vgetObj(jarg1, jarg2);
  }

  public static void Toolbox_StdVectorDisplayFront_set(long jarg1, Object jarg1_, int jarg2, long jarg3, Object jarg3_) {
    SimObjects.vec(jarg1).set(jarg2, copy(front(jarg3)));
  }

  // ---- Toolbox_StdVectorTransferFront

  public static void delete_Toolbox_StdVectorTransferFront(long jarg1) {
    SimObjects.free(jarg1);
  }

  public static long new_Toolbox_StdVectorTransferFront__SWIG_0() {
    return SimObjects.vnew(0);
  }

  public static long new_Toolbox_StdVectorTransferFront__SWIG_1(long jarg1) {
    return SimObjects.vnew(jarg1);
  }

  public static long Toolbox_StdVectorTransferFront_size(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size();
  }

  public static long Toolbox_StdVectorTransferFront_capacity(long jarg1, Object jarg1_) {
    return SimObjects.vcapacity(jarg1);
  }

  public static void Toolbox_StdVectorTransferFront_reserve(long jarg1, Object jarg1_, long jarg2) {
    SimObjects.vreserve(jarg1, jarg2);
  }

  public static boolean Toolbox_StdVectorTransferFront_isEmpty(long jarg1, Object jarg1_) {
    return SimObjects.vec(jarg1).size() == 0;
  }

  public static void Toolbox_StdVectorTransferFront_clear(long jarg1, Object jarg1_) {
    SimObjects.vclear(jarg1);
  }

  public static void Toolbox_StdVectorTransferFront_add(long jarg1, Object jarg1_, long jarg2, Object jarg2_) {
    SimObjects.vec(jarg1).add(copy(front(jarg2)));
  }

  public static long Toolbox_StdVectorTransferFront_get(long jarg1, Object jarg1_, int jarg2) {
    return SimObjects.vgetObj(jarg1, jarg2);
  }

  public static void Toolbox_StdVectorTransferFront_set(long jarg1, Object jarg1_, int jarg2, long jarg3, Object jarg3_) {
    SimObjects.vec(jarg1).set(jarg2, copy(front(jarg3)));
  }
}
