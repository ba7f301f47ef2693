/*
 * Builds named WaveSeries from sectioned front data and can produce that data by running an
 * external executable. readOceanLines either reads a given text file or runs the executable
 * configured in preferences, which writes a file called temp that is read and then deleted. Both
 * paths go through parseFrontLines, which keeps only section lines. parseFronts splits lines into
 * sections, in oceanParse mode rescales the first column by the RepeatSeconds option or drops it
 * when that fails, and turns each section into a black series.
 */
package uk.co.zalvitec.waves.component;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.output.WaveDefinition2;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.data.FrontPoint;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;

public class FrontsImportUtils {
  public static Map<String, WaveSeries> parseFronts(final List<String> data, final boolean oceanParse) {
    Colour colour = Colour.BLACK;

    // oceanParse sections are parsed with five values per row and others with four; the conversion
    // below brings oceanParse rows down to four.
    List<WaveDefinition2> definitions = ColorPoint.parseSections(data, oceanParse ? 5 : 4);
    Map<String, WaveSeries> fronts = new HashMap<String, WaveSeries>(definitions.size());

    int oceanRepeat = 0;

    for (WaveDefinition2 definition : definitions) {
      if (oceanParse) {
        try {
          oceanRepeat = applyRepeatSeconds(definition);
        } catch (ConvertException ex) {
          EDLLogger.logWarning("Error converting fronts file from OCEAN, using rounded frequencies: " + ex.getMessage());
          // Drops the front number column, leaving the rounded frequency (Hz) column first.
          for (List<Double> point : definition.getData()) {
            point.remove(0);
          }
          definition.getUnits().remove(0);
        }
      }

      String name = definition.getName();

      List<Units> unitArray = definition.getUnits();

      List<FrontPoint> frontPoints = new ArrayList<FrontPoint>(definition.getData().size());
      WaveSeries front;

      // Without units only points, colour and name are passed; with units the four unit slots are
      // filled from entries 0, 2, 3 and 1 in that order.
      if (unitArray == null) {
        front = new WaveSeries(frontPoints, colour, name);
      } else {
        if (oceanParse) {
          front = new WaveSeries(frontPoints, colour, name, unitArray.get(0), unitArray.get(2), unitArray.get(3), unitArray.get(1), new WaveValue(Units.intern("s"), oceanRepeat));
        } else {
          front = new WaveSeries(frontPoints, colour, name, unitArray.get(0), unitArray.get(2), unitArray.get(3), unitArray.get(1));
        }
      }

      // Each row's first four values form one FrontPoint; extra values are ignored, and a shorter
      // row throws.
      for (List<Double> point : definition.getData()) {
        FrontPoint frontPoint = new FrontPoint(point.get(0), point.get(1), point.get(2), point.get(3));
        frontPoints.add(frontPoint);
      }

      // A later section with the same name replaces an earlier one.
      fronts.put(front.getName(), front);
    }

    return fronts;
  }

  /**
   * Checked exception carrying only a message, so parseFronts can catch a failed conversion for
   * one section and fall back.
   */
  static class ConvertException extends Exception {
    private final String message;

    ConvertException(final String message) {
      this.message = message;
    }

    @Override
    public String getMessage() {
      return message;
    }
  }

  /**
   * Both checks run before any row changes, so when this throws, the fallback sees the rows
   * untouched. Each row's first value is divided by the repeat count and its second value is
   * dropped: with RepeatSeconds 10, [a, b, c, d, e] becomes [a/10, c, d, e]. One unit entry is
   * removed to match.
   */
  private static int applyRepeatSeconds(final WaveDefinition2 definition) throws ConvertException {
    String repeatParam = definition.getOptions().get("RepeatSeconds");
    if (repeatParam == null) {
      throw new ConvertException("No repeat time parameter");
    }

    int quotient;
    try {
      quotient = Integer.parseInt(repeatParam);
    } catch (NumberFormatException ex) {
      throw new ConvertException("Repeat parameter is not parseable as an integer: " + repeatParam);
    }

    for (List<Double> point : definition.getData()) {
      double frequency = point.remove(0);
      point.remove(0);
      point.add(0, frequency / quotient);
    }

    definition.getUnits().remove(0);

    return quotient;
  }


