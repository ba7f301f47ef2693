package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.xml.XMLException;

/**
 * The object holding the data for a single sine wave
 */
public class SineWaveComponent extends WaveComponent {
    /**
     * The Constructor giving the name of the sine wave component
     *
     * @param name The name given to this component by the User
     */
    public SineWaveComponent(String name) {
        super(name);

        List<String> warnings = new ArrayList<>();
        Collections.unmodifiableList(warnings);

        // Add the four parameter objects
        WaveParameter amplitude, frequency, angle, phase;

        // Add the Amplitude parameter
        amplitude = Preferences.getInstance().getParameter(WaveParameter.ParameterType.AMPLITUDE);
        // Amplitude and phase are added straight away; frequency and angle are first checked
        // against the context.
        this.add(amplitude, (Set) null);

        // Add the Phase parameter
        phase = Preferences.getInstance().getParameter(WaveParameter.ParameterType.PHASE);
        this.add(phase, (Set) null);

        // Get the Frequency parameter
        frequency = Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY);

        // Get the Angle parameter
        angle = Preferences.getInstance().getParameter(WaveParameter.ParameterType.ANGLE);

        // Let the current context check the angle and frequency values
        try {
            // The context may adjust the angle and frequency values to fit it; a failure is
            // ignored so the component is still created with the defaults.
            Experiment.getInstance().getContext().getDefinition().clampAngle(angle.getValue());
            Experiment.getInstance().getContext().getDefinition().clampFrequency(frequency.getValue());
        } catch (WaveSynthesisException e) {}

        // Now add them to the parameters list of this WaveComponent
        this.add(angle, (Set) null);
        this.add(frequency, (Set) null);
    }

    /**
     * Create a sine wave component named after its type
     */
    public SineWaveComponent() {
        this(WaveComponentTreeNode.WaveComponentType.SINE.toString());
    }

    /**
     * Load a sine wave component from XML
     *
     * @param root The element that holds the sine wave component
     */
    public SineWaveComponent(Element root) throws XMLException {
        super(root);
    }

    @Override
    public final List<String> collectWarnings(WaveContext context) throws WaveSynthesisException {
        List<String> warnings = super.collectWarnings(context);
        // Check frequency units and versus context
        if (this.getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().getUnits().equals(Units.intern("s"))) {
            // If we got here the frequency is specified as a period in seconds
            WaveValue modFreq = new WaveValue(Units.intern("Hz"),
                    1 / getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().getValue());

            // Make sure the modFreq is valid, modify it if necessary
            if (context.clampFrequency(modFreq)) {
                warnings.add("Frequency (period in s) modified");
                getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().setValue(1 / modFreq.getValue());
            }

        } else {
            // The frequency is not specified as a period so use normal checking
            if (context.clampFrequency(getParameter(WaveParameter.ParameterType.FREQUENCY).getValue())) {
                warnings.add("Frequency modified");
            }
        }

        // Now angle
        if (context.clampAngle(getParameter(WaveParameter.ParameterType.ANGLE).getValue())) {
            warnings.add("Angle modified");
        }

        return warnings;
    }

    @Override
    public final void build(Toolbox_Experiment experiment, long parent, long repeat) throws WaveSynthesisException {
        // Add the amplitude, frequency, angle and phase parameters
        Toolbox_Params params = new Toolbox_Params();

        for (WaveParameter param : this.getParameters().values()) {
            // A period parameter is sent as a new Hz parameter and the stored one is left
            // unchanged, so the user still sees seconds.
            if (param.getParamName().matches(WaveParameter.ParameterType.FREQUENCY.getParamName())
                    && param.getUnit().equals(Units.intern("s"))) {
                // Frequency is period, convert it to a WaveValue with units Hz
                WaveParameter frequencyParam = new WaveParameter(WaveParameter.ParameterType.FREQUENCY,
                        new WaveValue(Units.intern("Hz"), 1 / param.getValue().getValue()));
                frequencyParam.applyToParams(params);
            } else {
                param.applyToParams(params);
            }
        }

        // The handle is kept so later changes can refer to this node in the experiment.
        this.handle = experiment.add_single(parent);
        experiment.set(this.handle, params);

        // Print the comments attached to the params
        int num_comments = (int) params.comment_size();
        // Comments the params gathered during set are printed to standard output.
        for (int i = 0; i < num_comments; i++) {
            System.out.println("Comment " + i + ": " + params.comment(i));
        }
    }

    @Override
    public final WaveComponentTreeNode.WaveComponentType getType() {
        return WaveComponentTreeNode.WaveComponentType.SINE;
    }

    @Override
    public Element toXML(Document document) {
        Element node = super.toXML(document);
        node.setAttribute("type", WaveComponentTreeNode.WaveComponentType.SINE.name());
        return node;
    }
}
