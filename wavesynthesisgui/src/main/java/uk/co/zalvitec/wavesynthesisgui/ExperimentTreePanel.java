/*
 * Shows the experiment as a Swing tree whose toolbar buttons and right-click popup add, remove,
 * copy, cut and paste components and turn a wave into a template. A selection change, whether from
 * the tree listener or from code, runs onSelectionChanged. That method hands the node to the
 * top-level panel and calls updateActionStates, which enables only the actions that fit the node's
 * type. Every new component, from an action or through visit, ends in selectNewNode, which puts it
 * in the model, fires the model events and selects it. The constructor needs initComponents and
 * all actions to exist before setExperiment selects the root, and setTopLevelPanel must be called
 * before selections reach the top-level panel.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.context.WaveGauge;
import uk.co.zalvitec.context.WaveGaugeBank;
import uk.co.zalvitec.experiment.AnalysisNode;
import uk.co.zalvitec.experiment.ComponentVisitor;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.experiment.ExperimentComponent;
import uk.co.zalvitec.experiment.ExperimentTreeModel;
import uk.co.zalvitec.output.XmlExportable;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.xml.XMLDOM;

public class ExperimentTreePanel extends JPanel implements ComponentVisitor {

    /**
     * Stays null until setTopLevelPanel is called; until then onSelectionChanged only updates the
     * action states.
     */
    private WaveSynthesisTopLevelPanel topLevelPanel;
    private final AddNewWaveRunWizard newWaveWizard;
    private final AddTemplateDialog templateDialog;
    private final AddDataWizard addDataWizard;
    /**
     * Replaced on each setExperiment call; every insert, remove and change event in this panel is
     * fired through it.
     */
    private ExperimentTreeModel treeModel;
    /**
     * Package-private, unlike most of the actions, so other classes in this package can reach it.
     */
    final AddWaveAction addWaveAction;
    private AddAnalysisAction addAnalysisAction;
    final AddDataAction addDataAction;
    private AddWavegaugeAction addWavegaugeAction;
    private AddWavegaugeBankAction addWavegaugeBankAction;
    final RemoveAction removeAction;
    final AddWaveAsTemplateAction addWaveAsTemplateAction;
    private final CopyAction copyAction;
    private final CutAction cutAction;
    private final PasteAction pasteAction;
    /**
     * Sits between the edit actions and the clipboard actions in the popup, and is hidden whenever
     * copy, cut and paste are all disabled.
     */
    private final JSeparator separator = new JSeparator();
    /**
     * Submenu holding the five add actions; updateActionStates hides it when none of them is
     * enabled.
     */
    private final JMenu addMenu;
    /**
     * Static, so all panels share one counter; it starts at 1, goes up by one for each gauge
     * added, and is never reset.
     */
    private static int wavegaugeCount = 1;

    /** Creates new form ExperimentTreePanel */
    public ExperimentTreePanel() {
        // Must run first, because it creates jTree1 and jPopupMenu1, which the rest of the
        // constructor uses.
        initComponents();

        // prepare menus
        addMenu = new JMenu(StringRepository.ADD_ACTION.getString());
        addMenu.setIcon(IconRepository.ADD.getIcon());
        newWaveWizard = new AddNewWaveRunWizard(this);
        // The panel has not been placed yet, so its location is still the origin and these dialogs
        // open 100 pixels right of and below it; the template dialog is moved again each time it
        // is used.
        newWaveWizard.setLocation((int) this.getLocation().getX() + 100, (int) this.getLocation().getY() + 100);
        addDataWizard = new AddDataWizard(this);
        addDataWizard.setLocation((int) this.getLocation().getX() + 100, (int) this.getLocation().getY() + 100);
        templateDialog = new AddTemplateDialog();
        templateDialog.setLocation((int) this.getLocation().getX() + 100, (int) this.getLocation().getY() + 100);
        addWaveAction = new AddWaveAction(StringRepository.ADD_RUN_ACTION.getString(), IconRepository.WAVE.getIcon(), StringRepository.ADD_RUN_TOOLTIP.getString());
        addDataAction = new AddDataAction(StringRepository.ADD_DATA_ACTION.getString(), IconRepository.DATA.getIcon(), StringRepository.ADD_DATA_TOOLTIP.getString());
        addWavegaugeAction = new AddWavegaugeAction(StringRepository.ADD_WAVEGAUGE_ACTION.getString(), IconRepository.WAVEGAUGE.getIcon(), StringRepository.ADD_WAVEGAUGE_TOOLTIP.getString());
        addWavegaugeBankAction = new AddWavegaugeBankAction(StringRepository.ADD_WAVEGAUGE_BANK_ACTION.getString(), IconRepository.WAVEGAUGE_BANK.getIcon(), StringRepository.ADD_WAVEGAUGE_BANK_TOOLTIP.getString());
        addAnalysisAction = new AddAnalysisAction(StringRepository.ADD_ANALYSIS_ACTION.getString(), IconRepository.ANALYSIS.getIcon(), StringRepository.ADD_ANALYSIS_TOOLTIP.getString());
        removeAction = new RemoveAction(StringRepository.REMOVE_ACTION.getString(), IconRepository.REMOVE.getIcon(), StringRepository.REMOVE_ACTION.getString());
        addWaveAsTemplateAction = new AddWaveAsTemplateAction(StringRepository.ADD_AS_TEMPLATE_ACTION.getString(), IconRepository.TEMPLATE.getIcon(), StringRepository.ADD_AS_TEMPLATE_TOOLTIP.getString());
        copyAction = new CopyAction(StringRepository.COPY_ACTION.getString(), IconRepository.COPY.getIcon());
        cutAction = new CutAction(StringRepository.CUT_ACTION.getString(), IconRepository.CUT.getIcon());
        pasteAction = new PasteAction(StringRepository.PASTE_ACTION.getString(), IconRepository.PASTE.getIcon());

        // Must come after all actions exist, because selecting the root fires the selection
        // listener and updateActionStates touches every action, addMenu and the separator.
        setExperiment(Experiment.getInstance());
        jTree1.setCellRenderer(new ExperimentComponentTreeCellRenderer());

        // Each action keeps the menu item that add returns, so it holds a reference to its own
        // entry in the popup.
        addWaveAction.setMenuItem(addMenu.add(addWaveAction));
        addDataAction.setMenuItem(addMenu.add(addDataAction));
        addWavegaugeAction.setMenuItem(addMenu.add(addWavegaugeAction));
        addWavegaugeBankAction.setMenuItem(addMenu.add(addWavegaugeBankAction));
        addAnalysisAction.setMenuItem(addMenu.add(addAnalysisAction));

        jPopupMenu1.add(addMenu);
        removeAction.setMenuItem(jPopupMenu1.add(removeAction));
        addWaveAsTemplateAction.setMenuItem(jPopupMenu1.add(addWaveAsTemplateAction));

        jPopupMenu1.add(separator);
        copyAction.setMenuItem(jPopupMenu1.add(copyAction));
        cutAction.setMenuItem(jPopupMenu1.add(cutAction));
        pasteAction.setMenuItem(jPopupMenu1.add(pasteAction));

    }

    /**
     * Builds a fresh model for the experiment, expands every node and selects the root, which runs
     * onSelectionChanged through the selection listener.
     */
    public final void setExperiment(Experiment experiment) {
        treeModel = new ExperimentTreeModel(experiment);
        jTree1.setModel(treeModel);

        // expand tree initially
        TreePath rp = new TreePath(experiment);
        expandAll(jTree1, rp);
        // select root item
        jTree1.setSelectionPath(rp);
    }

    /**
     * Walks depth-first from the given path, expanding each descendant before its parent;
     * expanding a leaf path has no effect in JTree.
     */
    private void expandAll(JTree tree, TreePath rp) {
        ExperimentComponent ss = (ExperimentComponent) rp.getLastPathComponent();
        if (!ss.isLeaf()) {
            for (ExperimentComponent component : ss.getChildren()) {
                TreePath npath = rp.pathByAddingChild(component);
                expandAll(tree, npath);
            }
        }
        tree.expandPath(rp);
    }

    /**
     * Stores the panel that displays selected items and puts the actions on the toolbar buttons,
     * clearing the text that setAction copies so that only the icons show; the properties button
     * is given the remove action.
     */
    public final void setTopLevelPanel(WaveSynthesisTopLevelPanel panel) {
        topLevelPanel = panel;
        jAddButton.setAction(addWaveAction);
        jAddButton.setText("");
        jPropertiesButton.setAction(this.removeAction);
        jPropertiesButton.setText("");
        jAddDataButton.setAction(this.addDataAction);
        jAddDataButton.setText("");
    }

    /**
     * Adds the component as a sibling of the selected node, under the selection's parent, not
     * under the selection itself, so the selection must lie below the root; with nothing selected
     * it does nothing, and afterwards the parent row is selected.
     */
    public final void insertNode(ExperimentComponent newComponent) {
        // insert node
        TreePath currentSelection = jTree1.getSelectionPath();

        if (currentSelection == null) {
            return;
        }

        TreePath parentPath = currentSelection.getParentPath();
        ExperimentComponent parent = (ExperimentComponent) parentPath.getLastPathComponent();
        int newChildIndex = parent.addChild(newComponent);
        Object[] children = {newComponent};
        int[] indices = new int[1];
        indices[0] = newChildIndex;
        treeModel.notifyNodesInserted(this, parentPath, indices, children);

        // refresh tree
        jTree1.expandPath(parentPath);
        jTree1.setSelectionRow(jTree1.getRowForPath(parentPath));
    }

    /**
     * Tells the tree that the wave at the index of the wave runs has changed, as a rename in the
     * runs table does, so its label is drawn again at its new width.
     */
    public final void waveChanged(int index) {
        // Builds the path as root then waves list, because the waves node sits directly under the
        // experiment; the index must be valid in getWaves() or get throws.
        Experiment experiment = (Experiment) treeModel.getRoot();
        treeModel.notifyNodesChanged(this, new TreePath(new Object[]{experiment, experiment.getWaves()}),
                new int[]{index}, new Object[]{experiment.getWaves().get(index)});
    }

    /**
     * Adds the component under the current selection (waves go under the
     * experiment's waves node) and selects the new node.
     *
     * @param newComponent
     */
    private void selectNewNode(ExperimentComponent newComponent) {
        TreePath currentSelection = null;
        // Waves always go under the waves node whatever is selected, because the selection is
        // moved there first; every other type goes under the node that is currently selected, so
        // that case needs a selection.
        switch (newComponent.getType()) {
            case WAVE:
                currentSelection = new TreePath(new Object[]{treeModel.getRoot(), ((Experiment) treeModel.getRoot()).getWaves()});
                jTree1.setSelectionPath(currentSelection);
                break;
        }
        currentSelection = jTree1.getSelectionPath();

        ExperimentComponent parent = (ExperimentComponent) currentSelection.getLastPathComponent();
        // Recorded so that a replacement inside addChild can be told apart from a real insertion.
        int initialSize = parent.getChildren().size();
        int newChildIndex = parent.addChild(newComponent);
        // Holds all of the parent's children after the add, not only the new one.
        Object[] children = parent.getChildren().toArray();
        int[] indices = {newChildIndex};
        // an unchanged child count means an existing node was replaced
        if (children.length == initialSize) {
            treeModel.notifyNodesRemoved(this, currentSelection, indices, children);
        }
        treeModel.notifyNodesInserted(this, currentSelection, indices, children);

        // refresh tree
        jTree1.expandPath(currentSelection);
        // Selects the new node rather than the parent, which through the listener shows it and
        // sets the action states for its type.
        jTree1.setSelectionRow(jTree1.getRowForPath(currentSelection.pathByAddingChild(newComponent)));
    }

    /**
     * Removes the selected node from its parent in the model; EXPERIMENT, WAVES and CONTEXT nodes
     * match no case and are left alone.
     */
    private void removeSelected() {
        int rowCount = jTree1.getSelectionCount();
        if (rowCount <= 0) {
            return;
        }

        // remove nodes, if necessary
        TreePath currentSelection = jTree1.getSelectionPath();
        ExperimentComponent selected = (ExperimentComponent) currentSelection.getLastPathComponent();
        switch (selected.getType()) {
            case WAVE:
            case DATA:
            case CROPPED_DATA:
            case ANALYSIS:
            case WAVEGAUGE_BANK:
            case WAVEGAUGE:

                // deduce parent
                int parentIndex = currentSelection.getPath().length - 2;
                if (parentIndex >= 0) {
                    ExperimentComponent parent = (ExperimentComponent) currentSelection.getPath()[parentIndex];
                    int initialSize = parent.getChildren().size();
                    int removedIndex = parent.removeChild(selected);
                    Object[] children = {selected};
                    int[] indices = {removedIndex};
                    // Events are fired and the selection is moved only if the child count really
                    // fell, so a removeChild that found nothing leaves the tree as it was.
                    if (parent.getChildren().size() < initialSize) {
                        treeModel.notifyNodesRemoved(this, currentSelection.getParentPath(), indices, children);
                        jTree1.setSelectionPath(currentSelection.getParentPath());
                        // Refreshes the displayed item and the action states for the parent that
                        // is now selected.
                        onSelectionChanged();
                    }
                }
                break;

        }
    }

    /**
     * Puts the selected node in the Experiment singleton's clipboard, which PasteAction reads
     * back; the cast requires the node to implement XmlExportable, and copy is only enabled for
     * WAVE, DATA, CROPPED_DATA and ANALYSIS.
     */
    private void copySelected() {
        int rowCount = jTree1.getSelectionCount();
        if (rowCount <= 0) {
            return;
        }

        TreePath currentSelection = jTree1.getSelectionPath();
        ExperimentComponent selected = (ExperimentComponent) currentSelection.getLastPathComponent();
        Experiment.getInstance().copyToClipboard((XmlExportable) selected);
    }

    /**
     * Runs on every tree selection change; with an empty selection it does nothing.
     */
    private void onSelectionChanged() {
        TreePath currentSelection = jTree1.getSelectionPath();
        if (currentSelection != null) {

            ExperimentComponent selected = (ExperimentComponent) currentSelection.getLastPathComponent();
            ExperimentTreeModel etm = (ExperimentTreeModel) jTree1.getModel();
            Experiment experiment = (Experiment) etm.getRoot();
            int index = -1;

            switch (selected.getType()) {
                case WAVE:
                    index = experiment.getWaves().indexOf(selected);
                    break;
                default:
            }

            // Skipped until setTopLevelPanel has been called, which includes the root selection
            // made during construction.
            if (topLevelPanel != null) {
                topLevelPanel.showItem(selected);
            }

            updateActionStates(selected);
        }
    }

    /**
     * Disables every action, then enables only those that fit the node type; paste depends on what
     * the clipboard holds, matching what each node accepts: the experiment takes DATA, the waves
     * node takes WAVE and a data node takes ANALYSIS.
     */
    private void updateActionStates(ExperimentComponent component) {
        removeAction.setEnabled(false);
        addDataAction.setEnabled(false);
        addWavegaugeAction.setEnabled(false);
        addWavegaugeBankAction.setEnabled(false);
        addAnalysisAction.setEnabled(false);
        addWaveAction.setEnabled(false);
        addWaveAsTemplateAction.setEnabled(false);
        copyAction.setEnabled(false);
        cutAction.setEnabled(false);
        pasteAction.setEnabled(false);

        switch (component.getType()) {
            case WAVE:
                removeAction.setEnabled(true);
                addWaveAsTemplateAction.setEnabled(true);
                copyAction.setEnabled(true);
                cutAction.setEnabled(true);
                break;
            case DATA:
            case CROPPED_DATA:
                removeAction.setEnabled(true);
                copyAction.setEnabled(true);
                cutAction.setEnabled(true);
                addAnalysisAction.setEnabled(true);
                // For example, selecting a DATA node with an ANALYSIS in the clipboard enables
                // remove, copy, cut, add analysis and paste.
                pasteAction.setEnabled(Experiment.getInstance().clipboardHolds(ExperimentComponent.ComponentType.ANALYSIS));
                break;
            case ANALYSIS:
                removeAction.setEnabled(true);
                copyAction.setEnabled(true);
                cutAction.setEnabled(true);
                break;
            case WAVEGAUGE_BANK:
                removeAction.setEnabled(true);
                addWavegaugeAction.setEnabled(true);
                break;
            case WAVEGAUGE:
                removeAction.setEnabled(true);
                break;
            case EXPERIMENT:
                addDataAction.setEnabled(true);
                addWaveAction.setEnabled(true);
                pasteAction.setEnabled(Experiment.getInstance().clipboardHolds(ExperimentComponent.ComponentType.DATA));
                break;
            case WAVES:
                addWaveAction.setEnabled(true);
                pasteAction.setEnabled(Experiment.getInstance().clipboardHolds(ExperimentComponent.ComponentType.WAVE));
                break;
            case CONTEXT:
                addWavegaugeBankAction.setEnabled(true);
                break;
        }

        // For a WAVEGAUGE node only remove stays enabled, so both the add submenu and the
        // separator are hidden.
        addMenu.setVisible(addDataAction.isEnabled() || addWavegaugeAction.isEnabled() || addWavegaugeBankAction.isEnabled() || addWaveAction.isEnabled() || addAnalysisAction.isEnabled());
        separator.setVisible(copyAction.isEnabled() || cutAction.isEnabled() || pasteAction.isEnabled());
    }

    final void showNewWaveWizard() {
        newWaveWizard.setVisible(true);
    }

    /**
     * Builds an analysis tied to the selected data node and adds it through visit, so it lands
     * under that data node; other node types are ignored, and a selection must exist.
     */
    final void addAnalysis() {
        TreePath currentSelection = jTree1.getSelectionPath();
        ExperimentComponent selected = (ExperimentComponent) currentSelection.getLastPathComponent();

        switch (selected.getType()) {
            case DATA:
            case CROPPED_DATA:
                visit(new AnalysisNode("New Analysis", (DataNode) selected));
                break;
        }
    }

    /**
     * The new bank goes under the current selection; updateActionStates enables this action only
     * when a CONTEXT node is selected.
     */
    final void addWavegaugeBank() {
        visit(new WaveGaugeBank("New wavegauge bank"));
    }

    final void addWavegauge() {
        // The post-increment passes the current count and then raises it, so the first gauge gets
        // 1 and the next gets 2.
        visit(new WaveGauge("New wavegauge", wavegaugeCount++));
    }

    final void showAddDataWizard() {
        addDataWizard.setVisible(true);
    }

    /**
     * The single path by which new components enter the tree here, whether added by an action or
     * passed in from outside.
     */
    @Override
    public final void visit(ExperimentComponent component) {
        switch (component.getType()) {
            case WAVE:
                Wave wave = (Wave) component;
                try {
                    // A new wave is first run through its generator against the context's gauges,
                    // and each name in the returned list is printed to standard output.
                    List<String> files = wave.getGenerator().generate(((Experiment) treeModel.getRoot()).getContext().getGauges());
                    for (String file : files) {
                        System.out.println(file);
                    }
                } catch (WaveSynthesisException ex) {
                    // A generation failure is only logged; the wave is still added below.
                    EDLLogger.getInstance().log(EDLLogger.ERROR, "Error adding wave: " + ex.getMessage());
                }
                break;
        }
        selectNewNode(component);
    }

    class RemoveAction extends AbstractSynthesisAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The toolbar's properties button also triggers this action.
            removeSelected();
        }

        public RemoveAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class AddWavegaugeBankAction extends AbstractSynthesisAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            addWavegaugeBank();
        }

        public AddWavegaugeBankAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            super.setRequiresFeatureOne(true);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class AddWavegaugeAction extends AbstractSynthesisAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            addWavegauge();
        }

        public AddWavegaugeAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            super.setRequiresFeatureOne(true);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class AddDataAction extends AbstractSynthesisAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            showAddDataWizard();
        }

        public AddDataAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            super.setRequiresFeatureOne(true);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class AddAnalysisAction extends AbstractSynthesisAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            addAnalysis();
        }

        public AddAnalysisAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class AddWaveAsTemplateAction extends AbstractSynthesisAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            // With nothing selected there is no wave to use; a node of any other type does
            // nothing.
            int rowCount = jTree1.getSelectionCount();
            if (rowCount <= 0) {
                return;
            }
            TreePath currentSelection = jTree1.getSelectionPath();
            ExperimentComponent selected = (ExperimentComponent) currentSelection.getLastPathComponent();
            switch (selected.getType()) {
                case WAVE:
                    // Placed relative to where the panel is at this moment, because the position
                    // set in the constructor was taken before the panel had a location.
                    templateDialog.setLocation((int) ExperimentTreePanel.this.getLocation().getX() + 100, (int) ExperimentTreePanel.this.getLocation().getY() + 100);
                    templateDialog.pack();
                    try {
                        Document d = XMLDOM.getDocument();
                        Element e = ((Wave) selected).buildXML(d, false);
                        // The template is a Wave built from the selected wave's XML, not the
                        // tree's own Wave object; any failure in that round trip is logged and no
                        // template is set.
                        Wave wave = Wave.fromXML(e);
                        templateDialog.setTemplate(wave);
                    } catch (Exception ex) {
                        EDLLogger.logError("Error in XML processing when adding template: " + ex.getLocalizedMessage());
                    }
                    break;
            }
        }

        public AddWaveAsTemplateAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            super.setRequiresFeatureTwo(true);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class AddWaveAction extends AbstractSynthesisAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            showNewWaveWizard();
        }

        public AddWaveAction(String name, Icon icon, String tooltip) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, tooltip);
        }
    }

    class CopyAction extends AbstractSynthesisAction {

        public CopyAction(String name, Icon icon) {
            super(name, icon);
            // Ctrl+C accelerator, with C as the mnemonic.
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
            this.putValue(ACCELERATOR_KEY, keyStroke);
            this.putValue(MNEMONIC_KEY, KeyEvent.VK_C);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            copySelected();
        }

        @Override
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);
        }
    }

    class CutAction extends AbstractSynthesisAction {

        public CutAction(String name, Icon icon) {
            super(name, icon);
            // Ctrl+X accelerator, but the mnemonic is T.
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
            this.putValue(ACCELERATOR_KEY, keyStroke);
            this.putValue(MNEMONIC_KEY, KeyEvent.VK_T);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // The copy has to come first, because removeSelected moves the selection to the
            // parent, and copying afterwards would copy the parent instead.
            copySelected();
            removeSelected();
        }

        @Override
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);
        }
    }

    class PasteAction extends AbstractSynthesisAction {

        public PasteAction(String name, Icon icon) {
            super(name, icon);
            // Ctrl+V accelerator, with P as the mnemonic.
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
            this.putValue(ACCELERATOR_KEY, keyStroke);
            this.putValue(MNEMONIC_KEY, KeyEvent.VK_P);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            int rowCount = jTree1.getSelectionCount();
            if (rowCount < 0) {
                return;
            }

            // The clipboard object goes through selectNewNode without passing through visit, so a
            // pasted wave lands under the waves node and its generator is not run.
            XmlExportable component = Experiment.getInstance().getClipboardComponent();
            if (component != null && component instanceof ExperimentComponent)
            {
                selectNewNode((ExperimentComponent) component);
            }
        }

        @Override
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);
        }
    }

    /**
     * Keeps the default label text and selection colours but swaps the icon for the one tied to
     * the node's type; every value in the tree has to be an ExperimentComponent for the cast to
     * succeed.
     */
    public class ExperimentComponentTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, isSelected, expanded, isLeaf, row, hasFocus);
            ExperimentComponent component = (ExperimentComponent) value;
            setIcon(component.getType().getIcon());
            return this;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jToolBar1 = new javax.swing.JToolBar();
        jAddButton = new javax.swing.JButton();
        jPropertiesButton = new javax.swing.JButton();
        jAddDataButton = new javax.swing.JButton();

        jPopupMenu1.setName("jPopupMenu"); // NOI18N

        // The application framework's resource map supplies the border title and the starting
        // button texts, which setTopLevelPanel later clears.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(ExperimentTreePanel.class);
        setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); // NOI18N
        setMinimumSize(new java.awt.Dimension(150, 150));
        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTree1.setName("jTree1"); // NOI18N
        // Clicks update the action states and open the popup; see jTree1MouseClicked.
        jTree1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTree1MouseClicked(evt);
            }
        });
        // Every selection change, whether from the user or from code, runs onSelectionChanged.
        jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                jTree1ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jTree1);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName("jToolBar1"); // NOI18N

        jAddButton.setText(resourceMap.getString("jAddButton.text")); // NOI18N
        jAddButton.setFocusable(false);
        jAddButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jAddButton.setName("jAddButton"); // NOI18N
        jAddButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jAddButton);

        jPropertiesButton.setText(resourceMap.getString("jPropertiesButton.text")); // NOI18N
        jPropertiesButton.setFocusable(false);
        jPropertiesButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPropertiesButton.setName("jPropertiesButton"); // NOI18N
        jPropertiesButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jPropertiesButton);

        jAddDataButton.setText(resourceMap.getString("jAddDataButton.text")); // NOI18N
        jAddDataButton.setFocusable(false);
        jAddDataButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jAddDataButton.setName("jAddDataButton"); // NOI18N
        jAddDataButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jAddDataButton);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
        );
        // The tree takes all spare height, with the toolbar held at 25 pixels below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jTree1ValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_jTree1ValueChanged
        onSelectionChanged();
    }//GEN-LAST:event_jTree1ValueChanged

    /**
     * A click on empty space hits no path and changes nothing.
     */
    private void jTree1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTree1MouseClicked

        java.awt.Point p = evt.getPoint();
        TreePath path;
        if ((path = jTree1.getPathForLocation(p.x, p.y)) != null) {
            // Called before selecting, because setting a path that is already selected fires no
            // selection event, and the popup must still match the clicked node.
            updateActionStates((ExperimentComponent) path.getLastPathComponent());
            jTree1.setSelectionPath(path);
            // right button opens the context menu
            if (evt.getButton() == 3) {
                // Opens the popup at the click point, with entries already shown or hidden to suit
                // the node.
                jPopupMenu1.show(jTree1, p.x, p.y);
            }

        }
    }//GEN-LAST:event_jTree1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jAddButton;
    private javax.swing.JButton jAddDataButton;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JButton jPropertiesButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JTree jTree1;
    // End of variables declaration//GEN-END:variables
}