  /**
   * Reduces raw tool output to section lines. A line starting "Front Number" opens a data block,
   * and its lines up to one starting "Mapping data" are copied with tabs made spaces. Outside a
   * block only repeat-time and run lines are noted, and their values are emitted at the next
   * header.
   */
  private static List<String> parseFrontLines(final List<String> frontLines) {
    int state = 0;
    String currentUnits = "";
    String repeat = "";
    List<String> parsedLines = new ArrayList<String>();
    for (String line : frontLines) {
      if (line.startsWith("Front Number")) {
        state = 1;
        if (currentUnits.length() > 0) {
          parsedLines.add(currentUnits);
          currentUnits = "";
        }
        // Each header emits, in order, any pending run text, this fixed unit line and any pending
        // RepeatSeconds line, then resets both.
        parsedLines.add("null Hz m rad rad");
        if (!repeat.isEmpty()) {
          parsedLines.add("RepeatSeconds=" + repeat);
          repeat = "";
        }
        continue;
      } 
      if (line.startsWith("Mapping data")) {
        state = 0;
        continue;
      }
      if (state != 0) {
        parsedLines.add(line.replace('\t', ' '));
        continue;
      }
      // Keeps the text after "time" with every 's' and '=' turned to a space, so "repeat time =
      // 10s" gives "10".
      if (line.matches(".*repeat time .*")) {
        repeat = line.substring(line.indexOf("time") + 4).replace('s', ' ').replace('=', ' ').trim();
      } else if (line.matches(".*: run \".*\" with .*")) {
        int start = line.indexOf(": run \"") + 7;
        int end = line.indexOf('\"', start);

        currentUnits = line.substring(start, end);
      }
    }
    return parsedLines;
  }

  /**
   * Stop flag shared with the two reader threads; volatile so their loops see the write made after
   * waitFor returns.
   */
  static class CanRunBoolean {
    volatile boolean running = true;
  }

  public static List<String> readOceanLines(final File file, final boolean textFile) throws IOException {
    List<String> strList;
    if (textFile) {
      strList = ColorPoint.readLines(file);
    } else {
      final CanRunBoolean canRun = new CanRunBoolean();
      // The executable is told to write to "temp", a relative path resolved in the inherited
      // working directory, which is where the file is read from below.
      String[] exec = new String[] {Preferences.getInstance().getOption(Preferences.Option.PATH_OCEAN_EXECUTABLE), "-C", "-l", "temp", file.getAbsolutePath()};
      final Process process = Runtime.getRuntime().exec(exec);
      canRun.running = true;
      // Keeps reading the process output while it runs
      Runnable checkProcess = new Runnable() {
        @Override
        public final void run() {
          // Reads stdout one byte per pass until waitFor returns; stderr is read by its own
          // thread, so the child process is not left blocked on a full pipe.
          while (canRun.running) {
            try {
              process.getInputStream().read();
            } catch (IOException ex) {
              ////do nothing
            }
          }
        }
      };
      Runnable checkErrors = new Runnable() {
        @Override
        public final void run() {
          while (canRun.running) {
            try {
              process.getErrorStream().read();
            } catch (IOException ex) {
              ////do nothing
            }
          }
        }
      };
      Thread checkProcessThread = new Thread(checkProcess);
      checkProcessThread.start();
      new Thread(checkErrors).start();
      try {
        process.waitFor();

      } catch (InterruptedException ex) {
        //do nothing
      } finally {
        // Cleared in finally so the reader threads stop even when the wait is interrupted.
        canRun.running = false;
      }
      System.out.println("Exec ocean finished");
      File file1 = new File("temp");
      strList = ColorPoint.readLines(file1);
      file1.delete();
    }
    for (String line : strList) {
      System.out.println(line);
    }
    return parseFrontLines(strList);
  }
}
