/*
 * Shows one Wave's component hierarchy in a JTree next to a card-layout editor panel, and lets the
 * user add, remove, rename, enable or disable, copy, cut and paste components through a popup
 * menu, a toolbar, Ctrl shortcuts and a modal add dialog. setWave installs a tree model built from
 * the wave and restores that wave's saved expansion and selection. updateMenuState then decides
 * which menu entries and actions are visible or enabled, from the node's type, its read-only and
 * enabled flags, the feature preferences and availableTypes. Tree changes go through insertNode
 * and removeSelected, which change the node first and then fire model events whose indices come
 * from child lists that leave out the wave's own component types. The clipboard lives in the
 * Experiment singleton, and the fronts, data series and energy density entries hand off to one
 * shared AddFrontsWizard instead of inserting a node here.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.CardLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.tree.TreeExpansionVetoListener;
import uk.co.zalvitec.tree.WaveComponentTreeModel;
import uk.co.zalvitec.preferences.ExpressionType;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.output.XmlExportable;
import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.component.AngleModifier;
import uk.co.zalvitec.waves.component.DataSeriesComponent;
import uk.co.zalvitec.waves.component.FrontsComponent;
import uk.co.zalvitec.waves.component.GainModifier;
import uk.co.zalvitec.waves.component.LuaComponent;
import uk.co.zalvitec.waves.component.PhaseModifier;
import uk.co.zalvitec.waves.component.SineWaveComponent;
import uk.co.zalvitec.waves.component.SpectrumWaveComponent;
import uk.co.zalvitec.waves.component.TimeExpression;
import uk.co.zalvitec.waves.component.WaveComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveSpecification;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.AddFrontsWizard;
import uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.AddFrontsWizard.FrontsImportType;

/**
 * This component allows the <code>Wave</code> definition to be edited using a
 * JTree to display relationships between different 
 * <code>WaveComponentTreeNode</code>s.
 *
 */
public class WaveComponentBuilder extends JPanel
{
    /**
     * Saved JTree expansion states, keyed by wave
     */
    private final Map<Wave, Enumeration<TreePath>> expandedStates = new HashMap<Wave, Enumeration<TreePath>>();

    /**
     * Remember the selected rows for each wave
     */
    private final Map<Wave, Integer>               selectedRows   = new HashMap<Wave, Integer>();
    
    /**
     * One wizard instance is reused for every fronts, data series and energy density import.
     * importFronts sets its import type just before opening it, and populateExpressionCombo also
     * sets the type while the add dialog's sub type changes, so the last caller decides the mode
     * the wizard opens in.
     */
    private AddFrontsWizard addFrontsWizard;
    
    /**
     * The five actions are shared by the toolbar buttons, the popup items and the key handler.
     * Each subclass overrides setEnabled to also show or hide its popup entry, so an action's
     * enabled state is also its menu visibility. updateMenuState turns all of them off before
     * turning some back on for the current node.
     */
    private AddAction           addAction;
    private RemoveAction        removeAction;
    private CopyAction          copyAction;
    private CutAction           cutAction;
    private PasteAction         pasteAction;
    
    /**
     * Feature flags cached from Preferences as parsed booleans; any option value other than "true"
     * (ignoring case) parses as false. They are read again in the constructor, availableTypes and
     * updateMenuState, so a change in preferences shows up the next time a node's menus are
     * rebuilt. The type combo handler reads oceanEnabled as last refreshed, without reading the
     * preference itself.
     */
    private boolean             luaEnabled;
    private boolean             whiteNoiseEnabled;
    private boolean             energyDensityEnabled;
    private boolean             oceanEnabled;
 
