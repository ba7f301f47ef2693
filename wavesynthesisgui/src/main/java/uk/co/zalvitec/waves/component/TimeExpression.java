package uk.co.zalvitec.waves.component;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.xml.XMLException;

/**
 * A WaveComponent that uses an ExpressionEvaluator to get it's wave data as a time expression.
 */
public class TimeExpression extends AbstractExpressionComponent {

    /**
     * Create a new TimeExpression with these parameters
     * @param name The name of this TimeExpression
     * @param expression The expression parser that holds the Expression
     */
    public TimeExpression(String name, Expression expression) {
        super(name, expression);
    }

    /**
     * Load the timeExpression from XML
     * @param el XML element to be read
     * @throws XMLException If there is an error reading the XML
     */
    public TimeExpression(Element el) throws XMLException {
        super(el);
    }

    @Override
    public final void build(Toolbox_Experiment experiment, long parent, long repeat) throws WaveSynthesisException {

        // Add parameters to params object
        Toolbox_Params params = new Toolbox_Params();

        // Every parameter of this component is passed on unchanged, with no unit conversion.
        for (WaveParameter param : this.getParameters().values()) {
            param.applyToParams(params);
        }

        // Turn the expression inside the ev into a timeexpression
        this.handle = experiment.add_timeexp(parent, this.expression.getName(), this.expression.getExpressionString());
        // Parameters are set after the node exists, because set needs the handle that add_timeexp
        // returns.
        experiment.set(this.handle, params);
    }

    @Override
    public final WaveComponentTreeNode.WaveComponentType getType() {
        return WaveComponentTreeNode.WaveComponentType.TIME_EXPRESSION;
    }

    @Override
    public Element toXML(Document document) {
        Element node = super.toXML(document);
        node.setAttribute("type", WaveComponentTreeNode.WaveComponentType.TIME_EXPRESSION.name());
        return node;
    }
}
