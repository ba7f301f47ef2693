/*
 * Runs a modal dialog that imports one named data set from a file into a WaveComponentBuilder. The
 * import type picks the labels, the file chooser filter, the loader and the plot renderer. open()
 * stores the builder, resets the view and shows the file chooser before the dialog itself. The
 * loaders parse the chosen file into a map of named series whose keys fill the combo box, and each
 * selection change redraws the table and the OpenGL plot from that map. Finish passes the selected
 * entry to the builder, and both Finish and Cancel hide the dialog and detach the builder, so
 * setImportType must be called before each open().
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.GuiLib.GL.OpenGLPanel;
import uk.co.zalvitec.output.WaveDefinition2;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.plot.FrontsPlot;
import uk.co.zalvitec.plot.WaveResultPlot;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.DataSeriesComponent;
import uk.co.zalvitec.waves.component.EnergyDensityComponent;
import uk.co.zalvitec.waves.component.FrontsComponent;
import uk.co.zalvitec.waves.component.FrontsImportUtils;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.wavesynthesisgui.WaveComponentBuilder;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisTopLevelPanel;

/**
 * Holds one import session at a time: builder is non-null only between open() and Finish or
 * Cancel, and the parsed map for the current import type backs the combo box entries and the table
 * and plot for the selected entry.
 */
public class AddFrontsWizard extends JDialog {

    /**
     * These filters are static and shared, and chooseFile() re-adds the one for the current import
     * type to the common file chooser on every call.
     */
    private static final FileNameExtensionFilter waveFileFilter
            = new FileNameExtensionFilter("OCEAN Wave files (*.wav)", "wav");
    private static final FileNameExtensionFilter oceanLogFileFilter
            = new FileNameExtensionFilter("OCEAN log files (*.log, *.txt)", "log", "txt");
    private static final FileNameExtensionFilter dataSeriesFileFilter
            = new FileNameExtensionFilter("Data series files (*.data, *.csv, *.txt)", "csv", "txt", "data");
    private static final FileNameExtensionFilter frontsFileFilter
            = new FileNameExtensionFilter("Fronts files (*.fronts, *.csv, *.txt)", "csv", "txt", "fronts");
    private WaveComponentBuilder builder;
    /**
     * Defaults to FRONTS_FILE; open(), chooseFile(), enableActions and both button listeners all
     * switch on this field each time they run.
     */
    private FrontsImportType importType = FrontsImportType.FRONTS_FILE;
    /**
     * Set to the component most recently passed to the builder by Finish.
     */
    private FrontsComponent frontsComponent;
    /**
     * Parsed fronts keyed by data-set name: null means no file has been loaded since open(), and
     * an empty map means reading succeeded but parsing failed; enableActions leaves Finish
     * disabled in both cases.
     */
    private Map<String, WaveSeries> frontsMap;
    /**
     * Replaced as a whole by loadDataSeriesFile, and cleared by Cancel and by open() for
     * DATA_SERIES_FILE imports, so a new data series import starts with no entries.
     */
    private Map<String, DataSeriesComponent> dataSeriesMap = new HashMap<>(0);
    /**
     * Cleared by open() for ENERGY_DENSITY_FILE imports; its keys are what loadEnergyDensityFile
     * lists in the combo box.
     */
    private Map<String, EnergyDensityComponent> energyDensityMap = new HashMap<>(0);

