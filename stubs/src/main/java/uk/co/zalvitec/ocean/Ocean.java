package uk.co.zalvitec.ocean;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the external OCEAN program, which turns a wave file into a list of wave fronts
 * repeating after a whole number of seconds. Called as the application calls it:
 *
 *   ocean -C -l <log file> <wave file>
 *
 * (-C and any other flag are accepted and ignored.)
 *
 * Wave file (the stand-in's own plain text format, not the real one): one wave component per line,
 * four numbers separated by spaces, tabs or commas:
 *
 *   frequency (Hz)  amplitude (m)  angle (rad)  phase (rad)
 *
 * Blank lines and text after '#' are ignored.
 *
 * The repeat time is the smallest whole number of seconds, up to MAX_REPEAT_SECONDS, in which every
 * frequency makes a whole number of cycles; if there is none it is MAX_REPEAT_SECONDS and the
 * frequencies are rounded to whole cycles in it. The log file names the run after the wave file,
 * gives the repeat time and lists one front per component (tab separated): the whole number of
 * cycles per repeat (the front number), the frequency it gives (Hz), the amplitude, angle and phase:
 *
 *   OCEAN stand-in: run "<wave file name>" with 
 *   <n> wave components from <wave file>
 *   Wave repeat time = <T>s
 *   Front Number	Frequency (Hz)	Amplitude (m)	Angle (rad)	Phase (rad)
 *   <cycles>	<cycles / T>	<amplitude>	<angle>	<phase>
 *   Mapping data
 */
public class Ocean {
  private static final int MAX_REPEAT_SECONDS = 10000;
  private static final double WHOLE_TOLERANCE = 1e-6;

  public static void main(final String[] args) throws IOException {
    String logName = null;
    String waveName = null;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-l") && i + 1 < args.length) {
        logName = args[++i];
      } else if (!args[i].startsWith("-")) {
        waveName = args[i];
      }
    }
    if (logName == null || waveName == null) {
      System.err.println("usage: ocean -C -l <log file> <wave file>");
      System.exit(2);
    }
    Path log = Paths.get(logName);
    Files.deleteIfExists(log);

    Path wave = Paths.get(waveName);
    List<double[]> components = new ArrayList<double[]>();
    for (String line : Files.readAllLines(wave)) {
      int comment = line.indexOf('#');
      String text = (comment < 0 ? line : line.substring(0, comment)).trim();
      if (text.isEmpty()) {
        continue;
      }
      String[] fields = text.split("[\\s,]+");
      if (fields.length != 4) {
        System.err.println("Expected frequency, amplitude, angle and phase: " + line);
        System.exit(1);
      }
      double[] component = new double[4];
      for (int i = 0; i < 4; i++) {
        component[i] = Double.parseDouble(fields[i]);
      }
      components.add(component);
    }

    int repeat = repeatSeconds(components);
    String runName = wave.getFileName().toString().replaceFirst("\\.[^.]*$", "");
    try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(log))) {
      out.println("OCEAN stand-in: run \"" + runName + "\" with ");
      out.println(components.size() + " wave components from " + wave.toAbsolutePath());
      out.println("Wave repeat time = " + repeat + "s");
      out.println("Front Number\tFrequency (Hz)\tAmplitude (m)\tAngle (rad)\tPhase (rad)");
      for (double[] component : components) {
        long cycles = Math.round(component[0] * repeat);
        out.println(cycles + "\t" + ((double) cycles / repeat) + "\t" + component[1] + "\t" + component[2] + "\t" + component[3]);
      }
      out.println("Mapping data");
    }
  }

  private static int repeatSeconds(final List<double[]> components) {
    for (int seconds = 1; seconds < MAX_REPEAT_SECONDS; seconds++) {
      boolean whole = true;
      for (double[] component : components) {
        double cycles = component[0] * seconds;
        if (Math.abs(cycles - Math.rint(cycles)) > WHOLE_TOLERANCE) {
          whole = false;
          break;
        }
      }
      if (whole) {
        return seconds;
      }
    }
    return MAX_REPEAT_SECONDS;
  }
}
