/*
 * Read-only wrapper around one native record. Each getter fetches a field through
 * ToolboxNativeLibraryJNI using the held address: harmonic as a long, and amp, angle and phase as
 * doubles.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_TransferFront {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_TransferFront(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_TransferFront obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native record only when owned. It zeroes the address so that later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_TransferFront(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long get_harmonic() {
    return ToolboxNativeLibraryJNI.Toolbox_TransferFront_get_harmonic(swigCPtr, this);
  }

  public double get_amp() {
    return ToolboxNativeLibraryJNI.Toolbox_TransferFront_get_amp(swigCPtr, this);
  }

  public double get_angle() {
    return ToolboxNativeLibraryJNI.Toolbox_TransferFront_get_angle(swigCPtr, this);
  }

  public double get_phase() {
    return ToolboxNativeLibraryJNI.Toolbox_TransferFront_get_phase(swigCPtr, this);
  }

  /**
   * Only this constructor creates and owns a new native record. Wrappers returned by
   * Toolbox_StdVectorTransferFront.get are built with ownership false.
   */
  public Toolbox_TransferFront() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_TransferFront(), true);
  }

}
