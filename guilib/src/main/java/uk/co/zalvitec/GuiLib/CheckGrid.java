/*
 * Shows a CheckGridModel as a grid of check boxes, with a row of column headings above, a column
 * of row headings to the left and one check-all box in the corner. The constructor copies every
 * model value into one ClickBoxRow per model row and wires the heading and box events. Every edit
 * path changes boxes first and then calls updateListeners. That method writes each box back
 * through setValueAt and recomputes the heading and check-all states. Heading check boxes set a
 * whole line to one value, clicking a heading label inverts each box in the line, and
 * individuallySelectable controls both label clicks and direct box clicks.
 */
package uk.co.zalvitec.GuiLib;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckGrid extends JPanel {

    private final CheckGridModel mModel; //Data model
    private final int mRows;
    private final int mColumns;
    /**
     * One ClickBoxRow per model row, index i matching model row i; filled once in the constructor
     * and never resized.
     */
    private final List<ClickBoxRow> mClickBoxRows = new ArrayList<>(8);
    /**
     * Headings above the grid; check box j is kept selected only while every box in column j is
     * selected.
     */
    private final ClickBoxLabelPanel mColumnHeadings;
    /**
     * Headings beside the grid; check box i is kept selected only while every box in row i is
     * selected.
     */
    private final ClickBoxLabelPanel mRowHeadings;
    /**
     * Selected only while every box in the grid is selected; kept in step by updateListeners.
     */
    private final JCheckBox mCheckAll;

    /**
     * Row and column counts are read once here, so the grid does not follow later changes in the
     * model's size.
     */
    public CheckGrid(CheckGridModel pModel) {
        mModel = pModel;
        mColumns = pModel.getColumnCount();
        mRows = pModel.getRowCount();
        for (int i = 0; i < mRows; i++) {
            // individuallySelectable also decides whether single boxes can be clicked; when it is
            // false every row is built non-editable.
            ClickBoxRow aRow = new ClickBoxRow(mColumns, pModel.individuallySelectable());
            mClickBoxRows.add(aRow);
        }

        mColumnHeadings = new ClickBoxLabelPanel(true, pModel.getColumnNames(), ClickBoxLabelPanel.Direction.HORIZONTAL, true);
        // Label clicks invert each box in the column separately, so a column of selected,
        // unselected becomes unselected, selected rather than one shared value.
        if (pModel.individuallySelectable()) {
            mColumnHeadings.addLabelClickListener(new LabelClickListener() {
                @Override
                public void LabelClicked(int Num) {
                    for (ClickBoxRow aRow : mClickBoxRows) {
                        aRow.setSelected(Num, !aRow.isSelected(Num));
                    }
                    updateListeners();
                }
            });
        }
        // Registered whatever individuallySelectable says: ticking or unticking column heading Num
        // forces every box in that column to the heading's new state.
        mColumnHeadings.addCheckListener(new CheckGridLineActionListener() {
            @Override
            public void CheckAction(int Num, boolean Select) {
                for (ClickBoxRow aRow : mClickBoxRows) {
                    aRow.setSelected(Num, Select);
                }
                updateListeners();
            }
        });
        // Row headings pass pHorizontal false, so they stack as a single column of cells beside
        // the rows.
        mRowHeadings = new ClickBoxLabelPanel(false, pModel.getRowNames(), ClickBoxLabelPanel.Direction.HORIZONTAL, true);
        if (pModel.individuallySelectable()) {
            mRowHeadings.addLabelClickListener(new LabelClickListener() {
                @Override
                public void LabelClicked(int Num) {
                    ClickBoxRow aRow = mClickBoxRows.get(Num);
                    for (int j = 0; j < mColumns; j++) {
                        aRow.setSelected(j, !aRow.isSelected(j));
                    }
                    updateListeners();
                }
            });
        }
        mRowHeadings.addCheckListener(new CheckGridLineActionListener() {
            @Override
            public void CheckAction(int Num, boolean Select) {
                ClickBoxRow aRow = mClickBoxRows.get(Num);
                for (int j = 0; j < mColumns; j++) {
                    aRow.setSelected(j, Select);
                }
                updateListeners();
            }
        });



        // Initial heading states: each line starts true and is ANDed with every cell in it. For
        // example, row 0 = true,true and row 1 = true,false give rows true,false and columns
        // true,false.
        List<Boolean> aAllInRowSelected = new ArrayList<>(mRows);
        List<Boolean> aAllInColumnSelected = new ArrayList<>(mColumns);
        for (int i = 0; i < mRows; i++) {//initialise lists.
            aAllInRowSelected.add(i, Boolean.TRUE);
        }
        for (int j = 0; j < mColumns; j++) {
            aAllInColumnSelected.add(j, Boolean.TRUE);
        }
        for (int i = 0; i < mRows; i++) {
            ClickBoxRow aRow = mClickBoxRows.get(i);
            for (int j = 0; j < mColumns; j++) {
                Boolean aValue = pModel.getValueAt(i, j);
                aRow.setSelected(j, aValue);
                aAllInRowSelected.set(i, aAllInRowSelected.get(i) && aValue); //NOSONAR//must calculate
                aAllInColumnSelected.set(j, aAllInColumnSelected.get(j) && aValue); //NOSONAR//must calculate
            }
        }

        // Calling setSelected on a JCheckBox from code fires no ActionEvent, so seeding the
        // headings here calls none of the listeners registered above.
        mRowHeadings.setChecks(aAllInRowSelected);
        mColumnHeadings.setChecks(aAllInColumnSelected);

        // A single-box click only needs the model and headings resynced, because Swing has already
        // toggled the box.
        ActionListener aListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateListeners();
            }
        };


        for (ClickBoxRow aBoxPanel : mClickBoxRows) {
            aBoxPanel.addActionListener(aListener);
        }

        GridBagLayout aLayout = new GridBagLayout();

        setLayout(aLayout);

        mCheckAll = new JCheckBox();

        Action aCheckAllAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // mCheckAll has already toggled when this runs, so its new state is the value
                // every box receives.
                boolean aSelect = mCheckAll.isSelected();
                for (int i = 0; i < mRows; i++) {
                    ClickBoxRow aRow = mClickBoxRows.get(i);
                    for (int j = 0; j < mColumns; j++) {
                        aRow.setSelected(j, aSelect);
                    }
                    updateListeners();
                }
            }
        };
        mCheckAll.setAction(aCheckAllAction);
        JPanel aCheckAllPanel=createCheckAll(mCheckAll);
        // One constraints object is reused for every add below, so any field not reset keeps the
        // value from the previous add.
        GridBagConstraints aGBConstraints = new GridBagConstraints();

        aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
        aGBConstraints.gridx = 0; //position in x
        aGBConstraints.gridy = 0; //position in y
        aGBConstraints.weightx = 1; //this is parent weight.
        aGBConstraints.weighty = 1; //this is parent weight.
        // Cell 0,0 holds the check-all box, in the corner where the two heading strips meet.
        add(aCheckAllPanel, aGBConstraints);

        aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
        aGBConstraints.gridx = 1; //position in x
        aGBConstraints.gridy = 0; //position in y
        aGBConstraints.weightx = 0.2; //this is parent weight.
        aGBConstraints.weighty = 1; //this is parent weight.
        // Column headings start at x 1 and span one cell per column, lining up with the rows added
        // below.
        aGBConstraints.gridwidth = mColumns; //Element size.
        add(mColumnHeadings, aGBConstraints);

        aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
        aGBConstraints.gridx = 0; //position in x
        aGBConstraints.gridy = 1; //position in y
        aGBConstraints.weightx = 1; //this is parent weight.
        aGBConstraints.weighty = 0.2; //this is parent weight.
        // Row headings sit at x 0 from y 1 and span one cell per row.
        aGBConstraints.gridheight = mRows; //Element size.
        aGBConstraints.gridwidth = 1; //reset.
        add(mRowHeadings, aGBConstraints);
        // Row i goes to y i+1, just under the column headings; gridwidth is set to mColumns as for
        // the column headings, so each row spans the same columns as the headings above it.
        for (int i = 0; i < mRows; i++) {
            aGBConstraints.fill = GridBagConstraints.HORIZONTAL; //so that this grows only horizontally.
            aGBConstraints.gridx = 1; //position in x
            aGBConstraints.gridy = i + 1; //position in y
            aGBConstraints.gridheight = 1; //reset.
            aGBConstraints.gridwidth = mColumns; //Element size.
            aGBConstraints.weightx = 0.2; //this is parent weight.
            aGBConstraints.weighty = 0.2; //this is parent weight.
            add(mClickBoxRows.get(i), aGBConstraints);

        }
        // Final sync sets mCheckAll, which was not seeded above, and writes every box state back
        // to the model.
        updateListeners();
    }

    /**
     * Pushes pCheck to the bottom-right of its cell. The filler at 0,0 takes all spare width and
     * height, the one at 1,0 takes only spare height and the one at 0,1 only spare width. This
     * leaves the unweighted cell 1,1 against the two heading strips.
     */
    private JPanel createCheckAll(JCheckBox pCheck) {
        JPanel aPanel = new JPanel(new GridBagLayout());
        GridBagConstraints aGBConstraints = new GridBagConstraints();

        aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
        aGBConstraints.gridx = 0; //position in x
        aGBConstraints.gridy = 0; //position in y
        aGBConstraints.weightx = 1; //this is parent weight.
        aGBConstraints.weighty = 1; //this is parent weight.
        aPanel.add(new JPanel(), aGBConstraints);

        aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
        aGBConstraints.gridx = 1; //position in x
        aGBConstraints.gridy = 0; //position in y
        aGBConstraints.weightx = 0; //this is parent weight.
        aGBConstraints.weighty = 1; //this is parent weight.
        aPanel.add(new JPanel(), aGBConstraints);

        aGBConstraints.fill = GridBagConstraints.BOTH; //so that this grows with the panel.
        aGBConstraints.gridx = 0; //position in x
        aGBConstraints.gridy = 1; //position in y
        aGBConstraints.weightx = 1; //this is parent weight.
        aGBConstraints.weighty = 0; //this is parent weight.
        aPanel.add(new JPanel(), aGBConstraints);
        
        
        aGBConstraints.fill = GridBagConstraints.NONE; //so that this does not grow.
        aGBConstraints.gridx = 1; //position in x
        aGBConstraints.gridy = 1; //position in y
        aGBConstraints.weightx = 0; //this is parent weight.
        aGBConstraints.weighty = 0; //this is parent weight.
        aPanel.add(pCheck, aGBConstraints);
        
        return aPanel;
    }

    /**
     * Sets the unselected icon on every grid box; heading and check-all boxes keep their own.
     */
    public void setIcon(Icon pIcon) {
        for (ClickBoxRow aRow : mClickBoxRows) {
            aRow.setIcon(pIcon);
        }

    }

    /**
     * Like setIcon, but for the selected state, and again only for grid boxes.
     */
    public void setSelectedIcon(Icon pIcon) {
        for (ClickBoxRow aRow : mClickBoxRows) {
            aRow.setSelectedIcon(pIcon);
        }

    }

    /**
     * Rebuilds all derived state from the boxes, not from the model: each cell is written through
     * setValueAt, then row, column and grid flags are ANDed together. For a 2 by 2 grid with only
     * cell 1,1 unselected, rows give true,false, columns give true,false and mCheckAll is cleared.
     */
    private void updateListeners() {
        List<Boolean> aRowAllSelected = new ArrayList<>(mRows); //could be done more cleverly using from where edits occured
        List<Boolean> aColAllSelected = new ArrayList<>(mColumns); //could be done more cleverly using from where edits occured
        Boolean aAllSelected = true;
        // Column flags start true and are cleared by any unselected cell; row flags are built one
        // row at a time inside the loop.
        for (int i = 0; i < mColumns; i++) {//initialise list.
            aColAllSelected.add(Boolean.TRUE);
        }
        for (int i = 0; i < mRows; i++) {
            ClickBoxRow aRow = mClickBoxRows.get(i);
            Boolean aAllInRowSelected = true;
            for (int j = 0; j < mColumns; j++) {

                Boolean aValue = aRow.isSelected(j);
                mModel.setValueAt(aValue, i, j);
                aAllInRowSelected = aAllInRowSelected && aValue; //NOSONAR//must calculate
                aColAllSelected.set(j, aColAllSelected.get(j) & aValue); //NOSONAR//must calculate
                aAllSelected = aAllSelected && aValue; //NOSONAR//must calculate
            }
            aRowAllSelected.add(aAllInRowSelected);

        }
        mColumnHeadings.setChecks(aColAllSelected);
        mRowHeadings.setChecks(aRowAllSelected);
        mCheckAll.setSelected(aAllSelected);
    }

    /**
     * Applies pSelect to box indexes 0 to 7 of every row, then resyncs the model and headings.
     */
    private void selectAll(boolean pSelect) {
        for (ClickBoxRow aPanel : mClickBoxRows) {
            for (int i = 0; i < 8; i++) {
                aPanel.setSelected(i, pSelect);
            }
        }

        updateListeners();
    }

    /**
     * Inverts box indexes 0 to 7 of every row, then resyncs; evt is not read.
     */
    private void invertSelection(ActionEvent evt) {
        for (ClickBoxRow aPanel : mClickBoxRows) {
            for (int i = 0; i < 8; i++) {
                aPanel.setSelected(i, !aPanel.isSelected(i));
            }
        }

        updateListeners();
    }
}
