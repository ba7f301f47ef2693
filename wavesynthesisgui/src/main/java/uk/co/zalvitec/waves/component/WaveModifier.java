package uk.co.zalvitec.waves.component;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.output.XmlExportable;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.xml.XMLException;

/**
 * Abstract base for expression components that attach a named modifier function under a parent
 * node of a native experiment, carrying the component type and the chosen function.
 */
public abstract class WaveModifier extends AbstractExpressionComponent implements XmlExportable, WaveComponentTreeNode {

	private WaveComponentType componentType;
    private ParamChoice waveFunction;

    protected WaveModifier(String name, WaveComponentType t, ParamChoice wf, Expression e) {
        super(name, e);
        componentType = t;
        waveFunction = wf;
    }

    public WaveModifier(WaveComponentType type, Element e) throws XMLException{
        super(e);
        componentType = type;
        // The function is looked up by the "function" attribute, which toXML writes as group prefix
        // followed by function name.
        waveFunction = ParamChoice.fromKey(e.getAttribute("function"));
    }

    @Override
    public final void build(Toolbox_Experiment exp, long parentNS, long insertPoint) throws WaveSynthesisException {
        // A disabled modifier adds nothing to the experiment and leaves handle unchanged.
        if(!isEnabled()){
            return;
        }
        // The node handle from the native call is kept in handle; parameters must be set on this
        // handle, so they are collected only after it exists.
        handle = exp.add_modifier(parentNS, waveFunction.getName(), expression.getExpressionString());

        Toolbox_Params ps = new Toolbox_Params();

        WaveParameter p;
        // Each parameter writes itself into one shared parameter set, which is passed to the node
        // in a single call.
        for (WaveParameter parameter : getParameters().values()) {
            p = parameter;
            p.applyToParams(ps);
        }

        exp.set(handle, ps);
        // Comments are read back only after exp.set, so they reflect what the experiment recorded
        // for this node.
        int comment_len = (int) ps.comment_size();
        for (int i = 0; i < comment_len; i++) {
            System.out.println("Comment " + i + ": " + ps.comment(i));
        }
    }

    @Override
    public final WaveComponentType getType() {
        return componentType;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Element toXML(Document doc) {
        Element e = super.toXML(doc);

        e.setAttribute("type", componentType.name());
        // Group prefix and function name are joined with no separator.
        e.setAttribute("function", waveFunction.getGroup().getPrefix() + waveFunction.getName());

        return e;
    }
}
