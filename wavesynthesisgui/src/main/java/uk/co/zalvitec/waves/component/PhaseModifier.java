package uk.co.zalvitec.waves.component;

import java.util.Set;

import org.w3c.dom.Element;

import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.xml.XMLException;

/**
 * Creates a new Phase Modifier by specifying a Phase Modification choice and a Expression
 */
public class PhaseModifier extends WaveModifier {

    /**
     * Create a new Phase Modifier object
     *
     * @param name       The name the user has given this Modifier
     * @param choice     The choice specifying how this phase modifier will be treated
     * @param expression The Expression that will be used to modify this WaveComponent phases
     */
    public PhaseModifier(String name, ParamChoice choice, Expression expression) {
        super(name, WaveComponentTreeNode.WaveComponentType.PHASE_MODIFIER, choice, expression);

        // Only the two random choices add parameters; every other choice relies on the expression
        // alone.
        switch (choice) {
            case WaveModPhaseWNoise:
                // The noise rate starts from the context's base rate, so it follows the
                // experiment's current sampling settings.
                WaveParameter noiseRate = new WaveParameter(WaveParameter.ParameterType.RATE,
                        Experiment.getInstance().getContext().getDefinition().getConstant(WaveParameter.ParameterType.BASE_RATE).getValue());
                // No break here, so the white noise choice also gets the RAND and SEED parameters
                // added below.
                this.add(noiseRate, (Set) null);
                // Falls through to also add the RAND and SEED parameters

            case WaveModPhaseRandom:
                // Add a RAND parameter and a SEED parameter

                // Add the Rand parameter
                this.add(Preferences.getInstance().getParameter(WaveParameter.ParameterType.RAND), (Set) null);

                // Add the Seed parameter
                this.add(Preferences.getInstance().getParameter(WaveParameter.ParameterType.SEED), (Set) null);
                break;

            default:
                break;
        }
    }

    /**
     * Load the phase modifier from XML
     * @param root Root element of the tag containing a phase modifier
     * @throws XMLException If there is a problem reading the XML
     */
    public PhaseModifier(Element root) throws XMLException {
        // Parameters come from the XML, so the switch in the other constructor is not run here.
        super(WaveComponentTreeNode.WaveComponentType.PHASE_MODIFIER, root);
    }
}