    public WaveComponentBuilder()
    {
        super();

        // The widgets have to exist before anything below can bind actions, set texts or read the
        // editor panel's layout, because every later step works on fields that initComponents
        // fills in.
        initComponents();

        // The list selection model is set to single selection and kept in a field; the JTree keeps
        // its own, separate tree selection model.
        selectionModel = new DefaultListSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        addFrontsWizard = new AddFrontsWizard();
        
        // The action carries both the name and the icon, but the toolbar button's text is cleared
        // right after binding so the button shows only the icon. setText on the button does not
        // touch the action, so popup items bound to the same action, such as jRemoveItem, keep
        // their text.
        addAction = new AddAction(StringRepository.ADD_ACTION.getString(), IconRepository.ADD.getIcon());
        jAddButton.setAction(addAction);
        jAddButton.setText("");
        removeAction = new RemoveAction(StringRepository.REMOVE_ACTION.getString(), IconRepository.REMOVE.getIcon());
        jRemoveButton.setAction(removeAction);
        jRemoveButton.setText("");
        jRemoveItem.setAction(removeAction);
        copyAction = new CopyAction(StringRepository.COPY_ACTION.getString(), IconRepository.COPY.getIcon());
        jCopyItem.setAction(copyAction);
        cutAction = new CutAction(StringRepository.CUT_ACTION.getString(), IconRepository.CUT.getIcon());
        jCutItem.setAction(cutAction);
        pasteAction = new PasteAction(StringRepository.PASTE_ACTION.getString(), IconRepository.PASTE.getIcon());
        jPasteItem.setAction(pasteAction);
        // These calls overwrite the resource-map texts that initComponents gave the three entries,
        // replacing them with the enum constants' own text. The "..." suffix marks the data series
        // and energy density entries, which open the import wizard rather than inserting a node at
        // once.
        jAddDataSeriesItem.setText(WaveComponentTreeNode.WaveComponentType.TIME_SERIES + "...");
        jAddFrontsMenu.setText(WaveComponentTreeNode.WaveComponentType.FRONTS.toString());
        jAddEnergySpectrumItem.setText(WaveComponentTreeNode.WaveComponentType.ENERGY_DENSITY + "...");
        // Initial read of the four feature options; the same four lines are repeated in
        // availableTypes and updateMenuState so each rebuild of the menus sees the current
        // settings.
        luaEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_LUA));
        whiteNoiseEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE));
        energyDensityEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_ENERGY_DENSITY_IMPORT));
        oceanEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_OCEAN_IMPORT));

        // Both dialogs borrow the main view's icon, so they show the application icon in their
        // title bars instead of the platform default.
        jRenameDialog.setIconImage(WaveSynthesisGUIView.appIcon.getImage());
        jAddComponentDialog.setIconImage(WaveSynthesisGUIView.appIcon.getImage());
        
        // initComponents gave the editor panel a CardLayout with a "blank" card; showing it here
        // keeps every form hidden until a node is selected and showEditorForSelection picks the
        // matching card.
        final CardLayout editorLayout = (CardLayout)jSelectedComponentEditorPanel.getLayout();
        editorLayout.show(jSelectedComponentEditorPanel, "blank");
        jTree1.setCellRenderer(new WaveComponentTreeCellRenderer());
        // Registered as a will-expand listener, which Swing consults before each expand or
        // collapse of a tree node.
        jTree1.addTreeWillExpandListener(new TreeExpansionVetoListener());
        jTree1.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
            }

            // Handles the context-menu key and the Ctrl+C, Ctrl+X and Ctrl+V shortcuts while the
            // tree has focus. Each branch first calls updateMenuState for the selected node and
            // only then reads the action's enabled flag, because the flags are only as current as
            // the last refresh. With no selection every branch does nothing.
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
                {
                    final TreePath menuPath = jTree1.getSelectionPath();
                    if(menuPath != null)
                    {
                        WaveComponentBuilder.this.updateMenuState((WaveComponentTreeNode)menuPath.getLastPathComponent());
                        // The selected row's bounds give its top-left corner, and the popup
                        // appears 12 pixels right of and below it; for a row whose bounds start at
                        // (20, 36), the menu opens at (32, 48) in tree coordinates.
                        final Point row = jTree1.getRowBounds(jTree1.getRowForPath(menuPath)).getLocation();
                        jPopupMenu1.show(jTree1, row.x + 12, row.y + 12);
                    }
                }

                // Copy to clipboard
                if(e.getKeyCode() == KeyEvent.VK_C)
                {
                    // Comparing getModifiers() for equality with CTRL_MASK requires Ctrl on its
                    // own; Ctrl+Shift+C produces a different mask and is ignored by this branch,
                    // as are the X and V branches below under the same test.
                    if(e.getModifiers() == InputEvent.CTRL_MASK) // CTRL
                    {
                        final TreePath treePath = jTree1.getSelectionPath();
                        if(treePath != null)
                        {
                            WaveComponentBuilder.this.updateMenuState((WaveComponentTreeNode)treePath.getLastPathComponent());
                            // copyAction is enabled by updateMenuState for the node types it
                            // lists, so checking it here applies the same rules to the shortcut as
                            // to the popup Copy entry.
                            if(copyAction.isEnabled())
                            {
                                WaveComponentBuilder.this.copySelected();
                            }
                        }
                    }
                }

                // Cut to clipboard
                if(e.getKeyCode() == KeyEvent.VK_X)
                {
                    if(e.getModifiers() == InputEvent.CTRL_MASK) // CTRL
                    {
                        final TreePath treePath = jTree1.getSelectionPath();
                        if(treePath != null)
                        {
                            WaveComponentBuilder.this.updateMenuState((WaveComponentTreeNode)treePath.getLastPathComponent());
                            if(cutAction.isEnabled())
                            {
                                // Copy runs before remove so the clipboard already holds the node
                                // when removeSelected takes it out of its parent. cutAction is
                                // enabled only when copy and remove both are, as set at the end of
                                // updateMenuState.
                                WaveComponentBuilder.this.copySelected();
                                WaveComponentBuilder.this.removeSelected();
                            }
                        }
                    }
                }

                // Paste from clipboard
                if(e.getKeyCode() == KeyEvent.VK_V)
                {
                    if(e.getModifiers() == InputEvent.CTRL_MASK) // CTRL
                    {
                        final TreePath treePath = jTree1.getSelectionPath();
                        if(treePath != null)
                        {
                            WaveComponentBuilder.this.updateMenuState((WaveComponentTreeNode)treePath.getLastPathComponent());
                            if(pasteAction.isEnabled())
                            {
                                if(jTree1.getSelectionCount() >= 0)
                                {
                                    // The clipboard is held by the Experiment singleton; anything
                                    // on it that is not a tree node is skipped. pasteAction is
                                    // enabled only when the clipboard's component type is among
                                    // availableTypes for the selected node, which was just
                                    // recomputed above.
                                    final XmlExportable component = Experiment.getInstance().getClipboardComponent();

                                    if(component != null && component instanceof WaveComponentTreeNode)
                                    {                                        
                                        // Insert node appropriately
                                        WaveComponentBuilder.this.insertNode((WaveComponentTreeNode)component);
                                    }            
                                }
                            }
                        }
                    }
                }
            }
        });        
    }

    /**
     *
     * @param parent
     * @return the component types that may still be added to the parent
     */
    private Set<WaveComponentType> availableTypes(WaveComponentTreeNode parent)
    {
        // The result is the parent's allowed types, minus the types the wave already
        // holds, minus PARAM, minus modifier types the parent already has, minus types whose
        // feature is turned off.
        Set               types;
        // Builds a fresh EnumSet on each call, so callers may keep or change the result freely.
        // Worked example: a parent allowing {SINE, SPECTRUM, PHASE_MODIFIER, PARAM}, a wave
        // already holding SPECTRUM and a parent whose modifier map already has PHASE_MODIFIER
        // gives {SINE} after the removals below, assuming the other feature checks keep it.
        types = EnumSet.noneOf(WaveComponentType.class);
        types.addAll(parent.getAllowedTypes());
        types.removeAll(wave.getComponentTypes());
        types.remove(WaveComponentType.PARAM);
        // The flags are read again here rather than taken from the constructor, so the checks
        // below follow the preferences as they stand when the menu or add dialog is built.
        luaEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_LUA));
        whiteNoiseEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE));
        energyDensityEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_ENERGY_DENSITY_IMPORT));
        oceanEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_OCEAN_IMPORT));

        // The modifier map's keys are component types, so a parent that already has, say, a gain
        // modifier is not offered a second one.
        types.removeAll(parent.getModifiers().keySet());

        // Angle modifiers are taken out whenever the experiment's definition is not
        // three-dimensional; updateMenuState also checks this when showing the angle menu.
        if(!Experiment.getInstance().getContext().getDefinition().isThreeDimensional())
        {
            types.remove(WaveComponentType.ANGLE_MODIFIER);
        }
        if(!luaEnabled)
        {
            types.remove(WaveComponentType.LUA);
        }
        if(!energyDensityEnabled)
        {
            types.remove(WaveComponentType.ENERGY_DENSITY);
        }
        return types;                    
    }
    
    /**
     * Inserts the child under the currently selected node.
     *
     * @param child
     */
    private void insertNode(WaveComponentTreeNode child)
    {
        // Precondition: a tree path is selected. The child is added under the node at the end of
        // that path, which callers check or rely on before calling.
        final TreePath                parent = jTree1.getSelectionPath();
        final WaveComponentTreeNode   parentNode;
        final Object                []oldChildren;
        final Object                []newChildren;
        final int                     [] index;
        final int                      insertPosition;

        parentNode = (WaveComponentTreeNode) parent.getLastPathComponent();
        // The child lists here and below leave out the wave's own component types, so the
        // indices sent to the tree model match the rows the tree actually displays.
        oldChildren = parentNode.getChildrenExcluding(wave.getComponentTypes()).toArray();
        // add returns the index where the child landed among the displayed children. Pass the
        // same exclusion set here as in the calls before and after, or the index and the arrays
        // will disagree.
        insertPosition = parentNode.add(child, wave.getComponentTypes());
        newChildren = parentNode.getChildrenExcluding(wave.getComponentTypes()).toArray();
        index = new int[]{ insertPosition };
	
        // If the displayed count is the same before and after, add has replaced an existing entry
        // instead of growing the list. The removal is fired first so the tree drops the old row
        // before the new one is reported at the same index.
        if(newChildren.length == oldChildren.length)
        { // Child count unchanged: report the old entry as removed first
            treeModel.notifyNodesRemoved(this, parent, index, newChildren);
        }
        
        // Firing the insertion has to come after add has changed the node. The tree reads the new
        // children when it gets this event.
        treeModel.notifyNodesInserted(this, parent, index, newChildren);

        // Expanding the parent makes the new child's row visible; getRowForPath returns -1 for a
        // path hidden under a collapsed node, so without this the new child could not be selected
        // by row.
        jTree1.expandPath(parent);
        jTree1.setSelectionRow(jTree1.getRowForPath(parent.pathByAddingChild(child)));
        
        // Selecting the row fires the tree's selection listener, which shows the child's editor,
        // but that listener does not rebuild the menus, so the menu state is refreshed for the
        // child here.
        this.updateMenuState(child);
    }

    /**
     *
     * @param data
     */
    public final void addDataSeries(DataSeriesComponent data)
    {
        final TreePath parent = jTree1.getSelectionPath();
        final WaveComponentTreeNode parentNode = (WaveComponentTreeNode) parent.getLastPathComponent();
        
        // Data series may only be placed directly under a wave specification; any other selected
        // type throws IllegalStateException and the tree is left unchanged. The wizard opened by
        // importFronts is expected to call back here with the imported component.
        if(parentNode.getType().equals(WaveComponentType.WAVE_SPECIFICATION))
        {
            this.insertNode(data);
        }
        else
        {
            throw new IllegalStateException("Can only add data series to " + WaveComponentType.WAVE_SPECIFICATION.toString());
        }
    }

    /**
     *
     * @param fronts
     */
    public final void addFronts(FrontsComponent fronts)
    {
        final TreePath parent = jTree1.getSelectionPath();
        final WaveComponentTreeNode parentNode = (WaveComponentTreeNode) parent.getLastPathComponent();
        
        // Same rule as addDataSeries: fronts go only under a wave specification, otherwise
        // IllegalStateException is thrown before anything is inserted.
        // jAddFrontsEmptyItemActionPerformed also comes through here.
        if(parentNode.getType().equals(WaveComponentType.WAVE_SPECIFICATION))
        {
            this.insertNode(fronts);
        }
        else
        {
            throw new IllegalStateException("Can only add fronts to " + WaveComponentType.WAVE_SPECIFICATION.toString());
        }
    }

    /**
     * Builds a phase modifier with the random-phase choice and a PHASE-typed expression, and
     * inserts it under the current selection. If the constructor throws WaveSynthesisException,
     * the error is logged and the tree is left as it was.
     */
    private void addRandomPhaseModifier(String name)
    {
        try
        {
            final PhaseModifier pm = new PhaseModifier(name, ParamChoice.WaveModPhaseRandom, new Expression("", "", ExpressionType.PHASE));
            this.insertNode(pm);
        }
        catch (WaveSynthesisException e)
        {
            EDLLogger.logError("Cannot create random phase modifier" + e.getMessage());
        }
    }

    /**
     * Same as addRandomPhaseModifier but with the white-noise phase choice; a construction failure
     * is logged and nothing is inserted.
     */
    private void addWhiteNoisePhaseModifier(String name)
    {
        try
        {
            final PhaseModifier pm = new PhaseModifier(name, ParamChoice.WaveModPhaseWNoise, new Expression("", "", ExpressionType.PHASE));
            this.insertNode(pm);
        }
        catch (WaveSynthesisException e)
        {
            EDLLogger.logError("Cannot create white noise phase modifier" + e.getMessage());
        }
    }

    /**
     *
     * @param value
     */
    public final void applyDefinitionValue(WaveValue value)
    {
        // Converts the value into the unit registered under "s" and hands the plain number to the
        // definition form, so the form receives seconds whatever unit the value was given in.
        final double newVal = value.valueIn(Units.intern("s"));
        jDefinitionForm.setSeconds(newVal);
    }

    /**
     *
     * @param importType
     */
    private void importFronts(FrontsImportType importType)
    {
        // The import type has to be set before open, since the wizard is shared and keeps whatever
        // type it was last given. The wizard is placed 20 pixels right of and below this panel's
        // on-screen corner; getLocationOnScreen throws IllegalComponentStateException if the panel
        // is not showing.
        this.addFrontsWizard.setImportType(importType);
        this.addFrontsWizard.setLocation((int)this.getLocationOnScreen().getX() + 20, (int)this.getLocationOnScreen().getY() + 20);
        this.addFrontsWizard.open(this);
    }
    
    /**
     * Opens the modal add dialog for the selected node, listing only the types availableTypes
     * allows there. The dialog's own Add button, not this action, creates the component.
     */
    class AddAction extends AbstractAction
    {

        public AddAction(String string, javax.swing.Icon icon)
        {
            super(string, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            // offer the component types that can be added to the selected node
            if(jTree1.getSelectionCount() > 0)
            {
                final TreePath treePath = jTree1.getSelectionPath();
                final WaveComponentTreeNode parentNode = (WaveComponentTreeNode) treePath.getLastPathComponent();
                
                // availableTypes already drops types the parent cannot take, types the wave holds,
                // PARAM and disabled features, so the combo lists only what can actually be added
                // to this node.
                final Set availableTypesSet = availableTypes(parentNode);
                final Object[] availableTypes = availableTypesSet.toArray();
                // Arrays.sort orders enum constants by their declaration order, which fixes the
                // order the types appear in the combo.
                Arrays.sort(availableTypes);

                // reset the types combo
                jNewWaveComponentTypeCombo.removeAllItems();
                for(Object o : availableTypes)
                {
                    jNewWaveComponentTypeCombo.addItem((WaveComponentType)o);
                }

                // Display dialog                
                jAddComponentDialog.pack();
                jAddComponentDialog.setLocation((int)WaveComponentBuilder.this.getLocationOnScreen().getX() + 20, (int)WaveComponentBuilder.this.getLocationOnScreen().getY() + 20);
                // The dialog is modal, so this call blocks until the Add or Cancel handler hides
                // it.
                jAddComponentDialog.setVisible(true);
            }
        }        

        /**
         * Disabling the add action also hides the whole Add submenu in the popup, so a read-only
         * or disabled node shows no add choices at all.
         */
        public void setEnabled(boolean newValue)
        {
            super.setEnabled(newValue);
            jAddMenu.setVisible(newValue);
        }
    }

    /**
     * Removes the selected node through removeSelected; setEnabled also shows or hides the popup
     * Remove entry.
     */
    class RemoveAction extends AbstractAction
    {
        public RemoveAction(String string, javax.swing.Icon icon)
        {
            super(string, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            WaveComponentBuilder.this.removeSelected();
        }

        public void setEnabled(boolean newValue)
        {
            super.setEnabled(newValue);
            jRemoveItem.setVisible(newValue);
        }
    }

    /**
     * The accelerator and mnemonic are stored on the action, and initComponents gives jCopyItem
     * the same Ctrl+C accelerator directly. While the tree has focus, the key listener handles
     * Ctrl+C itself.
     */
    class CopyAction extends AbstractAction
    {
        public CopyAction(String string, javax.swing.Icon icon)
        {
            super(string, icon);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
            this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        }

        public void actionPerformed(ActionEvent e)
        {
            WaveComponentBuilder.this.copySelected();
        }

        public void setEnabled(boolean newValue)
        {
            super.setEnabled(newValue);
            jCopyItem.setVisible(newValue);
        }
    }

    /**
     * Cut is copy followed by remove. The mnemonic T matches the 't' that initComponents sets on
     * jCutItem.
     */
    class CutAction extends AbstractAction
    {
        public CutAction(String string, javax.swing.Icon icon)
        {
            super(string, icon);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
            this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_T);
        }

        public void actionPerformed(ActionEvent e)
        {
            WaveComponentBuilder.this.copySelected();
            WaveComponentBuilder.this.removeSelected();
        }

        public void setEnabled(boolean newValue)
        {
            super.setEnabled(newValue);
            jCutItem.setVisible(newValue);
        }
    }

    /**
     * Pastes the clipboard's component under the selected node; updateMenuState enables this only
     * when that component's type is allowed there.
     */
    class PasteAction extends AbstractAction
    {
        public PasteAction(String string, javax.swing.Icon icon)
        {
            super(string, icon);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
            this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
        }

        public void actionPerformed(ActionEvent e)
        {
            if(jTree1.getSelectionCount() >= 0)
            {
                final XmlExportable component = Experiment.getInstance().getClipboardComponent();

                // A clipboard item that is not a tree node is skipped; otherwise insertNode adds
                // it and reports it to the tree model at the index the parent returns.
                if(component != null && component instanceof WaveComponentTreeNode)
                {                                        
                    // Insert node appropriately
                    WaveComponentBuilder.this.insertNode((WaveComponentTreeNode)component);
                }            
            }
        }

        public void setEnabled(boolean newValue)
        {
            super.setEnabled(newValue);
            jPasteItem.setVisible(newValue);
        }
    }

    /**
     * Removes the selected node from its parent and reports the removal to the tree model, then
     * moves the selection up to the parent.
     */
    private void removeSelected()
    {
        if(jTree1.getSelectionCount() > 0)
        {
            final TreePath treePath = jTree1.getSelectionPath();
            final WaveComponentTreeNode component = (WaveComponentTreeNode) treePath.getLastPathComponent();
            // The parent sits one step before the last element of the path. For root →
            // specification → sine the path length is 3, so parentIndex is 1, the specification;
            // for the root alone the length is 1 and parentIndex is -1.
            final int parentIndex = treePath.getPath().length - 2;

            // the root node and parameters are never removed
            if(parentIndex >= 0 && component.getType() != WaveComponentType.PARAM)
            {
                final WaveComponentTreeNode parent = (WaveComponentTreeNode) treePath.getPath()[parentIndex];
                // The same exclusion set is used as in insertNode, so removeIndex and the before
                // and after lists count the same displayed rows.
                final Object[] oldChildren = parent.getChildrenExcluding(wave.getComponentTypes()).toArray();
                final int removeIndex = parent.remove(component, wave.getComponentTypes());
                final Object[] removed = { component };
                final int[] path = { removeIndex };
                final Object[] newChildren = parent.getChildrenExcluding(wave.getComponentTypes()).toArray();

                // The event is fired only if the displayed child count really dropped; if remove
                // took nothing out of the displayed list, the tree, selection and editor stay as
                // they were.
                if(newChildren.length < oldChildren.length)
                {
                    // The event carries the parent path, the index the parent reported and the
                    // removed node itself, matching what the tree shows at that row before the
                    // removal.
                    treeModel.notifyNodesRemoved(this, treePath.getParentPath(), path, removed);

                    // Hide the form for the removed component
                    ((CardLayout) jSelectedComponentEditorPanel.getLayout()).show(jSelectedComponentEditorPanel, "blank");

                    // Select the parent node
                    jTree1.setSelectionPath(treePath.getParentPath());
                    // setSelectionPath above already fires the selection listener; the explicit
                    // calls make sure the parent's editor and menus are shown for the new
                    // selection.
                    this.showEditorForSelection();
                    this.updateMenuState(parent);
                }                    
            }
        }
    }

    /**
     *
     * @param type
     * @param expressionName
     * @param componentName Name of component (if there is to be one)
     */
    private void addExpressionComponent(ExpressionType type, String expressionName, String componentName)
    {
        // Looks up the named expression of the given type in Preferences and wraps it in the
        // component class for that type, inserting it under the selected node. An unknown name
        // yields a null expression from the map lookup, which is passed to the constructor as it
        // is. An expression type with no case below inserts nothing.
        if(jTree1.getSelectionCount() >= 0)
        {
            final Expression expr = Preferences.getInstance().getExpressions(type).get(expressionName);

            switch(type)
            {
                case SPECTRUM:
                    {
                        final SpectrumWaveComponent swc = new SpectrumWaveComponent(componentName, expr);
                        this.insertNode(swc);
                    }
                    break;

                case TIME:
                    {
                        final TimeExpression te = new TimeExpression(componentName, expr);
                        this.insertNode(te);
                    }
                    break;

                // The three angle types all build an AngleModifier and differ only in the
                // ParamChoice passed; spread, sweep and change map one to one onto
                // WaveModAngleSpread, WaveModAngleSweep and WaveModAngleChange.
                case ANGLE_SPREAD:
                    {
                        final AngleModifier am = new AngleModifier(componentName, ParamChoice.WaveModAngleSpread, expr);
                        this.insertNode(am);
                    }
                    break;

                case ANGLE_SWEEP:
                    {
                        final AngleModifier am = new AngleModifier(componentName, ParamChoice.WaveModAngleSweep, expr);
                        this.insertNode(am);
                    }
                    break;

                case ANGLE_CHANGE:
                    {
                        final AngleModifier am = new AngleModifier(componentName, ParamChoice.WaveModAngleChange, expr);
                        this.insertNode(am);
                    }
                    break;

                // Gain and phase expressions become GainModifier and PhaseModifier with the
                // gain-adjust and phase-change choices; the random and white-noise phase modifiers
                // are built elsewhere by their own helpers.
                case GAIN:
                    {
                        final GainModifier gm = new GainModifier(componentName, ParamChoice.WaveModGainAdjust, expr);
                        this.insertNode(gm);
                    }
                    break;

                case PHASE:
                    {
                        final PhaseModifier pm = new PhaseModifier(componentName, ParamChoice.WaveModPhaseChange, expr);
                        this.insertNode(pm);
                    }
                    break;
            }
        }
    }

    /**
     *
     * @param parentMenu
     * @param type
     * @return True if there were any menu items added
     */
    private boolean populateMenu(JMenu parentMenu, final ExpressionType type)
    {
        // Rebuilds the submenu from scratch on each call, so expressions added to Preferences
        // appear the next time updateMenuState runs. Each item's listener captures its type and
        // key and passes the key as both the expression name and the component name, so the new
        // component takes the expression's own name.
        parentMenu.removeAll();

        for(final String key : Preferences.getInstance().getExpressions(type).keySet())
        {
            JMenuItem jmi = new JMenuItem(key);
            jmi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        WaveComponentBuilder.this.addExpressionComponent(type, key, key);
                    }
                }
            );

            parentMenu.add(jmi);
        }

        // A submenu with no items is disabled so it cannot be opened empty; the result tells the
        // caller whether anything was added.
        final boolean hasItems = parentMenu.getItemCount() > 0;
        parentMenu.setEnabled(hasItems);

        return hasItems;
    }

    /**
     *
     * @param component
     */
    private void updateMenuState(WaveComponentTreeNode component)
    {
        // Reset the visible property for all the menu items and adjust according
        // to the currently selected component
        jRenameItem.setVisible(true);
        // Starting from a fixed state (rename and enable shown, every add entry hidden) means no
        // entry stays visible from a previously selected node of another type.
        jEnableItem.setVisible(true);
        jAddWaveSpecificationItem.setVisible(false);
        jAddAngleModifierMenu.setVisible(false);
        jAddSineItem.setVisible(false);
        jAddSpectrumMenu.setVisible(false);
        jAddDataSeriesItem.setVisible(false);
        jAddTimeMenu.setVisible(false);
        jAddPhaseModifierMenu.setVisible(false);
        jAddGainModifierMenu.setVisible(false);
        jAddFrontsFromFileItem.setVisible(false);
        jAddFrontsFromOceanItem.setVisible(false);
        jAddFrontsFromOceanLogItem.setVisible(false);
        jAddEnergySpectrumItem.setVisible(false);
        jAddFrontsMenu.setVisible(false);
        jAddLuaMenuItem.setVisible(false);
        jAddMenuSeparator.setVisible(true);

        // All five actions are disabled first; through their setEnabled overrides this also hides
        // the Add submenu and the Remove, Copy, Cut and Paste items until the cases below turn
        // some back on.
        this.pasteAction.setEnabled(false);
        this.copyAction.setEnabled(false);
        this.cutAction.setEnabled(false);
        this.removeAction.setEnabled(false);
        this.addAction.setEnabled(false);        
        // Flags are refreshed here because the WAVE_SPECIFICATION case reads them directly to show
        // the Ocean, energy spectrum, Lua and white-noise entries.
        luaEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_LUA));
        whiteNoiseEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE));
        energyDensityEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_ENERGY_DENSITY_IMPORT));
        oceanEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_OCEAN_IMPORT));

        // With a null component, every add entry and action stays hidden or disabled from the
        // reset above and nothing else is changed.
        if(component == null)
        {            
            return;// There is no component to handle
        }

        // Remove and the enable toggle depend only on the read-only flag here; the WAVE_DEFINITION
        // case below turns remove off again.
        this.removeAction.setEnabled(!component.isReadOnly());
        this.jEnableItem.setSelected(component.isEnabled());
        this.jEnableItem.setEnabled(!component.isReadOnly());

        // A disabled node gets only remove, rename and the enable toggle; copy and paste stay off.
        // The separator test below then needs one entry from each side; with add and copy both off
        // here it evaluates to false.
        if(!component.isEnabled())
        {
            jPopupSeparator.setVisible((addAction.isEnabled() || removeAction.isEnabled()) && (pasteAction.isEnabled() || copyAction.isEnabled()));
            
            return;
        }
        
        // Computed once for this node and used both to decide which modifier menus to show and to
        // test whether the clipboard type may be pasted.
        final Set availableTypes = availableTypes(component);

        switch(component.getType())
        {
            // These node types cannot take children through this menu, so copy is the only action
            // turned on here; cut then follows remove at the end of the method.
            case FRONTS:
            case LUA:
            case TIME_SERIES:
            case ANGLE_MODIFIER:
            case GAIN_MODIFIER:
            case PHASE_MODIFIER:
            case TIME_EXPRESSION:
            case SPECTRUM:
            case SINE:
                {
                    this.copyAction.setEnabled(true);
                }
                break;

            case WAVE_SPECIFICATION:
                {
                    // Angle modifiers need both that the type is still available and that the
                    // definition is three-dimensional; availableTypes already removes the type in
                    // the two-dimensional case, so both parts agree.
                    jAddAngleModifierMenu.setVisible(availableTypes.contains(WaveComponentType.ANGLE_MODIFIER) && Experiment.getInstance().getContext().getDefinition().isThreeDimensional());
                    jAddSineItem.setVisible(true);
                    jAddSpectrumMenu.setVisible(true);
                    jAddDataSeriesItem.setVisible(true);
                    jAddTimeMenu.setVisible(true);
                    jAdvancedMenu.setVisible(true);
                    jAddPhaseModifierMenu.setVisible(availableTypes.contains(WaveComponentType.PHASE_MODIFIER));
                    jAddGainModifierMenu.setVisible(availableTypes.contains(WaveComponentType.GAIN_MODIFIER));
                    jAddFrontsFromFileItem.setVisible(true);
                    jAddFrontsFromOceanLogItem.setVisible(true);
                    // Feature-gated entries follow the flags read above; with the Ocean option
                    // off, the Ocean item is hidden while the file and log import items stay
                    // visible.
                    jAddFrontsFromOceanItem.setVisible(oceanEnabled);
                    jAddEnergySpectrumItem.setVisible(energyDensityEnabled);
                    jAddFrontsMenu.setVisible(true);
                    jAddLuaMenuItem.setVisible(luaEnabled);
                    jAddWhiteNoisePhaseModifierItem.setVisible(whiteNoiseEnabled);

                    this.copyAction.setEnabled(true);
                    // Paste is allowed only on a writable node when the clipboard holds something
                    // and its type is in availableTypes. For example, with SINE on the clipboard
                    // and SINE in this node's available set, paste is enabled; if the wave already
                    // holds a SINE, it is not.
                    this.pasteAction.setEnabled(!component.isReadOnly() && (Experiment.getInstance().getClipboardComponentType() != null) && availableTypes.contains(Experiment.getInstance().getClipboardComponentType()));

                    // Populate Spectrum, Time, Angle Modifier, Phase Change and Gain Change menus (if there are any expressions)
                    this.populateMenu(jAddSpectrumMenu, ExpressionType.SPECTRUM);
                    // Each expression menu is rebuilt from the current Preferences; a type with no
                    // stored expressions ends up as a disabled submenu rather than a hidden one.
                    this.populateMenu(jAddTimeMenu, ExpressionType.TIME);
                    this.populateMenu(jAddAngleChangeMenu, ExpressionType.ANGLE_CHANGE);
                    this.populateMenu(jAddAngleSpreadMenu, ExpressionType.ANGLE_SPREAD);
                    this.populateMenu(jAddAngleSweepMenu, ExpressionType.ANGLE_SWEEP);
                    this.populateMenu(jAddGainModifierMenu, ExpressionType.GAIN);
                    this.populateMenu(jAddPhaseChangeMenu, ExpressionType.PHASE);

                    // Show or hide the first separator depending on whether either the Gain, Phase or Angle Modifier menus are available
                    final boolean separatorVisible = jAddGainModifierMenu.isVisible() || jAddPhaseModifierMenu.isVisible() || jAddAngleModifierMenu.isVisible();
                    jAddMenuSeparator.setVisible(separatorVisible);

                    this.addAction.setEnabled(!component.isReadOnly());
                }
                break;

            case WAVE_DEFINITION: 
                {
                    // These properties don't make sense with the Definition
                    this.jEnableItem.setVisible(false);
                    this.jRenameItem.setVisible(false);
                    
                    this.jAddWaveSpecificationItem.setVisible(true);
                    jAddMenuSeparator.setVisible(false);
                    jAdvancedMenu.setVisible(false);                    
                    this.copyAction.setEnabled(true);
                    this.pasteAction.setEnabled(!component.isReadOnly() && (Experiment.getInstance().getClipboardComponentType() != null) && availableTypes.contains(Experiment.getInstance().getClipboardComponentType()));
                    this.addAction.setEnabled(!component.isReadOnly());
                    this.removeAction.setEnabled(false);
                }
                break;
        }
        // Cut needs both halves of its work to be allowed. A writable SINE node gets copy and
        // remove, so cut is enabled; the definition node has remove off, so cut stays disabled.
        cutAction.setEnabled(copyAction.isEnabled() && removeAction.isEnabled());
        // The popup separator appears only when there is at least one entry above it (add or
        // remove) and one below (paste or copy). For a writable definition node, add and copy are
        // both on, so it is shown.
        jPopupSeparator.setVisible((addAction.isEnabled() || removeAction.isEnabled()) && (pasteAction.isEnabled() || copyAction.isEnabled()));
    }

    /**
     * Picks the editor card for the selected node and loads the node into that form before showing
     * it. With no selection the blank card is shown; a node type with no case below leaves
     * whichever card was last shown.
     */
    private void showEditorForSelection()
    {
        final TreePath path = jTree1.getSelectionPath();
        final CardLayout layout = (CardLayout) jSelectedComponentEditorPanel.getLayout();

        if(path == null)
        {
            layout.show(jSelectedComponentEditorPanel, "blank");
            return;
        }

        final WaveComponentTreeNode component = (WaveComponentTreeNode) path.getLastPathComponent();

        switch(component.getType())
        {
            // These five expression-based types share one generic form, which is given the node
            // and reads whatever it needs from it.
            case TIME_EXPRESSION:
            case SPECTRUM:
            case PHASE_MODIFIER:
            case GAIN_MODIFIER:
            case ANGLE_MODIFIER:
                {
                    jGenericExpressionForm.setComponent(component);
                    layout.show(jSelectedComponentEditorPanel, "GenericExpression");
                }
                break;

            case SINE:
                {
                    jSineForm.setWaveComponent(component);
                    layout.show(jSelectedComponentEditorPanel, "sine");
                }
                break;

            case WAVE_DEFINITION:
                {
                    jDefinitionForm.setComponent(component);
                    layout.show(jSelectedComponentEditorPanel, "definition");
                }
                break;

            case WAVE_SPECIFICATION:
                {
                    // The specification form takes the node through loadSpecification rather than
                    // setComponent like the other forms.
                    jSpecificationForm.loadSpecification(component);
                    layout.show(jSelectedComponentEditorPanel, "specification");
                }
                break;

            case TIME_SERIES:
                {
                    jDataForm.setComponent(component);
                    layout.show(jSelectedComponentEditorPanel, "data");
                }
                break;

            case FRONTS:
                {
                    jFrontsForm.setComponent(component);
                    layout.show(jSelectedComponentEditorPanel, "fronts");
                }
                break;
                
            case LUA:
                {
                    jLuaForm.setComponent(component);
                    layout.show(jSelectedComponentEditorPanel, "lua");
                }
                break;
                       
        }
    }

    /**
     *
     * @param me
     * @return the type and name of the node under the mouse, or null
     */
    @Override
    public String getToolTipText(MouseEvent me)
    {
        // The row check comes first because getPathForLocation returns null when the point is not
        // over a row. For a node the tooltip reads as the type's text followed by the node name in
        // parentheses.
        if(jTree1.getRowForLocation(me.getX(), me.getY()) != -1)
        {            
            final TreePath p = jTree1.getPathForLocation(me.getX(), me.getY());
            final WaveComponentTreeNode node = (WaveComponentTreeNode) p.getLastPathComponent();
            return node.getType().toString() + " (" + node.getName() + ")";
        }
        else
        {
            return null;
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jAddComponentDialog = new javax.swing.JDialog();
        jAddPanel = new javax.swing.JPanel();
        jNewWaveComponentTypeCombo = new javax.swing.JComboBox<WaveComponentTreeNode.WaveComponentType>();
        jTypeLabel = new javax.swing.JLabel();
        jAddDialogCancelButton = new javax.swing.JButton();
        jAddDialogAddButton = new javax.swing.JButton();
        jNewWaveComponentSubTypeCombo = new javax.swing.JComboBox();
        jSubTypeLabel = new javax.swing.JLabel();
        jNewWaveComponentNameText = new javax.swing.JTextField();
        jNameLabel = new javax.swing.JLabel();
        jNewWaveComponentExpressionCombo = new javax.swing.JComboBox();
        jExpressionLabel = new javax.swing.JLabel();
        jPopupMenu1 = new javax.swing.JPopupMenu();
        jAddMenu = new javax.swing.JMenu();
        jAddWaveSpecificationItem = new javax.swing.JMenuItem();
        jAddSineItem = new javax.swing.JMenuItem();
        jAddSpectrumMenu = new javax.swing.JMenu();
        jAddFrontsMenu = new javax.swing.JMenu();
        jAddFrontsEmptyItem = new javax.swing.JMenuItem();
        jAddFrontsFromFileItem = new javax.swing.JMenuItem();
        jAddFrontsFromOceanItem = new javax.swing.JMenuItem();
        jAddFrontsFromOceanLogItem = new javax.swing.JMenuItem();
        jAddDataSeriesItem = new javax.swing.JMenuItem();
        jAdvancedMenu = new javax.swing.JMenu();
        jAddTimeMenu = new javax.swing.JMenu();
        jAddEnergySpectrumItem = new javax.swing.JMenuItem();
        jAddLuaMenuItem = new javax.swing.JMenuItem();
        jAddMenuSeparator = new javax.swing.JPopupMenu.Separator();
        jAddAngleModifierMenu = new javax.swing.JMenu();
        jAddAngleSpreadMenu = new javax.swing.JMenu();
        jAddAngleSweepMenu = new javax.swing.JMenu();
        jAddAngleChangeMenu = new javax.swing.JMenu();
        jAddGainModifierMenu = new javax.swing.JMenu();
        jAddPhaseModifierMenu = new javax.swing.JMenu();
        jAddPhaseChangeMenu = new javax.swing.JMenu();
        jAddRandomPhaseModiferItem = new javax.swing.JMenuItem();
        jAddWhiteNoisePhaseModifierItem = new javax.swing.JMenuItem();
        jRemoveItem = new javax.swing.JMenuItem();
        jRenameItem = new javax.swing.JMenuItem();
        jEnableItem = new javax.swing.JCheckBoxMenuItem();
        jPopupSeparator = new javax.swing.JSeparator();
        jCutItem = new javax.swing.JMenuItem();
        jCopyItem = new javax.swing.JMenuItem();
        jPasteItem = new javax.swing.JMenuItem();
        jRenameDialog = new javax.swing.JDialog();
        jRenamePanel = new javax.swing.JPanel();
        jNameLabel2 = new javax.swing.JLabel();
        jRenameTextField = new javax.swing.JTextField();
        jOKButton = new javax.swing.JButton();
        jCancelButton = new javax.swing.JButton();
        jAddPopup = new javax.swing.JPopupMenu();
        jSelectedComponentEditorPanel = new javax.swing.JPanel();
        jSineForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderSineForm();
        jDefinitionForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderDefinitionForm();
        jBlankForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderBlankForm();
        jDataForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderDataForm();
        jSpecificationForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderSpecificationForm();
        jGenericExpressionForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderGenericExpressionForm();
        jLuaForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderLuaForm();
        jFrontsForm = new uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderFrontsForm();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jToolBar1 = new javax.swing.JToolBar();
        jAddButton = new javax.swing.JButton();
        jRemoveButton = new javax.swing.JButton();

        jAddComponentDialog.setTitle(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddComponentDialog.title")); // NOI18N
        // Both dialogs are modal, so showing them blocks the caller until a button handler hides
        // them.
        jAddComponentDialog.setModal(true);
        jAddComponentDialog.setName("jAddComponentDialog"); // NOI18N
        jAddComponentDialog.setResizable(false);

        jAddPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddPanel.border.title"))); // NOI18N
        jAddPanel.setName("jAddPanel"); // NOI18N

        // The four items are placeholders; AddAction clears the combo and refills it with
        // component types before the dialog is first shown.
        jNewWaveComponentTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jNewWaveComponentTypeCombo.setName("jNewWaveComponentTypeCombo"); // NOI18N
        jNewWaveComponentTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jNewWaveComponentTypeComboActionPerformed(evt);
            }
        });

        jTypeLabel.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jTypeLabel.text")); // NOI18N
        jTypeLabel.setName("jTypeLabel"); // NOI18N

        jAddDialogCancelButton.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddDialogCancelButton.text")); // NOI18N
        jAddDialogCancelButton.setName("jAddDialogCancelButton"); // NOI18N
        jAddDialogCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddDialogCancelButtonActionPerformed(evt);
            }
        });

        jAddDialogAddButton.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddDialogAddButton.text")); // NOI18N
        jAddDialogAddButton.setName("jAddDialogAddButton"); // NOI18N
        jAddDialogAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddDialogAddButtonActionPerformed(evt);
            }
        });

        jNewWaveComponentSubTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // The sub type combo starts disabled and is enabled by the type combo handler for angle,
        // phase and fronts types.
        jNewWaveComponentSubTypeCombo.setEnabled(false);
        jNewWaveComponentSubTypeCombo.setName("jNewWaveComponentSubTypeCombo"); // NOI18N
        jNewWaveComponentSubTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jNewWaveComponentSubTypeComboActionPerformed(evt);
            }
        });

        jSubTypeLabel.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jSubTypeLabel.text")); // NOI18N
        jSubTypeLabel.setName("jSubTypeLabel"); // NOI18N

        jNewWaveComponentNameText.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jNewWaveComponentNameText.text")); // NOI18N
        jNewWaveComponentNameText.setName("jNewWaveComponentNameText"); // NOI18N

        jNameLabel.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jNameLabel.text")); // NOI18N
        jNameLabel.setName("jNameLabel"); // NOI18N

        jNewWaveComponentExpressionCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jNewWaveComponentExpressionCombo.setName("jNewWaveComponentExpressionCombo"); // NOI18N
        jNewWaveComponentExpressionCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jNewWaveComponentExpressionComboActionPerformed(evt);
            }
        });

        jExpressionLabel.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jExpressionLabel.text")); // NOI18N
        jExpressionLabel.setName("jExpressionLabel"); // NOI18N

        javax.swing.GroupLayout jAddPanelLayout = new javax.swing.GroupLayout(jAddPanel);
        jAddPanel.setLayout(jAddPanelLayout);
        jAddPanelLayout.setHorizontalGroup(
            jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jAddPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jAddPanelLayout.createSequentialGroup()
                        .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jExpressionLabel)
                            .addComponent(jNameLabel)
                            .addComponent(jSubTypeLabel)
                            .addComponent(jTypeLabel))
                        .addGap(10, 10, 10)
                        .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jNewWaveComponentSubTypeCombo, javax.swing.GroupLayout.Alignment.TRAILING, 0, 170, Short.MAX_VALUE)
                            .addComponent(jNewWaveComponentTypeCombo, 0, 170, Short.MAX_VALUE)
                            .addComponent(jNewWaveComponentExpressionCombo, 0, 170, Short.MAX_VALUE)
                            .addComponent(jNewWaveComponentNameText, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jAddPanelLayout.createSequentialGroup()
                        .addComponent(jAddDialogAddButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jAddDialogCancelButton)))
                .addContainerGap())
        );
        jAddPanelLayout.setVerticalGroup(
            jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jAddPanelLayout.createSequentialGroup()
                .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jNewWaveComponentTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTypeLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jNewWaveComponentSubTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSubTypeLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jNewWaveComponentExpressionCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jExpressionLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jNewWaveComponentNameText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jNameLabel))
                .addGap(9, 9, 9)
                .addGroup(jAddPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jAddDialogCancelButton)
                    .addComponent(jAddDialogAddButton))
                .addContainerGap())
        );

        javax.swing.GroupLayout jAddComponentDialogLayout = new javax.swing.GroupLayout(jAddComponentDialog.getContentPane());
        jAddComponentDialog.getContentPane().setLayout(jAddComponentDialogLayout);
        jAddComponentDialogLayout.setHorizontalGroup(
            jAddComponentDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jAddPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jAddComponentDialogLayout.setVerticalGroup(
            jAddComponentDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jAddPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jPopupMenu1.setName("jPopupMenu1"); // NOI18N

        jAddMenu.setIcon(IconRepository.ADD.getIcon());
        jAddMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddMenu.text")); // NOI18N
        jAddMenu.setName("jAddMenu"); // NOI18N

        // Add menu entries reuse the enum constants' icons, so each entry matches the icon the
        // tree shows for that component type.
        jAddWaveSpecificationItem.setIcon(WaveComponentTreeNode.WaveComponentType.WAVE_SPECIFICATION.getIcon());
        jAddWaveSpecificationItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddWaveSpecificationItem.text")); // NOI18N
        jAddWaveSpecificationItem.setName("jAddWaveSpecificationItem"); // NOI18N
        jAddWaveSpecificationItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddWaveSpecificationItemActionPerformed(evt);
            }
        });
        jAddMenu.add(jAddWaveSpecificationItem);

        jAddSineItem.setIcon(WaveComponentTreeNode.WaveComponentType.SINE.getIcon());
        jAddSineItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddSineItem.text")); // NOI18N
        jAddSineItem.setName("jAddSineItem"); // NOI18N
        jAddSineItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddSineItemActionPerformed(evt);
            }
        });
        jAddMenu.add(jAddSineItem);

        jAddSpectrumMenu.setIcon(WaveComponentTreeNode.WaveComponentType.SPECTRUM.getIcon());
        jAddSpectrumMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddSpectrumMenu.text")); // NOI18N
        jAddSpectrumMenu.setName("jAddSpectrumMenu"); // NOI18N
        jAddMenu.add(jAddSpectrumMenu);

        jAddFrontsMenu.setIcon(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getIcon("jAddFrontsMenu.icon")); // NOI18N
        jAddFrontsMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsMenu.text")); // NOI18N
        jAddFrontsMenu.setName("jAddFrontsMenu"); // NOI18N

        jAddFrontsEmptyItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsEmptyItem.text")); // NOI18N
        jAddFrontsEmptyItem.setToolTipText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsEmptyItem.toolTipText")); // NOI18N
        jAddFrontsEmptyItem.setName("jAddFrontsEmptyItem"); // NOI18N
        jAddFrontsEmptyItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddFrontsEmptyItemActionPerformed(evt);
            }
        });
        jAddFrontsMenu.add(jAddFrontsEmptyItem);

        jAddFrontsFromFileItem.setIcon(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getIcon("jAddFrontsFromFileItem.icon")); // NOI18N
        jAddFrontsFromFileItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsFromFileItem.text")); // NOI18N
        jAddFrontsFromFileItem.setName("jAddFrontsFromFileItem"); // NOI18N
        jAddFrontsFromFileItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddFrontsFromFileItemActionPerformed(evt);
            }
        });
        jAddFrontsMenu.add(jAddFrontsFromFileItem);

        jAddFrontsFromOceanItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsFromOceanItem.text")); // NOI18N
        jAddFrontsFromOceanItem.setToolTipText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsFromOceanItem.toolTipText")); // NOI18N
        jAddFrontsFromOceanItem.setName("jAddFrontsFromOceanItem"); // NOI18N
        jAddFrontsFromOceanItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddFrontsFromOceanItemActionPerformed(evt);
            }
        });
        jAddFrontsMenu.add(jAddFrontsFromOceanItem);

        jAddFrontsFromOceanLogItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsFromOceanLogItem.text")); // NOI18N
        jAddFrontsFromOceanLogItem.setToolTipText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddFrontsFromOceanLogItem.toolTipText")); // NOI18N
        jAddFrontsFromOceanLogItem.setName("jAddFrontsFromOceanLogItem"); // NOI18N
        jAddFrontsFromOceanLogItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddFrontsFromOceanLogItemActionPerformed(evt);
            }
        });
        jAddFrontsMenu.add(jAddFrontsFromOceanLogItem);

        // The fronts submenu holds the empty, file, Ocean and Ocean log entries; updateMenuState
        // shows or hides the last three individually.
        jAddMenu.add(jAddFrontsMenu);

        jAddDataSeriesItem.setIcon(WaveComponentTreeNode.WaveComponentType.TIME_SERIES.getIcon());
        jAddDataSeriesItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddDataSeriesItem.text")); // NOI18N
        jAddDataSeriesItem.setName("jAddDataSeriesItem"); // NOI18N
        jAddDataSeriesItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddDataSeriesItemActionPerformed(evt);
            }
        });
        jAddMenu.add(jAddDataSeriesItem);

        jAdvancedMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddAdvancedMenu.text")); // NOI18N
        jAdvancedMenu.setName("jAddAdvancedMenu"); // NOI18N

        jAddTimeMenu.setIcon(WaveComponentTreeNode.WaveComponentType.TIME_EXPRESSION.getIcon());
        jAddTimeMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddTimeMenu.text")); // NOI18N
        jAddTimeMenu.setName("jAddTimeMenu"); // NOI18N
        jAdvancedMenu.add(jAddTimeMenu);

        jAddEnergySpectrumItem.setIcon(WaveComponentTreeNode.WaveComponentType.ENERGY_DENSITY.getIcon());
        jAddEnergySpectrumItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddEnergySpectrumItem.text")); // NOI18N
        jAddEnergySpectrumItem.setName("jAddEnergySpectrumItem"); // NOI18N
        jAddEnergySpectrumItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddEnergySpectrumItemActionPerformed(evt);
            }
        });
        jAdvancedMenu.add(jAddEnergySpectrumItem);

        jAddLuaMenuItem.setIcon(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getIcon("jAddLuaMenuItem.icon")); // NOI18N
        jAddLuaMenuItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddLuaMenuItem.text")); // NOI18N
        jAddLuaMenuItem.setName("jAddLuaMenuItem"); // NOI18N
        jAddLuaMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddLuaMenuItemActionPerformed(evt);
            }
        });
        jAdvancedMenu.add(jAddLuaMenuItem);

        // The Advanced submenu holds time expressions, the energy spectrum import and Lua
        // components; updateMenuState hides the whole submenu for the definition node.
        jAddMenu.add(jAdvancedMenu);

        jAddMenuSeparator.setName("jAddMenuSeparator"); // NOI18N
        jAddMenu.add(jAddMenuSeparator);

        jAddAngleModifierMenu.setIcon(WaveComponentTreeNode.WaveComponentType.ANGLE_MODIFIER.getIcon());
        jAddAngleModifierMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddAngleModifierMenu.text")); // NOI18N
        jAddAngleModifierMenu.setName("jAddAngleModifierMenu"); // NOI18N

        jAddAngleSpreadMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddAngleSpreadMenu.text")); // NOI18N
        jAddAngleSpreadMenu.setName("jAddAngleSpreadMenu"); // NOI18N
        jAddAngleModifierMenu.add(jAddAngleSpreadMenu);

        jAddAngleSweepMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddAngleSweepMenu.text")); // NOI18N
        jAddAngleSweepMenu.setName("jAddAngleSweepMenu"); // NOI18N
        jAddAngleModifierMenu.add(jAddAngleSweepMenu);

        jAddAngleChangeMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddAngleChangeMenu.text")); // NOI18N
        jAddAngleChangeMenu.setName("jAddAngleChangeMenu"); // NOI18N
        jAddAngleModifierMenu.add(jAddAngleChangeMenu);

        jAddMenu.add(jAddAngleModifierMenu);

        jAddGainModifierMenu.setIcon(WaveComponentTreeNode.WaveComponentType.GAIN_MODIFIER.getIcon());
        jAddGainModifierMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddGainModifierMenu.text")); // NOI18N
        jAddGainModifierMenu.setName("jAddGainModifierMenu"); // NOI18N
        jAddMenu.add(jAddGainModifierMenu);

        jAddPhaseModifierMenu.setIcon(WaveComponentTreeNode.WaveComponentType.PHASE_MODIFIER.getIcon());
        jAddPhaseModifierMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddPhaseModifierMenu.text")); // NOI18N
        jAddPhaseModifierMenu.setName("jAddPhaseModifierMenu"); // NOI18N

        jAddPhaseChangeMenu.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddPhaseChangeMenu.text")); // NOI18N
        jAddPhaseChangeMenu.setName("jAddPhaseChangeMenu"); // NOI18N
        jAddPhaseModifierMenu.add(jAddPhaseChangeMenu);

        jAddRandomPhaseModiferItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddRandomPhaseModiferItem.text")); // NOI18N
        jAddRandomPhaseModiferItem.setName("jAddRandomPhaseModiferItem"); // NOI18N
        jAddRandomPhaseModiferItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddRandomPhaseModiferItemActionPerformed(evt);
            }
        });
        jAddPhaseModifierMenu.add(jAddRandomPhaseModiferItem);

        jAddWhiteNoisePhaseModifierItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddWhiteNoisePhaseModifierItem.text")); // NOI18N
        jAddWhiteNoisePhaseModifierItem.setName("jAddWhiteNoisePhaseModifierItem"); // NOI18N
        jAddWhiteNoisePhaseModifierItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddWhiteNoisePhaseModifierItemActionPerformed(evt);
            }
        });
        jAddPhaseModifierMenu.add(jAddWhiteNoisePhaseModifierItem);

        jAddMenu.add(jAddPhaseModifierMenu);

        // The popup is built as Add submenu, Remove, Rename, Enable, separator, then Cut, Copy and
        // Paste; jPopupSeparator divides the structural entries from the clipboard ones.
        jPopupMenu1.add(jAddMenu);

        jRemoveItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jRemoveMenuItem.text")); // NOI18N
        jRemoveItem.setName("jRemoveMenuItem"); // NOI18N
        jPopupMenu1.add(jRemoveItem);

        jRenameItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jRenameMenuItem.text")); // NOI18N
        jRenameItem.setName("jRenameMenuItem"); // NOI18N
        jRenameItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRenameItemActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jRenameItem);

        // The enable item starts ticked, but updateMenuState resets its state from the selected
        // node's enabled flag before the popup is shown.
        jEnableItem.setSelected(true);
        jEnableItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jEnableMenuItem.text")); // NOI18N
        jEnableItem.setName("jEnableMenuItem"); // NOI18N
        jEnableItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jEnableItemActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jEnableItem);

        jPopupSeparator.setName("jPopupSeparator"); // NOI18N
        jPopupMenu1.add(jPopupSeparator);

        // These accelerators match those stored on the Cut, Copy and Paste actions, so binding the
        // actions in the constructor keeps the same keys.
        jCutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        jCutItem.setMnemonic('t');
        jCutItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jCutMenuItem.text")); // NOI18N
        jCutItem.setName("jCutMenuItem"); // NOI18N
        jPopupMenu1.add(jCutItem);

        jCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        jCopyItem.setMnemonic('c');
        jCopyItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jCopyMenuItem.text")); // NOI18N
        jCopyItem.setName("jCopyMenuItem"); // NOI18N
        jPopupMenu1.add(jCopyItem);

        jPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        jPasteItem.setMnemonic('p');
        jPasteItem.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jPasteMenuItem.text")); // NOI18N
        jPasteItem.setName("jPasteMenuItem"); // NOI18N
        jPopupMenu1.add(jPasteItem);

        jRenameDialog.setTitle(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jRenameComponentDialog.title")); // NOI18N
        jRenameDialog.setModal(true);
        jRenameDialog.setName("jRenameComponentDialog"); // NOI18N

        jRenamePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jRenameComponentPanel.border.title"))); // NOI18N
        jRenamePanel.setName("jRenameComponentPanel"); // NOI18N

        jNameLabel2.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jNameLabel2.text")); // NOI18N
        jNameLabel2.setName("jNameLabel2"); // NOI18N

        jRenameTextField.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jRenameTextField.text")); // NOI18N
        jRenameTextField.setName("jRenameTextField"); // NOI18N

        jOKButton.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jOKButton.text")); // NOI18N
        jOKButton.setName("jOKButton"); // NOI18N
        jOKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });

        jCancelButton.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jCancelButton.text")); // NOI18N
        jCancelButton.setName("jCancelButton"); // NOI18N
        jCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jRenamePanelLayout = new javax.swing.GroupLayout(jRenamePanel);
        jRenamePanel.setLayout(jRenamePanelLayout);
        jRenamePanelLayout.setHorizontalGroup(
            jRenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jRenamePanelLayout.createSequentialGroup()
                .addContainerGap(20, Short.MAX_VALUE)
                .addGroup(jRenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jRenamePanelLayout.createSequentialGroup()
                        .addComponent(jNameLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jRenameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jRenamePanelLayout.createSequentialGroup()
                        .addComponent(jOKButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCancelButton)))
                .addContainerGap())
        );

        jRenamePanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jCancelButton, jOKButton});

        jRenamePanelLayout.setVerticalGroup(
            jRenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jRenamePanelLayout.createSequentialGroup()
                .addGroup(jRenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jNameLabel2)
                    .addComponent(jRenameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jRenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCancelButton)
                    .addComponent(jOKButton))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout jRenameDialogLayout = new javax.swing.GroupLayout(jRenameDialog.getContentPane());
        jRenameDialog.getContentPane().setLayout(jRenameDialogLayout);
        jRenameDialogLayout.setHorizontalGroup(
            jRenameDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jRenamePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jRenameDialogLayout.setVerticalGroup(
            jRenameDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jRenamePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jAddPopup.setName("jAddPopup"); // NOI18N

        setName("Form"); // NOI18N

        jSelectedComponentEditorPanel.setMinimumSize(new java.awt.Dimension(300, 254));
        jSelectedComponentEditorPanel.setName("jSelectedComponentEditorPanel"); // NOI18N
        jSelectedComponentEditorPanel.setPreferredSize(new java.awt.Dimension(400, 264));
        // The card names given below ("sine", "definition", "blank", "data", "specification",
        // "GenericExpression", "lua", "fronts") must match the strings passed to show in the
        // constructor, removeSelected and showEditorForSelection exactly, or the card switch
        // silently does nothing.
        jSelectedComponentEditorPanel.setLayout(new java.awt.CardLayout());

        jSineForm.setName("waveBuilderSineForm"); // NOI18N
        jSelectedComponentEditorPanel.add(jSineForm, "sine");

        jDefinitionForm.setName("waveBuilderDefinitionForm"); // NOI18N
        jSelectedComponentEditorPanel.add(jDefinitionForm, "definition");

        jBlankForm.setName("waveBuilderBlankForm1"); // NOI18N

        javax.swing.GroupLayout jBlankFormLayout = new javax.swing.GroupLayout(jBlankForm);
        jBlankForm.setLayout(jBlankFormLayout);
        jBlankFormLayout.setHorizontalGroup(
            jBlankFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 388, Short.MAX_VALUE)
        );
        jBlankFormLayout.setVerticalGroup(
            jBlankFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 219, Short.MAX_VALUE)
        );

        jSelectedComponentEditorPanel.add(jBlankForm, "blank");

        jDataForm.setName("waveBuilderDataForm1"); // NOI18N
        jSelectedComponentEditorPanel.add(jDataForm, "data");

        jSpecificationForm.setName("waveBuilderSpecificationForm1"); // NOI18N
        jSelectedComponentEditorPanel.add(jSpecificationForm, "specification");

        jGenericExpressionForm.setName("waveBuilderGenericExpressionForm1"); // NOI18N
        jSelectedComponentEditorPanel.add(jGenericExpressionForm, "GenericExpression");

        jLuaForm.setName("waveBuilderLuaForm1"); // NOI18N
        jSelectedComponentEditorPanel.add(jLuaForm, "lua");

        jFrontsForm.setName("waveBuilderFrontsForm1"); // NOI18N
        jSelectedComponentEditorPanel.add(jFrontsForm, "fronts");

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // treeModel has not been assigned at this point, so the tree gets no real model until
        // setWave installs one built from a wave.
        jTree1.setModel(treeModel);
        jTree1.setName("jTree1"); // NOI18N
        // Mouse presses select the node and open the popup, selection changes switch the editor
        // card, and mouse moves update the tooltip.
        jTree1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTree1MousePressed(evt);
            }
        });
        jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                jTree1ValueChanged(evt);
            }
        });
        jTree1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jTree1MouseMoved(evt);
            }
        });
        jScrollPane2.setViewportView(jTree1);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName("jToolBar1"); // NOI18N

        jAddButton.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jAddButton.text")); // NOI18N
        jAddButton.setFocusable(false);
        jAddButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jAddButton.setName("jAddButton"); // NOI18N
        jAddButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jAddButton);

        jRemoveButton.setText(org.jdesktop.application.Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveComponentBuilder.class).getString("jRemoveButton.text")); // NOI18N
        jRemoveButton.setFocusable(false);
        jRemoveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jRemoveButton.setName("jRemoveButton"); // NOI18N
        jRemoveButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jRemoveButton);

        // The tree and toolbar share a fixed-width left column, with the toolbar under the tree,
        // and the editor panel takes the remaining width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSelectedComponentEditorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(jSelectedComponentEditorPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 219, Short.MAX_VALUE)
        );
    }

    /**
     * Hides the add dialog without creating anything; the modal setVisible call in AddAction then
     * returns.
     */
    private void jAddDialogCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        jAddComponentDialog.setVisible(false);
}

    /**
     * Reads the chosen type, sub type, expression and name from the add dialog and creates the
     * matching component under the selected node. Only SINE, WAVE_SPECIFICATION and LUA build the
     * child here; expression types insert through addExpressionComponent, the random and
     * white-noise phases through their helpers, and fronts, data series and energy density open
     * the wizard. The dialog is hidden at the end in every case.
     */
    private void jAddDialogAddButtonActionPerformed(java.awt.event.ActionEvent evt) {
        final TreePath treePath = jTree1.getSelectionPath();
		final WaveComponentTreeNode parentNode = (WaveComponentTreeNode) treePath.getLastPathComponent();

		WaveComponentTreeNode child = null;

		// Are there types available?
        if(!parentNode.getAllowedTypes().isEmpty())
        {
            final WaveComponentType typeChosen = (WaveComponentType) jNewWaveComponentTypeCombo.getSelectedItem();
            final String name = jNewWaveComponentNameText.getText();

            switch(typeChosen)
            {
                case SPECTRUM:
                    {
                        this.addExpressionComponent(ExpressionType.SPECTRUM, jNewWaveComponentExpressionCombo.getSelectedItem().toString(), name);
                    }
                    break;

                case TIME_EXPRESSION:
                    {
                        this.addExpressionComponent(ExpressionType.TIME, jNewWaveComponentExpressionCombo.getSelectedItem().toString(), name);
                    }
                    break;

                case SINE:
                    {
                        child = new SineWaveComponent(name);
                    }
                    break;

                case WAVE_SPECIFICATION:
                    {
                        child = new WaveSpecification(name);
                    }
                    break;

                // The phase sub type is either ExpressionType.PHASE or one of the two menu-item
                // texts. A match on either text builds that modifier and the break leaves the
                // switch; anything else falls through to the gain and angle case.
                case PHASE_MODIFIER:
                    {
                        Object type = jNewWaveComponentSubTypeCombo.getSelectedItem();

                        if(type.equals(jAddRandomPhaseModiferItem.getText()))
                        {
                            this.addRandomPhaseModifier(name);
                            break;
                        }
                        else if(type.equals(jAddWhiteNoisePhaseModifierItem.getText()))
                        {
                            this.addWhiteNoisePhaseModifier(name);
                            break;
                        }

                        // Else it's a phase change expression, handled with the other modifiers
                    }
                case GAIN_MODIFIER:
                case ANGLE_MODIFIER:
                    {
                        // The cast holds for all three types reaching here: gain and angle sub
                        // types are ExpressionType entries, and a phase sub type that matched
                        // neither text is ExpressionType.PHASE.
                        final ExpressionType eType = (ExpressionType) jNewWaveComponentSubTypeCombo.getSelectedItem();
                        final Object exprItem = jNewWaveComponentExpressionCombo.getSelectedItem();
                        // No selected expression, or a name not found in Preferences, gives a null
                        // expression, and then nothing is inserted.
                        final Expression expr = (exprItem == null) ? null : Preferences.getInstance().getExpressions(eType).get(exprItem.toString());

                        if(expr != null)
                        {
                            this.addExpressionComponent(eType, expr.getName(), name);
                        }
                    }
                    break;

                case TIME_SERIES:
                    {
                        // Data series are not created in the dialog; the wizard is opened instead,
                        // and no child is set here.
                        this.importFronts(FrontsImportType.DATA_SERIES_FILE);
                    }
                    break;

                case FRONTS:
                    {
                        final Object importType = jNewWaveComponentSubTypeCombo.getSelectedItem();
                        
                        if(importType != null)
                        {
                            // Fronts sub types are the menu items' texts, so the choice is matched
                            // by comparing against those texts; a match opens the wizard in that
                            // import mode.
                            if(importType instanceof String)
                            {
                                if(importType.equals(jAddFrontsFromFileItem.getText()))
                                {
                                    this.importFronts(FrontsImportType.FRONTS_FILE);
                                }
                                else if(importType.equals(jAddFrontsFromOceanItem.getText()))
                                {
                                    this.importFronts(FrontsImportType.OCEAN);
                                }
                                else if(importType.equals(jAddFrontsFromOceanLogItem.getText()))
                                {
                                    this.importFronts(FrontsImportType.OCEAN_LOG);
                                }
                            }
                        }
                    }
                    break;
                    
                case ENERGY_DENSITY:
                    {
                        this.importFronts(FrontsImportType.ENERGY_DENSITY_FILE);
                    }
                    break;
                    
                case LUA:
                    {
                        child = new LuaComponent(name);
                    }
                    break;

            }
        }

        // Only the cases that built a child object need it inserted here; the others have already
        // inserted or handed off to the wizard.
        if(child != null)
        {
            // Insert that node!
            this.insertNode(child);
        }
        
        jAddComponentDialog.setVisible(false);
	}

	/**
	 * Runs each time the type combo's selection changes, including while AddAction refills it and
	 * the selection is briefly null. It clears the sub type list, enables Add again, fills sub
	 * types for the chosen type, then refreshes the expression list and the name.
	 */
	private void jNewWaveComponentTypeComboActionPerformed(java.awt.event.ActionEvent evt) {
	WaveComponentType type = (WaveComponentType)jNewWaveComponentTypeCombo.getSelectedItem();		

	this.jNewWaveComponentSubTypeCombo.removeAllItems();
	this.jNewWaveComponentSubTypeCombo.setEnabled(false);
        // Add is re-enabled before populateExpressionCombo runs, so that method can disable it
        // again when the chosen type has no stored expressions.
        this.jAddDialogAddButton.setEnabled(true);

        if(type != null)
        {
            switch(type)
            {
                case ANGLE_MODIFIER:
                    {
                        jNewWaveComponentSubTypeCombo.addItem(ExpressionType.ANGLE_CHANGE);
                        jNewWaveComponentSubTypeCombo.addItem(ExpressionType.ANGLE_SPREAD);
                        jNewWaveComponentSubTypeCombo.addItem(ExpressionType.ANGLE_SWEEP);
                        jNewWaveComponentSubTypeCombo.setEnabled(true);
                    }
                    break;

                case PHASE_MODIFIER:
                    {
                        jNewWaveComponentSubTypeCombo.addItem(ExpressionType.PHASE);
                        jNewWaveComponentSubTypeCombo.addItem(jAddRandomPhaseModiferItem.getText());
                        // The white-noise entry follows the preference read right now, while the
                        // Ocean entry below uses the cached oceanEnabled flag.
                        if( Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE)))
                        {
                            jNewWaveComponentSubTypeCombo.addItem(jAddWhiteNoisePhaseModifierItem.getText());
                        }
                        jNewWaveComponentSubTypeCombo.setEnabled(true);
                    }
                    break;

                case GAIN_MODIFIER:
                    {
                        // For gain the one GAIN entry becomes selected but the combo stays
                        // disabled, so the user cannot change it while populateExpressionCombo
                        // still reads it to list gain expressions.
                        jNewWaveComponentSubTypeCombo.addItem(ExpressionType.GAIN);
                    }
                    break;

                case FRONTS:
                    {
                        jNewWaveComponentSubTypeCombo.addItem(jAddFrontsFromFileItem.getText());
                        if(oceanEnabled)
                        {
                            jNewWaveComponentSubTypeCombo.addItem(jAddFrontsFromOceanItem.getText());
                        }
                        jNewWaveComponentSubTypeCombo.addItem(jAddFrontsFromOceanLogItem.getText());
                        jNewWaveComponentSubTypeCombo.setEnabled(true);
                    }
                    break;

                default:
                    {
                        // Other types have no sub type; the name field is set to the type's text,
                        // and updateNameField below may overwrite it with an expression name.
                        jNewWaveComponentNameText.setText(type.toString());
                    }
                    break;
            }
        }

        // The expression list must be rebuilt first, because updateNameField decides what to show
        // from whether the expression combo is enabled.
        this.populateExpressionCombo();
        this.updateNameField();
    }

    /**
     * Renames the selected node to the text in the rename dialog. An empty name is refused: the
     * field is reset to the current name and the dialog stays open. After a rename, refreshTree
     * makes the tree show the new label.
     */
    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Actually do the rename!
        if(jTree1.getSelectionCount() >= 0)
        {
            final TreePath treePath = jTree1.getSelectionPath();
            final WaveComponentTreeNode component = (WaveComponentTreeNode) treePath.getLastPathComponent();
            final String newName = jRenameTextField.getText();

            if(newName.length() > 0)
            {
                component.setName(newName);
                this.refreshTree();
                jRenameDialog.setVisible(false);
            }
            else
            {
                // Not going to allow a blank name
                jRenameTextField.setText(component.getName());
            }
        }
        else
        {
            jRenameDialog.setVisible(false);
        }
}

    /**
     * Updates the expression choices and the name when the sub type changes.
     * 
     * @param evt
     */
    private void jNewWaveComponentSubTypeComboActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Same order as in the type handler: expressions first, then the name, since the name may
        // be taken from the new expression list.
        this.populateExpressionCombo();
        this.updateNameField();
    }

    /**
     * A press on a node with any mouse button selects it; the third button also opens the popup at
     * the press point. updateMenuState runs before the popup is shown so its entries fit the
     * pressed node. A press away from any row does nothing.
     */
    private void jTree1MousePressed(java.awt.event.MouseEvent evt) {
        final Point point = evt.getPoint();
        final TreePath p = jTree1.getPathForLocation(point.x, point.y);

        if(p != null)
        {
            // Now, the selected item in the tree must be the one whose actions are
            // to be shown. 
            this.updateMenuState((WaveComponentTreeNode) p.getLastPathComponent());
            jTree1.setSelectionPath(p);
            
            if(evt.getButton() == MouseEvent.BUTTON3)
            {
                jPopupMenu1.show(jTree1, point.x, point.y);
            }
        }
}

