/*
 * Angle modifier that adds angle checks to the warnings WaveModifier already collects. Each of its
 * maximum angle, minimum angle and angle parameters that is present has its value passed to the
 * context's clampAngle. Each true result appends one message naming that parameter.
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
 * Modifier of type ANGLE_MODIFIER that reports which of its angle parameters the context affects.
 */
public class AngleModifier extends WaveModifier {

    public AngleModifier(final String name, final ParamChoice paramChoice, final Expression expression) {
	super(name, WaveComponentType.ANGLE_MODIFIER, paramChoice, expression);
    }

    /**
     * The component type is fixed to ANGLE_MODIFIER here rather than read from the element.
     */
    public AngleModifier(final Element element) throws XMLException {
        super(WaveComponentType.ANGLE_MODIFIER, element);
    }

    @Override
    public final List<String> collectWarnings(final WaveContext context) throws WaveSynthesisException {
        // Angle messages are appended after the warnings from the superclass, in the order
        // maximum, minimum, angle.
        List<String> ret = super.collectWarnings(context);
        // A parameter this modifier lacks is skipped, so one holding only ANGLE can add at most
        // one message.
        if (getParameter(ParameterType.MAX_ANG) != null) {
            if (context.clampAngle(getParameter(ParameterType.MAX_ANG).getValue())) {
                ret.add("Maximum angle modified");
            }
        }
        if (getParameter(ParameterType.MIN_ANG) != null) {
            if (context.clampAngle(getParameter(ParameterType.MIN_ANG).getValue())) {
                ret.add("Minimum angle modified");
            }
        }
        if (getParameter(ParameterType.ANGLE) != null) {
            if (context.clampAngle(getParameter(ParameterType.ANGLE).getValue())) {
                ret.add("Angle modified");
            }
        }
        return ret;
    }


}
