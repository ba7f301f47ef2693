/*
 * Wraps a native list whose numeric elements cross into Java as long values. Each operation passes
 * the stored address and this wrapper to ToolboxNativeLibraryJNI. The native memory is freed only
 * by delete on an owning wrapper, either directly or from finalize.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorUInt {
  /**
   * Native address of the list, or 0 after delete.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorUInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorUInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the free and the address zeroed after it, so repeated calls free at
   * most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorUInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorUInt() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorUInt__SWIG_0(), true);
  }

  public Toolbox_StdVectorUInt(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorUInt__SWIG_1(n), true);
  }

  /**
   * Size is reported as long, but get and set take an int index. Positions beyond
   * Integer.MAX_VALUE cannot be addressed from Java.
   */
  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_clear(swigCPtr, this);
  }

  public void add(long x) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_add(swigCPtr, this, x);
  }

  public long get(int i) {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_get(swigCPtr, this, i);
  }

  public void set(int i, long val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorUInt_set(swigCPtr, this, i, val);
  }

}
