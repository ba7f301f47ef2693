/*
 * Colours each row of a JTree of wave component nodes by the node's state and shows its type's
 * icon, leaving the rest of the drawing to the default Swing renderer.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import uk.co.zalvitec.waves.component.WaveComponentTreeNode;

/**
 * Custom renderer for wave component trees
 * @see uk.co.zalvitec.waves.component.WaveComponentTreeNode
 *
 */
public class WaveComponentTreeCellRenderer extends DefaultTreeCellRenderer implements
TreeCellRenderer {

	private static Color selectionForeground;
	private static Color foreground;

	static {
		// Read once when the class loads, so a look and feel installed later does not change these
		// colours.
		UIDefaults defaults = UIManager.getDefaults();
		WaveComponentTreeCellRenderer.selectionForeground = defaults.getColor( "List.selectionForeground" );
		WaveComponentTreeCellRenderer.foreground = defaults.getColor( "List.foreground" );
	}

	/** Renders a tree row, colouring the text by the node's enabled, valid and read-only state.*/
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus ) {

		Color selectedColour; // Selected text
		Color nonSelectedColour; // Non selected text

		// Every value passed in must be a WaveComponentTreeNode, or this cast throws
		// ClassCastException.
		WaveComponentTreeNode node = (WaveComponentTreeNode)value;
		// Precedence runs disabled (grey), then invalid (red), then read-only (orange). Only an
		// enabled, valid, writable node keeps the list colours.
		if ( !node.isEnabled() ) {
			selectedColour = Color.GRAY;
			nonSelectedColour = Color.GRAY;
		}
		else {
			if ( !node.isValid() ) {
				selectedColour = Color.RED;
				nonSelectedColour = Color.RED;
			}
			else {
				if ( node.isReadOnly() ) {
					selectedColour = Color.ORANGE;
					nonSelectedColour = Color.ORANGE;
				}
				else {
					selectedColour = WaveComponentTreeCellRenderer.selectionForeground;
					nonSelectedColour = WaveComponentTreeCellRenderer.foreground;
				}
			}
		}

		// Set before calling super, which takes this row's text colour from these fields.
		this.setTextNonSelectionColor( nonSelectedColour );
		this.setTextSelectionColor( selectedColour );

		// The existing implementation to do the actual rendering
		super.getTreeCellRendererComponent(
				tree,
				value,
				selected,
				expanded,
				leaf,
				row,
				hasFocus );

		// Set after super, because super installs its default leaf or folder icon.
		this.setIcon( ( (WaveComponentTreeNode)value ).getType().getIcon() );

		return this;
	}
}
