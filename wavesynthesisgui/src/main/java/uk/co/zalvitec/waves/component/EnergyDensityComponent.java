/*
 * Energy-density component that is loaded and saved with only the base component data plus its
 * type attribute. Its build step adds nothing to the experiment.
 */
package uk.co.zalvitec.waves.component;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.xml.XMLException;

/**
 * Saved and loaded with only the base component data plus its type attribute.
 */
public class EnergyDensityComponent extends WaveComponent {

  public EnergyDensityComponent(final Element element) throws XMLException {
    super(element);

    element.getElementsByTagName("energy_density").item(0);
  }

  /**
   * Empty body, so building this component creates no experiment node and applies no parameters.
   */
  @Override
  public final void build(final Toolbox_Experiment experiment, final long parent, final long back) throws WaveSynthesisException {

  }

  @Override
  public final WaveComponentType getType() {
    return WaveComponentType.ENERGY_DENSITY;
  }

  @Override
  public Element toXML(final Document doc) {
    Element ret = super.toXML(doc);
    // Sets the attribute on the element returned by the superclass, so the base data is kept.
    ret.setAttribute("type", WaveComponentType.ENERGY_DENSITY.name());

    return ret;
  }
}