/**
 * Fills the rename field with the current name, sizes the dialog and places it 20 pixels right of
 * and below this panel; the modal dialog blocks until OK or Cancel hides it.
 */
private void jRenameItemActionPerformed(java.awt.event.ActionEvent evt) {
    if(jTree1.getSelectionCount() >= 0)
    {
        final TreePath treePath = jTree1.getSelectionPath();
        final WaveComponentTreeNode component = (WaveComponentTreeNode) treePath.getLastPathComponent();

        jRenameTextField.setText(component.getName());
        jRenameDialog.pack();
        jRenameDialog.setLocation((int)WaveComponentBuilder.this.getLocationOnScreen().getX() + 20, (int)WaveComponentBuilder.this.getLocationOnScreen().getY() + 20);
        jRenameDialog.setVisible(true);
    }
}

    /**
     * Selection changes only switch the editor card; the menu state is refreshed by the mouse, key
     * and tree-editing handlers instead.
     */
    private void jTree1ValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        this.showEditorForSelection();
    }

    private void jTree1MouseMoved(java.awt.event.MouseEvent evt) {
        // Sets the tree's tooltip on every mouse move, so it follows the node under the pointer
        // and becomes null between rows.
        jTree1.setToolTipText(this.getToolTipText(evt));
    }

private void jAddEnergySpectrumItemActionPerformed(java.awt.event.ActionEvent evt) {
    this.importFronts(FrontsImportType.ENERGY_DENSITY_FILE);
}

