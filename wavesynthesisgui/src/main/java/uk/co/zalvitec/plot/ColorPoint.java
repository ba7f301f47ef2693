/*
 * Holds a plot point with a position and three colors, plus static helpers for plotting and data
 * import. createShaderProgram builds an OpenGL program from two GLSL resources and uses
 * getShaderInfoLog to read compile and link failures. Text flows from readLines into
 * importGainCorrection, which runs parseSections with three columns and turns the first section
 * into a GainCorrection padded down to 0 Hz. toDensityGrid bins a WaveSeries' fronts into a
 * normalised frequency-by-angle energy grid, and wrapAngle folds radians into -π to π. The static
 * helpers share no state with each other or with ColorPoint instances.
 */
package uk.co.zalvitec.plot;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.media.opengl.GL;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.output.WaveDefinition2;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.data.FrontPoint;
import uk.co.zalvitec.waves.data.GainCorrection;
import uk.co.zalvitec.waves.data.GainCorrectionEntry;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

/**
 * A position paired with three colors; only the coordinates can change after construction.
 */
public class ColorPoint {

   private double xPos;
   private double yPos;
   private int index;
   private Color primaryColor;
   private Color secondaryColor;
   private Color tertiaryColor;

   private ColorPoint(double x, double y, int index, Color primary, Color secondary, Color tertiary) {
      xPos = x;
      yPos = y;
      this.index = -1;
      primaryColor = primary;
      secondaryColor = secondary;
      tertiaryColor = tertiary;
   }

   public ColorPoint(double x, double y, Color primary, Color secondary, Color tertiary) {
      this(x, y, -1, primary, secondary, tertiary);
   }

   public final void setYPos(double yPos) {
      this.yPos = yPos;
   }

   public final void setXPos(double xPos) {
      this.xPos = xPos;
   }

   public final Color getPrimaryColor() {
      return primaryColor;
   }

   public final Color getSecondaryColor() {
      return secondaryColor;
   }

   public final Color getTertiaryColor() {
      return tertiaryColor;
   }

   public final double getYPos() {
      return yPos;
   }

   public final double getXPos() {
      return xPos;
   }

   public final int getIndex() {
      return index;
   }

   /**
    * Returns the info log only when the status named by what is 0 (failed). A successful compile
    * or link, or any other what, gives an empty string, which callers read as success.
    */
   private static String getShaderInfoLog(GL gl, int obj, int what) {
      StringBuilder builder = new StringBuilder(0);
      IntBuffer ibuffer = IntBuffer.allocate(100);
      byte[] buffer = new byte[1000];
      ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
      switch (what) {
         case GL.GL_COMPILE_STATUS:
            gl.glGetShaderiv(obj, what, ibuffer);
            if (ibuffer.get(0) == 0) {
               // The same buffer first holds the status, then the log length, which is passed as
               // the maximum to read.
               gl.glGetShaderiv(obj, GL.GL_INFO_LOG_LENGTH, ibuffer);
               gl.glGetShaderInfoLog(obj, ibuffer.get(0), ibuffer, bbuffer);
               builder.append(new String(buffer));
            }
            break;
         case GL.GL_LINK_STATUS:
            gl.glGetProgramiv(obj, what, ibuffer);
            if (ibuffer.get(0) == 0) {
               gl.glGetProgramiv(obj, GL.GL_INFO_LOG_LENGTH, ibuffer);
               gl.glGetProgramInfoLog(obj, ibuffer.get(0), ibuffer, bbuffer);
               builder.append(new String(buffer));
            }
            break;
      }
      return builder.toString();
   }

