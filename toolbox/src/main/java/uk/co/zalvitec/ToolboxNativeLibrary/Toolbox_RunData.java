/*
 * Wraps a native run-data object behind a long handle and answers queries about it through JNI:
 * its size, whether a frequency is in range, the wave number for a frequency, the frequency at an
 * index, a value, a dalrymple flag and a harmonic chosen by a Type. Like the other wrappers, it
 * releases the handle once, only if owned, on delete() or finalize. Type maps Max and Min to 0 and
 * 1 when they are passed to native code.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

public class Toolbox_RunData {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Toolbox_RunData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Toolbox_RunData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete() and the finalizer cannot both reach the JNI delete;
   * the zeroed handle stops any second release.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ToolboxNativeLibraryJNI.delete_Toolbox_RunData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return ToolboxNativeLibraryJNI.Toolbox_RunData_size(swigCPtr, this);
  }

  public boolean is_inrange(double freq) {
    return ToolboxNativeLibraryJNI.Toolbox_RunData_is_inrange(swigCPtr, this, freq);
  }

  public long wave_num(double freq) {
    return ToolboxNativeLibraryJNI.Toolbox_RunData_wave_num(swigCPtr, this, freq);
  }

  public double freq(long index) {
    return ToolboxNativeLibraryJNI.Toolbox_RunData_freq(swigCPtr, this, index);
  }

  public double value() {
    return ToolboxNativeLibraryJNI.Toolbox_RunData_value(swigCPtr, this);
  }

  public boolean dalrymple() {
    return ToolboxNativeLibraryJNI.Toolbox_RunData_dalrymple(swigCPtr, this);
  }

  public long harmonic(Toolbox_RunData.Type type) {
    // type.swigValue() is evaluated in Java before the native call, so a null type throws
    // NullPointerException and native code is never reached; Max sends 0 and Min sends 1.
    return ToolboxNativeLibraryJNI.Toolbox_RunData_harmonic(swigCPtr, this, type.swigValue());
  }

  /**
   * Creates a new native object and takes ownership of it, so this wrapper is the one that frees
   * it.
   */
  public Toolbox_RunData() {
    this(ToolboxNativeLibraryJNI.new_Toolbox_RunData(), true);
  }

  /**
   * Typesafe constant class; constants number themselves in declaration order from the counter's
   * default 0, so Max is 0 and Min is 1.
   */
  static public final class Type {
    public final static Type Max = new Type("Max");
    public final static Type Min = new Type("Min");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    static public Type swigToEnum(int swigValue) {
      // swigToEnum(1) passes the bounds check, finds swigValues[1] holding value 1 and returns
      // Min; swigToEnum(-1) fails the bounds check, matches nothing in the scan and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Type.class + " with value " + swigValue);
    }

    private Type(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private Type(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private Type(String swigName, Type swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Declared after Max and Min, so index and value agree and the fast path in swigToEnum always
     * hits for 0 and 1.
     */
    private static Type[] swigValues = { Max, Min };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
