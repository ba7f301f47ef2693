/*
 * Java handle onto a native analysis object: each method forwards the raw pointer and the wrapper
 * itself to a static entry point in ToolboxNativeLibraryJNI. Toolbox_Params arguments and input
 * vectors go across as native pointers through getCPtr, so native code works on the same objects
 * the caller holds. Returned vectors are wrapped either as owned (profile) or not owned
 * (get_data). The no-argument constructor creates and owns the native object, which delete, or
 * finalize as a fallback, releases.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Analysis {
  /**
   * Address of the native object; set to zero by delete, after which getCPtr reports 0.
   */
  private long swigCPtr;
  /**
   * True while this wrapper is responsible for freeing the native object.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native pointer; pass cMemoryOwn false when something else manages that
   * object's lifetime, so delete only forgets the pointer.
   */
  public Toolbox_Analysis(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, so a missing argument reaches native code as a zero pointer instead
   * of raising NullPointerException here.
   */
  public static long getCPtr(Toolbox_Analysis obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object at garbage collection if delete was never called; after an explicit
   * delete this does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized; ownership is cleared before the native delete and the pointer is zeroed
   * afterwards, so a second call or a later finalize cannot free the same object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Analysis(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_Analysis() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_Analysis(), true);
  }

  public void initialise(String file_name) {
    // Passing this beside the raw pointer keeps the wrapper reachable for the whole native call,
    // so finalize cannot free the object mid-call; every forwarding method here follows the same
    // pattern.
    ToolboxNativeLibraryJNI.Toolbox_Analysis_initialise(swigCPtr, this, file_name);
  }

  public void get_consts(Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Analysis_get_consts(swigCPtr, this, Toolbox_Params.getCPtr(params), params);
  }

  public void query(Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Analysis_query(swigCPtr, this, Toolbox_Params.getCPtr(params), params);
  }

  public void set(Toolbox_Params params) {
    ToolboxNativeLibraryJNI.Toolbox_Analysis_set(swigCPtr, this, Toolbox_Params.getCPtr(params), params);
  }

  public Toolbox_StdVectorDouble profile(Toolbox_Params params) {
    // Wrapped with ownership true, so deleting or collecting the returned vector frees its native
    // storage.
    return new Toolbox_StdVectorDouble(ToolboxNativeLibraryJNI.Toolbox_Analysis_profile(swigCPtr, this, Toolbox_Params.getCPtr(params), params), true);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_Analysis_clear(swigCPtr, this);
  }

  public long add_series(Toolbox_Params settings, Toolbox_StdVectorDouble time) {
    return ToolboxNativeLibraryJNI.Toolbox_Analysis_add_series(swigCPtr, this, Toolbox_Params.getCPtr(settings), settings, Toolbox_StdVectorDouble.getCPtr(time), time);
  }

  public long create_set(Toolbox_Params params, Toolbox_StdVectorUInt time_id) {
    return ToolboxNativeLibraryJNI.Toolbox_Analysis_create_set(swigCPtr, this, Toolbox_Params.getCPtr(params), params, Toolbox_StdVectorUInt.getCPtr(time_id), time_id);
  }

  public long create_process(long id, ProcessType type, Toolbox_Params params) {
    // type.swigValue() sends the constant's integer (0, 1 or 2), not the Java object.
    return ToolboxNativeLibraryJNI.Toolbox_Analysis_create_process(swigCPtr, this, id, type.swigValue(), Toolbox_Params.getCPtr(params), params);
  }

  public void get_results(long id, Toolbox_Params in, Toolbox_Params out) {
    ToolboxNativeLibraryJNI.Toolbox_Analysis_get_results(swigCPtr, this, id, Toolbox_Params.getCPtr(in), in, Toolbox_Params.getCPtr(out), out);
  }

  public Toolbox_StdVectorDouble get_data(long id, Toolbox_Params params) {
    // Wrapped with ownership false: delete on the returned vector never frees native storage.
    return new Toolbox_StdVectorDouble(ToolboxNativeLibraryJNI.Toolbox_Analysis_get_data(swigCPtr, this, id, Toolbox_Params.getCPtr(params), params), false);
  }

  /**
   * Enum-like class whose constants take 0, 1 and 2 from swigNext in declaration order.
   */
  public final static class ProcessType {
    public final static ProcessType ProcessTime = new ProcessType("ProcessTime");
    public final static ProcessType ProcessFreq = new ProcessType("ProcessFreq");
    public final static ProcessType Process2dSingle = new ProcessType("Process2dSingle");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Fast path indexes swigValues directly when the value matches its slot, e.g. 1 gives
     * ProcessFreq; otherwise all constants are scanned, and a value such as 5 or -1 ends in
     * IllegalArgumentException.
     */
    public static ProcessType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + ProcessType.class + " with value " + swigValue);
    }

    private ProcessType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Sets an explicit value; any constant declared after it would continue numbering from
     * swigValue+1.
     */
    private ProcessType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Shares another constant's value, so two names map to one integer and numbering continues
     * after it.
     */
    private ProcessType(String swigName, ProcessType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Declared after the constants because static fields initialize in text order; placed earlier,
     * the array would hold nulls.
     */
    private static ProcessType[] swigValues = { ProcessTime, ProcessFreq, Process2dSingle };
    /**
     * This initializer runs after the constants have already counted up from the default 0, so
     * resetting it here leaves their values 0, 1 and 2 untouched.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