   /**
    * Returns a linked program id, or 0 when OpenGL is below version 2 or linking fails. Compile
    * errors are only logged, so a broken shader still reaches linking, which then reports its own
    * failure.
    */
   static int createShaderProgram(GL gl) throws IOException {
      String version = gl.glGetString(GL.GL_VERSION);
      EDLLogger.getInstance().log(EDLLogger.INFO, "Using OpenGL version: " + version);
      System.out.println("Using OpenGL version: " + version);
      // Only the major number counts: "2.1.0" splits on dots to "2", giving 2.0.
      float versionNumber = Float.parseFloat(version.split("\\.")[0]);
      if (versionNumber < 2) {
         EDLLogger.getInstance().log(EDLLogger.WARNING, "OpenGL shaders not available");
         System.out.println("OpenGL shaders not available");
         return 0;
      }
      int vertShader = gl.glCreateShader(GL.GL_VERTEX_SHADER);
      int fragShader = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

      // The absolute resource path is resolved through SurfaceRenderer's class; each line is
      // rejoined with a newline so GLSL line breaks survive.
      InputStream is = SurfaceRenderer.class.getResourceAsStream("/uk/co/zalvitec/GLPlot/resources/VertexShader.glsl");
      InputStreamReader inr = new InputStreamReader(is);
      BufferedReader reader = new BufferedReader(inr);
      String shaderSource = "";
      String line;
      try {
         while ((line = reader.readLine()) != null) {
            shaderSource += line + "\n";
         }
      } finally {
         reader.close();
      }
      String[] tempSource = new String[1];
      tempSource[0] = shaderSource;
      gl.glShaderSource(vertShader, 1, tempSource, null, 0);
      gl.glCompileShader(vertShader);
      String errors;
      if (!(errors = getShaderInfoLog(gl, vertShader, GL.GL_COMPILE_STATUS)).isEmpty()) {
         System.out.println("Vertex shader errors: " + errors);
         EDLLogger.getInstance().log(EDLLogger.WARNING, "Vertex shader errors: " + errors);
      }

      is = SurfaceRenderer.class.getResourceAsStream("/uk/co/zalvitec/GLPlot/resources/FragmentShader.glsl");
      inr = new InputStreamReader(is);
      reader = new BufferedReader(inr);
      shaderSource = "";
      try {
         while ((line = reader.readLine()) != null) {
            shaderSource += line + "\n";
         }
      } finally {
         reader.close();
      }
      tempSource = new String[1];
      tempSource[0] = shaderSource;
      gl.glShaderSource(fragShader, 1, tempSource, null, 0);
      gl.glCompileShader(fragShader);

      if (!(errors = getShaderInfoLog(gl, fragShader, GL.GL_COMPILE_STATUS)).isEmpty()) {
         System.out.println("Fragment shader errors: " + errors);
         EDLLogger.getInstance().log(EDLLogger.WARNING, "Fragment shader errors: " + errors);
      }

      int program = gl.glCreateProgram();
      gl.glAttachShader(program, vertShader);
      gl.glAttachShader(program, fragShader);

      gl.glLinkProgram(program);
      // Only a link failure aborts; the validation result below is not checked.
      if (!(errors = getShaderInfoLog(gl, program, GL.GL_LINK_STATUS)).isEmpty()) {
         System.out.println("Shader link errors: " + errors);
         EDLLogger.getInstance().log(EDLLogger.WARNING, "Shader link errors: " + errors);
         return 0;
      }

      gl.glValidateProgram(program);
      return program;
   }

