/*
 * Wraps a native parameter collection behind a long handle and forwards each query and update to
 * ToolboxNativeLibraryJNI, passing both the handle and the wrapper itself. Values go in through
 * the two insert overloads and come back out by name and units through get or get_enum, or all at
 * once through param_list. The handle is released at most once, by an explicit delete() or by
 * finalize, and only if this wrapper owns it. After that, every call passes handle 0. Level is a
 * fixed set of three constants numbered 0 to 2.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Params {
  /**
   * Native handle; 0 means the wrapper has none or has already released it.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper is responsible for freeing the handle; a wrapper built with false
   * never makes the JNI delete call.
   */
  protected boolean swigCMemOwn;

  public Toolbox_Params(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand this object to JNI; a null wrapper maps to handle 0.
   */
  public static long getCPtr(Toolbox_Params obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Fallback release when the wrapper is garbage collected without an explicit delete(); the
   * annotation only silences the deprecation of finalize.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call zeroes the handle, so a second call or a later
   * finalize finds 0 and does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native call, so no path can issue the JNI delete twice
        // for one handle.
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Params(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_Params() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_Params(), true);
  }

  public void insert(String name, double val, String units) {
    // Passing this with the handle keeps the wrapper reachable for the length of the native call,
    // so finalize cannot release the handle while it is in use.
    ToolboxNativeLibraryJNI.Toolbox_Params_insert__SWIG_0(swigCPtr, this, name, val, units);
  }

  public void insert(String name, String str, String units) {
    ToolboxNativeLibraryJNI.Toolbox_Params_insert__SWIG_1(swigCPtr, this, name, str, units);
  }

  public Toolbox_StdVectorParam param_list() {
    // The vector is built with cMemoryOwn false, so deleting or collecting it never issues a JNI
    // delete for the list it points at.
    return new Toolbox_StdVectorParam(ToolboxNativeLibraryJNI.Toolbox_Params_param_list(swigCPtr, this), false);
  }

  public double get(String name, String units) {
    return ToolboxNativeLibraryJNI.Toolbox_Params_get(swigCPtr, this, name, units);
  }

  public long get_enum(String name, String units) {
    return ToolboxNativeLibraryJNI.Toolbox_Params_get_enum(swigCPtr, this, name, units);
  }

  public long comment_size() {
    return ToolboxNativeLibraryJNI.Toolbox_Params_comment_size(swigCPtr, this);
  }

  public String comment(long index) {
    return ToolboxNativeLibraryJNI.Toolbox_Params_comment(swigCPtr, this, index);
  }

  public void clear() {
    ToolboxNativeLibraryJNI.Toolbox_Params_clear(swigCPtr, this);
  }

  public void print() {
    ToolboxNativeLibraryJNI.Toolbox_Params_print(swigCPtr, this);
  }

  /**
   * Typesafe constant class whose integer values cross the JNI boundary through swigValue().
   */
  static public final class Level {
    public final static Level Error = new Level("Error");
    public final static Level Warning = new Level("Warning");
    public final static Level Debug = new Level("Debug");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    static public Level swigToEnum(int swigValue) {
      // Fast path indexes straight into swigValues: swigToEnum(1) checks 1 < 3 and
      // swigValues[1].swigValue == 1, then returns Warning. Any other value falls to the linear
      // scan, and a value such as 5 matches nothing and throws IllegalArgumentException.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Level.class + " with value " + swigValue);
    }

    private Level(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private Level(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private Level(String swigName, Level swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Filled after the three constants in declaration order, so slot i holds the constant whose
     * value is i.
     */
    private static Level[] swigValues = { Error, Warning, Debug };
    /**
     * Java runs this initializer after the constants are built. Those constants numbered
     * themselves from the default 0, giving Error 0, Warning 1 and Debug 2, and this line then
     * resets the counter to 0.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
