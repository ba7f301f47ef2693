/*
 * Java handle onto a native display-front record built from freq, amp, ang and phase and read back
 * through four getters that forward the pointer to ToolboxNativeLibraryJNI. The four-value
 * constructor creates and owns its native object, while wrappers built from a raw pointer with
 * false, as Toolbox_Experiment.fronts produces, never free it.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_DisplayFront {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_DisplayFront(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_DisplayFront obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the pointer, so repeat calls and finalize
   * are harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_DisplayFront(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_DisplayFront(double freq, double amp, double ang, double phase) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_DisplayFront(freq, amp, ang, phase), true);
  }

  public double get_freq() {
    // Passing this keeps the wrapper alive during the call, so finalize cannot free the object
    // underneath it.
    return ToolboxNativeLibraryJNI.Toolbox_DisplayFront_get_freq(swigCPtr, this);
  }

  public double get_amp() {
    return ToolboxNativeLibraryJNI.Toolbox_DisplayFront_get_amp(swigCPtr, this);
  }

  public double get_angle() {
    return ToolboxNativeLibraryJNI.Toolbox_DisplayFront_get_angle(swigCPtr, this);
  }

  public double get_phase() {
    return ToolboxNativeLibraryJNI.Toolbox_DisplayFront_get_phase(swigCPtr, this);
  }

}
