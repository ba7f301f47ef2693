package uk.co.zalvitec.wavesynthesisgui;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.experiment.WaveComponentTable;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.preferences.ContextPanel;
import uk.co.zalvitec.waves.component.DataChangedListener;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanel;
import uk.co.zalvitec.xml.XMLDOM;

/**
 * The synthesis page: the experiment tree on the left; on the right the editor of the selected
 * node above the visualisation panel.
 *
 * The tree panel calls showItem for each selected node, which picks the editor card for the node's
 * type and hands the node to the visualisation panel:
 * - a wave shows the wave builder beside its statistics,
 * - the context node shows the context panel, where another tank context can be chosen,
 * - the wave runs node shows the run properties table of all waves,
 * - any other node leaves the editor area empty.
 *
 * The panels are built by setView, after the view has loaded the preferences, because the tree
 * panel reads the current experiment, and with it the default context, when it is created.
 */
public class WaveSynthesisTopLevelPanel extends javax.swing.JPanel {

    /**
     * One chooser is shared by every dialog that picks a file, so it opens in the folder used last.
     */
    private static JFileChooser fileChooser;

    private WaveSynthesisGUIView view;

    private final ActionBox actionBox = new ActionBox();

    /**
     * Registered with each attached experiment. The experiment and its waves report every change
     * here, and the title then shows the experiment as changed.
     */
    private final DataChangedListener experimentListener = new DataChangedListener() {
        public final void dataChanged() {
            updateTitle(true);
        }
    };

    private RunPropertiesAction runPropertiesAction;

    /** Creates new form WaveSynthesisTopLevelPanel */
    public WaveSynthesisTopLevelPanel() {
        setName("Form"); // NOI18N
    }

