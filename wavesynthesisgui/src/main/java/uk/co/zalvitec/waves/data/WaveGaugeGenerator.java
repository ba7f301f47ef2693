package uk.co.zalvitec.waves.data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDouble;
import uk.co.zalvitec.context.NumberedParameterSet;
import uk.co.zalvitec.context.WaveGaugeBank;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

/**
 * Writes the time series of a wave as it would be measured at each wave gauge: one file per gauge,
 * in the same "time,value" form as the wave's time series export.
 */
public final class WaveGaugeGenerator {

   private final Wave wave;

   WaveGaugeGenerator(Wave wave) {
      this.wave = wave;
   }

   /**
    * Builds the wave and writes one file per gauge, named after the wave, bank and gauge.
    * Nothing is built when there are no gauges.
    *
    * @param banks the wave gauge banks of the context
    * @return the names of the files written
    * @throws WaveSynthesisException if the wave cannot be built or a file cannot be written
    */
   public List<String> generate(List<WaveGaugeBank> banks) throws WaveSynthesisException {
      List<String> files = new ArrayList<String>();
      boolean hasGauges = false;
      for (WaveGaugeBank bank : banks) {
         hasGauges |= !bank.getElements().isEmpty();
      }
      if (!hasGauges) {
         return files;
      }
      String lineSeparator = System.getProperty("line.separator");
      synchronized (WaveSynthesisGUIApp.toolboxLock) {
         wave.computeStats();
         Toolbox_Experiment experiment = Experiment.getInstance().getExperimentToolbox();
         long handle = wave.getDefinition().getHandle();
         double step = 1.0 / wave.getParameters().get(ParameterType.RATE.getParamName()).getValue().valueIn(Units.intern("Hz"));
         try {
            for (WaveGaugeBank bank : banks) {
               for (NumberedParameterSet gauge : bank.getElements()) {
                  // The wave's own measurement point is replaced by the gauge position.
                  Toolbox_Params params = new Toolbox_Params();
                  for (WaveParameter param : wave.getParameters().values()) {
                     if (!param.getParamName().equals(ParameterType.X.getParamName())
                             && !param.getParamName().equals(ParameterType.Y.getParamName())) {
                        param.applyToParams(params);
                     }
                  }
                  gauge.getX().writeTo(params, ParameterType.X.getParamName());
                  gauge.getY().writeTo(params, ParameterType.Y.getParamName());
                  experiment.twod_build(handle, params);
                  Toolbox_StdVectorDouble results = experiment.twod_data(handle, Toolbox_Experiment.Type2D.TwoDTime);

                  File file = new File(wave.getName() + "_" + bank.getName() + "_" + gauge.getName() + ".csv");
                  BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                  try {
                     for (int i = 0; i < results.size(); i++) {
                        writer.append(i * step + "," + results.get(i) + lineSeparator);
                     }
                  } finally {
                     writer.close();
                  }
                  files.add(file.getPath());
               }
            }
         } catch (IOException ex) {
            throw new WaveSynthesisException("Cannot write wave gauge data: " + ex.getMessage());
         } finally {
            experiment.remove(handle);
         }
      }
      return files;
   }
}
