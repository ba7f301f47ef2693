/*
 * Presents a native vector of parameters as a Java object, forwarding each operation through JNI
 * with the vector's handle. Toolbox_Params.param_list hands these out without ownership, while the
 * constructors here create owned ones. Elements go in by handle through Toolbox_Param.getCPtr and
 * come back as non-owning Toolbox_Param wrappers. The handle is freed once, only if owned, on
 * delete() or finalize.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorParam {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * For a vector obtained from param_list, swigCMemOwn is false, so this only zeroes the handle
   * and makes no JNI delete.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorParam() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorParam__SWIG_0(), true);
  }

  /**
   * Creates an owned native vector, passing n on as the requested initial element count.
   */
  public Toolbox_StdVectorParam(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorParam__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_clear(swigCPtr, this);
  }

  public void add(Toolbox_Param x) {
    // getCPtr maps a null element to handle 0, and the element wrapper is passed as well so it
    // stays reachable during the native call.
    ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_add(swigCPtr, this, Toolbox_Param.getCPtr(x), x);
  }

  public Toolbox_Param get(int i) {
    // The returned wrapper does not own its handle, so its delete() or finalize never frees the
    // element.
    return new Toolbox_Param(ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_get(swigCPtr, this, i), false);
  }

  public void set(int i, Toolbox_Param val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorParam_set(swigCPtr, this, i, Toolbox_Param.getCPtr(val), val);
  }

}
