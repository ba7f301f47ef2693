/*
 * Wraps a native list of Toolbox_TransferFront elements and forwards each operation through
 * ToolboxNativeLibraryJNI using the list's stored address. Elements cross the boundary as native
 * addresses. On the way in they are taken with Toolbox_TransferFront.getCPtr, and on the way out
 * they are wrapped in a new Toolbox_TransferFront.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorTransferFront {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorTransferFront(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorTransferFront obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native free and the address is zeroed afterwards. Finalize
   * after an explicit delete is therefore a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorTransferFront(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorTransferFront() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorTransferFront__SWIG_0(), true);
  }

  public Toolbox_StdVectorTransferFront(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorTransferFront__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_clear(swigCPtr, this);
  }

  /**
   * Passes the element's address together with its wrapper. A null x reaches the native side as
   * address 0 through getCPtr.
   */
  public void add(Toolbox_TransferFront x) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_add(swigCPtr, this, Toolbox_TransferFront.getCPtr(x), x);
  }

  public Toolbox_TransferFront get(int i) {
    // The returned wrapper is built with ownership false. Its delete only zeroes its own address
    // and never frees the element, and each call creates a separate wrapper for the same native
    // element.
    return new Toolbox_TransferFront(ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_get(swigCPtr, this, i), false);
  }

  public void set(int i, Toolbox_TransferFront val) {
    // As in add, val is sent as its native address plus the wrapper, and null becomes address 0.
    ToolboxNativeLibraryJNI.Toolbox_StdVectorTransferFront_set(swigCPtr, this, i, Toolbox_TransferFront.getCPtr(val), val);
  }

}