private void jAddWaveSpecificationItemActionPerformed(java.awt.event.ActionEvent evt) {
    // Inserts a new wave specification under the selected node, which updateMenuState offers for
    // the definition node.
    final WaveSpecification wc = new WaveSpecification();
    
    this.insertNode(wc);
}

private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    jRenameDialog.setVisible(false);
}

/**
 * Toggles the selected node's enabled flag, collapses its path, then refreshes the editor and the
 * menus; a node that becomes disabled loses its add and clipboard entries on that refresh.
 */
private void jEnableItemActionPerformed(java.awt.event.ActionEvent evt) {
    if(jTree1.getSelectionCount() >= 0)
    {
        final TreePath treePath = jTree1.getSelectionPath();
        final WaveComponentTreeNode component = (WaveComponentTreeNode) treePath.getLastPathComponent();
        
        component.setEnabled(!component.isEnabled());
        // Collapse the current path
        jTree1.collapsePath(jTree1.getSelectionPath());
        // Force the properties editor to display the correct properties
        this.showEditorForSelection();
        this.updateMenuState(component);
    }
}

private void jAddWhiteNoisePhaseModifierItemActionPerformed(java.awt.event.ActionEvent evt) {
    // The new modifier is named after the menu entry's own text, as is the random one below.
    this.addWhiteNoisePhaseModifier(jAddWhiteNoisePhaseModifierItem.getText());
}

