/*
 * Wraps a native list of strings behind a Java object that holds only the list's address and an
 * ownership flag. Every query and edit passes that address to ToolboxNativeLibraryJNI. The native
 * memory is released through delete, which is called directly or reached from finalize, and only
 * when this wrapper owns it.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_StdVectorString {
  /**
   * Native address of the list. It is 0 once delete has run, and any method called after that
   * passes 0 to the native side.
   */
  private long swigCPtr;
  /**
   * When true, delete frees the native list. A wrapper built with false leaves the freeing to
   * another owner.
   */
  protected boolean swigCMemOwn;

  public Toolbox_StdVectorString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_StdVectorString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before the native free and zeroes the address afterwards. A second
   * call, such as finalize after an explicit delete, then does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_StdVectorString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_StdVectorString() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorString__SWIG_0(), true);
  }

  public Toolbox_StdVectorString(long n) {
    this(ToolboxNativeLibraryJNI.new_Toolbox_StdVectorString__SWIG_1(n), true);
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorString_size(swigCPtr, this);
  }

  public long capacity() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorString_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorString_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorString_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorString_clear(swigCPtr, this);
  }

  public void add(String x) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorString_add(swigCPtr, this, x);
  }

  /**
   * The index is an int while size returns long.
   */
  public String get(int i) {
    return ToolboxNativeLibraryJNI.Toolbox_StdVectorString_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    ToolboxNativeLibraryJNI.Toolbox_StdVectorString_set(swigCPtr, this, i, val);
  }

}