    /**
     * Creates the wizard dialog and lays out its components.
     */
    public AddFrontsWizard() {
        oceanDialog = new JDialog();
        selectFilePage = new JPanel();
        fileTextField = new JTextField();
        fileLabel = new JLabel();
        fileBrowseButton = new JButton();
        dataSetCombo = new JComboBox();
        dataSetLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        dataTablePanel = new JPanel();
        tableScrollPane = new JScrollPane();
        dataTable = new JTable();
        plotPanel = new JPanel();
        this.openGLPanel = new OpenGLPanel(new FrontsPlot());
        finishButton = new JButton();
        cancelButton = new JButton();
        updateRepeatCheckBox = new JCheckBox();

        GroupLayout oceanDialogLayout = new GroupLayout(oceanDialog.getContentPane());
        oceanDialog.getContentPane().setLayout(oceanDialogLayout);
        oceanDialogLayout.setHorizontalGroup(
            oceanDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        oceanDialogLayout.setVerticalGroup(
            oceanDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );

        oceanDialog.setName("jRunOceanDialog"); // NOI18N

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Title and label texts come from the application's resource map for this class; open()
        // later overwrites the title and labels for the chosen import type.
        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(AddFrontsWizard.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setIconImage(null);
        // Because the dialog is modal, the setVisible(true) at the end of open() blocks its caller
        // until Finish or Cancel hides the dialog.
        setModal(true);
        setName("Form");

        selectFilePage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        selectFilePage.setName("jSelectFilePage");

        fileTextField.setText(resourceMap.getString("jFileText.text")); // NOI18N
        // The path field is display only: the loaders fill it after a file has been read
        // successfully, and the Browse button is the way to pick another file.
        fileTextField.setEnabled(false);
        fileTextField.setName("jFileText"); // NOI18N

        fileLabel.setText(resourceMap.getString("jFileTextLabel.text")); // NOI18N
        fileLabel.setName("jFileTextLabel"); // NOI18N

        fileBrowseButton.setText(resourceMap.getString("jFileBrowseButton.text")); // NOI18N
        fileBrowseButton.setName("jFileBrowseButton"); // NOI18N
        fileBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AddFrontsWizard.this.chooseFile();
            }
        });

