/*
 * Base for wave components whose parameters come from an Expression. The name-based constructor
 * adds a copy of each of the expression's parameters to the component. The XML constructor instead
 * rebuilds the expression from the first "expression" element and reads the showHidden flag, and
 * toXML writes both after the superclass output. showHidden is only stored and exposed here, while
 * hasHiddenParameters reports whether at least one registered parameter is hidden.
 */
package uk.co.zalvitec.waves.component;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.xml.XMLException;

public abstract class AbstractExpressionComponent extends WaveComponent {
  protected final Expression expression;

  private boolean showHidden = false;

  protected AbstractExpressionComponent(final String name, final Expression expression) {
    super(name);
    this.expression = expression;
    for (Map.Entry<String, WaveParameter> entry : this.expression.getParameters().entrySet()) {
      add(entry.getValue().copy(), null);
    }
  }

  protected AbstractExpressionComponent(final Element element) throws XMLException {
    super(element);

    expression = new Expression((Element) element.getElementsByTagName("expression").item(0));
    // Only the exact text "true" sets the flag; a missing attribute or any other value leaves it
    // false.
    showHidden = element.getAttribute("showHidden").equals(Boolean.TRUE.toString());
  }

  public final boolean isShowHidden() {
    return showHidden;
  }

  public final void setShowHidden(final boolean showHidden) {
    this.showHidden = showHidden;
  }

  public final boolean hasHiddenParameters() {
    boolean ret = false;
    for (Map.Entry<String, WaveParameter> entry : getParameters().entrySet()) {
      ret |= entry.getValue().isHidden();
    }
    return ret;
  }

  @Override
  public Element toXML(final Document doc) {
    Element element = super.toXML(doc);

    element.setAttribute("showHidden", Boolean.toString(showHidden));
    element.appendChild(expression.toXML(doc));

    return element;
  }
}
