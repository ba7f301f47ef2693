package uk.co.zalvitec.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;

import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;

/**
 * Implementation of tree cell renderer
 */
public final class WaveComponentTreeCellRenderer
  extends JPanel implements TreeCellRenderer
{
  /**
   * The label that shows the name of the component
   */
  private transient TreeNodeLabel label;
  /**
   * A check box which shows the selected information of the component
   */
  private transient JCheckBox node_selected;

  /**
   * Cell Renderer implementation for the tree
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public final Component getTreeCellRendererComponent
      (
        final JTree tree,
        final Object value,
        final boolean selected,
        final boolean expanded,
        final boolean leaf,
        final int row,
        final boolean hasFocus
      )
  {
    // New child components are built on every call and kept in fields so getPreferredSize and
    // doLayout measure the ones just rendered.
    this.node_selected = new JCheckBox();
    this.label = new TreeNodeLabel();
    this.removeAll();

    this.node_selected.setMargin(new Insets(0, 0, 0, 0));
    this.setLayout(new BorderLayout());
    this.add(this.node_selected, BorderLayout.WEST);
    this.add(this.label, BorderLayout.CENTER);

    this.node_selected.setBackground(UIManager.getColor("Tree.textBackground"));
    this.label.setForeground(UIManager.getColor("Tree.textForeground"));

    final String stringValue =
      tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);

    this.setEnabled(tree.isEnabled());
    // As in the editor, the check box reflects the read-only flag.
    this.node_selected.setSelected(((WaveComponentTreeNode)value).isReadOnly());
    this.label.setFont(tree.getFont());
    this.label.setText(stringValue);
    this.label.setSelected(selected);
    this.label.setHasFocus(hasFocus);

    // Overwritten by the colour branches below, which set the final enabled state.
    this.node_selected.setEnabled
    (
      ((WaveComponentTreeNode)value).isValid()||
      !((WaveComponentTreeNode)value).getType().equals(WaveComponentType.PARAM)
    );

    // Make the node red if it is an invalid parameter, gray if it is not enabled
    final Color color;

    if(!((WaveComponentTreeNode)value).isEnabled())
    {
      color = Color.GRAY;
      this.node_selected.setEnabled(true);
    }
    else if(((WaveComponentTreeNode)value).isValid()||!((WaveComponentTreeNode)value).getType().equals(WaveComponentType.PARAM))
    {
      color = Color.BLACK;
      this.node_selected.setEnabled(true);
    }
    else
    {
      color = Color.RED;
      // Invalid PARAM nodes render with a disabled check box, matching the editor.
      this.node_selected.setEnabled(false);
    }

    this.label.setForeground(color);
    this.label.setIcon(((WaveComponentTreeNode)value).getType().getIcon());

    return this;
  }


  /**
   * Calculates the preferred size of the component
   * @return the preferred Dimension
   */
  @Override
  public final Dimension getPreferredSize()
  {
    // this is how to get the preferred size for the JCheckBox
    final Dimension d_check = this.node_selected.getPreferredSize();
    // get the preferred size for the JLabel
    final Dimension d_label = this.label.getPreferredSize();
    // create the preferred size for the composite component
    return new Dimension
    (
      d_check.width+d_label.width,
      d_check.height<d_label.height?d_label.height:d_check.height
    );
  }

  /**
   * Lays out the component
   */
  @Override
  public final void doLayout()
  {
    // this is how to get the preferred size for the JCheckBox
    final Dimension d_check = this.node_selected.getPreferredSize();
    // get the preferred size for the JLabel
    final Dimension d_label = this.label.getPreferredSize();

    // The shorter of the two children is centred vertically; for a 20 pixel label and 14 pixel
    // check box the box sits at y = 3.
    int y_check = 0;
    int y_label = 0;

    if(d_check.height<d_label.height)
    {
      y_check = (d_label.height-d_check.height)/2;
    }
    else
    {
      y_label = (d_check.height-d_label.height)/2;
    }

    // Check box sits at x = 0 and the label starts right after its preferred width, matching the
    // summed width in getPreferredSize.
    this.node_selected.setLocation(0, y_check);
    this.node_selected.setBounds(0, y_check, d_check.width, d_check.height);
    this.label.setLocation(d_check.width, y_label);
    this.label.setBounds(d_check.width, y_label, d_label.width, d_label.height);
  }

  /**
   * Override to show no background
   *
   * @see java.awt.Component#setBackground(java.awt.Color)
   * @param color the color to set the new component background to
   */
  @Override
  public final void setBackground(final Color color)
  {
    Color newColor = color;

    // Look-and-feel defaults arrive as ColorUIResource and are dropped so no background is
    // painted, while explicitly set colours are still applied.
    if (color instanceof ColorUIResource)
    {
      newColor = null;
    }
    super.setBackground(newColor);
  }
}
