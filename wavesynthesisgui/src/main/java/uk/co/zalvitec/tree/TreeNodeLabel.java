package uk.co.zalvitec.tree;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Label for a tree node that paints the selected background and the focus border itself,
 * as the default tree cell renderer does.
 */
public final class TreeNodeLabel extends JLabel
{
  /**
   * Whether the node is selected
   */
  private boolean selected;

  /**
   * Whether the node has the focus
   */
  private boolean hasFocus;

  /**
   * Set whether the node is selected
   * @param selected true when selected
   */
  public void setSelected(final boolean selected)
  {
    this.selected = selected;
  }

  /**
   * Set whether the node has the focus
   * @param hasFocus true when focused
   */
  public void setHasFocus(final boolean hasFocus)
  {
    this.hasFocus = hasFocus;
  }

  /**
   * Paints the selection background behind the text, then the label, then the focus border
   * @see javax.swing.JComponent#paint(java.awt.Graphics)
   */
  @Override
  public void paint(final Graphics g)
  {
    final Color background = selected
      ? UIManager.getColor("Tree.selectionBackground")
      : UIManager.getColor("Tree.textBackground");
    // The icon area is left unpainted, so only the text part shows the selection.
    final int offset = getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap();
    if (background != null)
    {
      g.setColor(background);
      g.fillRect(offset, 0, getWidth() - offset, getHeight());
    }
    super.paint(g);
    if (hasFocus)
    {
      final Color border = UIManager.getColor("Tree.selectionBorderColor");
      g.setColor(border != null ? border : Color.BLACK);
      g.drawRect(offset, 0, getWidth() - offset - 1, getHeight() - 1);
    }
  }
}
