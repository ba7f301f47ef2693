package uk.co.zalvitec.waves.component;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.xml.XMLException;

/**
 * A SpectrumWaveComponent is specified by enclosing an expression evaluator
 */
public class SpectrumWaveComponent extends AbstractExpressionComponent {

    /**
     * Create a new SpectrumWaveComponent
     *
     * @param name       User given name of this component
     */
    public SpectrumWaveComponent(String name, Expression expression) {
        super(name, expression);
    }

    /**
     * Load the Spectrum component and it's expression evaluator from XML
     *
     * @param el The root of an element representing an expression evaluator
     */
    public SpectrumWaveComponent(Element el) throws XMLException {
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

        // Turn the expression inside the ev into a spectrum
        this.handle = experiment.add_spectrum(parent, this.expression.getName(), this.expression.getExpressionString());
        // Parameters are set after the node exists, because set needs the handle that add_spectrum
        // returns.
        experiment.set(this.handle, params);
    }

    @Override
    public final WaveComponentTreeNode.WaveComponentType getType() {
        return WaveComponentTreeNode.WaveComponentType.SPECTRUM;
    }

    @Override
    public Element toXML(Document document) {
        Element node = super.toXML(document);
        node.setAttribute("type", WaveComponentTreeNode.WaveComponentType.SPECTRUM.name());
        return node;
    }
}
