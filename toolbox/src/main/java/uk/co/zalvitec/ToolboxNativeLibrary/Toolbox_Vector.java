/*
 * Wraps a native object built from a name, a units string and a Toolbox_StdVectorDouble of values,
 * and reads those values back one at a time by index.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_Vector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_Vector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_Vector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_Vector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Toolbox_Vector(String name, String units, Toolbox_StdVectorDouble val) {
    // The new native object is owned by this wrapper. The values are passed as their native
    // address alongside their wrapper.
    this(ToolboxNativeLibraryJNI.new_Toolbox_Vector(name, units, Toolbox_StdVectorDouble.getCPtr(val), val), true);
  }

  public double getValue(int pIndex) {
    return ToolboxNativeLibraryJNI.Toolbox_Vector_getValue(swigCPtr, this, pIndex);
  }

  /**
   * Returns int, whereas the list wrappers report size as long.
   */
  public int size() {
    return ToolboxNativeLibraryJNI.Toolbox_Vector_size(swigCPtr, this);
  }

}
