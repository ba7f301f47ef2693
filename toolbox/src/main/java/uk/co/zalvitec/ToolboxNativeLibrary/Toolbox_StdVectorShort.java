/*
 * Presents a native vector of shorts as a Java object, forwarding size, capacity, reserve,
 * isEmpty, clear, add, get and set through JNI with the vector's handle and the wrapper itself.
 * Elements cross as primitive shorts, so no element wrappers or ownership flags are involved. The
 * handle is freed once, only when owned, by delete() or finalize.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorShort {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorShort(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorShort obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call clears ownership before the JNI delete and then
   * zeroes the handle, so later calls and finalize do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorShort(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorShort() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorShort__SWIG_0(), true);
  }

  /**
   * Creates an owned native vector, passing n on as the requested initial element count.
   */
  public Toolbox_StdVectorShort(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorShort__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_clear(swigCPtr, this);
  }

  public void add(short x) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_add(swigCPtr, this, x);
  }

  public short get(int i) {
    // The index is an int while size() returns a long, so positions past Integer.MAX_VALUE cannot
    // be read or written through get and set.
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_get(swigCPtr, this, i);
  }

  public void set(int i, short val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorShort_set(swigCPtr, this, i, val);
  }

}
