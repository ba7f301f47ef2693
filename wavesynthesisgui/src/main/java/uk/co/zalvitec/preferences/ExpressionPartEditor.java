/*
 * A Swing panel for editing one part of an expression. It has an expression row (a styled text
 * pane with a label and a unit label) and a bound row (a second text pane with its label, a unit
 * label, and add and remove buttons). Package-private methods let the owning code attach
 * listeners, read and set both texts and units, enable parts of the panel, and colour character
 * ranges. All styling goes through applyStyle, which defers each change to the Swing event thread,
 * so changes are applied in the order they were requested. Putting the caret just after a bracket
 * paints that bracket and its partner red. Losing focus clears that highlighting.
 */
package uk.co.zalvitec.preferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

public class ExpressionPartEditor extends JPanel {

    /**
     * Set to true only by collapse, and nothing in this class sets it back, so it tells callers
     * whether the expression row has already been taken out.
     */
    private boolean collapsed = false;

    /**
     * The owner supplies the add behaviour here; the listener is added alongside the one
     * registered in initComponents.
     */
    final void addAddListener(final ActionListener listener) {
        addButton.addActionListener(listener);
    }

    final void addRemoveListener(final ActionListener listener) {
        removeButton.addActionListener(listener);
    }

    /**
     * The same listener is registered on both documents, so an edit in either the expression pane
     * or the bound pane reaches it and has to be told apart by its document.
     */
    final void addExpressionListener(final DocumentListener listener) {
        expressionText.getDocument().addDocumentListener(listener);
        boundText.getDocument().addDocumentListener(listener);
    }

    /**
     * Removes the expression row's label, unit and scroll pane from this panel and caps the height
     * at 45 instead of the 65 set in initComponents, leaving only the bound row. GroupLayout drops
     * removed components from its groups, and validate then lays the panel out again at the
     * smaller size.
     */
    final void collapse() {
        collapsed = true;
        remove(expressionText);
        remove(expressionUnit);
        remove(expressionScroll);
        remove(expressionLabel);
        setMaximumSize(new Dimension(32000, 45));
        validate();
    }

    final boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Greys out or restores the whole bound row (pane, label and unit) as one unit; the add and
     * remove buttons are not affected.
     */
    final void setBoundEnabled(final boolean b) {
        boundText.setEnabled(b);
        boundUnit.setEnabled(b);
        boundLabel.setEnabled(b);
    }

    final void setRemoveEnabled(final boolean b) {
        removeButton.setEnabled(b);
    }

