package uk.co.zalvitec.tree;

import java.util.Set;

import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;

/**
 * Implements a model for a tree for those params interested in the filtered tree
 */
public final class WaveComponentTreeModel extends AbstractWaveTreeModel
{
  /**
   * The known types that are interested in
   */
  private final Set<WaveComponentType> visibleTypes;

  /**
   * Constructor
   * @param root the root of the underlying tree
   * @param visibleTypes the visible types for this tree
   */
  public WaveComponentTreeModel
    (
      final WaveComponentTreeNode root,
      final Set<WaveComponentTreeNode.WaveComponentType> visibleTypes
    )
  {
    super(root);
    this.visibleTypes = visibleTypes;
  }

  /**
   * Return the i-th child of the parent
   * @return the i-th child
   * @param parent the parent
   * @param index the index
   * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
   */
  @Override
  public final Object getChild(final Object parent, final int index)
  {
    // Index is taken from the filtered list, so it must agree with getChildCount; despite the
    // name, the list is built from visibleTypes.
    return ((WaveComponentTreeNode)parent).getChildrenExcluding(this.visibleTypes).get(index);
  }

  /**
   * Return the number of children of the parent node
   * @param parent the parent
   * @return the number of children
   * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
   */
  @Override
  public final int getChildCount(final Object parent)
  {
    // Both methods filter by the same set so Swing indices stay consistent; the set is held by
    // reference, so changing it outside alters the tree without events.
    return ((WaveComponentTreeNode)parent).getChildrenExcluding(this.visibleTypes).size();
  }
}
