/*
 * Wave component wrapping a WaveSeries of fronts. The series is either given directly or read from
 * the first "fronts" element of its XML, and it is written back as a FRONTS-typed element holding
 * the series' own XML. build converts the series to a native vector of fronts and adds it under
 * the parent with an empty parameter set. fireFrontsChanged is how holders of the series report
 * edits through the superclass dataChanged.
 */
package uk.co.zalvitec.waves.component;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorFront;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.xml.XMLException;

public class FrontsComponent extends WaveComponent {
  private final WaveSeries fronts;

  public FrontsComponent(final String name, final WaveSeries data) {
    super(name);
    fronts = data;
  }

  public FrontsComponent(final Element element) throws XMLException {
    super(element);

    NodeList nodes = element.getElementsByTagName("fronts");
    fronts = WaveSeries.fromXML((Element) nodes.item(0));
  }

  @Override
  public final void build(final Toolbox_Experiment experiment, final long parent, final long back) throws WaveSynthesisException {
    Toolbox_StdVectorFront frontsVector = fronts.toToolboxVector();

    long experimentHandle = experiment.add_fronts(parent, frontsVector);
    Toolbox_Params params = new Toolbox_Params();
    experiment.set(experimentHandle, params);

    frontsVector.capacity();
    params.clear();
  }

  @Override
  public final WaveComponentType getType() {
    return WaveComponentType.FRONTS;
  }

  /**
   * Returns the held series itself; after editing it, fireFrontsChanged is what tells listeners of
   * the change.
   */
  public final WaveSeries getFronts() {
    return fronts;
  }

  public final void fireFrontsChanged() {
    super.dataChanged();
  }

  @Override
  public Element toXML(final Document doc) {
    Element ret = super.toXML(doc);

    ret.setAttribute("type", WaveComponentType.FRONTS.name());
    ret.appendChild(fronts.toXML(doc));

    return ret;
  }
}
