/*
 * Java handle onto a native front holding freq, amp, ang and phase, read back through four getters
 * that forward the pointer and the wrapper to ToolboxNativeLibraryJNI. Both public constructors
 * create and own their native object, so delete or finalize frees it; the pointer constructor owns
 * it only when cMemoryOwn is true.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Front {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_Front(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_Front obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the pointer zeroed afterwards, so repeated
   * calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Front(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_Front() {
    // The empty form reaches native entry point __SWIG_0 and the four-value form __SWIG_1; initial
    // values for the empty form come from native code.
    this(ToolboxNativeLibraryJNI.new_Toolbox_Front__SWIG_0(), true);
  }

  public Toolbox_Front(double freq, double amp, double ang, double phase) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_Front__SWIG_1(freq, amp, ang, phase), true);
  }

  public double get_freq() {
    // Passing this keeps the wrapper reachable while the native getter runs.
    return ToolboxNativeLibraryJNI.Toolbox_Front_get_freq(swigCPtr, this);
  }

  public double get_amp() {
    return ToolboxNativeLibraryJNI.Toolbox_Front_get_amp(swigCPtr, this);
  }

  public double get_angle() {
    return ToolboxNativeLibraryJNI.Toolbox_Front_get_angle(swigCPtr, this);
  }

  public double get_phase() {
    return ToolboxNativeLibraryJNI.Toolbox_Front_get_phase(swigCPtr, this);
  }

}
