package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import uk.co.zalvitec.preferences.Preferences;

/**
 * Swing action whose enabled state also depends on feature requirements read from the global
 * preferences each time it is queried.
 */
public abstract class AbstractSynthesisAction extends AbstractAction
{
  /**
   * True if this action requires the first feature to be enabled
   */
  private boolean requiresFeatureOne = false;
  
  /**
   * True if this action requires the second feature to be enabled
   */
  private boolean requiresFeatureTwo = false;
  
  /**
   * If this command has a menu item, it is stored here; its visibility follows the enabled state.
   */
  private JMenuItem menuItem = null;
  
  public AbstractSynthesisAction(final String _name)
  {
    super(_name);
  }
  
  public AbstractSynthesisAction(final String _name, final Icon _icon)
  {
    super(_name, _icon);
  }

  /**
   * Indicates that this action requires the second feature be enabled
   * 
   * @param _usesFeatureTwo    true if the action makes use of feature two
   */
  public final void setRequiresFeatureTwo(boolean _usesFeatureTwo)
  {
    // The flag is always set to true whatever argument is passed, so a requirement cannot be
    // cleared once set.
    requiresFeatureTwo = true;
  }
  
  /**
   * Indicates that this action requires the first feature be enabled
   * 
   * @param _usesFeatureOne    true if the action makes use of feature one
   */
  public final void setRequiresFeatureOne(boolean _usesFeatureOne)
  {
    // As with feature two, the argument is not used and the flag only ever becomes true.
    requiresFeatureOne = true;
  }
  
  /**
   * Setter for the MenuItem
   * @param menuItem    menu item whose visibility follows this action
   */
  public final void setMenuItem(JMenuItem menuItem) 
  {
    this.menuItem = menuItem;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.AbstractAction#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean _enabled)
  {
    super.setEnabled(_enabled);
    // Set the menu item's visible status too.
    if (menuItem != null)
    {
      // Visibility is taken from the stored enabled field after the superclass update, so a hidden
      // item reappears only when the action is enabled again.
      menuItem.setVisible(enabled);
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.AbstractAction#isEnabled()
   */
  @Override
  public boolean isEnabled()
  {
    // Feature checks are applied on every query rather than cached, so they follow preference
    // changes without any event being fired.
    if (super.isEnabled())
    {
      // Feature one is satisfied only when preferences report read-only mode.
      if (requiresFeatureOne && !Preferences.getInstance().isReadOnly())
      {
        return false;
      }
      // Feature two is satisfied only when preferences report demo mode.
      if (requiresFeatureTwo && !Preferences.getInstance().isDemoMode())
      {
        return false;
      }
      
      return true;
    }
    
    return false;
  }
}