    /**
     * Applies one colour to the character range [start, start+length) of the given pane, as the
     * background if bg is true and as the foreground otherwise. The work is queued with
     * invokeLater, so it runs on the event thread after any earlier queued styling. The style is
     * named after the colour's string form, so each call replaces the named style with a fresh one
     * holding only this colour and side, then looks it up by that name. Passing false to
     * setCharacterAttributes merges the new attribute with existing ones, so a bracket's red
     * background keeps the foreground colour from highlight, and the reverse.
     */
    private void applyStyle(final JTextPane text, final boolean bg, final int start, final int length, final Color col) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Style style = text.addStyle(col.toString(), null);
                if (bg) {
                    StyleConstants.setBackground(style, col);
                } else {
                    StyleConstants.setForeground(style, col);
                }
                text.getStyledDocument().setCharacterAttributes(
                        start, length, text.getStyle(col.toString()), false);
            }
        });
    }

    /**
     * Sets the foreground colour of a range in the bound pane when bound is true, or in the
     * expression pane otherwise. Offsets are positions in that pane's document.
     */
    final void highlight(final boolean bound, final boolean remove, final int start, final int length, final Color col) {
        if (bound) {
            applyStyle(boundText, false, start, length, col);
            return;
        }
        applyStyle(expressionText, false, start, length, col);
    }

    /**
     * The expression and bound texts are read straight from their panes, so they include whatever
     * the user last typed.
     */
    final String getExpression() {
        return expressionText.getText();
    }

    final String getBoundText() {
        return boundText.getText();
    }

    final void setBoundText(String s) {
        boundText.setText(s);
    }

    final void setExpression(String s) {
        expressionText.setText(s);
    }

    
    final void setExpressionUnit(String s) {
        expressionUnit.setText(s);
    }
    final void setBoundUnit(String s) {
        boundUnit.setText(s);
    }
    
    /** Creates new form ExpressionPartEditor */
    public ExpressionPartEditor() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // expressionUnit1 and expressionUnit2 are created and sized here like the other unit
        // labels; only expressionUnit2 is placed in the layout below.
        expressionUnit1 = new JLabel();
        expressionLabel = new JLabel();
        expressionUnit = new JLabel();
        addButton = new JButton();
        removeButton = new JButton();
        boundLabel = new JLabel();
        boundUnit = new JLabel();
        expressionUnit2 = new JLabel();
        expressionScroll = new JScrollPane();
        expressionText = new JTextPane();
        boundScroll = new JScrollPane();
        boundText = new JTextPane();

        // Label texts, tooltips and fonts are looked up by key in this class's resource map from
        // the application context, so they are changed in the resource files rather than here.
        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(ExpressionPartEditor.class);
        expressionUnit1.setText(resourceMap.getString("jExpressionUnit1.text", new Object[0])); // NOI18N
        expressionUnit1.setMaximumSize(new Dimension(50, 14));
        expressionUnit1.setMinimumSize(new Dimension(50, 14));
        expressionUnit1.setName("jExpressionUnit1"); // NOI18N
        expressionUnit1.setPreferredSize(new Dimension(50, 14));

        // A width limit of Short.MAX_VALUE lets the panel stretch across its container while its
        // height stays capped at 65.
        setMaximumSize(new Dimension(Short.MAX_VALUE, 65));
        setName("Form"); // NOI18N

        expressionLabel.setText(resourceMap.getString("jLabel1.text", new Object[0])); // NOI18N
        expressionLabel.setAlignmentY(0.2F);
        expressionLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        expressionLabel.setMaximumSize(new Dimension(80, 14));
        expressionLabel.setMinimumSize(new Dimension(80, 14));
        expressionLabel.setName("jLabel1"); // NOI18N
        expressionLabel.setPreferredSize(new Dimension(80, 14));

        expressionUnit.setText(resourceMap.getString("jExpressionUnit.text", new Object[0])); // NOI18N
        expressionUnit.setAlignmentY(0.2F);
        expressionUnit.setMaximumSize(new Dimension(50, 14));
        expressionUnit.setMinimumSize(new Dimension(50, 14));
        expressionUnit.setName("jExpressionUnit"); // NOI18N
        expressionUnit.setPreferredSize(new Dimension(50, 14));

        addButton.setText(resourceMap.getString("jAddButton.text", new Object[0])); // NOI18N
        addButton.setToolTipText(resourceMap.getString("jAddButton.toolTipText", new Object[0])); // NOI18N
        addButton.setName("jAddButton"); // NOI18N
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            }
        });

        removeButton.setText(resourceMap.getString("jRemoveButton.text", new Object[0])); // NOI18N
        removeButton.setToolTipText(resourceMap.getString("jRemoveButton.toolTipText", new Object[0])); // NOI18N
        removeButton.setName("jRemoveButton"); // NOI18N
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            }
        });

        boundLabel.setText(resourceMap.getString("jBoundLabel.text", new Object[0])); // NOI18N
        boundLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        boundLabel.setMaximumSize(new Dimension(80, 14));
        boundLabel.setMinimumSize(new Dimension(80, 14));
        boundLabel.setName("jBoundLabel"); // NOI18N
        boundLabel.setPreferredSize(new Dimension(80, 14));

        boundUnit.setText(resourceMap.getString("jBoundUnit.text", new Object[0])); // NOI18N
        boundUnit.setMaximumSize(new Dimension(50, 14));
        boundUnit.setMinimumSize(new Dimension(50, 14));
        boundUnit.setName("jBoundUnit"); // NOI18N
        boundUnit.setPreferredSize(new Dimension(50, 14));

        expressionUnit2.setText(resourceMap.getString("jExpressionUnit2.text", new Object[0])); // NOI18N
        expressionUnit2.setMaximumSize(new Dimension(50, 14));
        expressionUnit2.setMinimumSize(new Dimension(50, 14));
        expressionUnit2.setName("jExpressionUnit2"); // NOI18N
        expressionUnit2.setPreferredSize(new Dimension(50, 14));

        // With both scroll bars turned off, the scroll pane acts only as a border and viewport for
        // the text pane, and text that overflows is not scrollable.
        expressionScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        expressionScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        expressionScroll.setName("jScrollPane1"); // NOI18N

        expressionText.setFont(resourceMap.getFont("jExpressionText.font")); // NOI18N
        expressionText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        expressionText.setMinimumSize(new Dimension(12, 23));
        expressionText.setName("jExpressionText"); // NOI18N
        expressionText.setPreferredSize(new Dimension(12, 23));
        // The text pane lives inside expressionScroll, so the layout and collapse work with the
        // scroll pane, not the pane itself.
        expressionScroll.setViewportView(expressionText);

        boundScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        boundScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        boundScroll.setName("jScrollPane2"); // NOI18N

        boundText.setFont(resourceMap.getFont("jBoundText.font")); // NOI18N
        boundText.setName("jBoundText"); // NOI18N
        boundScroll.setViewportView(boundText);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the bound row (label, growing scroll pane, unit, add, remove) and the
        // expression row (label, growing scroll pane) are stacked in one parallel group. After a
        // 4-pixel gap comes a right-aligned column holding expressionUnit2 and expressionUnit, so
        // both units sit at the far right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(boundLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(boundScroll, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(boundUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeButton)).addGroup(layout.createSequentialGroup().addComponent(expressionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(expressionScroll, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE))).addGap(4, 4, 4).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(expressionUnit2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(expressionUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // Vertically, a stretchable gap at the top pushes the content down. Below it are the
        // expression row, centred on its scroll pane fixed at 44 pixels high, then an unrelated
        // gap, then the bound row, centred, with expressionUnit2 top-aligned beside it.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(expressionUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(expressionScroll, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addComponent(expressionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(expressionUnit2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(boundLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(boundScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(boundUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(addButton).addComponent(removeButton)))));

        // Highlight the bracket matching the one just before the caret
        expressionText.addCaretListener(new CaretListener() {
            // Runs on every caret move. It clears every background in the pane, then checks the
            // character just before the caret and, if it is a bracket, scans for its partner and
            // paints both red.
            public void caretUpdate(final CaretEvent evt) {
                // Nesting depth counter: +1 for a bracket of the same kind as the starting one, -1
                // for the opposite kind; the match is where it first drops to zero.
                int brackets = 0;
                JTextPane source = expressionText;
                int pos = source.getCaretPosition();
                String text = expressionText.getText();
                // With the caret at the very start there is no character before it, so nothing is
                // done; in that case the old highlighting is not cleared either.
                if (pos > 0) {
                    pos--;
                    // Clearing is queued before the red highlights below, so it always runs first
                    // and only the current pair is left red.
                    applyStyle(source, true, 0, text.length(), Color.white);
                    // Forward scan. For example, in "a(b(c))" with the caret after index 1, the
                    // depth goes 1 at index 1, 2 at index 3, 1 at index 5 and 0 at index 6, so
                    // indexes 1 and 6 are painted.
                    if (text.charAt(pos) == '(') {
                        // The scan starts at the opening bracket itself, so the depth is 1 before
                        // any other character is counted. If the brackets never balance, the loop
                        // ends without painting anything.
                        for (int i = pos; i < text.length(); i++) {
                            if (text.charAt(i) == '(') {
                                brackets++;
                            } else if (text.charAt(i) == ')') {
                                brackets--;
                            }
                            if (brackets <= 0) {
                                applyStyle(source, true, pos, 1, Color.red);
                                applyStyle(source, true, i, 1, Color.red);
                                break;
                            }
                        }
                    } else if (text.charAt(pos) == ')') {
                        // Backward scan, the mirror of the one above. For example, in "(a)" with
                        // the caret at 3, pos is 2 and the depth goes 1 at index 2 and 0 at index
                        // 0, so indexes 0 and 2 are painted.
                        for (int i = pos; i >= 0; i--) {
                            if (text.charAt(i) == ')') {
                                brackets++;
                            } else if (text.charAt(i) == '(') {
                                brackets--;
                            }
                            if (brackets <= 0) {
                                applyStyle(source, true, pos, 1, Color.red);
                                applyStyle(source, true, i, 1, Color.red);
                                break;
                            }
                        }
                    }
                }
            }
        });
        // Only loss of focus matters here: bracket highlighting is removed so that an unfocused
        // pane shows none.
        expressionText.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            // Resets the background of the whole expression text to white; foreground colours set
            // through highlight are kept because applyStyle merges attributes.
            public void focusLost(FocusEvent e) {
                applyStyle(expressionText, true, 0, expressionText.getText().length(), Color.white);
            }
        });
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration//GEN-BEGIN:variables
    private JButton addButton;
    private JLabel boundLabel;
    private JTextPane boundText;
    private JLabel boundUnit;
    private JTextPane expressionText;
    private JLabel expressionUnit;
    private JLabel expressionUnit1;
    private JLabel expressionUnit2;
    private JButton removeButton;
    private JLabel expressionLabel;
    private JScrollPane expressionScroll;
    private JScrollPane boundScroll;
    // End of variables declaration//GEN-END:variables
}
