/*
 * Presents a native vector of fronts as a Java object whose operations are each forwarded through
 * JNI with the vector's handle. Elements go in by their handle, taken through
 * Toolbox_Front.getCPtr, and come out as non-owning Toolbox_Front wrappers. The vector's own
 * handle is freed once, only when owned, by delete() or finalize.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorFront {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorFront(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorFront obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clearing ownership before the JNI delete and zeroing the handle after it make any later
   * delete() or finalize do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorFront(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorFront() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorFront__SWIG_0(), true);
  }

  /**
   * Creates an owned native vector, passing n on as the requested initial element count.
   */
  public Toolbox_StdVectorFront(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorFront__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_clear(swigCPtr, this);
  }

  public void add(Toolbox_Front x) {
    // A null element becomes handle 0 through getCPtr; the wrapper is passed alongside so it
    // cannot be finalized during the call.
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_add(swigCPtr, this, Toolbox_Front.getCPtr(x), x);
  }

  public Toolbox_Front get(int i) {
    // Built with cMemoryOwn false: deleting or collecting the returned wrapper never frees the
    // element, only zeroes the wrapper's own handle.
    return new Toolbox_Front(ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_get(swigCPtr, this, i), false);
  }

  public void set(int i, Toolbox_Front val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorFront_set(swigCPtr, this, i, Toolbox_Front.getCPtr(val), val);
  }

}
