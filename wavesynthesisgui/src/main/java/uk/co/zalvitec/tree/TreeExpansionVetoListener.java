package uk.co.zalvitec.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveDefinition;

/**
 * Veto expansion related events
 */
public final class TreeExpansionVetoListener implements TreeWillExpandListener
{
  /**
   * Constructor
   */
  public TreeExpansionVetoListener()
  {
    // default
  }

  /**
   * @param event the event
   * @throws ExpandVetoException if the node is not enabled
   * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
   */
  @Override
  public final void treeWillExpand(final TreeExpansionEvent event)
    throws ExpandVetoException
  {
    final TreePath path = event.getPath();
    // Assumes every path node is a WaveComponentTreeNode; other types throw ClassCastException.
    final WaveComponentTreeNode node = (WaveComponentTreeNode)path.getLastPathComponent();
    // Disabled nodes can never be expanded, so their children stay hidden.
    if(!node.isEnabled())
    {
      throw new ExpandVetoException(event);
    }
  }

  /**
   * @param event the event
   * @throws ExpandVetoException if the node is a WaveDefinition
   * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
   */
  @Override
  public final void treeWillCollapse(final TreeExpansionEvent event)
    throws ExpandVetoException
  {
    final TreePath path = event.getPath();
    // WaveDefinition nodes can never be collapsed, so they stay open once expanded.
    if(path.getLastPathComponent() instanceof WaveDefinition)
    {
      throw new ExpandVetoException(event);
    }
  }
}
