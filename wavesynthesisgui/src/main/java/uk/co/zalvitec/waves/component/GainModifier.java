/*
 * Gain modifier that adds frequency checks to the warnings WaveModifier already collects. The
 * MAX_FREQ and MIN_FREQ values, where present, are each passed to the context's clampFrequency.
 * Each true result appends a "Frequency modified" message.
 */
package uk.co.zalvitec.waves.component;

import java.util.List;

import org.w3c.dom.Element;

import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.xml.XMLException;

/**
 * Modifier of type GAIN_MODIFIER that reports frequency changes made by the context.
 */
public class GainModifier extends WaveModifier {
    public GainModifier(final String name, final ParamChoice paramChoice, final Expression expression) {
	super(name, WaveComponentType.GAIN_MODIFIER, paramChoice, expression);
    }

    public GainModifier(final Element element) throws XMLException {
        super(WaveComponentType.GAIN_MODIFIER, element);
    }

    @Override
    public final List<String> collectWarnings(final WaveContext context) throws WaveSynthesisException {
        // Frequency messages are appended after the warnings returned by the superclass.
        List<String> ret = super.collectWarnings(context);
        // Both limit checks add the same text, so when both return true the message appears twice,
        // and a reader can't tell which limit was clamped.
        if (getParameter(ParameterType.MAX_FREQ) != null) {
            if (context.clampFrequency(getParameter(ParameterType.MAX_FREQ).getValue())) {
                ret.add("Frequency modified");
            }
        }
        if (getParameter(ParameterType.MIN_FREQ) != null) {
            if (context.clampFrequency(getParameter(ParameterType.MIN_FREQ).getValue())) {
                ret.add("Frequency modified");
            }
        }
        return ret;
    }


}
