/*
 * Presents a native vector of doubles as a Java object, forwarding size, capacity, reserve,
 * isEmpty, clear, add, get and set through JNI together with the vector's handle. Elements cross
 * as plain double values, so no element wrappers or per-element ownership are involved. The handle
 * is freed once, only when owned, by delete() or finalize.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorDouble {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorDouble(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorDouble obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Zeroing the handle makes repeated delete() calls and the later finalize do nothing, and
   * clearing ownership first prevents a second JNI delete.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorDouble(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorDouble() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorDouble__SWIG_0(), true);
  }

  /**
   * Creates an owned native vector, passing n on as the requested initial element count.
   */
  public Toolbox_StdVectorDouble(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorDouble__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_clear(swigCPtr, this);
  }

  public void add(double x) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_add(swigCPtr, this, x);
  }

  public double get(int i) {
    // The index is a Java int while size() returns a long, so indexes beyond the int range cannot
    // be addressed through get or set.
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_get(swigCPtr, this, i);
  }

  public void set(int i, double val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDouble_set(swigCPtr, this, i, val);
  }

}