private void jAddRandomPhaseModiferItemActionPerformed(java.awt.event.ActionEvent evt) {
    this.addRandomPhaseModifier(jAddRandomPhaseModiferItem.getText());
}

/**
 * Builds a fronts component over a wave series with an empty list of values, black colour and the
 * FRONTS type's text as its name, using the frequency, angle, phase and amplitude units set in
 * Preferences. It goes through addFronts, so a selection other than a wave specification throws
 * IllegalStateException.
 */
private void jAddFrontsEmptyItemActionPerformed(java.awt.event.ActionEvent evt) {
    // Create a fronts object with an empty wave series
    final Colour colour = Colour.BLACK;
    final String sampleName = WaveComponentType.FRONTS.toString();
    
    final WaveSeries series = new WaveSeries(new ArrayList<>(), colour, sampleName, Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY).getUnit(), Preferences.getInstance().getParameter(WaveParameter.ParameterType.ANGLE).getUnit(), Preferences.getInstance().getParameter(WaveParameter.ParameterType.PHASE).getUnit(), Preferences.getInstance().getParameter(WaveParameter.ParameterType.AMPLITUDE).getUnit());
    this.addFronts(new FrontsComponent(WaveComponentType.FRONTS.toString(), series));
}

private void jAddLuaMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
    // Inserts a Lua component named after the LUA type's text; updateMenuState shows this entry
    // only when the Lua feature is on.
    this.insertNode(new LuaComponent(WaveComponentType.LUA.toString()));
}

    private void jNewWaveComponentExpressionComboActionPerformed(java.awt.event.ActionEvent evt)
    {

        // A different expression choice only changes the suggested name; the expression itself is
        // read when Add is pressed.
        this.updateNameField();
    }