   /**
    * Splits text into sections, where a run of non-data lines is the metadata for the data lines
    * right after it. With two or more metadata lines, the first is the section name, the second
    * holds unit labels, and later key=value lines become metadata. For three columns, "Spectrum",
    * "Hz,m,deg", "depth=30", "0.1,0.5,0" give section Spectrum with units Hz, m, deg, metadata
    * depth 30 and one row.
    */
   public static List<WaveDefinition2> parseSections(List<String> lines, int columns) {
      final Stack<String> metaDataStack = new Stack<String>();
      Character separator = null;
      boolean inDataSection = false;
      List<WaveDefinition2> out = new ArrayList<WaveDefinition2>();
      WaveDefinition2 wf = null;
      for (String line : lines) {
         // A data line has at least two numeric tokens (digits, E, minus, dot) split by runs of
         // other characters, optional text before the first and nothing after the last; anything
         // else, blank lines included, is metadata.
         if (line.matches("([^E0-9\\-\\.])*([E0-9\\-\\.]+([^E0-9\\-\\.])+)+[E0-9\\-\\.]+")) {
            if (!inDataSection) {
               // We have switched from the information section to a data section
               inDataSection = true;
               // The separator is the first character left after removing numeric characters, so
               // "0.1, 0.5" gives ',' and "1 2" a space; it holds for the whole section.
               separator = line.trim().replaceAll("[E0-9\\-\\.]", "").charAt(0);
               if (metaDataStack.size() >= 2) {
                  Map<String, String> metaData = new HashMap<String, String>();
                  // Lines pop newest first, so everything after the first two is read as
                  // key=value; lines that do not split into exactly two parts on = are dropped.
                  while (metaDataStack.size() > 2) {
                     String[] keyValue = metaDataStack.pop().split("=");
                     if (keyValue.length == 2) {
                        metaData.put(keyValue[0].trim(), keyValue[1].trim());
                     }
                  }
                  String dimensions = metaDataStack.pop();
                  String sectionName = metaDataStack.pop();
                  // If the unit line does not give exactly columns labels, the section keeps its
                  // name but gets no units, and the collected metadata is discarded.
                  String[] dimensionLabels = dimensions.trim().split(separator.toString());
                  if (dimensionLabels.length == columns) {
                     List<Units> dimensionUnits = new ArrayList<Units>(columns);
                     for (int i = 0; i < columns; i++) {
                        dimensionUnits.add(Units.intern(dimensionLabels[i]));
                     }
                     wf = new WaveDefinition2(sectionName, dimensionUnits, metaData);
                  } else {
                     wf = new WaveDefinition2(sectionName);
                  }
               } else if (metaDataStack.size() == 1) {
                  String dimensions = metaDataStack.pop();
                  String[] dimensionLabels = dimensions.trim().split(separator.toString());
                  if (dimensionLabels.length == columns) {
                     List<Units> dimensionUnits = new ArrayList<Units>(columns);
                     for (int i = 0; i < columns; i++) {
                        dimensionUnits.add(Units.intern(dimensionLabels[i]));
                     }
                     wf = new WaveDefinition2("Section " + (out.size() + 1), dimensionUnits, Collections.<String, String>emptyMap());
                  } else {
                     wf = new WaveDefinition2(dimensions);
                  }
               } else {
                  // With no metadata, sections are named by position, e.g. the third found is
                  // "Section 3".
                  wf = new WaveDefinition2("Section " + (out.size() + 1));
               }
               // Meta data MUST be written immediately before its associated data
               out.add(wf);
               // Clearing means metadata never carries over into a later section.
               metaDataStack.clear();
            }
            // Runs of the separator collapse, so "1,,2" gives two elements; shorter rows are
            // skipped silently and extra columns ignored.
            String[] elements = line.trim().split("(\\" + separator + ")+");
            if (elements.length >= columns) {
               try {
                  List<Double> dataLine = new ArrayList<Double>(columns);
                  for (int i = 0; i < columns; i++) {
                     dataLine.add(Double.parseDouble(elements[i]));
                  }
                  wf.addData(dataLine);
               } catch (NumberFormatException e) {
                  EDLLogger.getInstance().log(EDLLogger.WARNING, "Cannot parse double value in file: " + line);
               }
            }
         } else {
            // Not a data line
            inDataSection = false;
            // A section is created only when the next data line arrives, so trailing metadata with
            // no data produces nothing.
            metaDataStack.push(line);
         }
      }
      return out;
   }

   /**
    * Reads every line into memory with the platform default charset, closing the reader even when
    * reading fails.
    */
   public static List<String> readLines(File f) throws IOException {
      BufferedReader r = new BufferedReader(new FileReader(f));
      List<String> l = new ArrayList<String>();
      try {
         for (String s = r.readLine(); s != null; s = r.readLine()) {
            l.add(s);
         }
      } finally {
         r.close();
      }
      return l;
   }

