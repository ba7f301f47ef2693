package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.xml.XMLException;

/**
 * Class to handle creation and construction of a wave specification in the Waves tree
 */
public class WaveSpecification extends WaveComponent
{
  /**
   * List of allowed component types to add to the wave specification
   */
  private List<WaveComponentType> allowedTypes = null;
  
  /**
   * Create a new wave specification with a given name
   * 
   * @param name    required name of the specification
   */
  public WaveSpecification(String name)
  {
    // The three positional parameters are copied from the current user preferences at construction
    // time, so later preference changes do not affect an existing specification.
    super(name);
    
    // Set specification parameters based on the user preferences.
    addParameter(Preferences.getInstance().getParameter(ParameterType.X));
    addParameter(Preferences.getInstance().getParameter(ParameterType.Y));
    addParameter(Preferences.getInstance().getParameter(ParameterType.T));
  }
  
  /**
   * Create a new wave specification with the default name
   */
  public WaveSpecification()
  {
    // The default name is the display string of the component type, so unnamed specifications all
    // share the same name.
    this(WaveComponentType.WAVE_SPECIFICATION.toString());
  }
  
  /**
   * Create a new wave specification from the specified XML element
   * 
   * @param xml                 required XML representation of this specification
   * @throws XMLException       if there is an error reading the xml representation
   */
  public WaveSpecification(final Element xml) throws XMLException
  {
    // No preference parameters are added here; the parameters come only from what the superclass
    // reads from the XML.
    super(xml);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see uk.co.zalvitec.waves.component.WaveComponent#getType()
   */
  @Override
  public final WaveComponentType getType()
  {
    return WaveComponentType.WAVE_SPECIFICATION;
  }

  /*
   * (non-Javadoc)
   * 
   * @see uk.co.zalvitec.waves.component.WaveComponent#collectWarnings(uk.co.zalvitec.context.WaveContext)
   */
  @Override
  public final List<String> collectWarnings(WaveContext context) throws WaveSynthesisException
  {
    // Warnings from the superclass come first; this method appends to that same list, so callers
    // see base warnings before specification ones.
    final List<String> ret = super.collectWarnings(context);
    
    // The warning is added only when the context reports that it changed the X value; an unchanged
    // value adds nothing.
    if (context.clampToTankX(getParameter(ParameterType.X).getValue()))
    {
      ret.add("X position modified");
    }
    if (context.clampToTankY(getParameter(ParameterType.Y).getValue()))
    {
      ret.add("Y position modified");
    }
    // In a two-dimensional context an angle modifier has no meaning, so it is removed from this
    // specification as a side effect of collecting warnings.
    if (!context.isThreeDimensional() && getModifiers().containsKey(WaveComponentType.ANGLE_MODIFIER))
    {
      final WaveComponentTreeNode modifier = getModifiers().get(WaveComponentType.ANGLE_MODIFIER);
      
      // Calling this method mutates the tree, so a second call on the same context finds no angle
      // modifier and adds no warning.
      remove(modifier, null);
      ret.add("Angle modifier removed");
    }
    
    return ret;
  }

  /*
   * (non-Javadoc)
   * 
   * @see uk.co.zalvitec.waves.component.WaveComponent#build(uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment, long, long)
   */
  @Override
  public final void build(Toolbox_Experiment _experiment, long _parent, long _depth) throws WaveSynthesisException
  {
    // First we need to build the object parameters from the Java objects so we can pass them to the
    // toolbox layer.
    Toolbox_Params params = new Toolbox_Params();
    
    // Every parameter must be written into params before the set call below, because the toolbox
    // copy is made from this object at that point.
    for (final WaveParameter param : getParameters().values())
    {
      param.applyToParams(params);
    }
    
    // Add the specification to the experiment; this returns us a handle to the newly added spec which
    // we need for adding our other child objects.
    handle = _experiment.add_specification(_parent);
    
    // The handle must exist before modifiers and children are added, since both attach to it as
    // their parent.
    _experiment.set(handle, params);
    
    // Display any comments
    int count = (int) params.comment_size();
    
    // The count is narrowed to int; a size beyond the int range would wrap.
    for (int i = 0; i < count; ++i)
    {
      System.out.println("Comment " + i + ": " + params.comment(i));
    }
    
    // Process any modifiers
    for (final Map.Entry<WaveComponentType, WaveModifier> mod : getModifiers().entrySet())
    {
      // Modifiers are added before children, and each is attached to this specification's handle
      // at the same depth.
      mod.getValue().build(_experiment, handle, _depth);
    }
    
    // Now process our children; we'll process each child in turn and let it add itself to the
    // experiment
    for (final WaveComponentTreeNode child : getChildren())
    {
      // Disabled children and everything beneath them are left out of the experiment entirely.
      if (!child.isEnabled())
      {
        // Don't add a disabled child to the experiment
        continue;
      }
      
      // Check to make sure this is a valid child type
      switch (child.getType())
      {
      // Only these types are built as children; ENERGY_DENSITY is allowed in the tree by
      // getAllowedTypes but falls to the default branch and is skipped here.
      case SINE:
      case SPECTRUM:
      case TIME_EXPRESSION:
      case FRONTS:
      case LUA:
      case TIME_SERIES:
        // This is valid
        ((WaveComponent) child).build(_experiment, handle, _depth);
        break;
        
      // Nesting a specification or definition aborts the whole build with an unchecked exception,
      // not a WaveSynthesisException.
      case WAVE_SPECIFICATION:
      case WAVE_DEFINITION:
        // Invalid
        throw new IllegalStateException("Cannot add wave definition or expression to wave expression");
        
      default:
        // Ignore unknown types
        break;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see uk.co.zalvitec.waves.component.WaveComponent#getAllowedTypes()
   */
  @Override
  public final List<WaveComponentType> getAllowedTypes()
  {
    // The list is built once and cached; it is immutable, so callers cannot change the allowed
    // types.
    if (allowedTypes == null)
    {
      final List<WaveComponentType> list = new ArrayList<WaveComponentType>();
      
      list.addAll(super.getAllowedTypes());
      list.add(WaveComponentType.SINE);
      list.add(WaveComponentType.SPECTRUM);
      list.add(WaveComponentType.TIME_SERIES);
      list.add(WaveComponentType.TIME_EXPRESSION);
      list.add(WaveComponentType.FRONTS);
      list.add(WaveComponentType.ENERGY_DENSITY);
      list.add(WaveComponentType.LUA);
      list.add(WaveComponentType.GAIN_MODIFIER);
      list.add(WaveComponentType.ANGLE_MODIFIER);
      list.add(WaveComponentType.PHASE_MODIFIER);
      
      allowedTypes = Collections.unmodifiableList(list);
    }
    
    return allowedTypes;
  }

  /*
   * (non-Javadoc)
   * 
   * @see uk.co.zalvitec.waves.component.WaveComponent#toXML(org.w3c.dom.Document)
   */
  @Override
  public Element toXML(Document _document)
  {
    final Element xml = super.toXML(_document);
    
    // The type attribute uses the enum constant name, not its display string, so renaming the
    // constant changes the XML format.
    xml.setAttribute("type", WaveComponentType.WAVE_SPECIFICATION.name());
    
    return xml;
  }
}