private void jAddFrontsFromFileItemActionPerformed(java.awt.event.ActionEvent evt) {
    this.importFronts(FrontsImportType.FRONTS_FILE);
}

private void jAddFrontsFromOceanItemActionPerformed(java.awt.event.ActionEvent evt) {
    this.importFronts(FrontsImportType.OCEAN);
}

private void jAddFrontsFromOceanLogItemActionPerformed(java.awt.event.ActionEvent evt) {
    this.importFronts(FrontsImportType.OCEAN_LOG);
}

    private void jAddDataSeriesItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.importFronts(FrontsImportType.DATA_SERIES_FILE);
    }

	private void jAddSineItemActionPerformed(java.awt.event.ActionEvent evt) {
            final SineWaveComponent swc = new SineWaveComponent();
            this.insertNode(swc);
}

    /**
     * Refreshes the JTree.
     */
    public final void refreshTree()
    {
        // Fires a rootVisible change from the opposite value to the current one without changing
        // the setting, so listeners on that property, including the tree's UI, handle it as a real
        // change and lay out the rows again. With the root visible, the event reports false to
        // true.
        jTree1.firePropertyChange("rootVisible", !jTree1.isRootVisible(), jTree1.isRootVisible());

        // display redrawn
        this.repaint();
    }

    /**
     * 
     * @param tree
     * @param parent
     */
    private void expandAll(JTree tree, TreePath parent)
    {
        // Walks the subtree depth first, expanding children before their parent. Expanding a
        // child's path also expands its ancestors, and leaves are visited but expanding a leaf
        // path has no effect.
        final WaveComponentTreeNode node = (WaveComponentTreeNode)parent.getLastPathComponent();
        
        if (!node.isLeaf())
        {
            for(final WaveComponentTreeNode child: node.getChildren())
            {
                expandAll(tree, parent.pathByAddingChild(child));
            }
        }
        
        tree.expandPath(parent);
    }
    
    /**
     * Shows the given wave in the tree, keeping the expansion and selection
     * of the previously shown one.
     */
    public final void setWave(final Wave wave)
    {
        // Saves the outgoing wave's view, keyed by that Wave object: the expanded paths under row
        // 0 and the first selected row. On the first call the current wave is null and nothing is
        // saved.
        if(this.wave != null)
        {
            // Save existing view
            expandedStates.put(this.wave, jTree1.getExpandedDescendants(jTree1.getPathForRow(0)));
            if(jTree1.getSelectionCount() > 0)
            {
                // With a single-selection tree the first selected row is the only one; with
                // nothing selected, no row is stored for this wave.
                selectedRows.put(this.wave, jTree1.getSelectionRows()[0]);
            }
        }

        this.wave = wave;
        
        // A new tree model is built from the wave on every call and replaces the one the tree
        // holds.
        this.treeModel = this.wave.createWaveView(false);
        jTree1.setModel(this.treeModel);
        
        // A wave seen before gets its saved expanded paths back; a wave shown for the first time
        // has no entry and is fully expanded instead.
        final Enumeration<TreePath> exPaths = expandedStates.get(this.wave);
        if(exPaths != null)
        {
            while (exPaths.hasMoreElements())
            {
                jTree1.expandPath(exPaths.nextElement());
            }
        }
        else
        {
            // Expand out the whole tree
            this.expandAll(jTree1, new TreePath(jTree1.getModel().getRoot()));
        }
        
        // Restores the saved selected row, or selects row 0 (the first row, the root when it is
        // shown) for a wave with no saved row; the selection listener then shows the matching
        // editor.
        final Integer selRow = selectedRows.get(this.wave);
        if(selRow != null)
        {
            jTree1.setSelectionRow(selRow.intValue());
        }
        else
        {
            jTree1.setSelectionRow(0);
        }
                        
        // The menus are rebuilt for the newly selected node, since the selection listener does not
        // do this.
        this.updateMenuState((WaveComponentTreeNode)jTree1.getSelectionPath().getLastPathComponent());
    }
    
    /**
     * This method updates the name field to reflect the current wave component 
     * type, expression and subtype.
     */
    private void updateNameField()
    {
        // Picks the suggested name in priority order: the selected expression if that combo is
        // enabled, else the sub type if its combo is enabled and the type is not FRONTS (whose sub
        // type is an import source, not a name), else the type. Any of these combos with no
        // selected item raises NullPointerException, which leaves the name field empty.
        try
        {
            if(jNewWaveComponentExpressionCombo.isEnabled())
            {
                jNewWaveComponentNameText.setText(jNewWaveComponentExpressionCombo.getSelectedItem().toString());
            }
            else if(jNewWaveComponentSubTypeCombo.isEnabled() && !jNewWaveComponentTypeCombo.getSelectedItem().equals(WaveComponentType.FRONTS))
            {
                jNewWaveComponentNameText.setText(jNewWaveComponentSubTypeCombo.getSelectedItem().toString());
            }
            else
            {
                jNewWaveComponentNameText.setText(jNewWaveComponentTypeCombo.getSelectedItem().toString());
            }
        }
        catch(NullPointerException npe)
        {
            jNewWaveComponentNameText.setText("");
        }
    }
    
    /**
     * Refills the expression combo for the chosen type and enables it when there is something to
     * choose. Time and spectrum types disable Add when no expressions are stored. Modifier types
     * list the expressions of the sub type when it is an ExpressionType; the random and
     * white-noise texts leave the combo disabled, so the name comes from the sub type. For fronts,
     * only the wizard's import type is set.
     */
    private void populateExpressionCombo()
    {
        final WaveComponentType type = (WaveComponentType)jNewWaveComponentTypeCombo.getSelectedItem();

        this.jNewWaveComponentExpressionCombo.removeAllItems();
        this.jNewWaveComponentExpressionCombo.setEnabled(false);

        if(type != null)
        {
            switch(type)
            {
                case TIME_EXPRESSION:
                {
                    final Collection<Expression> expressions = Preferences.getInstance().getExpressions(ExpressionType.TIME).values();

                    // An empty expression store leaves nothing to build a time component from, so
                    // the Add button is disabled until another type is chosen.
                    if(expressions.isEmpty())
                    {
                        // There's no expressions to choose from!
                        jAddDialogAddButton.setEnabled(false);
                    }
                    else
                    {
                        // Fill the expressions combo using the expression names from the appropriate type
                        for(Expression expression : expressions)
                        {
                            this.jNewWaveComponentExpressionCombo.addItem(expression.getName());
                        }

                        this.jNewWaveComponentExpressionCombo.setEnabled(true);
                    }                    
                }
                break;

                case SPECTRUM:
                {
                    final Collection<Expression> expressions = Preferences.getInstance().getExpressions(ExpressionType.SPECTRUM).values();

                    if(expressions.isEmpty())
                    {
                        // There's no expressions to choose from!
                        jAddDialogAddButton.setEnabled(false);
                    }
                    else
                    {
                        // Fill the expressions combo using the expression names from the appropriate type
                        for(Expression expression : expressions)
                        {
                            this.jNewWaveComponentExpressionCombo.addItem(expression.getName());
                        }

                        this.jNewWaveComponentExpressionCombo.setEnabled(true);
                    }
                }
                break;

                case PHASE_MODIFIER:
                case GAIN_MODIFIER:
                case ANGLE_MODIFIER:
                {
                    final Object obj = this.jNewWaveComponentSubTypeCombo.getSelectedItem();
                    
                    if(obj != null)
                    {
                        // Random and white-noise phase sub types are plain strings, so this check
                        // keeps them from being cast to ExpressionType and leaves the expression
                        // combo disabled for them.
                        if(obj instanceof ExpressionType)
                        {
                            // Fill the expressions combo using the expression names from the appropriate type
                            for(Expression e : Preferences.getInstance().getExpressions((ExpressionType)obj).values())
                            {
                                this.jNewWaveComponentExpressionCombo.addItem(e.getName());
                            }
                            
                            this.jNewWaveComponentExpressionCombo.setEnabled(true);
                        }
                    }
                }
                break;
                
                case FRONTS:
                    {
                        final Object importType = this.jNewWaveComponentSubTypeCombo.getSelectedItem();
                        
                        if(importType != null)
                        {
                            if(importType instanceof String)
                            {
                                // Sets the shared wizard's import type as soon as a fronts sub
                                // type is chosen, ahead of importFronts setting it again when Add
                                // is pressed.
                                if(importType.equals(jAddFrontsFromFileItem.getText()))
                                {
                                    this.addFrontsWizard.setImportType(FrontsImportType.FRONTS_FILE);
                                }
                                else if(importType.equals(jAddFrontsFromOceanItem.getText()))
                                {
                                    this.addFrontsWizard.setImportType(FrontsImportType.OCEAN);
                                }
                                else if(importType.equals(jAddFrontsFromOceanLogItem.getText()))
                                {
                                    this.addFrontsWizard.setImportType(FrontsImportType.OCEAN_LOG);
                                }
                            }                            
                        }
                    }
                    break;
            }
        }
    }
    
    private javax.swing.JMenu jAddAngleChangeMenu;
    private javax.swing.JMenu jAddAngleModifierMenu;
    private javax.swing.JMenu jAddAngleSpreadMenu;
    private javax.swing.JMenu jAddAngleSweepMenu;
    private javax.swing.JButton jAddButton;
    private javax.swing.JComboBox jNewWaveComponentTypeCombo;
    private javax.swing.JDialog jAddComponentDialog;
    private javax.swing.JMenuItem jAddDataSeriesItem;
    private javax.swing.JButton jAddDialogAddButton;
    private javax.swing.JButton jAddDialogCancelButton;
    private javax.swing.JMenuItem jAddEnergySpectrumItem;
    private javax.swing.JMenuItem jAddFrontsEmptyItem;
    private javax.swing.JMenuItem jAddFrontsFromFileItem;
    private javax.swing.JMenuItem jAddFrontsFromOceanItem;
    private javax.swing.JMenuItem jAddFrontsFromOceanLogItem;
    private javax.swing.JMenu jAddFrontsMenu;
    private javax.swing.JMenu jAddGainModifierMenu;
    private javax.swing.JMenuItem jAddLuaMenuItem;
    private javax.swing.JMenu jAddMenu;
    private javax.swing.JPopupMenu.Separator jAddMenuSeparator;
    private javax.swing.JPanel jAddPanel;
    private javax.swing.JMenu jAddPhaseChangeMenu;
    private javax.swing.JMenu jAddPhaseModifierMenu;
    private javax.swing.JPopupMenu jAddPopup;
    private javax.swing.JMenuItem jAddRandomPhaseModiferItem;
    private javax.swing.JMenuItem jAddSineItem;
    private javax.swing.JMenu jAddSpectrumMenu;
    private javax.swing.JMenu jAddTimeMenu;
    private javax.swing.JMenuItem jAddWaveSpecificationItem;
    private javax.swing.JMenuItem jAddWhiteNoisePhaseModifierItem;
    private javax.swing.JMenu jAdvancedMenu;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderBlankForm jBlankForm;
    private javax.swing.JButton jCancelButton;
    private javax.swing.JMenuItem jCopyItem;
    private javax.swing.JMenuItem jCutItem;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderDataForm jDataForm;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderDefinitionForm jDefinitionForm;
    private javax.swing.JCheckBoxMenuItem jEnableItem;
    private javax.swing.JLabel jExpressionLabel;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderFrontsForm jFrontsForm;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderGenericExpressionForm jGenericExpressionForm;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderLuaForm jLuaForm;
    private javax.swing.JLabel jNameLabel;
    private javax.swing.JLabel jNameLabel2;
    private javax.swing.JComboBox jNewWaveComponentExpressionCombo;
    private javax.swing.JTextField jNewWaveComponentNameText;
    private javax.swing.JComboBox jNewWaveComponentSubTypeCombo;
    private javax.swing.JButton jOKButton;
    private javax.swing.JMenuItem jPasteItem;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JSeparator jPopupSeparator;
    private javax.swing.JButton jRemoveButton;
    private javax.swing.JMenuItem jRemoveItem;
    private javax.swing.JDialog jRenameDialog;
    private javax.swing.JPanel jRenamePanel;
    private javax.swing.JMenuItem jRenameItem;
    private javax.swing.JTextField jRenameTextField;
    private javax.swing.JPanel jSelectedComponentEditorPanel;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderSineForm jSineForm;
    private uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms.WaveBuilderSpecificationForm jSpecificationForm;
    private javax.swing.JLabel jSubTypeLabel;
    private javax.swing.JLabel jTypeLabel;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JTree jTree1;
    /**
     * The wave currently shown; null until the first setWave call, so methods that read its
     * component types need a wave to have been set.
     */
    private Wave wave;
    /**
     * Model of the current wave's tree, replaced on each setWave; insertNode and removeSelected
     * send their change events through it.
     */
    private WaveComponentTreeModel treeModel;
    private ListSelectionModel selectionModel;
    
    /**
     * Puts the selected node on the Experiment clipboard; the node is cast to WaveComponent, so
     * the selected node must be one.
     */
    private void copySelected()
    {
        if(jTree1.getSelectionCount() >= 0)
        {
            final TreePath treePath = jTree1.getSelectionPath();
            final WaveComponent component = (WaveComponent) treePath.getLastPathComponent();

            Experiment.getInstance().copyToClipboard(component);
        }        
    }
}