        // Stays disabled until a loader finds at least one data set.
        dataSetCombo.setEnabled(false);
        dataSetCombo.setName("jDataSetCombo"); // NOI18N
        dataSetCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Swing fires this listener whenever the selection changes, including while the
                // loaders remove and add items, so the refresh methods must cope with a null or
                // unknown selection.
                switch (importType) {
                    case OCEAN:
                    case OCEAN_LOG:
                    case FRONTS_FILE:
                        refreshFronts();
                        break;
                    case DATA_SERIES_FILE:
                        refreshDataSeries();
                        break;
                }
            }
        });

        dataSetLabel.setText(resourceMap.getString("jDataSetComboLabel.text")); // NOI18N
        dataSetLabel.setName("jDataSetComboLabel"); // NOI18N

        tabbedPane.setName("jTabbedPane1"); // NOI18N
        tabbedPane.setPreferredSize(new Dimension(257, 430));

        dataTablePanel.setName("jPanel1"); // NOI18N
        dataTablePanel.setLayout(new GridLayout(1, 0));

        tableScrollPane.setName("jScrollPane1"); // NOI18N

        // Lets the user sort the table by clicking column headers.
        dataTable.setAutoCreateRowSorter(true);
        // This 4x4 placeholder model is only seen before the first open(); open() installs an
        // empty model and the refresh methods then use the selected series itself as the table
        // model.
        dataTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        dataTable.setName("jFrontsDataTable"); // NOI18N
        tableScrollPane.setViewportView(dataTable);

        dataTablePanel.add(tableScrollPane);

        tabbedPane.addTab(resourceMap.getString("jPanel1.TabConstraints.tabTitle"), dataTablePanel); // NOI18N

        plotPanel.setName("jPanel2"); // NOI18N
        plotPanel.setLayout(new GridLayout(1, 0));

        openGLPanel.setName("openGLPanel1"); // NOI18N
        plotPanel.add(openGLPanel);

        tabbedPane.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), plotPanel); // NOI18N

        finishButton.setText(resourceMap.getString("jFinishButton.text")); // NOI18N
        finishButton.setName("jFinishButton"); // NOI18N
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                switch (importType) {
                    case OCEAN:
                    case OCEAN_LOG:
                    case FRONTS_FILE:
                        // For OCEAN, OCEAN_LOG and FRONTS_FILE, a FrontsComponent is built from
                        // the selected entry; nothing is added when builder is null or the
                        // selected key is null or absent from frontsMap.
                        if (builder != null) {
                            String key = (String)dataSetCombo.getSelectedItem();
                            if (key != null && frontsMap.containsKey(key)) {
                                frontsComponent = new FrontsComponent(key, frontsMap.get(key));
                                builder.addFronts(frontsComponent);
                                // Only the OCEAN types show the checkbox (see enableActions), and
                                // the series' reference units are applied to the builder only when
                                // the box is ticked and the units are not null.
                                if ((importType.equals(FrontsImportType.OCEAN)
                                    || importType.equals(FrontsImportType.OCEAN_LOG))
                                    && updateRepeatCheckBox.isSelected()
                                    && frontsMap.get(key).getReferenceUnits() != null) {
                                    builder.applyDefinitionValue(frontsMap.get(key).getReferenceUnits());
                                }
                            }
                        }
                        break;
                    case DATA_SERIES_FILE:
                        if (builder != null) {
                            // The selected name is looked up directly, so the component added is
                            // the same instance that the table and plot are showing.
                            DataSeriesComponent comp
                                = dataSeriesMap.get((String)dataSetCombo.getSelectedItem());
                            builder.addDataSeries(comp);
                        }
                        break;
                }
                // Hiding rather than disposing keeps the dialog reusable, since the next open()
                // repopulates it; clearing builder makes any later Finish before the next open()
                // add nothing.
                setVisible(false);
                builder = null;
                dataSetCombo.removeAllItems();
                // Recomputes Finish and checkbox state from the maps left after the reset.
                enableActions();
            }
        });

        cancelButton.setText(resourceMap.getString("jCancelButton.text")); // NOI18N
        cancelButton.setName("jCancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancel drops any loaded data series but leaves frontsMap as it is; open() sets
                // that back to null before the next import.
                dataSeriesMap.clear();
                setVisible(false);
                builder = null;
                dataSetCombo.removeAllItems();
                enableActions();
            }
        });

        updateRepeatCheckBox.setText(resourceMap.getString("jUpdateRepeatCheck.text")); // NOI18N
        updateRepeatCheckBox.setName("jUpdateRepeatCheck"); // NOI18N

        GroupLayout selectFilePageLayout = new GroupLayout(selectFilePage);
        selectFilePage.setLayout(selectFilePageLayout);
        selectFilePageLayout.setHorizontalGroup(
            selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(selectFilePageLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(selectFilePageLayout.createSequentialGroup()
                        .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fileLabel)
                            .addGroup(selectFilePageLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(dataSetLabel)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(dataSetCombo, GroupLayout.Alignment.LEADING, 0, 350, Short.MAX_VALUE)
                            .addComponent(fileTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fileBrowseButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, selectFilePageLayout.createSequentialGroup()
                        .addComponent(updateRepeatCheckBox)
                        .addGap(94, 94, 94)
                        .addComponent(finishButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)))
                .addGap(0, 0, 0)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
            .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE))
        );

        // Keeps the Finish and Cancel buttons the same width.
        selectFilePageLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, finishButton});

        selectFilePageLayout.setVerticalGroup(
            selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(selectFilePageLayout.createSequentialGroup()
                .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fileLabel)
                    .addComponent(fileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileBrowseButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataSetCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dataSetLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 323, Short.MAX_VALUE)
                .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(updateRepeatCheckBox)
                    .addComponent(cancelButton)
                    .addComponent(finishButton)))
            .addGroup(selectFilePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(selectFilePageLayout.createSequentialGroup()
                    .addGap(53, 53, 53)
                    .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                    .addGap(34, 34, 34))
            )
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(selectFilePage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(selectFilePage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
        // Applied after pack() and replaces the null icon set earlier in the constructor.
        this.setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    /**
     * Starts an import session for the given builder; chooseFile() runs before setVisible(true),
     * so the file chooser appears first and the dialog opens already filled, or empty if the
     * chooser was cancelled, and the call returns only once Finish or Cancel hides the modal
     * dialog.
     */
    public final void open(WaveComponentBuilder builder) {
        this.builder = builder;
        switch (importType) {
            case FRONTS_FILE:
                setTitle("Fronts Import");
                fileLabel.setText("Fronts File:");
                dataSetLabel.setText("Data Set:");
                break;
            case OCEAN:
                setTitle("OCEAN Import");
                fileLabel.setText("OCEAN File:");
                dataSetLabel.setText("Wave Run:");
                break;
            case OCEAN_LOG:
                setTitle("OCEAN Log File Import");
                fileLabel.setText("OCEAN File:");
                dataSetLabel.setText("Wave Run:");
                break;
            case DATA_SERIES_FILE:
                setTitle("Data Series Import");
                dataSetLabel.setText("Data Set:");
                // Clearing the map for the type being imported makes enableActions keep Finish
                // disabled until a new file is loaded.
                dataSeriesMap.clear();
                break;
            case ENERGY_DENSITY_FILE:
                setTitle("Energy Density File Import");
                dataSetLabel.setText("Data Set:");
                energyDensityMap.clear();
                break;
        }
        // The plot tab holds one OpenGLPanel at a time; it is rebuilt only when its renderer is
        // the wrong kind for the import type, and the old panel is removed first so plotPanel
        // keeps a single child.
        switch (importType) {
            case OCEAN:
            case OCEAN_LOG:
            case FRONTS_FILE:
                if (!(this.openGLPanel.getGLRenderer() instanceof FrontsPlot)) {
                    plotPanel.remove(this.openGLPanel);
                    this.openGLPanel = new OpenGLPanel(new FrontsPlot());
                    this.openGLPanel.setName("openGLPanel1"); // NOI18N
                    plotPanel.add(this.openGLPanel);
                    ((FrontsPlot) this.openGLPanel.getGLRenderer()).setSeries(new ArrayList<WaveSeries>());
                }
                break;
            case DATA_SERIES_FILE:
                // A data series import needs a WaveResultPlot in single-plot mode, started with
                // empty data so nothing stale is drawn.
                if (!(this.openGLPanel.getGLRenderer() instanceof WaveResultPlot)) {
                    plotPanel.remove(this.openGLPanel);
                    this.openGLPanel = new OpenGLPanel(new WaveResultPlot());
                    this.openGLPanel.setName("openGLPanel1"); // NOI18N
                    plotPanel.add(this.openGLPanel);
                    ((WaveResultPlot) this.openGLPanel.getGLRenderer()).setSinglePlot(true);
                    ((WaveResultPlot) this.openGLPanel.getGLRenderer()).setData(new ArrayList<Double>(0), 0, null, 0, null, 0, 0);
                }
                break;
        }
        fileTextField.setText("");
        dataSetCombo.removeAllItems();
        // A fresh empty model clears any table left from an earlier session, and frontsMap goes
        // back to null so enableActions treats it as nothing loaded.
        DefaultTableModel model = new DefaultTableModel();
        dataTable.setModel(model);
        frontsMap = null;
        this.openGLPanel.updateDisplay();
        tabbedPane.setSelectedIndex(0);
        // The tabs are locked to the table tab until a refresh finds a real selected series.
        tabbedPane.setEnabled(false);
        dataSetCombo.setEnabled(false);
        enableActions();
        this.chooseFile();
        this.setVisible(true);
    }

    /**
     * Takes effect at the next open(); because the listeners read the field each time they fire,
     * changing it while the dialog shows also changes what they do.
     */
    public final void setImportType(FrontsImportType type) {
        this.importType = type;
    }

    /**
     * Finish is enabled only when the map for the current type holds at least one entry, and the
     * update checkbox is shown only for OCEAN and OCEAN_LOG.
     */
    private void enableActions() {
        // Both start from their off state so that each call fully recomputes them.
        finishButton.setEnabled(false);
        updateRepeatCheckBox.setVisible(false);
        switch (importType) {
            case OCEAN:
            case OCEAN_LOG:
                updateRepeatCheckBox.setVisible(true);
            // Falls through on purpose: after showing the checkbox, OCEAN and OCEAN_LOG share the
            // fronts rule for enabling Finish.
            case FRONTS_FILE:
                if (frontsMap != null) {
                    finishButton.setEnabled(!frontsMap.isEmpty());
                }
                break;
            case DATA_SERIES_FILE:
                if (dataSeriesMap != null) {
                    finishButton.setEnabled(!dataSeriesMap.isEmpty());
                }
                break;
            case ENERGY_DENSITY_FILE:
                if (energyDensityMap != null) {
                    finishButton.setEnabled(!energyDensityMap.isEmpty());
                }
                break;
        }
    }

    /**
     * A missing selection, or no parsed fronts yet, is replaced by an empty placeholder series, so
     * the table and plot are always given a non-null model and the tabs are locked back to the
     * table.
     */
    private void refreshFronts() {
        List<WaveSeries> plotData = new ArrayList<>();
        // getSelectedItem() is null while the combo box is empty, and a lookup that finds no entry
        // also gives null, so both cases reach the placeholder branch.
        WaveSeries series = frontsMap == null ? null : frontsMap.get((String)dataSetCombo.getSelectedItem());
        if (series == null) {
            series = new WaveSeries(new ArrayList<>(), Colour.BLACK, "empty");
            tabbedPane.setSelectedIndex(0);
            tabbedPane.setEnabled(false);
        } else {
            tabbedPane.setEnabled(true);
        }
        plotData.add(series);
        // WaveSeries serves as the table model, so the table shows the selected series directly.
        dataTable.setModel(series);
        ((FrontsPlot) this.openGLPanel.getGLRenderer()).setSeries(plotData);
        this.openGLPanel.updateDisplay();
    }

    /**
     * Shows the selected data series in the table and as a single plot trace; with no matching
     * selection it installs an empty component named "empty" and locks the tabs to the table.
     */
    private void refreshDataSeries() {
        DataSeriesComponent comp = dataSeriesMap.get((String)dataSetCombo.getSelectedItem());
        if (comp != null) {
            dataTable.setModel(comp);
            // Tells the table that all of the component's rows may have changed, so it rereads
            // them.
            dataTable.tableChanged(new TableModelEvent(comp));
            tabbedPane.setEnabled(true);
            ((WaveResultPlot) this.openGLPanel.getGLRenderer()).setData(
                comp.getData(),
                1 / comp.getParameter(ParameterType.RATE).getValue().valueIn(Units.intern("Hz")),
                null,
                0, null,
                0, 0);
            this.openGLPanel.updateDisplay();
        } else {
            dataTable.setModel(new DataSeriesComponent("empty"));
            tabbedPane.setSelectedIndex(0);
            tabbedPane.setEnabled(false);
        }
    }

    /**
     * Reads an OCEAN file, as a log file when isLog is true, parses its fronts and fills the combo
     * box with the wave runs found.
     */
    private void loadOceanFile(File file, boolean isLog) {
        try {
            List<String> lines = FrontsImportUtils.readOceanLines(file, isLog);
            try {
                // A parse failure is logged and turned into an empty map, so the combo box stays
                // disabled and Finish stays off; an IOException from reading instead skips every
                // update below and leaves the map and path as they were.
                frontsMap = FrontsImportUtils.parseFronts(lines, true);
            } catch (Exception e) {
                EDLLogger.logError("Cannot parse ocean input file: " + e.toString());
                e.printStackTrace();
                frontsMap = new HashMap<>(0);
            }
            dataSetCombo.setEnabled(true);
            dataSetCombo.removeAllItems();
            dataSetCombo.setEnabled(frontsMap.size() > 0);
            // Combo entries appear in the map's iteration order, and the first one added becomes
            // the selection.
            for (Map.Entry<String, WaveSeries> entry : frontsMap.entrySet()) {
                dataSetCombo.addItem(entry.getKey());
            }
            // Called after filling the combo box so the table and plot match the final selection,
            // or show the placeholder when the map is empty.
            refreshFronts();
            // The path is shown only once the file has been read and handled.
            fileTextField.setText(file.getPath());
        } catch (IOException e) {
            EDLLogger.logError("IOException thrown when exec ocean: " + e.getMessage());
        }
    }

    /**
     * Reads a data file whose sections each become one DataSeriesComponent keyed by name, then
     * fills the combo box and shows the selected series.
     */
    private void loadDataSeriesFile(File file) {
        try {
            List<String> lines = ColorPoint.readLines(file);
            try {
                List<WaveDefinition2> definitions = ColorPoint.parseSections(lines, 2);
                // Results go into a local map that is assigned only after every section has been
                // handled, so an exception in any section discards the whole file rather than
                // leaving a partial dataSeriesMap.
                Map<String, DataSeriesComponent> map = new HashMap<>(definitions.size());
                for (WaveDefinition2 def : definitions) {
                    String name = def.getName();
                    List<Units> units = def.getUnits();
                    DataSeriesComponent comp = new DataSeriesComponent(name);
                    Units timeUnit;
                    // Without units in the file, the value and time units fall back to the
                    // preference units for AMPLITUDE and T; otherwise index 0 is the time unit and
                    // index 1 the value unit.
                    if (units == null) {
                        comp.setUnits(Preferences.getInstance().getParameter(ParameterType.AMPLITUDE).getUnit());
                        timeUnit = Preferences.getInstance().getParameter(ParameterType.T).getUnit();
                    } else {
                        comp.setUnits(units.get(1));
                        timeUnit = units.get(0);
                    }
                    // Each point is read as time at index 0 and value at index 1; every value is
                    // appended, but only the first two times are kept, to derive the sample rate
                    // from their difference.
                    int i = 0;
                    double t0 = 0, t1 = 0;
                    for (List<Double> point : def.getData()) {
                        comp.getData().add(point.get(1));
                        switch (i) {
                            case 0:
                                t0 = point.get(0);
                                break;
                            case 1:
                                t1 = point.get(0);
                                // Example: times 0.0 and 0.25 with a seconds time unit give a step
                                // of 0.25 s and a rate of 1 / 0.25 = 4 Hz; other time units are
                                // converted to seconds before inverting.
                                double period = t1 - t0;
                                // With a zero step, or fewer than two points, updateRate is never
                                // called and the component keeps the rate it started with.
                                if (period != 0) {
                                    WaveValue timeStep = new WaveValue(timeUnit, period);
                                    comp.updateRate(new WaveValue(Units.intern("Hz"),
                                        1 / timeStep.valueIn(Units.intern("s"))));
                                }
                                break;
                        }
                        i++;
                    }
                    // Keyed by name, so a later section with the same name replaces the earlier
                    // one.
                    map.put(comp.getName(), comp);
                }
                dataSeriesMap = map;
            } catch (Exception e) {
                EDLLogger.logError("Cannot parse data input file: " + e.getMessage());
                dataSeriesMap = new HashMap<>(0);
            }

            dataSetCombo.setEnabled(true);
            dataSetCombo.removeAllItems();
            dataSetCombo.setEnabled(dataSeriesMap.size() > 0);
            for (Map.Entry<String, DataSeriesComponent> entry : dataSeriesMap.entrySet()) {
                dataSetCombo.addItem(entry.getKey());
            }
            refreshDataSeries();
            fileTextField.setText(file.getPath());
        } catch (IOException e) {
            EDLLogger.logError("Cannot open data file: " + e.getMessage());
        }
    }

    /**
     * Reads the file, then fills the combo box from energyDensityMap and refreshes the view; a
     * read failure is logged and leaves the combo box and path unchanged.
     */
    private void loadEnergyDensityFile(File file) {
        try {
            ColorPoint.readLines(file);
            dataSetCombo.setEnabled(true);
            dataSetCombo.removeAllItems();
            dataSetCombo.setEnabled(energyDensityMap.size() > 0);
            for (Map.Entry<String, EnergyDensityComponent> entry : energyDensityMap.entrySet()) {
                dataSetCombo.addItem(entry.getKey());
            }
            refreshDataSeries();
            fileTextField.setText(file.getPath());
        } catch (IOException e) {
            EDLLogger.logError("Cannot open data file: " + e.getMessage());
        }
    }

    /**
     * Shows the shared file chooser set up for the current import type and loads the chosen file
     * with the matching loader; Finish state is recomputed at the end whether a file was loaded or
     * the chooser was cancelled.
     */
    private void chooseFile() {
        // The chooser is shared with the rest of the application, so its filters are reset here
        // and the all-files option turned off, leaving just the filter for this import type.
        JFileChooser fc = WaveSynthesisTopLevelPanel.getFileChooser();
        fc.resetChoosableFileFilters();
        fc.setAcceptAllFileFilterUsed(false);
        switch (importType) {
            case FRONTS_FILE:
                fc.addChoosableFileFilter(frontsFileFilter);
                fc.setFileFilter(frontsFileFilter);
                fc.setDialogTitle("Open Fronts file");
                break;
            case OCEAN:
                fc.addChoosableFileFilter(waveFileFilter);
                fc.setFileFilter(waveFileFilter);
                fc.setDialogTitle("Import Ocean file");
                break;
            case OCEAN_LOG:
                fc.addChoosableFileFilter(oceanLogFileFilter);
                fc.setFileFilter(oceanLogFileFilter);
                fc.setDialogTitle("Open Ocean log file");
                break;
            case DATA_SERIES_FILE:
                fc.addChoosableFileFilter(dataSeriesFileFilter);
                fc.setFileFilter(dataSeriesFileFilter);
                fc.setDialogTitle("Open Data file");
                break;
        }
        // "Open" is the label of the approve button; any result other than APPROVE_OPTION, such as
        // a cancel, loads nothing.
        int returnVal = fc.showDialog(this, "Open"); //$NON-NLS-1$
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            switch (importType) {
                case OCEAN:
                    loadOceanFile(file, false);
                    break;
                case OCEAN_LOG:
                    loadOceanFile(file, true);
                    break;
                case DATA_SERIES_FILE:
                    loadDataSeriesFile(file);
                    break;
                case ENERGY_DENSITY_FILE:
                    loadEnergyDensityFile(file);
                    break;
                case FRONTS_FILE:
                    // Fronts files are loaded inline with the same steps as loadOceanFile, but
                    // read with ColorPoint.readLines and parsed with false as the second argument.
                    try {
                        List<String> lines = ColorPoint.readLines(file);
                        try {
                            frontsMap = FrontsImportUtils.parseFronts(lines, false);
                        } catch (Exception e) {
                            EDLLogger.logError("Cannot parse fronts input file: " + e.getMessage());
                            frontsMap = new HashMap<>(0);
                        }
                        dataSetCombo.setEnabled(true);
                        dataSetCombo.removeAllItems();
                        dataSetCombo.setEnabled(frontsMap.size() > 0);
                        for (Map.Entry<String, WaveSeries> s : frontsMap.entrySet()) {
                            dataSetCombo.addItem(s.getKey());
                        }
                        refreshFronts();
                        fileTextField.setText(file.getPath());
                    } catch (IOException e) {
                        EDLLogger.logError("Cannot open fronts file: " + e.getMessage());
                    }
            }
        }
        // Runs even when the chooser was cancelled, so Finish reflects whatever map is current.
        enableActions();
    }
    /**
     * Swing components built and laid out in the constructor; open() and the loaders change their
     * contents and enabled state.
     */
    private JButton cancelButton;
    private JComboBox dataSetCombo;
    private JLabel dataSetLabel;
    private JButton fileBrowseButton;
    private JTextField fileTextField;

    private JLabel fileLabel;
    private JButton finishButton;
    private JTable dataTable;
    private JPanel dataTablePanel;
    private JPanel plotPanel;
    private JDialog oceanDialog;
    private JScrollPane tableScrollPane;
    private JPanel selectFilePage;
    private JTabbedPane tabbedPane;
    private JCheckBox updateRepeatCheckBox;
    /**
     * open() can replace this panel with a new instance holding another renderer, so code must
     * read the field each time rather than keep a reference.
     */
    private OpenGLPanel openGLPanel;
    /**
     * The kinds of import the wizard supports; each one picks labels, chooser filter, loader and
     * what Finish adds to the builder.
     */
    public enum FrontsImportType {

        FRONTS_FILE,
        OCEAN,
        OCEAN_LOG,
        DATA_SERIES_FILE,
        ENERGY_DENSITY_FILE;
    }
}
