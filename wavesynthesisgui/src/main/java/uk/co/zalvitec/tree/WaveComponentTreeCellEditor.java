package uk.co.zalvitec.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;

import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;

/**
 * WaveComponent cell editor
 */
public final class WaveComponentTreeCellEditor extends JPanel implements TreeCellEditor
{
  /**
   * The node being edited by this cell editor
   */
  private WaveComponentTreeNode node = null;

  /**
   * Cell editor implementation for the tree
   * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent (javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
   */
  @Override
  public final Component getTreeCellEditorComponent
      (
        final JTree tree,
        final Object value,
        final boolean selected,
        final boolean expanded,
        final boolean leaf,
        final int row
      )
  {
    final JCheckBox node_selected = new JCheckBox();

    // label for the tree node
    final TreeNodeLabel label = new TreeNodeLabel();

    // The same panel is reused for every edited cell, so old children are removed before the new
    // check box and label are added.
    this.removeAll();
    node_selected.setMargin(new Insets(0, 0, 0, 0));
    this.setLayout(new BorderLayout());
    this.add(node_selected,BorderLayout.WEST);
    this.add(label, BorderLayout.CENTER);

    node_selected.setBackground(UIManager.getColor("Tree.textBackground"));
    label.setForeground(UIManager.getColor("Tree.textForeground"));

    // The value must be a WaveComponentTreeNode; any other tree value throws ClassCastException
    // here.
    this.node = (WaveComponentTreeNode)value;
    final String stringValue = tree.convertValueToText(value, selected,
              expanded, leaf, row, true);

    this.setEnabled(tree.isEnabled());
    // The check box shows and edits the read-only flag, not the tree selection.
    node_selected.setSelected(((WaveComponentTreeNode)value).isReadOnly());
    label.setFont(tree.getFont());
    label.setText(stringValue);
    label.setSelected(selected);
    // Focus is forced on because an editor cell is always the one being interacted with.
    label.setHasFocus(true);

    // This first enabled state is always overwritten by the colour branches below, so they decide
    // the final state.
    node_selected.setEnabled
    (
      this.node.isValid()||
      !this.node.getType().equals(WaveComponentType.PARAM)
    );

    node_selected.setAction
    (
      new AbstractAction()
      {
        /**
         * When the control is clicked
         * @param e the action event
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent e)
         */
        @Override
        public final void actionPerformed(final ActionEvent e)
        {
          // Clicking writes straight to the node; no listeners are notified since add and remove
          // of listeners do nothing.
          node.setReadOnly(node_selected.isSelected());
        }
      }
    );

    // Make the node red if it is an invalid parameter, gray if it is not enabled
    final Color color;

    if(!((WaveComponentTreeNode)value).isEnabled())
    {
      color = Color.GRAY;
      // A disabled node keeps its check box usable unless it is an invalid parameter.
      node_selected.setEnabled
      (
        this.node.isValid()||
        !this.node.getType().equals(WaveComponentType.PARAM)
      );
    }
    else if(this.node.isValid()||!this.node.getType().equals(WaveComponentType.PARAM))
    {
      color = Color.BLACK;
      node_selected.setEnabled(true);
    }
    else
    {
      color = Color.RED;
      // Only an invalid PARAM node gets a locked check box.
      node_selected.setEnabled(false);
    }

    label.setForeground(color);
    label.setIcon(((WaveComponentTreeNode)value).getType().getIcon());

    return this;
  }

  /**
   *
   * @return the current value in this editor
   * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
   */
  @Override
  public final Object getCellEditorValue()
  {
    return this.node;
  }

  /**
   *
   * @return whether the editor is editable or not
   * @param anEvent the event
   * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
   */
  @Override
  public final boolean isCellEditable(final EventObject anEvent)
  {
    return true;
  }

  /**
   *
   * @return if the cell should be selected on event
   * @param anEvent the event
   * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
   */
  @Override
  public final boolean shouldSelectCell(final EventObject anEvent)
  {
    return true;
  }

  /**
   * @return whether the cell editor stopped or not
   * @see javax.swing.CellEditor#stopCellEditing()
   */
  @Override
  public final boolean stopCellEditing()
  {
    // Editing is always accepted immediately because changes are already applied in the check box
    // action.
    return true;
  }

  /**
   * @see javax.swing.CellEditor#cancelCellEditing()
   */
  @Override
  public final void cancelCellEditing()
  {
    this.stopCellEditing();
  }

  /**
   * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
   * @param l the input listener
   */
  @Override
  public final void addCellEditorListener(final CellEditorListener l)
  {
    return;
  }

  /**
   * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
   * @param l the input listener
   */
  @Override
  public final void removeCellEditorListener(final CellEditorListener l)
  {
    return;
  }
}
