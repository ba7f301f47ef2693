/*
 * Builds a strip of heading cells laid out in one row or one column, each holding a label that may
 * be drawn rotated and a check box. User clicks on a label or box become index-based callbacks to
 * every registered LabelClickListener or CheckGridLineActionListener. setChecks lets the owner set
 * the box states from code. Index i always means the i-th entry of the constructor's label list,
 * and mLabels and mCheckBoxes share that indexing.
 */
package uk.co.zalvitec.GuiLib;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ClickBoxLabelPanel extends JPanel {

    /**
     * Controls rotation of labels
     * direction label is rotated towards. e.g. label text appears to turn to the right if direction is VERTICAL_DOWN
     */
    public enum Direction {

        HORIZONTAL, VERTICAL_UP, VERTICAL_DOWN;
    }

    /**
     * JLabel that paints its text turned a quarter turn. While painting, its size queries report
     * width and height swapped, so the label's own text placement works in the rotated frame.
     */
    private class RotatedLabel extends JLabel {

        private final Direction mDirection;
        /**
         * True only for the duration of super.paintComponent; at all other times the label reports
         * its real size.
         */
        private boolean mNeedsRotate = false;

        RotatedLabel(Direction pDir) {
            mDirection = pDir;
        }

        /**
         * Example: a 60 by 15 label set to VERTICAL_UP or VERTICAL_DOWN reports 15 by 60 while
         * painting; HORIZONTAL always reports the real size.
         */
        @Override
        public Dimension getSize() {
            if (!mNeedsRotate) {
                return super.getSize(); //NOSONAR
            }
            Dimension size = super.getSize();
            switch (mDirection) {
                case HORIZONTAL:
                default:
                    return super.getSize(); //NOSONAR

                case VERTICAL_UP:
                case VERTICAL_DOWN:
                    return new Dimension(size.height, size.width);
            }

        }

        /**
         * Routed through getSize so that paint code asking for the height also sees the swapped
         * value.
         */
        @Override
        public int getHeight() {

            return getSize().height; //NOSONAR

        }

        @Override
        public int getWidth() {

            return getSize().width; //NOSONAR

        }

        @Override
        protected void paintComponent(Graphics g) {
            // Works on a copy of g so the rotation does not carry over into later painting with
            // the same Graphics.
            Graphics2D gr = (Graphics2D) g.create();
            switch (mDirection) {
                case VERTICAL_DOWN:
                    // Quarter turn clockwise on screen, then a shift by the label's width so the
                    // rotated text lands back inside the bounds. getSize is still unswapped here
                    // because mNeedsRotate is false.
                    gr.transform(AffineTransform.getQuadrantRotateInstance(1));
                    gr.translate(0, -getSize().getWidth());
                    break;
                case VERTICAL_UP:
                    // Moves the origin to the bottom edge first, then turns a quarter
                    // counter-clockwise so the text runs upward from there.
                    gr.translate(0, getSize().getHeight());
                    gr.transform(AffineTransform.getQuadrantRotateInstance(-1));
                    break;
                default:
            }
            // getSize() reports the rotated size while the label paints itself
            mNeedsRotate = true;
            super.paintComponent(gr); //NOSONAR
            mNeedsRotate = false;
            gr.dispose();
        }
    }
    /**
     * Number of labels and check boxes, fixed by the size of the constructor's list.
     */
    private final int mSize;
    private final List<JLabel> mLabels;
    private final List<JCheckBox> mCheckBoxes;

    /**
     * pHorizontal picks a single row of cells or a single column, and pRotate applies to every
     * label. A box and its CheckAction are built for every index whatever pShowCheckBox says, so
     * setChecks and the check listeners still work by index when the boxes are hidden.
     */
    public ClickBoxLabelPanel(boolean pHorizontal, List<String> pLabels, Direction pRotate, boolean pShowCheckBox) {
        mSize = pLabels.size();
        mLabels = new ArrayList<>(mSize);
        mCheckBoxes = new ArrayList<>(mSize);
        if (pHorizontal) {
            setLayout(new GridLayout(1, mSize));    /* 1 row and mSize columns */
        } else {
            setLayout(new GridLayout(mSize, 1));   /* mSize rows and 1 column */
        }
        for (int i = 0; i < mSize; i++) {
            JPanel aPanel = new JPanel();
            aPanel.setLayout(new GridBagLayout());
            RotatedLabel aLabel = new RotatedLabel(pRotate);
            
          
            aLabel.setText(pLabels.get(i));
            aLabel.setHorizontalAlignment(SwingConstants.CENTER);
            aLabel.addMouseListener(new ClickLabelMouseListener(i));
            mLabels.add(aLabel);
            JCheckBox aCheck = new JCheckBox();
            CheckAction aCheckAction = new CheckAction(i, aCheck);
            aCheck.setAction(aCheckAction);
            mCheckBoxes.add(aCheck);

            // In each cell a weighted empty filler at 0,0 takes all spare room. It pushes the
            // label and box to the bottom when horizontal and to the right when vertical, toward
            // the grid they head.
            GridBagConstraints aGBConstraints = new GridBagConstraints();

            aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
            aGBConstraints.gridx = 0; //position in x
            aGBConstraints.gridy = 0; //position in y
            aGBConstraints.weightx = 1; //this is parent weight.
            aGBConstraints.weighty = 1; //this is parent weight.
            aPanel.add(new JPanel(), aGBConstraints);

            aGBConstraints.fill = GridBagConstraints.NONE; //so that this does not grow.
            aGBConstraints.gridx = pHorizontal ? 0 : 1; //position in x
            aGBConstraints.gridy = pHorizontal ? 1 : 0; //position in y
            // Horizontal labels get 5 pixels of internal width padding; this is reset to 0 for the
            // box below because the constraints object is reused.
            aGBConstraints.ipadx= pHorizontal?5:0;
            aGBConstraints.weightx = 0; //this is parent weight.
            aGBConstraints.weighty = 0; //this is parent weight.
            aPanel.add(aLabel, aGBConstraints);

            if (pShowCheckBox) {
                aGBConstraints.fill = GridBagConstraints.NONE; //so that this does not grow.
                aGBConstraints.gridx = pHorizontal ? 0 : 2; //position in x
                aGBConstraints.gridy = pHorizontal ? 2 : 0; //position in y
                aGBConstraints.ipadx= 0;
                aGBConstraints.weightx = 0; //this is parent weight.
                aGBConstraints.weighty = 0; //this is parent weight.
                aPanel.add(aCheck, aGBConstraints);
            }
            add(aPanel);
        }
    }

    @Deprecated
    private static ArrayList<String> makeFakeLabelsFor8() {
        ArrayList<String> aLabels = new ArrayList<>(8);
        aLabels.add("");
        aLabels.add("");
        aLabels.add("");
        aLabels.add("");
        aLabels.add("");
        aLabels.add("");
        aLabels.add("");
        aLabels.add("");
        return aLabels;
    }

    @Deprecated
    public ClickBoxLabelPanel() {
        this(true, makeFakeLabelsFor8(), Direction.HORIZONTAL, false);
    }

    @Deprecated
    public void setLabels(String pLabels) {
        // Gives label i the single character at i in pLabels, stopping at whichever runs out
        // first. "AB" on eight labels sets only the first two and leaves the rest as they were.
        for (int i = 0; i < mSize && i < pLabels.length(); i++) {
            mLabels.get(i).setText(String.valueOf(pLabels.charAt(i)));
        }
    }

    /**
     * pSelected needs a non-null entry for every check box, and extra entries are ignored. Setting
     * a JCheckBox from code fires no ActionEvent, so CheckAction and its listeners are not called.
     */
    public void setChecks(List<Boolean> pSelected) {
        for (int i = 0; i < mCheckBoxes.size(); i++) {

            mCheckBoxes.get(i).setSelected(pSelected.get(i));
        }
    }
    /**
     * Field initializers run before the constructor body, so these lists already exist when the
     * constructor creates the inner listener objects that use them.
     */
    private final List<LabelClickListener> mLabelClickListeners = new ArrayList<>();
    private final List<CheckGridLineActionListener> mCheckGridLineActionListeners = new ArrayList<>();

    public void addLabelClickListener(LabelClickListener pListener) {
        mLabelClickListeners.add(pListener);
    }

    public void addCheckListener(CheckGridLineActionListener pListener) {
        mCheckGridLineActionListeners.add(pListener);
    }

    /**
     * Swing toggles the box before calling actionPerformed, so isSelected gives the new state;
     * every listener receives it with the box index, in registration order.
     */
    private class CheckAction extends AbstractAction {

        private final int mCheckIndex;
        private final JCheckBox mCheckBox;

        CheckAction(int pCheckIndex, JCheckBox pCheckBox) {
            mCheckIndex = pCheckIndex;
            mCheckBox = pCheckBox;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (CheckGridLineActionListener aListener : mCheckGridLineActionListeners) {
                aListener.CheckAction(mCheckIndex, mCheckBox.isSelected());
            }
        }
    }

    /**
     * Only mouseClicked acts, which Swing delivers when a press and release happen without the
     * pointer moving; all other mouse events are ignored.
     */
    private class ClickLabelMouseListener implements MouseListener {

        private final int mLabelIndex;

        ClickLabelMouseListener(int pLabelIndex) {
            mLabelIndex = pLabelIndex;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            for (LabelClickListener aLabelListener : mLabelClickListeners) {
                aLabelListener.LabelClicked(mLabelIndex);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

    @Override
    public void setEnabled(boolean pEnable) {
        super.setEnabled(pEnable);
        for (JLabel aLabel : mLabels) {
            aLabel.setEnabled(pEnable);
        }
        for (JCheckBox aCheck : mCheckBoxes) {
            aCheck.setEnabled(pEnable);
        }
    }
}
