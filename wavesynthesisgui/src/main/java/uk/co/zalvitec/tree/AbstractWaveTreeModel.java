package uk.co.zalvitec.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base tree model holding the root and the listener list. Subclasses supply the children of a node
 * through getChild and getChildCount; callers that change the tree report it through the notify
 * methods.
 */
public abstract class AbstractWaveTreeModel implements TreeModel
{
  /**
   * The root of the tree
   */
  private final Object root;

  /**
   * The registered listeners
   */
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

  /**
   * Constructor
   * @param root the root of the tree
   */
  protected AbstractWaveTreeModel(final Object root)
  {
    this.root = root;
  }

  @Override
  public Object getRoot()
  {
    return root;
  }

  @Override
  public boolean isLeaf(final Object node)
  {
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(final TreePath path, final Object newValue)
  {
    // The nodes are not edited through the tree
  }

  @Override
  public int getIndexOfChild(final Object parent, final Object child)
  {
    if (parent == null || child == null)
    {
      return -1;
    }
    final int count = getChildCount(parent);
    for (int i = 0; i < count; i++)
    {
      if (child.equals(getChild(parent, i)))
      {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void addTreeModelListener(final TreeModelListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void removeTreeModelListener(final TreeModelListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Tells the listeners that the given children of the node at parent have changed
   */
  public void notifyNodesChanged(final Object source, final TreePath parent, final int[] childIndices, final Object[] children)
  {
    final TreeModelEvent event = new TreeModelEvent(source, parent, childIndices, children);
    for (final TreeModelListener listener : listeners)
    {
      listener.treeNodesChanged(event);
    }
  }

  /**
   * Tells the listeners that children have been inserted under the node at parent
   */
  public void notifyNodesInserted(final Object source, final TreePath parent, final int[] childIndices, final Object[] children)
  {
    final TreeModelEvent event = new TreeModelEvent(source, parent, childIndices, children);
    for (final TreeModelListener listener : listeners)
    {
      listener.treeNodesInserted(event);
    }
  }

  /**
   * Tells the listeners that children have been removed from the node at parent
   */
  public void notifyNodesRemoved(final Object source, final TreePath parent, final int[] childIndices, final Object[] children)
  {
    final TreeModelEvent event = new TreeModelEvent(source, parent, childIndices, children);
    for (final TreeModelListener listener : listeners)
    {
      listener.treeNodesRemoved(event);
    }
  }
}
