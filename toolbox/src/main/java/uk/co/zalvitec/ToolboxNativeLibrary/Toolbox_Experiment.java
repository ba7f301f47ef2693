/*
 * Java handle onto a native experiment object, created empty or from a name, whose methods forward
 * the raw pointer and the wrapper itself to static entry points in ToolboxNativeLibraryJNI. Many
 * methods select an entry by a long id, and each add_* method returns a long. Toolbox_Params and
 * vector arguments go across as native pointers, so native code works on the caller's own objects.
 * Results come back in two ways: profile and messages return owned vectors, while animate_data,
 * twod_data, position, repeat, the fronts overloads and paddle_motion_data return non-owning
 * wrappers whose delete frees nothing native.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Experiment {
  /**
   * Native object address; zero after delete.
   */
  private long swigCPtr;
  /**
   * True while this wrapper must free the native object.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing pointer; with cMemoryOwn false, delete only drops the pointer.
   */
  public Toolbox_Experiment(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps null to 0 so absent arguments reach native code as a zero pointer.
   */
  public static long getCPtr(Toolbox_Experiment obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Fallback release at garbage collection when delete was not called.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized; clearing ownership first and zeroing the pointer afterwards means a second
   * delete or a later finalize cannot free the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Experiment(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_Experiment() {
    // Each Java overload has its own distinctly named native entry point, __SWIG_0 here and
    // __SWIG_1 for the named form below.
    this(ToolboxNativeLibraryJNI.new_Toolbox_Experiment__SWIG_0(), true);
  }

  public Toolbox_Experiment(String name) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_Experiment__SWIG_1(name), true);
  }

  public void initialise(String file_name) {
    // Passing this beside swigCPtr keeps the wrapper reachable during the native call, so finalize
    // cannot free the object mid-call; all forwarding methods do the same.
    ToolboxNativeLibraryJNI.Toolbox_Experiment_initialise(swigCPtr, this, file_name);
  }

  public void get_consts(Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_get_consts(swigCPtr, this, Toolbox_Params.getCPtr(params), params);
  }

  public String context_name() {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_context_name(swigCPtr, this);
  }

  public String context_string() {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_context_string(swigCPtr, this);
  }

  public Toolbox_StdVectorDouble profile(Toolbox_Params params) {
    // Owned result: deleting or collecting the vector frees its native storage.
    return new Toolbox_StdVectorDouble(ToolboxNativeLibraryJNI.Toolbox_Experiment_profile(swigCPtr, this, Toolbox_Params.getCPtr(params), params), true);
  }

  public void query(Toolbox_Params params) {
    // The no-id overload goes to __SWIG_0; query(long, Toolbox_Params) below goes to __SWIG_1, and
    // set is split the same way.
    ToolboxNativeLibraryJNI.Toolbox_Experiment_query__SWIG_0(swigCPtr, this, Toolbox_Params.getCPtr(params), params);
  }

  public void set(Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_set__SWIG_0(swigCPtr, this, Toolbox_Params.getCPtr(params), params);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_clear(swigCPtr, this);
  }

  public long add_definition(String name) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_definition(swigCPtr, this, name);
  }

  public long add_specification(long id) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_specification(swigCPtr, this, id);
  }

  public long add_single(long id) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_single(swigCPtr, this, id);
  }

  public long add_spectrum(long id, String name, String expression) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_spectrum(swigCPtr, this, id, name, expression);
  }

  public long add_fronts(long id, Toolbox_StdVectorFront fronts) {
    // The fronts vector is passed by native pointer; a null vector arrives as 0.
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_fronts(swigCPtr, this, id, Toolbox_StdVectorFront.getCPtr(fronts), fronts);
  }

  public long add_timeseries(long id, Toolbox_Vector time) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_timeseries(swigCPtr, this, id, Toolbox_Vector.getCPtr(time), time);
  }

  public long add_timeexp(long id, String name, String expression) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_timeexp(swigCPtr, this, id, name, expression);
  }

  public long add_modifier(long id, String wave_mod, String expression) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_add_modifier(swigCPtr, this, id, wave_mod, expression);
  }

  public void query(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_query__SWIG_1(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public void set(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_set__SWIG_1(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public void remove(long id) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_remove(swigCPtr, this, id);
  }

  public void animate_init(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_init(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public void animate_build(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_build(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public void animate_build_slice(long id, Toolbox_Params params, long pXStart, long pXEnd) {
    // pXStart and pXEnd are passed through unchanged; no range check happens on the Java side.
    ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_build_slice(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params, pXStart, pXEnd);
  }

  public boolean animate_ready(long id) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_ready(swigCPtr, this, id);
  }

  public void animate_stop(long id) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_stop(swigCPtr, this, id);
  }

  public void animate_free(long id) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_free(swigCPtr, this, id);
  }

  public double animate_progress(long id) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_progress(swigCPtr, this, id);
  }

  public long animate_size(long id) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_size(swigCPtr, this, id);
  }

  public Toolbox_StdVectorShort animate_data(long id, long slice) {
    // Non-owning wrapper: delete on it never frees native data, and slice is passed through
    // unchecked.
    return new Toolbox_StdVectorShort(ToolboxNativeLibraryJNI.Toolbox_Experiment_animate_data(swigCPtr, this, id, slice), false);
  }

  public void twod_build(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_twod_build(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public void twod_stats(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_twod_stats(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public Toolbox_StdVectorDouble twod_data(long id, Type2D type) {
    // type.swigValue() passes the Type2D integer, 0 for TwoDTime up to 3 for TwoDAngle.
    return new Toolbox_StdVectorDouble(ToolboxNativeLibraryJNI.Toolbox_Experiment_twod_data(swigCPtr, this, id, type.swigValue()), false);
  }

  public Toolbox_StdVectorString messages(long id) {
    // Owned result, unlike the other vector returns here, so this string vector frees its native
    // storage on delete.
    return new Toolbox_StdVectorString(ToolboxNativeLibraryJNI.Toolbox_Experiment_messages(swigCPtr, this, id), true);
  }

  public void run_build(long id) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_run_build(swigCPtr, this, id);
  }

  public Toolbox_Position position(long id, long arg1) {
    // Non-owning; arg1 is forwarded as given.
    return new Toolbox_Position(ToolboxNativeLibraryJNI.Toolbox_Experiment_position(swigCPtr, this, id, arg1), false);
  }

  public Toolbox_RunData repeat(long id) {
    return new Toolbox_RunData(ToolboxNativeLibraryJNI.Toolbox_Experiment_repeat(swigCPtr, this, id), false);
  }

  public long run_size(long id) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_run_size(swigCPtr, this, id);
  }

  public Toolbox_StdVectorTransferFront fronts(long id, long arg1) {
    // The three fronts overloads differ by their second argument: a long yields transfer fronts, a
    // boolean pre or no argument yields display fronts, each from its own native entry point and
    // none owned.
    return new Toolbox_StdVectorTransferFront(ToolboxNativeLibraryJNI.Toolbox_Experiment_fronts__SWIG_0(swigCPtr, this, id, arg1), false);
  }

  public Toolbox_StdVectorDisplayFront fronts(long id, boolean pre) {
    return new Toolbox_StdVectorDisplayFront(ToolboxNativeLibraryJNI.Toolbox_Experiment_fronts__SWIG_1(swigCPtr, this, id, pre), false);
  }

  public Toolbox_StdVectorDisplayFront fronts(long id) {
    return new Toolbox_StdVectorDisplayFront(ToolboxNativeLibraryJNI.Toolbox_Experiment_fronts__SWIG_2(swigCPtr, this, id), false);
  }

  public static void get_params(String exp, Toolbox_Params arg1) {
    // Static, so no experiment object is involved; only the string and the Params pointer reach
    // native code.
    ToolboxNativeLibraryJNI.Toolbox_Experiment_get_params(exp, Toolbox_Params.getCPtr(arg1), arg1);
  }

  public long paddle_banks() {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_banks(swigCPtr, this);
  }

  public long paddle_bank_size(long bank) {
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_bank_size(swigCPtr, this, bank);
  }

  public String paddle_bank_info(long bank, Toolbox_Params params) {
    // Returns a string and also passes params by pointer, so native code can work on the caller's
    // object in the same call.
    return ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_bank_info(swigCPtr, this, bank, Toolbox_Params.getCPtr(params), params);
  }

  public void paddle_info(long bank, long pad_num, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_info(swigCPtr, this, bank, pad_num, Toolbox_Params.getCPtr(params), params);
  }

  public void paddle_motion_build(long id, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_motion_build(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params);
  }

  public void paddle_motion_stats(long id, long bank, Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_motion_stats(swigCPtr, this, id, bank, Toolbox_Params.getCPtr(params), params);
  }

  public Toolbox_StdVectorDouble paddle_motion_data(long id, long bank, long pad_num) {
    // Non-owning; bank and pad_num are forwarded unchecked.
    return new Toolbox_StdVectorDouble(ToolboxNativeLibraryJNI.Toolbox_Experiment_paddle_motion_data(swigCPtr, this, id, bank, pad_num), false);
  }

  /**
   * Enum-like class whose constants take 0 to 3 from swigNext in declaration order.
   */
  public final static class Type2D {
    public final static Type2D TwoDTime = new Type2D("TwoDTime");
    public final static Type2D TwoDSpectrum = new Type2D("TwoDSpectrum");
    public final static Type2D TwoDVariance = new Type2D("TwoDVariance");
    public final static Type2D TwoDAngle = new Type2D("TwoDAngle");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Fast path indexes swigValues when the value matches its slot, e.g. 3 gives TwoDAngle; -1
     * fails the bounds check, the scan finds nothing, and IllegalArgumentException is thrown.
     */
    public static Type2D swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Type2D.class + " with value " + swigValue);
    }

    private Type2D(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Explicit value; later constants would continue from swigValue+1.
     */
    private Type2D(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Copies another constant's value, giving two names one integer.
     */
    private Type2D(String swigName, Type2D swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Must follow the constants, since static fields initialize in text order; earlier, the array
     * would hold nulls.
     */
    private static Type2D[] swigValues = { TwoDTime, TwoDSpectrum, TwoDVariance, TwoDAngle };
    /**
     * Runs after the constants have counted from the default 0, so this reset leaves their values
     * 0 to 3 unchanged.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