    /**
     * @return the file chooser shared by the whole application
     */
    public static JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        return fileChooser;
    }

    /**
     * Keeps the parent view and builds the page.
     */
    public final void setView(WaveSynthesisGUIView view) {
        this.view = view;

        initComponents();

        runPropertiesAction = new RunPropertiesAction(StringRepository.RUN_PROPERTIES_ACTION.getString(), IconRepository.RUN_PROPERTIES.getIcon(), StringRepository.RUN_PROPERTIES_TOOLTIP.getString());
        runPropertiesButton.setAction(runPropertiesAction);

        // The tree shows its selection here, and nodes cropped in the visualisation are added to
        // the tree.
        experimentTreePanel.setTopLevelPanel(this);
        visPanel.setSelectionHandler(experimentTreePanel);

        contextPanel.addContextChangedListener(new ContextPanel.ContextChangedListener() {
            public void onContextChanged(WaveContext context) {
                // The experiment gets a new context node copied from the chosen definition, which
                // keeps the wave gauge banks of the old one; setContext resets every wave against it.
                ContextNode node = new ContextNode(context);
                for (ExperimentComponent bank : Experiment.getInstance().getContext().getChildren()) {
                    node.addChild(bank);
                }
                Experiment.getInstance().setContext(node);
                refreshTree();
            }
        });
    }

    /**
     * @return the actions of the page that the view calls
     */
    public final ActionBox getActionBox() {
        return actionBox;
    }

    /**
     * Connects the page to the current experiment, after it has been created or loaded.
     */
    public final void attachExperiment() {
        Experiment experiment = Experiment.getInstance();
        experiment.addListener(experimentListener);
        WaveComponentTable runs = new WaveComponentTable(experiment.getWaves());
        // A run renamed in the table gets its new label in the tree too.
        runs.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (e.getColumn() == 0) {
                    experimentTreePanel.waveChanged(e.getFirstRow());
                }
            }
        });
        runsTable.setModel(runs);
        contextPanel.loadContexts();
        visPanel.refreshSettings();
        updateTitle(false);
    }

    /**
     * Rebuilds the tree from the current experiment. The tree then selects the experiment.
     */
    public final void refreshTree() {
        experimentTreePanel.setExperiment(Experiment.getInstance());
    }

    /**
     * Fills the Component menu with the actions of the tree.
     */
    public final void addMenuItems(JMenu menu) {
        menu.add(experimentTreePanel.addWaveAction);
        menu.add(experimentTreePanel.addDataAction);
        menu.add(experimentTreePanel.removeAction);
        menu.add(experimentTreePanel.addWaveAsTemplateAction);
        menu.addSeparator();
        menu.add(runPropertiesAction);
    }

    /**
     * @param changed true to mark the experiment as changed since it was last saved
     */
    public final void updateTitle(boolean changed) {
        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisGUIApp.class);
        view.setTitle(resourceMap.getString("Application.title") + " - " + Experiment.getInstance().getName() + (changed ? " *" : ""));
    }

    public final void close() {
        JobScheduler.getInstance().cancelAll();
        visPanel.close();
    }

    /**
     * Shows the editor for the selected tree node and hands the node to the visualisation.
     */
    public final void showItem(ExperimentComponent item) {
        switch (item.getType()) {
            case WAVE:
                Wave wave = (Wave) item;
                waveForm.setWaveModel(wave);
                statisticsPanel.setWaveModel(wave);
                showItemCard("wave");
                break;
            case CONTEXT:
                // The statistics panel is hidden with the wave card, so it stops listening to the
                // wave.
                statisticsPanel.setWaveModel(null);
                contextPanel.setContextFromSource((ContextNode) item);
                showItemCard("context");
                break;
            case WAVES:
                statisticsPanel.setWaveModel(null);
                showItemCard("runs");
                break;
            default:
                statisticsPanel.setWaveModel(null);
                showItemCard("empty");
        }
        visPanel.setDataSource(item);
    }

    private void showItemCard(String id) {
        ((CardLayout) itemPanel.getLayout()).show(itemPanel, id);
    }

    /**
     * The file actions of the page.
     */
    public final class ActionBox {

        private ActionBox() {
        }

        /**
         * Replaces the current experiment with the one in the file and shows it. A file that is
         * not an experiment, or cannot be read, is reported and the page is left as it is.
         *
         * @return true if the experiment was loaded
         */
        public boolean openFile(File file) {
            ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisTopLevelPanel.class);
            try {
                Element element = XMLDOM.getDocument(file).getDocumentElement();
                if (!element.getNodeName().equals("experiment")) {
                    reportOpenError(file, resourceMap.getString("notExperiment.text"));
                    return false;
                }
                Experiment.load(element, element.getAttribute("name"));
            } catch (Exception ex) {
                // XMLException from a broken experiment, or a file that cannot be read or is not
                // well-formed XML.
                reportOpenError(file, ex.getMessage());
                return false;
            }
            Experiment.getInstance().setFile(file);
            attachExperiment();
            refreshTree();
            return true;
        }

        private void reportOpenError(File file, String message) {
            ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisTopLevelPanel.class);
            EDLLogger.logError("Cannot open experiment " + file + ": " + message);
            JOptionPane.showMessageDialog(WaveSynthesisTopLevelPanel.this, file + "\n" + message, resourceMap.getString("openError.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the batch mode settings of the wave runs.
     */
    class RunPropertiesAction extends AbstractSynthesisAction {

        public RunPropertiesAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            batchModeDialog.setLocationRelativeTo(WaveSynthesisTopLevelPanel.this);
            batchModeDialog.setVisible(true);
        }
    }

    /** This method is called from setView to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainSplitPane = new javax.swing.JSplitPane();
        experimentTreePanel = new ExperimentTreePanel();
        rightSplitPane = new javax.swing.JSplitPane();
        itemPanel = new javax.swing.JPanel();
        emptyItemPanel = new javax.swing.JPanel();
        contextPanel = new ContextPanel();
        runsPanel = new javax.swing.JPanel();
        runsScrollPane = new javax.swing.JScrollPane();
        runsTable = new javax.swing.JTable();
        runsToolBar = new javax.swing.JToolBar();
        runPropertiesButton = new javax.swing.JButton();
        waveSplitPane = new javax.swing.JSplitPane();
        waveForm = new FreeformWaveForm();
        statisticsPanel = new StatisticsPanel();
        visPanel = new VisPanel();
        batchModeDialog = new EditBatchModePropertiesDialog();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisTopLevelPanel.class);

        mainSplitPane.setDividerLocation(220);
        mainSplitPane.setName("jMainSplitPane"); // NOI18N

        experimentTreePanel.setName("experimentTreePanel1"); // NOI18N
        mainSplitPane.setLeftComponent(experimentTreePanel);

        rightSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        rightSplitPane.setResizeWeight(0.5);
        rightSplitPane.setName("jRightSplitPane"); // NOI18N

        itemPanel.setName("jItemPanel"); // NOI18N
        itemPanel.setLayout(new java.awt.CardLayout());

        emptyItemPanel.setName("jEmptyItemPanel"); // NOI18N
        itemPanel.add(emptyItemPanel, "empty");

        contextPanel.setName("contextPanel1"); // NOI18N
        itemPanel.add(contextPanel, "context");

        runsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jRunsPanel.border.title"))); // NOI18N
        runsPanel.setName("jRunsPanel"); // NOI18N

        runsScrollPane.setName("jRunsScrollPane"); // NOI18N
        runsTable.setName("jRunsTable"); // NOI18N
        runsScrollPane.setViewportView(runsTable);

        runsToolBar.setFloatable(false);
        runsToolBar.setRollover(true);
        runsToolBar.setName("jRunsToolBar"); // NOI18N

        runPropertiesButton.setFocusable(false);
        runPropertiesButton.setName("jRunPropertiesButton"); // NOI18N
        runsToolBar.add(runPropertiesButton);

        javax.swing.GroupLayout runsPanelLayout = new javax.swing.GroupLayout(runsPanel);
        runsPanel.setLayout(runsPanelLayout);
        runsPanelLayout.setHorizontalGroup(
            runsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(runsToolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addComponent(runsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        runsPanelLayout.setVerticalGroup(
            runsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(runsPanelLayout.createSequentialGroup()
                .addComponent(runsToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(runsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        );
        itemPanel.add(runsPanel, "runs");

        waveSplitPane.setResizeWeight(0.7);
        waveSplitPane.setName("jWaveSplitPane"); // NOI18N

        waveForm.setName("freeformWaveForm1"); // NOI18N
        waveSplitPane.setLeftComponent(waveForm);

        statisticsPanel.setName("statisticsPanel1"); // NOI18N
        waveSplitPane.setRightComponent(statisticsPanel);

        itemPanel.add(waveSplitPane, "wave");

        rightSplitPane.setTopComponent(itemPanel);

        visPanel.setName("visPanel1"); // NOI18N
        rightSplitPane.setBottomComponent(visPanel);

        mainSplitPane.setRightComponent(rightSplitPane);

        batchModeDialog.setName("editBatchModePropertiesDialog1"); // NOI18N

        // The minimum sizes are 0 so the page always fits the window; the split panes share out
        // the space.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainSplitPane, 0, 900, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainSplitPane, 0, 600, Short.MAX_VALUE)
        );
    }

    // Variables declaration - do not modify
    private EditBatchModePropertiesDialog batchModeDialog;
    private ContextPanel contextPanel;
    private javax.swing.JPanel emptyItemPanel;
    private ExperimentTreePanel experimentTreePanel;
    private javax.swing.JPanel itemPanel;
    private javax.swing.JSplitPane mainSplitPane;
    private javax.swing.JSplitPane rightSplitPane;
    private javax.swing.JButton runPropertiesButton;
    private javax.swing.JPanel runsPanel;
    private javax.swing.JScrollPane runsScrollPane;
    private javax.swing.JTable runsTable;
    private javax.swing.JToolBar runsToolBar;
    private StatisticsPanel statisticsPanel;
    private VisPanel visPanel;
    private FreeformWaveForm waveForm;
    private javax.swing.JSplitPane waveSplitPane;
    // End of variables declaration
}
