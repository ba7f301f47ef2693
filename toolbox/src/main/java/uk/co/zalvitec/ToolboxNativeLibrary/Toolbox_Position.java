/*
 * Wraps a native position handle: get_x, get_y and get_t read its three values through JNI, and
 * delete() or finalize frees the handle once, only if it is owned. The no-argument constructor
 * creates and owns a new native object, while the two-argument constructor adopts an existing
 * handle with the ownership it is given.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Position {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_Position(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_Position obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * After the first call the handle is 0, so repeated calls, and the finalize that follows, make
   * no further JNI delete.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Position(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public double get_x() {
    return ToolboxNativeLibraryJNI.Toolbox_Position_get_x(swigCPtr, this);
  }

  public double get_y() {
    return ToolboxNativeLibraryJNI.Toolbox_Position_get_y(swigCPtr, this);
  }

  public double get_t() {
    return ToolboxNativeLibraryJNI.Toolbox_Position_get_t(swigCPtr, this);
  }

  public Toolbox_Position() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_Position(), true);
  }

}
