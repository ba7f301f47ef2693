/*
 * Builds a Swing dialog for batch-mode settings: a run table (seven placeholder columns until
 * setVisible fills it with the run properties of the experiment's waves), a stack of row buttons,
 * a wait-time editor and a loop checkbox, all placed with GroupLayout inside a padded panel. Every
 * visible text and column title is read from the application's resource map under keys that match
 * the component names set here, so renaming a component means renaming its resource key too. The
 * wait time reaches applyWaitTime by two paths: each change event from the time editor, and the
 * close button after it ends any open cell edit. The window's own close control disposes the
 * dialog, while the close button only hides it.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.TimeEditor;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.WaveComponentTable;
import uk.co.zalvitec.experiment.WaveRuns;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.waves.data.GainCorrection;

public class EditBatchModePropertiesDialog extends JDialog {

    /**
     * Accepts files whose extension is csv or txt; FileNameExtensionFilter compares extensions
     * without regard to case and always lets directories through.
     */
    private static final FileNameExtensionFilter csvFilter = new FileNameExtensionFilter("CSV files (*.csv, *.txt)", "csv", "txt"); //NOI18N

    private JButton addGainButton;

    /**
     * Label for the auto mode wait time editor.
     */
    private JLabel waitTimeLabel;

    private JButton closeButton;

    private JButton downButton;

    private JCheckBox loopCheck;

    /**
     * The main panel displayed in the dialog.
     */
    private JPanel contentPanel;

    private JButton removeGainButton;

    private JScrollPane scrollPane;

    private JTable table;

    private JButton upButton;

    private TimeEditor timeEditor;

	/*
	 * Default constructor.
	 */
    public EditBatchModePropertiesDialog() {
        // Kept because inside the anonymous listeners below this refers to the listener, not the
        // dialog, and the close handler needs the dialog to hide it.
        final EditBatchModePropertiesDialog dialog = this;
        contentPanel = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();
        upButton = new JButton();
        downButton = new JButton();
        closeButton = new JButton();
        waitTimeLabel = new JLabel();
        timeEditor = new TimeEditor();
        addGainButton = new JButton();
        removeGainButton = new JButton();
        loopCheck = new JCheckBox();

        // Closing from the title bar releases the dialog's native resources, unlike the close
        // button, which leaves the instance intact for reuse.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Every string set below comes from this map; a missing key yields null text rather than
        // the literal defaults in the table model.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(EditBatchModePropertiesDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.setName("jPanel1"); // NOI18N

        scrollPane.setName("jScrollPane1"); // NOI18N

        // Starts with four rows of nulls; the header strings given here are replaced by the
        // resource-map titles set on the column model further down.
        table.setModel(new javax.swing.table.DefaultTableModel(
                    new Object[][] { { null, null, null, null, null, null, null }, { null, null, null, null, null, null, null }, { null, null, null, null, null, null, null }, { null, null, null, null, null, null, null } },
                    new String[] { "Run Name", "Title 2", "Title 3", "Title 4", "Title 5", "Title 6", "null" } //NOI18N
                ) {
                // Column 0 is typed String and the rest Object, which picks the JTable default
                // renderer and editor for each column.
                Class[] columnClasses = new Class[] { String.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class };
                // The run-name column is read-only and the other six are editable; both arrays are
                // indexed straight by column number, so they must keep one entry for each of the
                // seven columns or lookups go out of bounds.
                boolean[] editableColumns = new boolean[] { false, true, true, true, true, true, true };

                public Class getColumnClass(int columnIndex) {
                    return columnClasses[columnIndex];
                }
                public boolean isCellEditable(int row, int column) {
                    return editableColumns[column];
                }
            }
        );
        table.setName("jTable1"); // NOI18N
        scrollPane.setViewportView(table);
        // Gives the run-name column 200 pixels by preference and the last column 30, leaving the
        // rest to share what remains.
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jTable1.columnModel.title0")); // NOI18N
        table.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTable1.columnModel.title1")); // NOI18N
        table.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("jTable1.columnModel.title2")); // NOI18N
        table.getColumnModel().getColumn(3).setHeaderValue(resourceMap.getString("jTable1.columnModel.title3")); // NOI18N
        table.getColumnModel().getColumn(4).setHeaderValue(resourceMap.getString("jTable1.columnModel.title4")); // NOI18N
        table.getColumnModel().getColumn(5).setHeaderValue(resourceMap.getString("jTable1.columnModel.title5")); // NOI18N
        table.getColumnModel().getColumn(6).setPreferredWidth(30);
        table.getColumnModel().getColumn(6).setHeaderValue(resourceMap.getString("jTable1.columnModel.title6")); // NOI18N

        upButton.setText(resourceMap.getString("jUpButton.text")); // NOI18N
        upButton.setName("jUpButton"); // NOI18N
        upButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    int rowIndex = table.getSelectedRow();
                    moveRun(rowIndex, rowIndex - 1);
                }
            }
        );

        downButton.setText(resourceMap.getString("jDownButton.text")); // NOI18N
        downButton.setName("jDownButton"); // NOI18N
        downButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    int rowIndex = table.getSelectedRow();
                    moveRun(rowIndex, rowIndex + 1);
                }
            }
        );

        closeButton.setText(resourceMap.getString("jCloseButton.text")); // NOI18N
        closeButton.setName("jCloseButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // JTable stops any cell editor in progress before rejecting the out-of-range
                    // cell, so a value still being typed is committed to the model before the
                    // dialog hides.
                    table.editCellAt(-1, -1);
                    applyWaitTime();
                    // Hiding rather than disposing keeps the table contents and editor state for
                    // the next time the dialog is shown.
                    dialog.setVisible(false);
                }
            }
        );

        waitTimeLabel.setText(resourceMap.getString("jAutoModeWaitTimeLabel.text")); // NOI18N
        waitTimeLabel.setName("jAutoModeWaitTimeLabel"); // NOI18N

        timeEditor.setName("timeEditor1"); // NOI18N

        addGainButton.setText(resourceMap.getString("jAddGainCorrectionButton.text")); // NOI18N
        addGainButton.setName("jAddGainCorrectionButton"); // NOI18N
        addGainButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    int rowIndex = table.getSelectedRow();
                    JFileChooser fc = WaveSynthesisTopLevelPanel.getFileChooser();
                    fc.resetChoosableFileFilters();
                    fc.setAcceptAllFileFilterUsed(false);
                    fc.addChoosableFileFilter(csvFilter);
                    fc.setFileFilter(csvFilter);
                    fc.setDialogTitle(addGainButton.getText());
                    if (fc.showDialog(dialog, "Open") == JFileChooser.APPROVE_OPTION) { //$NON-NLS-1$
                        File file = fc.getSelectedFile();
                        try {
                            // A file the reader cannot use gives null, which it has already logged.
                            GainCorrection correction = ColorPoint.importGainCorrection(ColorPoint.readLines(file), file.getName());
                            if (correction != null) {
                                Experiment.getInstance().getWaves().get(rowIndex).getRunProperties().setGainCorrection(correction);
                                Experiment.getInstance().getWaves().notifyChanged();
                            }
                        } catch (IOException e) {
                            EDLLogger.logError("Cannot open gain correction file: " + e.getMessage());
                        }
                    }
                }
            }
        );

        removeGainButton.setText(resourceMap.getString("jRemoveGainCorrectionButton.text")); // NOI18N
        removeGainButton.setName("jRemoveGainCorrectionButton"); // NOI18N
        removeGainButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    int rowIndex = table.getSelectedRow();
                    Experiment.getInstance().getWaves().get(rowIndex).getRunProperties().setGainCorrection(null);
                    Experiment.getInstance().getWaves().notifyChanged();
                }
            }
        );

        loopCheck.setText(resourceMap.getString("jLoopCheck.text")); // NOI18N
        loopCheck.setName("jLoopCheck"); // NOI18N
        loopCheck.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    Experiment currentExperiment = Experiment.getInstance();

                    currentExperiment.setWaveFlag(loopCheck.isSelected());
                }
            }
        );

        // Horizontally, the table sits at a fixed 620 pixels with the wait-time label, time
        // editor, a 16-pixel gap and the loop checkbox in a row beneath it, and the buttons form a
        // column to the right.
        final GroupLayout jPanel1Layout = new GroupLayout(contentPanel);
        contentPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 620, GroupLayout.PREFERRED_SIZE).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(waitTimeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(timeEditor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(16, 16, 16).addComponent(loopCheck))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(upButton, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE).addComponent(downButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(closeButton, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE).addComponent(addGainButton, GroupLayout.PREFERRED_SIZE, 89, Short.MAX_VALUE).addComponent(removeGainButton)).addContainerGap()));
        // Forces all five buttons to the width of the widest, so longer translated texts widen the
        // whole column evenly.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { addGainButton, closeButton, downButton, removeGainButton, upButton });

        // Vertically, the table is fixed at 238 pixels, the four row buttons stack beside it, and
        // a 134-pixel gap pushes the close button down to share a baseline with the loop checkbox.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(waitTimeLabel).addComponent(timeEditor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGroup(jPanel1Layout.createSequentialGroup().addComponent(upButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(downButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addGainButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeGainButton).addGap(134, 134, 134).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(closeButton).addComponent(loopCheck)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The padded panel is the only child of the content pane and stretches to fill it in both
        // directions.
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Sizes the dialog from the preferred sizes fixed by the layouts above, so it must come
        // after both groups are set.
        pack();
        // Reads a static icon from WaveSynthesisGUIView, which must already hold an image by the
        // time any dialog is built.
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());

        // Added after the layout, so only edits the user makes after construction push the wait
        // time on.
        timeEditor.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent changeEvent) {
                    applyWaitTime();
                }
            }
        );

        // Any change of selection, including clearing it, turns off all four row buttons,
        // whichever row is chosen; nothing in this class turns them back on.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    int rowIndex = table.getSelectedRow();
                    WaveRuns waves = Experiment.getInstance().getWaves();

                    addGainButton.setEnabled(rowIndex >= 0);
                    downButton.setEnabled(rowIndex >= 0 && rowIndex < waves.size() - 1);
                    upButton.setEnabled(rowIndex > 0);
                    removeGainButton.setEnabled(rowIndex >= 0 && waves.get(rowIndex).getRunProperties().getGainCorrection() != null);
                }
            }
        );
    }

    /**
     * Shows the run properties of the current experiment's waves, one row per run.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            table.setModel(new WaveComponentTable(Experiment.getInstance().getWaves()));
            // No run is selected yet.
            addGainButton.setEnabled(false);
            downButton.setEnabled(false);
            upButton.setEnabled(false);
            removeGainButton.setEnabled(false);
        }
        super.setVisible(visible);
    }

    /**
     * Moves the run at one row of the table to another, keeping it selected, and passes the new
     * index to the experiment.
     */
    private void moveRun(int from, int to) {
        WaveRuns waves = Experiment.getInstance().getWaves();
        waves.add(to, waves.remove(from));
        Experiment.getInstance().setWaveOrder(to);
        table.getSelectionModel().setSelectionInterval(to, to);
    }

    /**
     * Passes the wait time, in whole seconds, to the experiment.
     */
    private void applyWaitTime() {
        final Experiment currentExperiment = Experiment.getInstance();
        // The editor's value is narrowed to int by the cast before it is handed on.
        int seconds = (int) timeEditor.getSeconds();

        currentExperiment.setWaveOrder(seconds);
    }
}