   public static String readFileAsString(File filePath) throws java.io.IOException {
      byte[] buffer = new byte[(int) filePath.length()];
      BufferedInputStream f = null;
      try {
         f = new BufferedInputStream(new FileInputStream(filePath));
         f.read(buffer);
      } finally {
         if (f != null) {
            try {
               f.close();
            } catch (IOException ignored) {
            }
         }
      }
      return new String(buffer);
   }

   /**
    * Rows are frequency, gain and phase, taken from the first section only. Frequency is converted
    * to Hz and phase to radians; gain is stored as read. Returns null, after logging, when there
    * is no section, fewer than two rows, a non-positive step, or any exception.
    */
   public static GainCorrection importGainCorrection(List<String> lines, String name) {
      try {
         List<WaveDefinition2> definitions = parseSections(lines, 3);
         if (definitions.size() > 0) {
            WaveDefinition2 defn = definitions.get(0);
            List<Units> unit = defn.getUnits();
            Units fUnits;
            // Units come from the section's labels when present, else from the preferred frequency
            // and phase units.
            if (unit != null && unit.size() > 0) {
               fUnits = unit.get(0);
            } else {
               fUnits = Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY).getUnit();
            }
            Units pUnits;
            if (unit != null && unit.size() >= 3) {
               pUnits = unit.get(2);
            } else {
               pUnits = Preferences.getInstance().getParameter(WaveParameter.ParameterType.PHASE).getUnit();
            }
            double fFactor = Units.conversionFactor(fUnits, Units.intern("Hz"));
            double pFactor = Units.conversionFactor(pUnits, Units.intern("rad"));
            int count = 0;
            double firstFrequency = 0.0;
            double freqIncrement = 0.0;
            List<GainCorrectionEntry> gainCorrectionEntries = new ArrayList<GainCorrectionEntry>();
            // The step comes from the first two rows only; later frequencies are ignored, so the
            // table is treated as evenly spaced from the first row.
            for (List<Double> data : defn.getData()) {
               gainCorrectionEntries.add(new GainCorrectionEntry(data.get(1), data.get(2) * pFactor));
               switch (count) {
                  case 0:
                     firstFrequency = data.get(0) * fFactor;
                     break;
                  case 1:
                     freqIncrement = (data.get(0) * fFactor) - firstFrequency;
                     break;
               }
               count++;
            }
            // Pads the table down to 0 Hz by repeating the first entry. First row at 3 Hz with a 1
            // Hz step prepends three copies and ends at 0. A start of 2.5 Hz ends at -0.5 and logs
            // the warning. What is left within a millionth of a step counts as 0, so rounding
            // (0.5 Hz less five steps of 0.6 - 0.5 Hz is not exactly 0) adds no extra entry.
            if (freqIncrement > 0) {
               final double tolerance = freqIncrement * 1e-6;
               while (firstFrequency > tolerance) {
                  firstFrequency -= freqIncrement;
                  gainCorrectionEntries.add(0, gainCorrectionEntries.get(0));
               }
               if (Math.abs(firstFrequency) > tolerance) {
                  EDLLogger.logWarning("Gain Correction file first entry not a multiple of frequency step, difference is " + firstFrequency);
               }
               GainCorrection gc = new GainCorrection(freqIncrement, name);
               gc.getData().addAll(gainCorrectionEntries);
               return gc;
            }
         }
      } catch (Exception e) {
         EDLLogger.logError("Cannot import gain correction, file reading error: " + e.getLocalizedMessage());
         return null;
      }
      EDLLogger.logError("Cannot import gain correction: file is not in the correct format.");
      return null;
   }

   /**
    * Folds radians into -π to π by whole turns: 4 becomes 4 - 2π ≈ -2.283, while exactly π or -π
    * is unchanged. Each pass removes one turn.
    */
   public static double wrapAngle(double angle) {
      while (angle > Math.PI) {
         angle -= 2 * Math.PI;
      }
      while (angle < -Math.PI) {
         angle += 2 * Math.PI;
      }
      return angle;
   }

   /**
    * Bins front energy, amplitude²/2, into a 42 x 41 frequency-by-angle grid, then scales it so
    * the largest cell is 1. When no energy lands on the grid, every cell stays 0.
    */
   public static double[][] toDensityGrid(WaveSeries series, int matrixSize, int aglMatrixSize, boolean wrapAngle) throws WaveSynthesisException {
      // The limits are 0 to 2 Hz and -180 to 180 degrees, or 0 to 360 when wrapping, each turned
      // into the series' units through valueIn before binning.
      WaveValue freqRangeTemp = new WaveValue(Units.intern("Hz"), 0.0);
      WaveValue freqRange2Temp = new WaveValue(Units.intern("Hz"), 2.0);
      WaveValue angleRangeTemp = new WaveValue(Units.intern("deg"), -180.0);
      WaveValue angleRange2Temp = new WaveValue(Units.intern("deg"), 180.0);
      double[][] energies = new double[42][41];
      double minFreq = freqRangeTemp.valueIn(series.getFreqUnits());
      double minAngle;
      double maxAngle;
      if (wrapAngle) {
         maxAngle = (new WaveValue(Units.intern("deg"), 360.0)).valueIn(series.getAngUnits());
         minAngle = (new WaveValue(Units.intern("deg"), 0.0)).valueIn(series.getAngUnits());
      } else {
         minAngle = angleRangeTemp.valueIn(series.getAngUnits());
         maxAngle = angleRange2Temp.valueIn(series.getAngUnits());
      }
      // The 2 Hz span is cut into 41 steps of about 0.0488 Hz; 1 Hz lands in row (int) 20.5 = 20.
      double freqIncrement = (freqRange2Temp.valueIn(series.getFreqUnits()) - freqRangeTemp.valueIn(series.getFreqUnits())) / 41;
      // 360 degrees over 40 steps gives 9-degree columns; unwrapped, 0 degrees lands in column (0
      // + 180) / 9 = 20.
      double angleIncrement = (maxAngle - minAngle) / 40;
      double maxEnergy = 0;
      if (angleIncrement < 0) {
         angleIncrement = 0 - angleIncrement;
      }
      if (series.getData().isEmpty()) {
         throw new WaveSynthesisException("No fronts to calculate energy density");
      }
      for (FrontPoint front : series.getData()) {
         // The cast truncates toward zero, so an offset half a step below the minimum still lands
         // in index 0.
         int freqIndex = (int) ((front.getFrequency() - minFreq) / freqIncrement);
         int angleIndex = (int) ((front.getAngle() - minAngle) / angleIncrement);
         // When wrapping, negative angles move up a full turn: -90 degrees becomes 270 / 9 =
         // column 30.
         if (wrapAngle && front.getAngle() < 0) {
            angleIndex = (int) ((front.getAngle() + maxAngle) / angleIncrement);
         }
         // An amplitude of 2 adds 2 to its cell; fronts sharing a cell add up.
         double energy = Math.pow(front.getAmplitude(), 2) / 2;
         try {
            energies[freqIndex][angleIndex] += energy;
            maxEnergy = energies[freqIndex][angleIndex] > maxEnergy ? energies[freqIndex][angleIndex] : maxEnergy;
         } catch (IndexOutOfBoundsException ee) {
            System.out.println(ee.getMessage());
         }
      }
      // The running maximum of cell totals is inverted so one multiplication per cell scales the
      // fullest cell to 1.
      maxEnergy = maxEnergy > 0 ? 1 / maxEnergy : 0;
      for (int i = energies.length - 1; i >= 0; i--) {
         for (int j = energies[i].length - 1; j >= 0; j--) {
            energies[i][j] *= maxEnergy;
         }
      }
      return energies;
   }
}
