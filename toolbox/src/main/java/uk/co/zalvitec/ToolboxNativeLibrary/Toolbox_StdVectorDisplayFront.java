/*
 * Presents a native vector of display fronts as a Java object with size, capacity, reserve, add,
 * get and set, each forwarded through JNI with the vector's handle. Elements are passed in as
 * their own handles through Toolbox_DisplayFront.getCPtr. Elements are handed back as wrappers
 * that do not own their handle, so only the vector's own delete() or finalize, when it owns the
 * vector, makes the JNI delete call.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorDisplayFront {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorDisplayFront(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorDisplayFront obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: ownership is cleared before the native delete and the handle is zeroed afterwards,
   * so a later call or finalize does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorDisplayFront(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorDisplayFront() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorDisplayFront__SWIG_0(), true);
  }

  /**
   * n is forwarded as the requested initial element count of the new owned native vector.
   */
  public Toolbox_StdVectorDisplayFront(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorDisplayFront__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_clear(swigCPtr, this);
  }

  public void add(Toolbox_DisplayFront x) {
    // getCPtr turns a null element into handle 0, and the element wrapper is passed as well so it
    // stays reachable during the call.
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_add(swigCPtr, this, Toolbox_DisplayFront.getCPtr(x), x);
  }

  public Toolbox_DisplayFront get(int i) {
    // The returned wrapper is built with cMemoryOwn false, so its delete() only zeroes its own
    // handle and never frees the element.
    return new Toolbox_DisplayFront(ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_get(swigCPtr, this, i), false);
  }

  public void set(int i, Toolbox_DisplayFront val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorDisplayFront_set(swigCPtr, this, i, Toolbox_DisplayFront.getCPtr(val), val);
  }

}
