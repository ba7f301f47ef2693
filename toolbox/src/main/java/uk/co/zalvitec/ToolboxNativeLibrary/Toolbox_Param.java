/*
 * Java handle onto one native parameter, exposing accessors for its name, value, units and enum
 * details, each forwarding the pointer and the wrapper to ToolboxNativeLibraryJNI. The no-argument
 * constructor creates and owns a native object, while pointer-built wrappers own it only when told
 * to. The static helpers convert and alternate need no instance.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Param {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_Param(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_Param obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the pointer, so finalize after an
   * explicit delete is harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Param(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_Param() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_Param(), true);
  }

  public boolean is_enum() {
    return ToolboxNativeLibraryJNI.Toolbox_Param_is_enum(swigCPtr, this);
  }

  public String enum_type() {
    return ToolboxNativeLibraryJNI.Toolbox_Param_enum_type(swigCPtr, this);
  }

  public String enum_value() {
    return ToolboxNativeLibraryJNI.Toolbox_Param_enum_value(swigCPtr, this);
  }

  public String units() {
    return ToolboxNativeLibraryJNI.Toolbox_Param_units(swigCPtr, this);
  }

  public String name() {
    return ToolboxNativeLibraryJNI.Toolbox_Param_name(swigCPtr, this);
  }

  public double value() {
    return ToolboxNativeLibraryJNI.Toolbox_Param_value(swigCPtr, this);
  }

  public static double convert(String from, String to) {
    // Static: only the from and to strings reach native code, and a single double comes back.
    return ToolboxNativeLibraryJNI.Toolbox_Param_convert(from, to);
  }

  public static Toolbox_StdVectorString alternate(String unit) {
    // Wrapped with ownership true, so deleting or collecting the returned string vector frees its
    // native storage.
    return new Toolbox_StdVectorString(ToolboxNativeLibraryJNI.Toolbox_Param_alternate(unit), true);
  }

}
