/*
 * Displays a wave context's descriptive fields, ranges and parameters, and lets the user switch to
 * another context through a small dialog. Callers first run loadContexts to fill the dialog's
 * combo box. They then pass a context in through setContext or setContextFromSource, and both go
 * through showContext, which loads the context and fills the labels, and updateParameters, which
 * refills the table. The change button opens the dialog with the shown context preselected, and OK
 * applies the choice through setContext before notifying every ContextChangedListener.
 */
package uk.co.zalvitec.preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeSet;

import javax.swing.event.TableModelListener;

import uk.co.zalvitec.context.ContextNode;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.sharedGUIComponents.MagicalJTable;
import uk.co.zalvitec.sharedGUIComponents.ParametersTableModel;
import uk.co.zalvitec.waves.value.ParamChoice;
import uk.co.zalvitec.waves.component.WaveParameter;

/**
 * Shows the information and parameters of a context, and lets the user pick
 * another context from a dialog.
 */
public class ContextPanel extends javax.swing.JPanel {
    /**
     * Table model behind jParametersTable. It is built at the end of initComponents, so it is null
     * until the constructor has finished. Later refreshes pass new parameters into this same model
     * through setParameters and never replace the field.
     */
    private ParametersTableModel parametersModel;
    /**
     * Set by showContext only after load() returns without throwing, so it follows the last
     * context that loaded; the change button reads it to preselect the combo. If a step after
     * load() fails, it still points at the new context even though the labels are cleared.
     */
    private WaveContext currentContext;


    /**
     * Callback fired only from the dialog's OK handler, after the panel has already switched to
     * the chosen context. setContext and setContextFromSource do not fire it, so changes made from
     * code produce no notification.
     */
    public interface ContextChangedListener {
        /**
         * Receives the combo's selected item, which is the same object that was just passed to
         * setContext.
         */
        public void onContextChanged(WaveContext context);
    }

    /**
     * Listeners are called in registration order. A listener added twice is called twice, and
     * nothing in this class removes a listener.
     */
    private List<ContextChangedListener> listeners = new ArrayList<>(1);
    /** Creates new form ContextPanel */
    public ContextPanel() {
        super();

        // Builds every child component and parametersModel, so addParametersTableListener and the
        // setters work only once the constructor has returned.
        initComponents();
    }

    /**
     * Sets the caption shown to the left of the selected context name in the top row.
     */
    public final void setSelectTitle(String s) {
        jContextSelectTitle.setText(s);
    }


