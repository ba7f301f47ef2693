/*
 * Presents a native vector of floats as a Java object, with each operation forwarded through JNI
 * together with the vector's handle and the wrapper itself. Values cross as primitive floats, so
 * get returns a copy and set replaces an element by index. The handle is freed once, only when
 * owned, by delete() or finalize.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorFloat {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorFloat(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorFloat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete() and the finalizer cannot both release the handle;
   * after the first call the handle is 0.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorFloat(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorFloat() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorFloat__SWIG_0(), true);
  }

  /**
   * Creates an owned native vector, passing n on as the requested initial element count.
   */
  public Toolbox_StdVectorFloat(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorFloat__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_clear(swigCPtr, this);
  }

  public void add(float x) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_add(swigCPtr, this, x);
  }

  public float get(int i) {
    // The index is an int while size() and capacity() are reported as long, so only the first
    // Integer.MAX_VALUE positions are reachable here.
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_get(swigCPtr, this, i);
  }

  public void set(int i, float val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFloat_set(swigCPtr, this, i, val);
  }

}