    /**
     * Registers a listener for changes the user makes through the dialog; see
     * ContextChangedListener for when it fires.
     */
    public final void addContextChangedListener(ContextChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Forwards to parametersModel, so the caller observes that model's own events; it relies on
     * the model that initComponents creates.
     */
    public final void addParametersTableListener(TableModelListener parametersListener) {
        parametersModel.addTableModelListener(parametersListener);
    }

    /**
     * Blanks every value label, the pad-bank text and the selected name. It leaves the parameter
     * table, currentContext and context alone, because the callers' following updateParameters
     * call is what refreshes the table.
     */
    private void clearInfo() {
        jXRangeLabel.setText("");
        jYRangeLabel.setText("");
        jGeometryLabel.setText("");
        jAngleRangeLabel.setText("");
        jFreqRangeLabel.setText("");
        jSiteLabel.setText("");
        jTankLabel.setText("");
        jConfigLabel.setText("");
        jChecksumLabel.setText("");
        jPadBanksText.setText("");
        jSelectedContextLabel.setText("");
    }

    /**
     * Loads the context and copies its name, category, subject, kind, variant, four ranges,
     * paddle-bank description and geometry into the labels. Any exception from load(), a getter, a
     * unit conversion or String.format lands in the catch and blanks everything, so a partly
     * filled panel is never left showing. A null context also just clears.
     */
    private void showContext(WaveContext context) {
        // read the info from the WaveContext and present it in the UI
        if (context == null) {
            // A null context blanks the labels but keeps currentContext at its previous value.
            clearInfo();
            return;
        }

        try { // These could throw exceptions
            // load() runs before anything is read or assigned, so a context that fails to load
            // leaves currentContext unchanged and ends in the catch.
            context.load();
            currentContext = context;
            jSelectedContextLabel.setText(context.getName());
            jSiteLabel.setText(context.getCategory());
            jTankLabel.setText(context.getSubject());
            jConfigLabel.setText(context.getKind());
            jChecksumLabel.setText(context.getVariant());

            // Each range row takes a min and a max constant from the context and converts both
            // into the unit that Preferences holds for the matching axis parameter. It then prints
            // both to two decimals, followed by that unit's string form. For example, a min of 0
            // and a max of 12.5 give "0.00 - 12.50 " and then the unit text. %.2f rounds half-up,
            // so 3.456 shows as 3.46.
            jXRangeLabel.setText(String.format("%.2f - %.2f %s",
                                               context.getConstant(WaveParameter.ParameterType.TANK_MIN_X).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.X).getUnit()),
                                               context.getConstant(WaveParameter.ParameterType.TANK_MAX_X).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.X).getUnit()),
                                               Preferences.getInstance().getParameter(WaveParameter.ParameterType.X).getUnit()));
            // The Y range follows the same pattern, using TANK_MIN_Y and TANK_MAX_Y converted into
            // the preferred Y unit.
            jYRangeLabel.setText(String.format("%.2f - %.2f %s",
                                               context.getConstant(WaveParameter.ParameterType.TANK_MIN_Y).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.Y).getUnit()),
                                               context.getConstant(WaveParameter.ParameterType.TANK_MAX_Y).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.Y).getUnit()),
                                               Preferences.getInstance().getParameter(WaveParameter.ParameterType.Y).getUnit()));
            // The angle range uses MIN_ANG and MAX_ANG. Both are converted into the preferred
            // ANGLE unit first, so the unit the constants are stored in does not affect what is
            // shown.
            jAngleRangeLabel.setText(String.format("%.2f - %.2f %s",
                                                   context.getConstant(WaveParameter.ParameterType.MIN_ANG).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.ANGLE).getUnit()),
                                                   context.getConstant(WaveParameter.ParameterType.MAX_ANG).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.ANGLE).getUnit()),
                                                   Preferences.getInstance().getParameter(WaveParameter.ParameterType.ANGLE).getUnit()));
            // The frequency range uses MIN_FREQ and MAX_FREQ, converted into the preferred
            // FREQUENCY unit.
            jFreqRangeLabel.setText(String.format("%.2f - %.2f %s",
                                                  context.getConstant(WaveParameter.ParameterType.MIN_FREQ).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY).getUnit()),
                                                  context.getConstant(WaveParameter.ParameterType.MAX_FREQ).getValue().valueIn(Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY).getUnit()),
                                                  Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY).getUnit()));
            // The pad-bank description goes into a read-only text area inside a scroll pane rather
            // than a label, so a long, multi-line description can still be scrolled.
            jPadBanksText.setText(context.describePaddleBanks());
            // Default the tank geometry when none is set
            if (context.getConstant(WaveParameter.ParameterType.TANK_GEOMETRY).getValue().getEnumValue() == null) {
                // This writes GeometryBothSides into the context's own constant, not only into the
                // display, so the context object keeps that choice after the panel has shown it.
                context.getConstant(WaveParameter.ParameterType.TANK_GEOMETRY).getValue().setEnumValue(ParamChoice.GeometryBothSides);
            }
            // The choice is non-null here in every case, because the branch above fills an empty
            // one.
            jGeometryLabel.setText(context.getConstant(WaveParameter.ParameterType.TANK_GEOMETRY).getValue().getEnumValue().getDisplayName());
        } catch (Exception ex) {
            // Blanks all labels, including those already filled earlier in the try block, so the
            // display never mixes the new context with partial data.
            clearInfo();
        }
    }

    /**
     * Replaces the table rows with the given parameters. The map's keys and their sort order are
     * discarded; the rows instead follow the TreeSet's ordering of WaveParameter, so two
     * parameters that compare as equal collapse into one row.
     */
    private void updateParameters(SortedMap<String, WaveParameter> parameters) {
        // Selection is cleared first so that no selected index refers to a row from the old
        // parameter set.
        jParametersTable.clearSelection();
        // Called before setParameters, so the model deals with any edit in progress while the old
        // rows are still in place.
        parametersModel.stopCellEditing();
        parametersModel.setParameters(new TreeSet<>(parameters.values()));
    }

    /**
     * Refills the dialog combo from the shared Preferences context map, in that map's iteration
     * order. It must run before the dialog is opened, because until then the combo holds the four
     * placeholder strings from initComponents, and the OK handler's cast to WaveContext cannot
     * accept those.
     */
    public final void loadContexts() {
        // Also drops the current selection. The combo's action listener is empty, so any events
        // this fires have no effect.
        jContextCombo.removeAllItems();

        Collection < WaveContext > contexts = Preferences.getInstance().getContexts().getContexts().values();
        for (WaveContext wp: contexts) {
            jContextCombo.addItem(wp);
        }
    }

    /**
     * The context most recently given to setContext or setContextFromSource. It is compared by
     * reference to decide whether the combo needs resyncing, and it is separate from
     * currentContext, which tracks successful loads.
     */
    private WaveContext context;

    /**
     * Labels and table are refreshed on every call, even with the same object, so calling this
     * again re-reads everything from the context. The combo is synced only when the object differs
     * from the previous one.
     */
    public final void setContext(WaveContext context) {
        showContext(context);
        // Uses the context's own parameter map; setContextFromSource differs in taking the
        // parameters from a node instead.
        if (context != null) {
            updateParameters(context.getParameters());
        }


        // Reference comparison: repeat calls with the same object skip the combo work entirely.
        if (this.context != context) {
            this.context = context;

            // Also set the selection in the combo box accordingly.
            if (context != (WaveContext) jContextCombo.getSelectedItem()) {
                // Swing ignores an item that is not in a non-editable combo's list, so a context
                // missing from the loaded map leaves the previous selection in place.
                jContextCombo.setSelectedItem(context);
            }
        }
    }

    /**
     * Shows the node's definition in the info labels but fills the table from the node's own
     * parameters, so values specific to the node appear beside the definition's names and ranges.
     * Combo syncing follows the same reference rule as setContext.
     */
    public final void setContextFromSource(ContextNode source) {
        showContext(source.getDefinition());
        updateParameters(source.getParameters());


        // getDefinition is called again on each use, so the comparison, the field and the combo
        // all rely on it returning the same object every time.
        if (this.context != source.getDefinition()) {
            this.context = source.getDefinition();

            if (source.getDefinition() != (WaveContext) jContextCombo.getSelectedItem()) {
                jContextCombo.setSelectedItem(source.getDefinition());
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        changeContextDialog = new javax.swing.JDialog();
        jContextCombo = new javax.swing.JComboBox();
        jLabel12 = new javax.swing.JLabel();
        jChangeContextOK = new javax.swing.JButton();
        jChangeContextCancel = new javax.swing.JButton();
        jLabel11 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jSiteLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTankLabel = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jConfigLabel = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jGeometryLabel = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jXRangeLabel = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jYRangeLabel = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jAngleRangeLabel = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jFreqRangeLabel = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jChecksumLabel = new javax.swing.JLabel();
        jChangeContextButton = new javax.swing.JButton();
        jContextSelectTitle = new javax.swing.JLabel();
        jSelectedContextLabel = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jScrollPane8 = new javax.swing.JScrollPane();
        jPadBanksText = new javax.swing.JTextArea();
        jLabel13 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jParametersTable = new MagicalJTable();

        // Text for most labels and buttons, the dialog title and the outer border comes from the
        // application resource map for this class, keyed by component name. The Context
        // Information border title is written directly in the code.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(ContextPanel.class);
        changeContextDialog.setTitle(resourceMap.getString("jChangeContextDialog.title")); // NOI18N
        changeContextDialog.setName("jChangeContextDialog"); // NOI18N

        // Placeholder strings that loadContexts replaces with WaveContext objects.
        jContextCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jContextCombo.setName("jContextCombo"); // NOI18N
        // Because this handler does nothing, the setSelectedItem calls in setContext and in the
        // change button never loop back into setContext or notify listeners.
        jContextCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The selection is only applied when OK is pressed.
            }
        });

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        jChangeContextOK.setText(resourceMap.getString("jChangeContextOK.text")); // NOI18N
        jChangeContextOK.setName("jChangeContextOK"); // NOI18N
        jChangeContextOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The cast assumes loadContexts has already replaced the placeholder strings.
                WaveContext selected = (WaveContext) jContextCombo.getSelectedItem();
                // The panel switches first, so the listeners notified next see it already showing
                // the new context. They are notified even when the chosen context is the one
                // already shown.
                setContext(selected);
                // Nothing is selected when no context had loaded to preselect; no context was
                // chosen then, so the listeners are not told.
                if (selected != null) {
                    for (ContextChangedListener listener : listeners) {
                        listener.onContextChanged(selected);
                    }
                }
                // Runs only after every listener has returned, so an exception thrown by a
                // listener leaves the dialog open.
                changeContextDialog.setVisible(false);
            }
        });

        jChangeContextCancel.setText(resourceMap.getString("jChangeContextCancel.text")); // NOI18N
        jChangeContextCancel.setName("jChangeContextCancel"); // NOI18N
        jChangeContextCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Only hides the dialog; the combo keeps whatever was picked. The change button
                // preselects currentContext again on the next open, so a choice abandoned with
                // Cancel is never applied.
                changeContextDialog.setVisible(false);
            }
        });

        // The dialog places its caption and combo on one row, with OK and Cancel right-aligned
        // below it; the combo stretches with the dialog width.
        javax.swing.GroupLayout changeContextDialogLayout = new javax.swing.GroupLayout(changeContextDialog.getContentPane());
        changeContextDialog.getContentPane().setLayout(changeContextDialogLayout);
        changeContextDialogLayout.setHorizontalGroup(
            changeContextDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(changeContextDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(changeContextDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(changeContextDialogLayout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jContextCombo, 0, 208, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, changeContextDialogLayout.createSequentialGroup()
                        .addComponent(jChangeContextOK, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jChangeContextCancel)))
                .addContainerGap())
        );

        // linkSize makes OK and Cancel the same width, whichever has the longer text.
        changeContextDialogLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jChangeContextCancel, jChangeContextOK});

        changeContextDialogLayout.setVerticalGroup(
            changeContextDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(changeContextDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(changeContextDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jContextCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addGroup(changeContextDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jChangeContextOK)
                    .addComponent(jChangeContextCancel))
                .addContainerGap())
        );

        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); // NOI18N
        setName("Form"); // NOI18N

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("Context Information"));
        jPanel6.setName("jPanel6"); // NOI18N
        // Nine rows of two columns hold the nine caption/value pairs added below, in order: site,
        // tank, config, geometry, X, Y, angle, frequency, checksum. Adding a pair means raising
        // the row count, because GridLayout otherwise adds columns.
        jPanel6.setLayout(new java.awt.GridLayout(9, 2, 5, 0));

        // Captions are right-aligned against their values. Each caption is added just before its
        // value because GridLayout fills the grid row by row.
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setMaximumSize(new java.awt.Dimension(40, 15));
        jLabel1.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel1.setPreferredSize(new java.awt.Dimension(40, 15));
        jPanel6.add(jLabel1);

        jSiteLabel.setText(resourceMap.getString("jSiteLabel.text")); // NOI18N
        jSiteLabel.setMaximumSize(new java.awt.Dimension(40, 15));
        jSiteLabel.setMinimumSize(new java.awt.Dimension(40, 15));
        jSiteLabel.setName("jSiteLabel"); // NOI18N
        jSiteLabel.setPreferredSize(new java.awt.Dimension(180, 15));
        jPanel6.add(jSiteLabel);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setMaximumSize(new java.awt.Dimension(40, 15));
        jLabel2.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel2.setName("jLabel2"); // NOI18N
        jLabel2.setPreferredSize(new java.awt.Dimension(40, 15));
        jPanel6.add(jLabel2);

        jTankLabel.setText(resourceMap.getString("jTankLabel.text")); // NOI18N
        jTankLabel.setMaximumSize(new java.awt.Dimension(40, 15));
        jTankLabel.setMinimumSize(new java.awt.Dimension(40, 15));
        jTankLabel.setName("jTankLabel"); // NOI18N
        jTankLabel.setPreferredSize(new java.awt.Dimension(180, 15));
        jPanel6.add(jTankLabel);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setMaximumSize(new java.awt.Dimension(40, 15));
        jLabel3.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel3.setName("jLabel3"); // NOI18N
        jLabel3.setPreferredSize(new java.awt.Dimension(40, 15));
        jPanel6.add(jLabel3);

        jConfigLabel.setText(resourceMap.getString("jConfigLabel.text")); // NOI18N
        jConfigLabel.setMaximumSize(new java.awt.Dimension(40, 15));
        jConfigLabel.setMinimumSize(new java.awt.Dimension(40, 15));
        jConfigLabel.setName("jConfigLabel"); // NOI18N
        jConfigLabel.setPreferredSize(new java.awt.Dimension(180, 15));
        jPanel6.add(jConfigLabel);

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setMaximumSize(new java.awt.Dimension(40, 15));
        jLabel4.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel4.setName("jLabel4"); // NOI18N
        jLabel4.setPreferredSize(new java.awt.Dimension(40, 15));
        jPanel6.add(jLabel4);

        jGeometryLabel.setText(resourceMap.getString("jGeometryLabel.text")); // NOI18N
        jGeometryLabel.setMaximumSize(new java.awt.Dimension(40, 15));
        jGeometryLabel.setMinimumSize(new java.awt.Dimension(40, 15));
        jGeometryLabel.setName("jGeometryLabel"); // NOI18N
        jGeometryLabel.setPreferredSize(new java.awt.Dimension(180, 15));
        jPanel6.add(jGeometryLabel);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setMaximumSize(new java.awt.Dimension(120, 15));
        jLabel5.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel5.setName("jLabel5"); // NOI18N
        jLabel5.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jLabel5);

        jXRangeLabel.setText(resourceMap.getString("jXRangeLabel.text")); // NOI18N
        jXRangeLabel.setMaximumSize(new java.awt.Dimension(100, 15));
        jXRangeLabel.setMinimumSize(new java.awt.Dimension(100, 15));
        jXRangeLabel.setName("jXRangeLabel"); // NOI18N
        jXRangeLabel.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jXRangeLabel);

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setMaximumSize(new java.awt.Dimension(120, 15));
        jLabel6.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel6.setName("jLabel6"); // NOI18N
        jLabel6.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jLabel6);

        jYRangeLabel.setText(resourceMap.getString("jYRangeLabel.text")); // NOI18N
        jYRangeLabel.setMaximumSize(new java.awt.Dimension(100, 15));
        jYRangeLabel.setMinimumSize(new java.awt.Dimension(100, 15));
        jYRangeLabel.setName("jYRangeLabel"); // NOI18N
        jYRangeLabel.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jYRangeLabel);

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setMaximumSize(new java.awt.Dimension(120, 15));
        jLabel7.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel7.setName("jLabel7"); // NOI18N
        jLabel7.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jLabel7);

        jAngleRangeLabel.setText(resourceMap.getString("jAngleRangeLabel.text")); // NOI18N
        jAngleRangeLabel.setMaximumSize(new java.awt.Dimension(100, 15));
        jAngleRangeLabel.setMinimumSize(new java.awt.Dimension(100, 15));
        jAngleRangeLabel.setName("jAngleRangeLabel"); // NOI18N
        jAngleRangeLabel.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jAngleRangeLabel);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setMaximumSize(new java.awt.Dimension(120, 15));
        jLabel8.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel8.setName("jLabel8"); // NOI18N
        jLabel8.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jLabel8);

        jFreqRangeLabel.setText(resourceMap.getString("jFreqRangeLabel.text")); // NOI18N
        jFreqRangeLabel.setMaximumSize(new java.awt.Dimension(100, 15));
        jFreqRangeLabel.setMinimumSize(new java.awt.Dimension(100, 15));
        jFreqRangeLabel.setName("jFreqRangeLabel"); // NOI18N
        jFreqRangeLabel.setPreferredSize(new java.awt.Dimension(100, 15));
        jPanel6.add(jFreqRangeLabel);

        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setMaximumSize(new java.awt.Dimension(80, 15));
        jLabel10.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel10.setName("jLabel10"); // NOI18N
        jLabel10.setPreferredSize(new java.awt.Dimension(80, 15));
        jPanel6.add(jLabel10);

        jChecksumLabel.setText(resourceMap.getString("jChecksumLabel.text")); // NOI18N
        jChecksumLabel.setMaximumSize(new java.awt.Dimension(40, 15));
        jChecksumLabel.setMinimumSize(new java.awt.Dimension(40, 15));
        jChecksumLabel.setName("jChecksumLabel"); // NOI18N
        jChecksumLabel.setPreferredSize(new java.awt.Dimension(40, 15));
        jPanel6.add(jChecksumLabel);

        // The only way to open the selection dialog.
        jChangeContextButton.setText(resourceMap.getString("jChangeContextButton.text")); // NOI18N
        jChangeContextButton.setName("jChangeContextButton"); // NOI18N
        jChangeContextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // pack runs before setLocationRelativeTo, so the dialog's size is known when it is
                // positioned against the button.
                loadContexts(); // Tanks found by a Scan since the last fill are listed too.
                changeContextDialog.pack();
                jContextCombo.setSelectedItem(currentContext); // Preselect the context being shown.
                changeContextDialog.setLocationRelativeTo(jChangeContextButton);
                // Opened on every click with a fresh preselection, so the combo reflects the shown
                // context rather than the last choice made in the dialog.
                changeContextDialog.setVisible(true);
            }
        });

        jContextSelectTitle.setText(resourceMap.getString("jContextSelectTitle.text")); // NOI18N
        jContextSelectTitle.setName("jContextSelectTitle"); // NOI18N

        jSelectedContextLabel.setText(resourceMap.getString("jSelectedContextLabel.text")); // NOI18N
        jSelectedContextLabel.setName("jSelectedContextLabel"); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setMaximumSize(new java.awt.Dimension(80, 15));
        jLabel9.setMinimumSize(new java.awt.Dimension(40, 15));
        jLabel9.setName("jLabel9"); // NOI18N
        jLabel9.setPreferredSize(new java.awt.Dimension(80, 15));

        jScrollPane8.setName("jScrollPane8"); // NOI18N

        // Read-only, borderless and transparent, so the pad-bank description reads like a label
        // inside its scroll pane.
        jPadBanksText.setColumns(20);
        jPadBanksText.setEditable(false);
        jPadBanksText.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        jPadBanksText.setRows(4);
        jPadBanksText.setWrapStyleWord(true);
        jPadBanksText.setBorder(null);
        jPadBanksText.setName("jPadBanksText"); // NOI18N
        jPadBanksText.setOpaque(false);
        jScrollPane8.setViewportView(jPadBanksText);

        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Designer placeholder model with empty rows and three columns. At the end of this method,
        // configureTable is given both this table and parametersModel.
        jParametersTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Parameter", "Value", "Units"
            }
        ));
        jParametersTable.setName("jParametersTable"); // NOI18N
        jScrollPane2.setViewportView(jParametersTable);

        // jPanel1 stacks the pad-bank caption and text above the parameters caption and table. The
        // table's scroll pane has a fixed preferred height of 102.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                    .addComponent(jLabel13)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane8, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel13)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The panel's own layout puts the title row and the info grid, 324 wide and 169 high, on
        // the left, with jPanel1 to their right. The left group is non-resizable, so the title row
        // is sized together with the grid.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jContextSelectTitle)
                        .addGap(18, 18, 18)
                        .addComponent(jSelectedContextLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jChangeContextButton))
                    .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, 324, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jContextSelectTitle)
                            .addComponent(jSelectedContextLabel)
                            .addComponent(jChangeContextButton))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, 169, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Created last, after the table exists. The empty TreeSet means the table has no rows
        // until a setter runs.
        parametersModel = new ParametersTableModel(new TreeSet < WaveParameter >(), false);

        // Hands the table and its model to the shared configuration helper, which completes the
        // table setup after layout.
        ParametersTableModel.configureTable(jParametersTable, parametersModel);
    }


    /**
     * Built once and reused; each opening repacks it, repositions it and resets its selection.
     */
    private javax.swing.JDialog changeContextDialog;
    private javax.swing.JLabel jAngleRangeLabel;
    private javax.swing.JButton jChangeContextButton;
    private javax.swing.JButton jChangeContextCancel;
    private javax.swing.JButton jChangeContextOK;
    private javax.swing.JLabel jChecksumLabel;
    private javax.swing.JLabel jConfigLabel;
    /**
     * Raw combo that holds the placeholder Strings until loadContexts fills it with WaveContext
     * items.
     */
    private javax.swing.JComboBox jContextCombo;
    private javax.swing.JLabel jContextSelectTitle;
    private javax.swing.JLabel jFreqRangeLabel;
    private javax.swing.JLabel jGeometryLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JTextArea jPadBanksText;
    /**
     * Declared as JTable but constructed as MagicalJTable in initComponents.
     */
    private javax.swing.JTable jParametersTable;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane8;
    private javax.swing.JLabel jSelectedContextLabel;
    private javax.swing.JLabel jSiteLabel;
    private javax.swing.JLabel jTankLabel;
    private javax.swing.JLabel jXRangeLabel;
    private javax.swing.JLabel jYRangeLabel;
}
