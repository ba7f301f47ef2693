/*
 * Preferences dialog that loads the shared Preferences singleton into six tabs (tank contexts,
 * expressions, defaults, templates, visualisation, miscellaneous) and writes most edits straight
 * back through Preferences.setOption as each control fires. refreshAndShow reads every control
 * from Preferences and is the call that shows the dialog; the four unit combos only write once the
 * initialised flag is set at the end of the first load. The colour buttons share the colourButton
 * and colourOption fields with the modal colour dialog. The import buttons pass pendingFileType or
 * resettingToFactory to the confirmation dialogs. Imports and factory reset reload Preferences,
 * hide the dialog and call refreshAndShow so every control is re-read.
 */
package uk.co.zalvitec.preferences;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import uk.co.zalvitec.GuiLib.Colour;
import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.context.WaveContext;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.sharedGUIComponents.MagicalJTable;
import uk.co.zalvitec.sharedGUIComponents.ParametersTableModel;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.wavesynthesisgui.StringRepository;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisTopLevelPanel;

/**
 * The dialog has no owner and no modal flag, so it is a non-modal JDialog: setVisible(true)
 * returns at once, and code placed after it in refreshAndShow runs while the dialog is already on
 * screen. One instance is meant to be reused, because the OK button only hides it and
 * refreshAndShow reloads it on the next showing.
 */
public class PreferencesEditor extends JDialog {

    /**
     * Table model behind fixedDefaultsTable. It is fetched fresh from Preferences on every full
     * refresh and again after a parameter is added or removed. The remove handler reads the
     * WaveParameter in column 0 of this model, so it must always be the model currently installed
     * in the table.
     */
    private ParametersTableModel parametersModel;
    /**
     * One shared blank model that is put into expressionDefaultsTable whenever no expression is
     * selected, so the defaults of a previously shown expression never stay on screen after the
     * expression type changes or an expression is removed or edited.
     */
    private final DefaultTableModel emptyTableModel = new DefaultTableModel();
    /**
     * Stays false until the first refreshAndShow has loaded every control. The four unit-combo
     * handlers skip writing while it is false, so selecting the stored units during that first
     * load stores nothing. It is never reset, so later refreshes do write back the value they have
     * just read.
     */
    private boolean initialised = false;
    /**
     * Set by whichever colour button was clicked, just before the modal colour dialog opens.
     * colourSelectedButtonActionPerformed reads it to know which button's swatch to repaint. It is
     * null until the first colour button is clicked, which is why that handler checks it.
     */
    private JButton colourButton;
    /**
     * Paired with colourButton: the preference key that receives the chosen colour. Every colour
     * handler sets both fields together before calling chooseColour, so the two always refer to
     * the same colour setting.
     */
    private Preferences.Option colourOption;
    /**
     * Each 16x16 RGB image is wrapped once by an ImageIcon and set on its colour button in
     * initComponents. setSwatch paints straight into that image, so the button shows the new
     * colour without a new icon being made. A fresh image is black until the first refreshAndShow
     * paints it.
     */
    private ImageIcon plot2DIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    private ImageIcon seaIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    private ImageIcon highIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    private ImageIcon lowIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    private ImageIcon frontsPreIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    private ImageIcon frontsPostIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    private boolean dirty = false;
    /**
     * Final, and built in the constructor only after initComponents, because contextHolderPanel,
     * the panel it is added to, does not exist until initComponents has run.
     */
    private final ContextPanel contextPanel;

    /**
     * Shared by exportFile and importFile. exportFile also takes this filter's first extension,
     * "xml", to append to a typed file name that has no dot.
     */
    private static final FileNameExtensionFilter xmlFilter = new FileNameExtensionFilter("XML files (*.xml)", "xml");
    /**
     * Used only by the ocean executable browser. The shared chooser has the "accept all files"
     * filter turned off there, so only names ending in exe are offered.
     */
    private static final FileNameExtensionFilter exeFilter = new FileNameExtensionFilter("Executable files (*.exe)", "exe");

    static {
        // the tank file filter is created but not kept
        new FileNameExtensionFilter("Tank files (*.tank)", "tank");
    }

    /**
     * Set by the expression and template import buttons before the modal overwrite dialog opens.
     * The Overwrite and Keep Existing handlers then pass it to importFile, so that one dialog
     * serves both file types. It starts as Expressions.
     */
    private Preferences.PrefsFileType pendingFileType = Preferences.PrefsFileType.Expressions;
    /**
     * Set to true by the factory reset button and to false by the whole-preferences import button,
     * before the shared overwritePrefsDialog is shown. The Yes handler branches on it: it either
     * reloads the factory file or asks for a file to import.
     */
    private boolean resettingToFactory = false;

    /**
     * Creates the preferences editor dialog.
     */
    public PreferencesEditor() {
        // Must run first. It creates every component field, including contextHolderPanel, which
        // the next two lines use.
        initComponents();
        contextPanel = new ContextPanel();
        contextHolderPanel.add(contextPanel);
        // appIcon is dereferenced here, so it must already be set before any editor is
        // constructed, or construction fails with a NullPointerException.
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    /**
     * The byte argument is never read. What this overload adds to the plain constructor is the
     * real unit lists in the four visualisation combos, plus listeners on the fixed defaults
     * selection, the recent-files spinner and the context panel. refreshAndShow relies on those
     * unit lists when it selects the stored units.
     */
    public PreferencesEditor(byte variant) {
        this();

        // These calls replace the placeholder "Item 1"…"Item 4" entries with the units allowed for
        // each parameter type. Any action events they cause are ignored by the unit handlers,
        // because initialised is still false at this point.
        Units.fillComboBox(visTimeUnitsCombo, WaveParameter.ParameterType.REPEAT_TIME);
        Units.fillComboBox(visAmplitudeUnitsCombo, WaveParameter.ParameterType.AMPLITUDE);
        Units.fillComboBox(visFreqUnitsCombo, WaveParameter.ParameterType.FREQUENCY);
        Units.fillComboBox(visAngleUnitsCombo, WaveParameter.ParameterType.ANGLE);
        // Lets only custom parameters be removed. If the parameter name of the selected row names a
        // built-in ParameterType, forName returns non-null and the button is disabled. A name that
        // forName does not recognise enables it. No selection (row -1) disables it.
        fixedDefaultsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Reacts only to events from the table's own selection model, so that an event
                // from any other source cannot toggle the remove button.
                if (e.getSource() == fixedDefaultsTable.getSelectionModel()) {
                    int row = fixedDefaultsTable.getSelectedRow();
                    if (row != -1) {
                        String paramName = ((WaveParameter) fixedDefaultsTable.getModel().getValueAt(row, 0)).getParamName();
                        removeDefaultParamButton.setEnabled((WaveParameter.ParameterType.forName(paramName) == null));
                    } else {
                        removeDefaultParamButton.setEnabled(false);
                    }
                }
            }
        });
        // Stores NUM_RECENT_FILES on every change, including the change refreshAndShow makes when
        // it sets the stored count. The spinner's number model (initial 4, range 0 to 10, step 1)
        // holds Integer values, so the cast on the next line holds.
        recentFilesSpinner.getModel().addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                Preferences.getInstance().setOption(Preferences.Option.NUM_RECENT_FILES, Integer.toString((Integer) recentFilesSpinner.getValue()));
            }
        });
        contextPanel.setSelectTitle("Default Context:");
        // When the user picks a different context, it becomes the default context in Preferences,
        // and the tank defaults table is rebuilt from that context's default parameters. The
        // TreeSet sorts them by their natural order and keeps only one of any two that compare as
        // equal.
        contextPanel.addContextChangedListener(new ContextPanel.ContextChangedListener() {

            @Override
            public final void onContextChanged(WaveContext context) {
                Preferences.getInstance().getContexts().selectContext(context);
                ParametersTableModel.configureTable(tankDefaultsTable, new ParametersTableModel(new TreeSet<>(context.getDefaults().values()), false));
            }
        });

    }

    /**
     * Paints a whole 16x16 icon in one colour. The three components go to Color(float, float,
     * float), which accepts only values from 0 to 1 and throws IllegalArgumentException outside
     * that range. The icon must wrap one of the BufferedImage fields so that getGraphics draws
     * into the image the button displays.
     */
    private static void setSwatch(ImageIcon iconImage, Colour col) {
        float[] colArray = col.getColourComponents();
        Graphics g = iconImage.getImage().getGraphics();
        g.setColor(new Color(colArray[0], colArray[1], colArray[2]));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
    }

    /**
     * Loads every control from Preferences, then shows the dialog. If the dialog is already
     * visible it is only brought forward and nothing is re-read, so any caller that needs a reload
     * (import, factory reset) hides the dialog first.
     */
    public final void refreshAndShow() {
        if (isVisible()) {
            setVisible(true);
            return;
        }

        // The scan paths are shown first, then the context list is reloaded and the stored default
        // context is selected, so that the context panel can offer that default.
        contextScanPathsField.setText(Preferences.getInstance().getOption(Preferences.Option.CONTEXT_SEARCH_PATHS));
        contextPanel.loadContexts();
        contextPanel.setContext(Preferences.getInstance().getContexts().getSelectedContext());

        PreferencesEditor thisDialog = this;
        // Re-fetched on every showing, so parameters added or removed elsewhere appear.
        // configureTable installs the model in the table.
        thisDialog.parametersModel = Preferences.getInstance().getParameterTableModel();
        ParametersTableModel.configureTable(thisDialog.fixedDefaultsTable, thisDialog.parametersModel);
        // JComboBox.setSelectedItem on a non-editable combo ignores a value that is not in its
        // list and keeps the current selection. On the first load the unit handlers store nothing,
        // because initialised is still false.
        thisDialog.visTimeUnitsCombo.setSelectedItem(Preferences.getInstance().getOption(Preferences.Option.VIS_TIME_UNITS));
        thisDialog.visAmplitudeUnitsCombo.setSelectedItem(Preferences.getInstance().getOption(Preferences.Option.VIS_AMPLITUDE_UNITS));
        thisDialog.visFreqUnitsCombo.setSelectedItem(Preferences.getInstance().getOption(Preferences.Option.VIS_FREQUENCY_UNITS));
        thisDialog.visAngleUnitsCombo.setSelectedItem(Preferences.getInstance().getOption(Preferences.Option.VIS_ANGLE_UNITS));
        // The combo's model is replaced with the real expression types and the defaults table is
        // cleared. setSelectedIndex(0) then fires expressionTypeComboActionPerformed, which loads
        // the expression table for the first type. Without that call the table would keep the TIME
        // model set at construction.
        thisDialog.expressionTypeCombo.setModel(new DefaultComboBoxModel<>(ExpressionType.values()));
        thisDialog.expressionDefaultsTable.setModel(this.emptyTableModel);
        thisDialog.expressionTypeCombo.setSelectedIndex(0);
        thisDialog.useShadersCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_ANTI_ALIAS_LINES)));
        // Maps two stored flags onto three combo entries, and the no-summaries flag wins.
        // NO_SUMMARIES "true" selects index 2. Otherwise THIRD_ANGLE "true" selects 1 and anything
        // else selects 0. Changing the index fires frontsLayoutComboActionPerformed, which writes
        // the same pair of flags back.
        if (!Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_NO_SUMMARIES).equals(Boolean.TRUE.toString())) {
            thisDialog.frontsLayoutCombo.setSelectedIndex(Preferences.getInstance().getOption(Preferences.Option.VIS_FRONTS_THIRD_ANGLE).equals(Boolean.TRUE.toString()) ? 1 : 0);
        } else {
            thisDialog.frontsLayoutCombo.setSelectedIndex(2);
        }
        // Repaints the six swatch icons from the stored colour strings, so each colour button
        // shows its current setting before the dialog appears.
        setSwatch(highIcon, Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_HIGH)));
        setSwatch(lowIcon, Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_LOW)));
        setSwatch(seaIcon, Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_SEA)));
        setSwatch(plot2DIcon, Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_2D_PLOT)));
        setSwatch(frontsPreIcon, Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_FRONTS_PRE)));
        setSwatch(frontsPostIcon, Colour.stringToColour(Preferences.getInstance().getOption(Preferences.Option.COLOUR_FRONTS_POST)));

        // Each lighting fraction is multiplied by 100 and rounded: "0.257" becomes 26. If the
        // slider value changes, its listener stores 26 / 100.0, which is "0.26", so digits beyond
        // two places are lost. The first value that fails to parse stops the block, so the
        // controls after it keep their previous state and only a warning is logged.
        try {
            cgDiffuseSlider.setValue((int) Math.round(100.0 * Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_CG_DIFFUSE))));
            cgSpecularSlider.setValue((int) Math.round(100.0 * Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_CG_SPECULAR))));
            litDiffuseSlider.setValue((int) Math.round(100.0 * Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_DIFFUSE))));
            litSpecularSlider.setValue((int) Math.round(100.0 * Double.parseDouble(Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_SPECULAR))));
            useShadersCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_USE_SHADERS)));
            // Shininess is stored as a plain integer, unlike the four fractions above. A value
            // outside the slider's range is clamped by the slider's range model.
            shininessSlider.setValue(Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.VIS_LIT_SHININESS)));
            multiThreadCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.VIS_MULTI_THREAD)));
            wrapAnglesCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.WRAP_ANGLES)));
            // These combos hold literal strings ("1" to "4", and "8" to "32"), so the stored text
            // is matched directly. A stored value that is not in the list leaves the current
            // selection in place.
            xResMultCombo.setSelectedItem(Preferences.getInstance().getOption(Preferences.Option.VIS_X_RES_MULT));
            animateRateCombo.setSelectedItem(Preferences.getInstance().getOption(Preferences.Option.VIS_ANIMATE_RATE));
        } catch (NumberFormatException ex) {
            EDLLogger.logWarning("Cannot parse preference " + ex.getMessage());
        }
        // The run-time text fields are only filled here. They are written back only by
        // savePathsAndRunTimes, when OK is pressed or Enter is pressed in the scan paths field.
        runTimeMultField.setText(Preferences.getInstance().getOption(Preferences.Option.RUN_TIME_MULT));
        runTimeAddField.setText(Preferences.getInstance().getOption(Preferences.Option.RUN_TIME_ADD));
        // The selection is cleared before the model is swapped, so that no old index points into
        // the new list. updateTemplateControls, called below, then blanks the template fields.
        thisDialog.templateList.clearSelection();
        thisDialog.templateList.setModel(Preferences.getInstance().getTemplateListModel(false));
        // 4 matches the spinner model's initial value. It is used whenever the stored count is
        // missing or not an integer, because the exception is swallowed.
        int recent = 4;
        try {
            recent = Integer.parseInt(Preferences.getInstance().getOption(Preferences.Option.NUM_RECENT_FILES));
        } catch (NumberFormatException nfEx) {
        }
        recentFilesSpinner.setValue(recent);

        preferencesUnitsEditor.populateUnitsCategories();

        oceanPathField.setText(Preferences.getInstance().getOption(Preferences.Option.PATH_OCEAN_EXECUTABLE));
        // One flag drives the checkbox and the browse button, label and warning. The path field
        // itself stays disabled (it is disabled in initComponents), so the path can only change
        // through the browse dialog.
        Boolean oceanEnabled = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_OCEAN_IMPORT));
        oceanCheck.setSelected(oceanEnabled);
        oceanBrowseButton.setEnabled(oceanEnabled);
        oceanPathLabel.setEnabled(oceanEnabled);
        oceanWarningLabel.setEnabled(oceanEnabled);
        luaCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_LUA)));
        analysisCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_ANALYSIS)));
        whiteNoiseCheck.setSelected(Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE)));
        // Nothing is selected at this point, so this blanks and disables the template name,
        // description, delete, update and read-only controls.
        updateTemplateControls();

        setLocationByPlatform(true);

        // Set only after every control has been loaded, so that from here on the unit combos store
        // user choices. Because the dialog is non-modal, setVisible returns at once and the
        // following lines run while it is showing.
        boolean firstShowing = !initialised;
        initialised = true;
        setVisible(true);

        // Keeps the remove, edit and read-only controls in step with whichever expression row is
        // selected.
        if (firstShowing) {
            expressionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    updateExpressionControls();
                }
            });
        }
        // Starts with expression editing disabled, since the expression table has just been
        // reloaded with no row selected. updateExpressionControls enables the controls once a
        // valid row is chosen.
        removeExpressionButton.setEnabled(false);
        editExpressionButton.setEnabled(false);
        expressionReadOnlyCheck.setEnabled(false);
        expressionReadOnlyCheck.setVisible(true);
        templateReadOnlyCheck.setVisible(true);
    }

    /**
     * Disables and blanks everything first, then enables controls from the selected template. A
     * name that no longer maps to a template leaves everything cleared. Any found template enables
     * the read-only box, but the name, description, delete and update controls are enabled only
     * when it is not read-only.
     */
    private void updateTemplateControls() {
        templateNameField.setEnabled(false);
        descriptionPane.setEnabled(false);
        deleteTemplateButton.setEnabled(false);
        updateTemplateButton.setEnabled(false);
        templateReadOnlyCheck.setEnabled(false);
        templateNameField.setText("");
        descriptionPane.setText("");
        templateReadOnlyCheck.setSelected(false);
        if (templateList.getSelectedValue() != null) {
            // Templates are looked up by the display string of the selected list entry, so the
            // list model's entries must equal the keys of the templates map.
            Template template = Preferences.getInstance().getTemplates().get((String) templateList.getSelectedValue());
            if (template != null) {
                descriptionPane.setText(template.getDescription());
                templateNameField.setText((String) templateList.getSelectedValue());
                templateReadOnlyCheck.setEnabled(true);
                templateReadOnlyCheck.setSelected(template.isReadOnly());
                if (!template.isReadOnly()) {
                    templateNameField.setEnabled(true);
                    descriptionPane.setEnabled(true);
                    deleteTemplateButton.setEnabled(true);
                    updateTemplateButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every component is created before any property is set, because later listeners and
        // layout groups refer across many of these fields.
        jPanel5 = new javax.swing.JPanel();
        dummyLabel = new javax.swing.JLabel();
        unitsTabPanel = new javax.swing.JPanel();
        unitCombo3 = new javax.swing.JComboBox<>();
        unitCombo4 = new javax.swing.JComboBox<>();
        unitCombo5 = new javax.swing.JComboBox<>();
        unitCombo6 = new javax.swing.JComboBox<>();
        disabledLabel7 = new javax.swing.JLabel();
        disabledLabel8 = new javax.swing.JLabel();
        disabledLabel9 = new javax.swing.JLabel();
        disabledLabel10 = new javax.swing.JLabel();
        unitCombo7 = new javax.swing.JComboBox<>();
        unitCombo8 = new javax.swing.JComboBox<>();
        disabledLabel11 = new javax.swing.JLabel();
        disabledLabel12 = new javax.swing.JLabel();
        unitCombo9 = new javax.swing.JComboBox<>();
        disabledLabel13 = new javax.swing.JLabel();
        unitsTabCheck = new javax.swing.JCheckBox();
        addParamDialog = new javax.swing.JDialog();
        addParamPanel = new javax.swing.JPanel();
        addParamNameField = new javax.swing.JTextField();
        addParamValueField = new javax.swing.JTextField();
        addParamUnitsField = new javax.swing.JTextField();
        addParamNameLabel = new javax.swing.JLabel();
        addParamValueLabel = new javax.swing.JLabel();
        addParamUnitsLabel = new javax.swing.JLabel();
        addParamOkButton = new javax.swing.JButton();
        addParamCancelButton = new javax.swing.JButton();
        addParamDisplayNameField = new javax.swing.JTextField();
        addParamDisplayNameLabel = new javax.swing.JLabel();
        addParamErrorLabel = new javax.swing.JLabel();
        colourDialog = new javax.swing.JDialog();
        colourChooser = new javax.swing.JColorChooser();
        colourSelectedButton = new javax.swing.JButton();
        expressionEditor = new ExpressionEditor();
        overwriteDialog = new javax.swing.JDialog();
        keepExistingButton = new javax.swing.JButton();
        overwriteButton = new javax.swing.JButton();
        overwriteQueryLabel = new javax.swing.JLabel();
        overwritePrefsDialog = new javax.swing.JDialog();
        overwritePrefsLabel = new javax.swing.JLabel();
        overwritePrefsHeadingLabel = new javax.swing.JLabel();
        overwritePrefsQueryLabel = new javax.swing.JLabel();
        overwritePrefsYesButton = new javax.swing.JButton();
        overwritePrefsNoButton = new javax.swing.JButton();
        separator = new javax.swing.JSeparator();
        tabbedPane = new javax.swing.JTabbedPane();
        tankPanel = new javax.swing.JPanel();
        tankInnerPanel = new javax.swing.JPanel();
        scanContextsButton = new javax.swing.JButton();
        tankDefaultsScroll = new javax.swing.JScrollPane();
        tankDefaultsTable = new MagicalJTable();
        tankDefaultsLabel = new javax.swing.JLabel();
        contextScanPathsField = new javax.swing.JTextField();
        contextScanPathsLabel = new javax.swing.JLabel();
        contextHolderPanel = new javax.swing.JPanel();
        expressionPanel = new javax.swing.JPanel();
        expressionScroll = new javax.swing.JScrollPane();
        expressionTable = new javax.swing.JTable();
        expressionDefaultsScroll = new javax.swing.JScrollPane();
        expressionDefaultsTable = new MagicalJTable();
        expressionDefaultsLabel = new javax.swing.JLabel();
        addExpressionButton = new javax.swing.JButton();
        removeExpressionButton = new javax.swing.JButton();
        expressionTypeCombo = new javax.swing.JComboBox<>();
        expressionTypeLabel = new javax.swing.JLabel();
        editExpressionButton = new javax.swing.JButton();
        expressionReadOnlyCheck = new javax.swing.JCheckBox();
        exportExpressionsButton = new javax.swing.JButton();
        importExpressionsButton = new javax.swing.JButton();
        defaultsPanel = new javax.swing.JPanel();
        fixedDefaultsPanel = new javax.swing.JPanel();
        fixedDefaultsScroll = new javax.swing.JScrollPane();
        fixedDefaultsTable = new MagicalJTable();
        removeDefaultParamButton = new javax.swing.JButton();
        addDefaultParamButton = new javax.swing.JButton();
        fixedDefaultsLabel = new javax.swing.JLabel();
        runTimeMultField = new javax.swing.JTextField();
        runTimeMultLabel = new javax.swing.JLabel();
        runTimeHeadingLabel = new javax.swing.JLabel();
        runTimeAddField = new javax.swing.JTextField();
        runTimeAddUnitsLabel = new javax.swing.JLabel();
        runTimeMultUnitsLabel = new javax.swing.JLabel();
        templatesPanel = new javax.swing.JPanel();
        templateListScroll = new javax.swing.JScrollPane();
        templateList = new javax.swing.JList<>();
        deleteTemplateButton = new javax.swing.JButton();
        descriptionScroll = new javax.swing.JScrollPane();
        descriptionPane = new javax.swing.JTextPane();
        templateNameField = new javax.swing.JTextField();
        updateTemplateButton = new javax.swing.JButton();
        templateDescriptionLabel = new javax.swing.JLabel();
        templateNameLabel = new javax.swing.JLabel();
        templateReadOnlyCheck = new javax.swing.JCheckBox();
        exportTemplatesButton = new javax.swing.JButton();
        importTemplatesButton = new javax.swing.JButton();
        visPanel = new javax.swing.JPanel();
        litColourPanel = new javax.swing.JPanel();
        seaColourLabel = new javax.swing.JLabel();
        seaColourButton = new javax.swing.JButton();
        litSlidersPanel = new javax.swing.JPanel();
        litDiffuseLabel = new javax.swing.JLabel();
        litDiffuseSlider = new javax.swing.JSlider();
        litSpecularLabel = new javax.swing.JLabel();
        litSpecularSlider = new javax.swing.JSlider();
        frontsPanel = new javax.swing.JPanel();
        frontsLayoutLabel = new javax.swing.JLabel();
        frontsLayoutCombo = new javax.swing.JComboBox<>();
        frontsPostLabel = new javax.swing.JLabel();
        frontsPostColourButton = new javax.swing.JButton();
        frontsPreLabel = new javax.swing.JLabel();
        frontsPreColourButton = new javax.swing.JButton();
        highLowColourPanel = new javax.swing.JPanel();
        highLabel = new javax.swing.JLabel();
        highColourButton = new javax.swing.JButton();
        lowColourButton = new javax.swing.JButton();
        lowLabel = new javax.swing.JLabel();
        cgSlidersPanel = new javax.swing.JPanel();
        cgDiffuseLabel = new javax.swing.JLabel();
        cgDiffuseSlider = new javax.swing.JSlider();
        cgSpecularLabel = new javax.swing.JLabel();
        cgSpecularSlider = new javax.swing.JSlider();
        visUnitsPanel = new javax.swing.JPanel();
        visTimeLabel = new javax.swing.JLabel();
        visAmplitudeLabel = new javax.swing.JLabel();
        visFreqLabel = new javax.swing.JLabel();
        visAngleLabel = new javax.swing.JLabel();
        visTimeUnitsCombo = new javax.swing.JComboBox<>();
        visAmplitudeUnitsCombo = new javax.swing.JComboBox<>();
        visFreqUnitsCombo = new javax.swing.JComboBox<>();
        visAngleUnitsCombo = new javax.swing.JComboBox<>();
        plot2DLabel = new javax.swing.JLabel();
        plot2DColourButton = new javax.swing.JButton();
        wrapAnglesCheck = new javax.swing.JCheckBox();
        shadingPanel = new javax.swing.JPanel();
        useShadersCheck = new javax.swing.JCheckBox();
        shininessSlider = new javax.swing.JSlider();
        shininessLabel = new javax.swing.JLabel();
        xResMultCombo = new javax.swing.JComboBox<>();
        xResMultLabel = new javax.swing.JLabel();
        multiThreadCheck = new javax.swing.JCheckBox();
        animateRateCombo = new javax.swing.JComboBox<>();
        animateRateLabel = new javax.swing.JLabel();
        animateUnitsLabel = new javax.swing.JLabel();
        miscPanel = new javax.swing.JPanel();
        recentFilesLabel = new javax.swing.JLabel();
        clearRecentFilesButton = new javax.swing.JButton();
        recentFilesSpinner = new javax.swing.JSpinner();
        unitsGroupPanel = new javax.swing.JPanel();
        preferencesUnitsEditor = new PreferencesUnitsEditor();
        exportButton = new javax.swing.JButton();
        importButton = new javax.swing.JButton();
        resetFactoryButton = new javax.swing.JButton();
        oceanPanel = new javax.swing.JPanel();
        oceanCheck = new javax.swing.JCheckBox();
        oceanPathField = new javax.swing.JTextField();
        oceanPathLabel = new javax.swing.JLabel();
        oceanBrowseButton = new javax.swing.JButton();
        luaCheck = new javax.swing.JCheckBox();
        oceanWarningLabel = new javax.swing.JLabel();
        analysisCheck = new javax.swing.JCheckBox();
        whiteNoiseCheck = new javax.swing.JCheckBox();
        helpButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        jPanel5.setName("jPanel5"); // NOI18N

        // Texts, tooltips, colours and fonts are looked up by key in the resource map for this
        // class, which is obtained from the running application instance. The keys follow the
        // setName strings, such as "jLabel5.text", not the field names, so renaming a field is
        // harmless but renaming a key needs a matching resource entry.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(PreferencesEditor.class);
        dummyLabel.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        dummyLabel.setName("jLabel5"); // NOI18N

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(dummyLabel)
                        .addContainerGap(210, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(dummyLabel)
                        .addContainerGap(501, Short.MAX_VALUE))
        );

        // In this panel every control is disabled, and the combos hold only placeholder items.
        unitsTabPanel.setEnabled(false);
        unitsTabPanel.setName("jUnitsTab"); // NOI18N

        unitCombo3.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo3.setEnabled(false);
        unitCombo3.setName("jComboBox3"); // NOI18N

        unitCombo4.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo4.setEnabled(false);
        unitCombo4.setName("jComboBox4"); // NOI18N

        unitCombo5.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo5.setEnabled(false);
        unitCombo5.setName("jComboBox5"); // NOI18N

        unitCombo6.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo6.setEnabled(false);
        unitCombo6.setName("jComboBox6"); // NOI18N

        disabledLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        disabledLabel7.setEnabled(false);
        disabledLabel7.setName("jLabel7"); // NOI18N

        disabledLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        disabledLabel8.setEnabled(false);
        disabledLabel8.setName("jLabel8"); // NOI18N

        disabledLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        disabledLabel9.setEnabled(false);
        disabledLabel9.setName("jLabel9"); // NOI18N

        disabledLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        disabledLabel10.setEnabled(false);
        disabledLabel10.setName("jLabel10"); // NOI18N

        unitCombo7.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo7.setEnabled(false);
        unitCombo7.setName("jComboBox7"); // NOI18N

        unitCombo8.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo8.setEnabled(false);
        unitCombo8.setName("jComboBox8"); // NOI18N

        disabledLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        disabledLabel11.setEnabled(false);
        disabledLabel11.setName("jLabel11"); // NOI18N

        disabledLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        disabledLabel12.setEnabled(false);
        disabledLabel12.setName("jLabel12"); // NOI18N

        unitCombo9.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo9.setEnabled(false);
        unitCombo9.setName("jComboBox9"); // NOI18N

        disabledLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        disabledLabel13.setEnabled(false);
        disabledLabel13.setName("jLabel13"); // NOI18N

        unitsTabCheck.setText(resourceMap.getString("jCheckBox4.text")); // NOI18N
        unitsTabCheck.setEnabled(false);
        unitsTabCheck.setName("jCheckBox4"); // NOI18N

        // Labels sit in a right-aligned column beside a column of combos, after a fixed 88-pixel
        // left gap, and a trailing gap of at least 213 pixels absorbs any extra width.
        javax.swing.GroupLayout unitsTabPanelLayout = new javax.swing.GroupLayout(unitsTabPanel);
        unitsTabPanel.setLayout(unitsTabPanelLayout);
        unitsTabPanelLayout.setHorizontalGroup(
                unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(unitsTabPanelLayout.createSequentialGroup()
                        .addGap(88, 88, 88)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(unitsTabCheck)
                                .addGroup(unitsTabPanelLayout.createSequentialGroup()
                                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(disabledLabel7)
                                                .addComponent(disabledLabel8)
                                                .addComponent(disabledLabel9)
                                                .addComponent(disabledLabel10)
                                                .addComponent(disabledLabel11)
                                                .addComponent(disabledLabel12)
                                                .addComponent(disabledLabel13))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(unitCombo9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(unitCombo8, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(unitCombo7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(unitCombo6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(unitCombo5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(unitCombo4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(unitCombo3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addContainerGap(213, Short.MAX_VALUE))
        );
        unitsTabPanelLayout.setVerticalGroup(
                unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(unitsTabPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel7))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel8))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel9))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel10))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel11))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo8, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel12))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(unitsTabPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(unitCombo9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(disabledLabel13))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(unitsTabCheck)
                        .addContainerGap(162, Short.MAX_VALUE))
        );

        // Modal, so the setVisible(true) call in addDefaultParamButtonActionPerformed blocks until
        // OK succeeds or Cancel hides the dialog. The platform location set here is replaced by
        // setLocationRelativeTo each time the dialog is opened.
        addParamDialog.setLocationByPlatform(true);
        addParamDialog.setModal(true);
        addParamDialog.setTitle(resourceMap.getString("jAddParamDialog.title")); // NOI18N
        addParamDialog.setName("jAddParamDialog"); // NOI18N

        addParamPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        addParamPanel.setName("jPanel4"); // NOI18N

        addParamNameField.setText(resourceMap.getString("jAddParamNameText.text")); // NOI18N
        addParamNameField.setName("jAddParamNameText"); // NOI18N

        addParamValueField.setText(resourceMap.getString("jAddParamValueText.text")); // NOI18N
        addParamValueField.setName("jAddParamValueText"); // NOI18N

        addParamUnitsField.setText(resourceMap.getString("jAddParamUnitsText.text")); // NOI18N
        addParamUnitsField.setName("jAddParamUnitsText"); // NOI18N

        addParamNameLabel.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        addParamNameLabel.setName("jLabel15"); // NOI18N

        addParamValueLabel.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        addParamValueLabel.setName("jLabel16"); // NOI18N

        addParamUnitsLabel.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        addParamUnitsLabel.setName("jLabel17"); // NOI18N

        addParamOkButton.setText(resourceMap.getString("jAddParamOK.text")); // NOI18N
        addParamOkButton.setName("jAddParamOK"); // NOI18N
        addParamOkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addParamOkButtonActionPerformed(evt);
            }
        });

        addParamCancelButton.setText(resourceMap.getString("jAddParamCancel.text")); // NOI18N
        addParamCancelButton.setName("jAddParamCancel"); // NOI18N
        addParamCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addParamCancelButtonActionPerformed(evt);
            }
        });

        addParamDisplayNameField.setText(resourceMap.getString("jAddParamDisplayNameText.text")); // NOI18N
        addParamDisplayNameField.setName("jAddParamDisplayNameText"); // NOI18N

        addParamDisplayNameLabel.setText(resourceMap.getString("jLabel42.text")); // NOI18N
        addParamDisplayNameLabel.setName("jLabel42"); // NOI18N

        // Shows exception messages from the OK handler. It is right-aligned and cleared each time
        // the dialog opens, so an old error is never shown on a fresh entry.
        addParamErrorLabel.setForeground(resourceMap.getColor("jAddParamErrorText.foreground")); // NOI18N
        addParamErrorLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        addParamErrorLabel.setText(resourceMap.getString("jAddParamErrorText.text")); // NOI18N
        addParamErrorLabel.setName("jAddParamErrorText"); // NOI18N

        javax.swing.GroupLayout addParamPanelLayout = new javax.swing.GroupLayout(addParamPanel);
        addParamPanel.setLayout(addParamPanelLayout);
        // Labels are aligned on their trailing edge next to the fields. The units field is fixed
        // at 116 pixels, while the other fields may grow. OK and Cancel are each 75 pixels wide.
        addParamPanelLayout.setHorizontalGroup(
                addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(addParamPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(addParamPanelLayout.createSequentialGroup()
                                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(addParamNameLabel)
                                                .addComponent(addParamValueLabel)
                                                .addComponent(addParamDisplayNameLabel)
                                                .addComponent(addParamUnitsLabel))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                .addComponent(addParamDisplayNameField, javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(addParamNameField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                                                .addComponent(addParamValueField, javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(addParamUnitsField, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, addParamPanelLayout.createSequentialGroup()
                                        .addComponent(addParamOkButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(addParamCancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(addParamErrorLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE))
                        .addContainerGap())
        );
        addParamPanelLayout.setVerticalGroup(
                addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(addParamPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(addParamNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(addParamNameLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(addParamDisplayNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(addParamDisplayNameLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(addParamValueField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(addParamValueLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(addParamUnitsField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(addParamUnitsLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                        .addComponent(addParamErrorLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(addParamPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(addParamCancelButton)
                                .addComponent(addParamOkButton))
                        .addContainerGap())
        );

        javax.swing.GroupLayout addParamDialogLayout = new javax.swing.GroupLayout(addParamDialog.getContentPane());
        addParamDialog.getContentPane().setLayout(addParamDialogLayout);
        // The inner panel fills the whole dialog in both directions, so the empty 5-pixel border
        // is the only margin.
        addParamDialogLayout.setHorizontalGroup(
                addParamDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(addParamPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        addParamDialogLayout.setVerticalGroup(
                addParamDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(addParamPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Modal, so chooseColour's setVisible(true) blocks until colourSelectedButton hides it.
        // Closing it from the title bar instead saves nothing and leaves the swatch unchanged.
        colourDialog.setLocationByPlatform(true);
        colourDialog.setModal(true);
        colourDialog.setTitle(resourceMap.getString("jColourSelectorDialog.title")); // NOI18N
        colourDialog.setName("jColourSelectorDialog"); // NOI18N

        colourChooser.setName("jColorChooser1"); // NOI18N

        colourSelectedButton.setText(resourceMap.getString("jColourSelectedButton.text")); // NOI18N
        colourSelectedButton.setName("jColourSelectedButton"); // NOI18N
        colourSelectedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colourSelectedButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout colourDialogLayout = new javax.swing.GroupLayout(colourDialog.getContentPane());
        colourDialog.getContentPane().setLayout(colourDialogLayout);
        // The chooser keeps its preferred size, and the confirm button is pushed to the right by a
        // gap of at least 358 pixels.
        colourDialogLayout.setHorizontalGroup(
                colourDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(colourChooser, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, colourDialogLayout.createSequentialGroup()
                        .addContainerGap(358, Short.MAX_VALUE)
                        .addComponent(colourSelectedButton)
                        .addContainerGap())
        );
        colourDialogLayout.setVerticalGroup(
                colourDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(colourDialogLayout.createSequentialGroup()
                        .addComponent(colourChooser, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(colourSelectedButton)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        expressionEditor.setName("expressionEditor1"); // NOI18N

        // Modal, so the expression and template import handlers block on showing it until
        // Overwrite or Keep Existing hides it and starts the import.
        overwriteDialog.setTitle(resourceMap.getString("jImportOverwriteConfirmation.title")); // NOI18N
        overwriteDialog.setIconImage(WaveSynthesisGUIView.appIcon.getImage());
        overwriteDialog.setModal(true);
        overwriteDialog.setName("jImportOverwriteConfirmation"); // NOI18N

        keepExistingButton.setText(resourceMap.getString("jKeepExistingButton.text")); // NOI18N
        keepExistingButton.setName("jKeepExistingButton"); // NOI18N
        keepExistingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keepExistingButtonActionPerformed(evt);
            }
        });

        overwriteButton.setText(resourceMap.getString("jOverwriteButton.text")); // NOI18N
        overwriteButton.setName("jOverwriteButton"); // NOI18N
        overwriteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                overwriteButtonActionPerformed(evt);
            }
        });

        overwriteQueryLabel.setText(resourceMap.getString("jOverwriteQueryText.text")); // NOI18N
        overwriteQueryLabel.setName("jOverwriteQueryText"); // NOI18N

        javax.swing.GroupLayout overwriteDialogLayout = new javax.swing.GroupLayout(overwriteDialog.getContentPane());
        overwriteDialog.getContentPane().setLayout(overwriteDialogLayout);
        overwriteDialogLayout.setHorizontalGroup(
                overwriteDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(overwriteDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(overwriteDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, overwriteDialogLayout.createSequentialGroup()
                                        .addComponent(overwriteButton, javax.swing.GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(keepExistingButton))
                                .addComponent(overwriteQueryLabel))
                        .addContainerGap())
        );
        overwriteDialogLayout.setVerticalGroup(
                overwriteDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, overwriteDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(overwriteQueryLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addGroup(overwriteDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(keepExistingButton)
                                .addComponent(overwriteButton))
                        .addContainerGap())
        );

        // Unlike the other confirmation dialog, this one has no modal flag. Showing it returns at
        // once, and the Yes and No handlers do the work later, which is why the reset-or-import
        // choice is kept in resettingToFactory.
        overwritePrefsDialog.setTitle(resourceMap.getString("jOverwritePrefsConfirmation.title")); // NOI18N
        overwritePrefsDialog.setName("jOverwritePrefsConfirmation"); // NOI18N

        overwritePrefsLabel.setText(resourceMap.getString("jLabel36.text")); // NOI18N
        overwritePrefsLabel.setName("jLabel36"); // NOI18N

        overwritePrefsHeadingLabel.setForeground(resourceMap.getColor("jLabel50.foreground")); // NOI18N
        overwritePrefsHeadingLabel.setText(resourceMap.getString("jLabel50.text")); // NOI18N
        overwritePrefsHeadingLabel.setName("jLabel50"); // NOI18N

        overwritePrefsQueryLabel.setText(resourceMap.getString("jLabel51.text")); // NOI18N
        overwritePrefsQueryLabel.setName("jLabel51"); // NOI18N

        overwritePrefsYesButton.setText(resourceMap.getString("jButton1.text")); // NOI18N
        overwritePrefsYesButton.setName("jButton1"); // NOI18N
        overwritePrefsYesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                overwritePrefsYesButtonActionPerformed(evt);
            }
        });

        overwritePrefsNoButton.setText(resourceMap.getString("jButton2.text")); // NOI18N
        overwritePrefsNoButton.setName("jButton2"); // NOI18N
        overwritePrefsNoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                overwritePrefsNoButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout overwritePrefsDialogLayout = new javax.swing.GroupLayout(overwritePrefsDialog.getContentPane());
        overwritePrefsDialog.getContentPane().setLayout(overwritePrefsDialogLayout);
        overwritePrefsDialogLayout.setHorizontalGroup(
                overwritePrefsDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, overwritePrefsDialogLayout.createSequentialGroup()
                        .addContainerGap(349, Short.MAX_VALUE)
                        .addComponent(overwritePrefsYesButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(overwritePrefsNoButton)
                        .addContainerGap())
                .addGroup(overwritePrefsDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(overwritePrefsDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(overwritePrefsLabel)
                                .addComponent(overwritePrefsHeadingLabel)
                                .addComponent(overwritePrefsQueryLabel))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives Yes and No the same width, so the wider label decides both.
        overwritePrefsDialogLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{overwritePrefsYesButton, overwritePrefsNoButton});

        overwritePrefsDialogLayout.setVerticalGroup(
                overwritePrefsDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(overwritePrefsDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(overwritePrefsHeadingLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(overwritePrefsLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(overwritePrefsQueryLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(overwritePrefsDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(overwritePrefsYesButton)
                                .addComponent(overwritePrefsNoButton))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        separator.setName("jSeparator1"); // NOI18N

        // Closing from the title bar disposes the dialog rather than hiding it. It also skips
        // savePathsAndRunTimes, so edits typed into the run-time and scan-path fields are kept
        // only when OK or Enter is used.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        // The tab pane may grow in height but never beyond 523 pixels in width, and it starts at
        // 523 by 406.
        tabbedPane.setMaximumSize(new java.awt.Dimension(523, Short.MAX_VALUE));
        tabbedPane.setName("jTabbedPane1"); // NOI18N
        tabbedPane.setPreferredSize(new java.awt.Dimension(523, 406));

        tankPanel.setName("jTankTab"); // NOI18N
        // A horizontal box holding the bordered inner panel, so the inner panel's group layout
        // decides the tab's content.
        tankPanel.setLayout(new javax.swing.BoxLayout(tankPanel, javax.swing.BoxLayout.LINE_AXIS));

        tankInnerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tankInnerPanel.setName("jPanel7"); // NOI18N
        tankInnerPanel.setPreferredSize(new java.awt.Dimension(483, 526));

        scanContextsButton.setText(resourceMap.getString("jScanForContextsButton.text")); // NOI18N
        scanContextsButton.setToolTipText(resourceMap.getString("jScanForContextsButton.toolTipText")); // NOI18N
        scanContextsButton.setName("jScanForContextsButton"); // NOI18N
        scanContextsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                scanContextsButtonActionPerformed(evt);
            }
        });

        tankDefaultsScroll.setName("jScrollPane5"); // NOI18N

        // Placeholder rows and columns, shown until a context is chosen and the context listener
        // installs a parameters model.
        tankDefaultsTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null},
                    {null, null, null},
                    {null, null, null},
                    {null, null, null}
                },
                new String[]{
                    "Parameter", "Value", "Units"
                }
        ));
        tankDefaultsTable.setName("jTankDefaultsTable"); // NOI18N
        tankDefaultsScroll.setViewportView(tankDefaultsTable);

        tankDefaultsLabel.setText(resourceMap.getString("jLabel52.text")); // NOI18N
        tankDefaultsLabel.setName("jLabel52"); // NOI18N

        contextScanPathsField.setText(resourceMap.getString("jContextScanPathsText.text")); // NOI18N
        contextScanPathsField.setToolTipText(resourceMap.getString("jContextScanPathsText.toolTipText")); // NOI18N
        contextScanPathsField.setName("jContextScanPathsText"); // NOI18N
        // Pressing Enter in the scan paths field stores it together with the run-time fields, but
        // does not rescan. Only the scan button reloads the contexts.
        contextScanPathsField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                contextScanPathsFieldActionPerformed(evt);
            }
        });

        contextScanPathsLabel.setText(resourceMap.getString("jLabel55.text")); // NOI18N
        contextScanPathsLabel.setName("jLabel55"); // NOI18N

        contextHolderPanel.setName("jContextPanelPanel"); // NOI18N
        // A horizontal box that holds the single ContextPanel added by the constructor, letting it
        // take the panel's full width.
        contextHolderPanel.setLayout(new javax.swing.BoxLayout(contextHolderPanel, javax.swing.BoxLayout.LINE_AXIS));

        javax.swing.GroupLayout tankInnerPanelLayout = new javax.swing.GroupLayout(tankInnerPanel);
        tankInnerPanel.setLayout(tankInnerPanelLayout);
        tankInnerPanelLayout.setHorizontalGroup(
                tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(tankInnerPanelLayout.createSequentialGroup()
                        .addGroup(tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(tankInnerPanelLayout.createSequentialGroup()
                                        .addGroup(tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(tankInnerPanelLayout.createSequentialGroup()
                                                        .addGap(25, 25, 25)
                                                        .addComponent(tankDefaultsLabel))
                                                .addGroup(tankInnerPanelLayout.createSequentialGroup()
                                                        .addGap(10, 10, 10)
                                                        .addComponent(contextScanPathsLabel)))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(tankDefaultsScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                                                .addComponent(contextScanPathsField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(scanContextsButton))
                                .addComponent(contextHolderPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE))
                        .addContainerGap())
        );

        // Forces the scan-paths field and the tank defaults table to the same width, so their left
        // and right edges line up.
        tankInnerPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{contextScanPathsField, tankDefaultsScroll});

        tankInnerPanelLayout.setVerticalGroup(
                tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(tankInnerPanelLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(scanContextsButton)
                                .addComponent(contextScanPathsField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(contextScanPathsLabel))
                        .addGap(28, 28, 28)
                        .addComponent(contextHolderPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(tankInnerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(tankDefaultsLabel)
                                .addComponent(tankDefaultsScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        tankPanel.add(tankInnerPanel);

        tabbedPane.addTab(resourceMap.getString("jTankTab.TabConstraints.tabTitle"), tankPanel); // NOI18N

        expressionPanel.setName("jExpressionTab"); // NOI18N

        expressionScroll.setName("jScrollPane6"); // NOI18N

        // The initial model comes from Preferences at construction time, so Preferences must
        // already be able to supply expression models when the editor is built. refreshAndShow
        // later swaps this model through the type combo.
        expressionTable.setModel(Preferences.getInstance().getExpressionTableModel(ExpressionType.TIME));
        expressionTable.setName("jExpressionTable"); // NOI18N
        // Single selection means getSelectedRow is the only selected row. The edit, remove and
        // read-only handlers all read that one row.
        expressionTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        expressionTable.getTableHeader().setReorderingAllowed(false);
        expressionTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                expressionTableMouseReleased(evt);
            }
        });
        expressionScroll.setViewportView(expressionTable);
        // The column titles are set on the column model, so the first model must have at least two
        // columns, or getColumn(1) throws.
        expressionTable.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jExpressionTable.columnModel.title0")); // NOI18N
        expressionTable.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jExpressionTable.columnModel.title1")); // NOI18N

        expressionDefaultsScroll.setName("jScrollPane7"); // NOI18N

        // Placeholder model, replaced by emptyTableModel on every refresh and by a parameters
        // model when an expression is selected.
        expressionDefaultsTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        expressionDefaultsTable.setName("jExpressionDefaultParamsTable"); // NOI18N
        expressionDefaultsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        expressionDefaultsScroll.setViewportView(expressionDefaultsTable);

        expressionDefaultsLabel.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        expressionDefaultsLabel.setName("jLabel2"); // NOI18N

        addExpressionButton.setText(resourceMap.getString("jAddExpressionButton.text")); // NOI18N
        addExpressionButton.setName("jAddExpressionButton"); // NOI18N
        addExpressionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addExpressionButtonActionPerformed(evt);
            }
        });

        removeExpressionButton.setText(resourceMap.getString("jRemoveExpressionButton.text")); // NOI18N
        removeExpressionButton.setName("jRemoveExpressionButton"); // NOI18N
        removeExpressionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeExpressionButtonActionPerformed(evt);
            }
        });

        // Placeholder items. refreshAndShow replaces the model with the real ExpressionType values
        // before the combo is used.
        expressionTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        expressionTypeCombo.setName("jExpressionTypeCombo"); // NOI18N
        expressionTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expressionTypeComboActionPerformed(evt);
            }
        });

        expressionTypeLabel.setText(resourceMap.getString("jLabel39.text")); // NOI18N
        expressionTypeLabel.setName("jLabel39"); // NOI18N

        editExpressionButton.setText(resourceMap.getString("jEditExpressionButton.text")); // NOI18N
        editExpressionButton.setName("jEditExpressionButton"); // NOI18N
        editExpressionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editExpressionButtonActionPerformed(evt);
            }
        });

        expressionReadOnlyCheck.setText(resourceMap.getString("jExpressionReadOnlyCheck.text")); // NOI18N
        expressionReadOnlyCheck.setName("jExpressionReadOnlyCheck"); // NOI18N
        expressionReadOnlyCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expressionReadOnlyCheckActionPerformed(evt);
            }
        });

        exportExpressionsButton.setText(resourceMap.getString("jExportExpressionsButton.text")); // NOI18N
        exportExpressionsButton.setName("jExportExpressionsButton"); // NOI18N
        exportExpressionsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportExpressionsButtonActionPerformed(evt);
            }
        });

        importExpressionsButton.setText(resourceMap.getString("jImportExpressionsButton.text")); // NOI18N
        importExpressionsButton.setName("jImportExpressionsButton"); // NOI18N
        importExpressionsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importExpressionsButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout expressionPanelLayout = new javax.swing.GroupLayout(expressionPanel);
        expressionPanel.setLayout(expressionPanelLayout);
        // The two tables may grow from 669 pixels, and the type combo from 582. The read-only box
        // and the three edit buttons share one row, separated by a stretchable gap of at least 287
        // pixels.
        expressionPanelLayout.setHorizontalGroup(
                expressionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, expressionPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(expressionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(expressionDefaultsScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
                                .addComponent(expressionScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
                                .addComponent(expressionDefaultsLabel, javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(expressionPanelLayout.createSequentialGroup()
                                        .addComponent(expressionReadOnlyCheck)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 287, Short.MAX_VALUE)
                                        .addComponent(addExpressionButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(editExpressionButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(removeExpressionButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(expressionPanelLayout.createSequentialGroup()
                                        .addComponent(expressionTypeLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(expressionTypeCombo, 0, 582, Short.MAX_VALUE))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, expressionPanelLayout.createSequentialGroup()
                                        .addComponent(exportExpressionsButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(importExpressionsButton)))
                        .addContainerGap())
        );

        // The add, edit and remove buttons share one width, as do the export and import buttons,
        // so changing one label resizes its group.
        expressionPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{addExpressionButton, editExpressionButton, removeExpressionButton});

        expressionPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{exportExpressionsButton, importExpressionsButton});

        expressionPanelLayout.setVerticalGroup(
                expressionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, expressionPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(expressionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(expressionTypeLabel)
                                .addComponent(expressionTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(expressionScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(expressionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(removeExpressionButton)
                                .addComponent(editExpressionButton)
                                .addComponent(addExpressionButton)
                                .addComponent(expressionReadOnlyCheck))
                        .addGap(8, 8, 8)
                        .addComponent(expressionDefaultsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(expressionDefaultsScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(expressionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(exportExpressionsButton)
                                .addComponent(importExpressionsButton))
                        .addContainerGap())
        );

        tabbedPane.addTab(resourceMap.getString("jExpressionTab.TabConstraints.tabTitle"), expressionPanel); // NOI18N

        defaultsPanel.setName("jDefaultsTab"); // NOI18N

        fixedDefaultsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel3.border.title"))); // NOI18N
        fixedDefaultsPanel.setName("jPanel3"); // NOI18N

        fixedDefaultsScroll.setName("jScrollPane4"); // NOI18N

        fixedDefaultsTable.setName("jFixedDefaultsTable"); // NOI18N
        // Single selection keeps the remove button's enable rule and the remove handler working on
        // exactly one parameter.
        fixedDefaultsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        fixedDefaultsScroll.setViewportView(fixedDefaultsTable);

        removeDefaultParamButton.setText(resourceMap.getString("jRemoveDefaultParamButton.text")); // NOI18N
        // Starts disabled, and only the selection listener from the byte constructor enables it,
        // for custom parameters alone.
        removeDefaultParamButton.setEnabled(false);
        removeDefaultParamButton.setName("jRemoveDefaultParamButton"); // NOI18N
        removeDefaultParamButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeDefaultParamButtonActionPerformed(evt);
            }
        });

        addDefaultParamButton.setText(resourceMap.getString("jAddDefaultParamButton.text")); // NOI18N
        addDefaultParamButton.setName("jAddDefaultParamButton"); // NOI18N
        addDefaultParamButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDefaultParamButtonActionPerformed(evt);
            }
        });

        fixedDefaultsLabel.setText(resourceMap.getString("jLabel43.text")); // NOI18N
        fixedDefaultsLabel.setName("jLabel43"); // NOI18N

        javax.swing.GroupLayout fixedDefaultsPanelLayout = new javax.swing.GroupLayout(fixedDefaultsPanel);
        fixedDefaultsPanel.setLayout(fixedDefaultsPanelLayout);
        fixedDefaultsPanelLayout.setHorizontalGroup(
                fixedDefaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(fixedDefaultsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(fixedDefaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(fixedDefaultsScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 637, Short.MAX_VALUE)
                                .addComponent(fixedDefaultsLabel)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, fixedDefaultsPanelLayout.createSequentialGroup()
                                        .addComponent(addDefaultParamButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(removeDefaultParamButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        fixedDefaultsPanelLayout.setVerticalGroup(
                fixedDefaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, fixedDefaultsPanelLayout.createSequentialGroup()
                        .addComponent(fixedDefaultsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fixedDefaultsScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(fixedDefaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(removeDefaultParamButton)
                                .addComponent(addDefaultParamButton))
                        .addContainerGap())
        );

        // Fixed at 30 pixels wide in the layout below, so only short multiplier and offset values
        // are fully visible.
        runTimeMultField.setText(resourceMap.getString("jDefRunTimeMultText.text")); // NOI18N
        runTimeMultField.setName("jDefRunTimeMultText"); // NOI18N

        runTimeMultLabel.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        runTimeMultLabel.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        runTimeMultLabel.setName("jLabel3"); // NOI18N

        runTimeHeadingLabel.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        runTimeHeadingLabel.setName("jLabel4"); // NOI18N

        runTimeAddField.setText(resourceMap.getString("jDefRunTimeAddText.text")); // NOI18N
        runTimeAddField.setName("jDefRunTimeAddText"); // NOI18N

        runTimeAddUnitsLabel.setText(resourceMap.getString("jLabel40.text")); // NOI18N
        runTimeAddUnitsLabel.setName("jLabel40"); // NOI18N

        runTimeMultUnitsLabel.setText(resourceMap.getString("jLabel41.text")); // NOI18N
        runTimeMultUnitsLabel.setName("jLabel41"); // NOI18N

        javax.swing.GroupLayout defaultsPanelLayout = new javax.swing.GroupLayout(defaultsPanel);
        defaultsPanel.setLayout(defaultsPanelLayout);
        defaultsPanelLayout.setHorizontalGroup(
                defaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(defaultsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(defaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(fixedDefaultsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(defaultsPanelLayout.createSequentialGroup()
                                        .addComponent(runTimeHeadingLabel)
                                        .addGap(36, 36, 36)
                                        .addComponent(runTimeMultLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(runTimeMultUnitsLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(runTimeMultField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(runTimeAddUnitsLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(runTimeAddField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        defaultsPanelLayout.setVerticalGroup(
                defaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, defaultsPanelLayout.createSequentialGroup()
                        .addComponent(fixedDefaultsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(defaultsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(runTimeMultField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(runTimeHeadingLabel)
                                .addComponent(runTimeAddField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(runTimeAddUnitsLabel)
                                .addComponent(runTimeMultUnitsLabel)
                                .addComponent(runTimeMultLabel))
                        .addContainerGap())
        );

        tabbedPane.addTab(resourceMap.getString("jDefaultsTab.TabConstraints.tabTitle"), defaultsPanel); // NOI18N

        templatesPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        templatesPanel.setName("jTemplatesTab"); // NOI18N

        templateListScroll.setName("jScrollPane1"); // NOI18N

        // Filled from Preferences at construction. refreshAndShow and the delete, rename and
        // import paths replace this model with a fresh one.
        templateList.setModel(Preferences.getInstance().getTemplateListModel(false));
        templateList.setName("jTemplateList"); // NOI18N
        templateList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                templateListValueChanged(evt);
            }
        });
        templateListScroll.setViewportView(templateList);

        deleteTemplateButton.setText(resourceMap.getString("jDeleteTemplateButton.text")); // NOI18N
        deleteTemplateButton.setToolTipText(resourceMap.getString("jDeleteTemplateButton.toolTipText")); // NOI18N
        deleteTemplateButton.setName("jDeleteTemplateButton"); // NOI18N
        deleteTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteTemplateButtonActionPerformed(evt);
            }
        });

        descriptionScroll.setName("jScrollPane3"); // NOI18N

        // Disabled until updateTemplateControls finds a selected template that is not read-only.
        descriptionPane.setEnabled(false);
        descriptionPane.setName("jDescriptionText"); // NOI18N
        descriptionScroll.setViewportView(descriptionPane);

        templateNameField.setText(resourceMap.getString("jTemplateNameText.text")); // NOI18N
        templateNameField.setEnabled(false);
        templateNameField.setName("jTemplateNameText"); // NOI18N

        updateTemplateButton.setText(resourceMap.getString("jUpdateTemplateButton.text")); // NOI18N
        updateTemplateButton.setToolTipText(resourceMap.getString("jUpdateTemplateButton.toolTipText")); // NOI18N
        updateTemplateButton.setName("jUpdateTemplateButton"); // NOI18N
        updateTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateTemplateButtonActionPerformed(evt);
            }
        });

        templateDescriptionLabel.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        templateDescriptionLabel.setName("jLabel18"); // NOI18N

        templateNameLabel.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        templateNameLabel.setName("jLabel19"); // NOI18N

        templateReadOnlyCheck.setText(resourceMap.getString("jTemplateReadOnlyCheck.text")); // NOI18N
        templateReadOnlyCheck.setName("jTemplateReadOnlyCheck"); // NOI18N
        templateReadOnlyCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                templateReadOnlyCheckActionPerformed(evt);
            }
        });

        exportTemplatesButton.setText(resourceMap.getString("jExportTemplatesButton.text")); // NOI18N
        exportTemplatesButton.setName("jExportTemplatesButton"); // NOI18N
        exportTemplatesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportTemplatesButtonActionPerformed(evt);
            }
        });

        importTemplatesButton.setText(resourceMap.getString("jImportTemplatesButton.text")); // NOI18N
        importTemplatesButton.setName("jImportTemplatesButton"); // NOI18N
        importTemplatesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importTemplatesButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout templatesPanelLayout = new javax.swing.GroupLayout(templatesPanel);
        templatesPanel.setLayout(templatesPanelLayout);
        templatesPanelLayout.setHorizontalGroup(
                templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(templatesPanelLayout.createSequentialGroup()
                        .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addGroup(templatesPanelLayout.createSequentialGroup()
                                        .addComponent(exportTemplatesButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(importTemplatesButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(templatesPanelLayout.createSequentialGroup()
                                        .addComponent(templateReadOnlyCheck)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(deleteTemplateButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(templateListScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 268, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, templatesPanelLayout.createSequentialGroup()
                                        .addComponent(templateNameLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(templateNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                                .addComponent(templateDescriptionLabel, javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(descriptionScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
                                .addComponent(updateTemplateButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );
        templatesPanelLayout.setVerticalGroup(
                templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(templatesPanelLayout.createSequentialGroup()
                        .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(templatesPanelLayout.createSequentialGroup()
                                        .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(templateNameLabel)
                                                .addComponent(templateNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(templateDescriptionLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(descriptionScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE))
                                .addComponent(templateListScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(templateReadOnlyCheck)
                                .addComponent(deleteTemplateButton)
                                .addComponent(updateTemplateButton))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(exportTemplatesButton)
                                .addComponent(importTemplatesButton))
                        .addContainerGap())
        );

        tabbedPane.addTab(resourceMap.getString("jTemplatesTab.TabConstraints.tabTitle"), templatesPanel); // NOI18N

        visPanel.setName("jVisTab"); // NOI18N

        litColourPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel9.border.title"))); // NOI18N
        litColourPanel.setName("jPanel9"); // NOI18N

        seaColourLabel.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        seaColourLabel.setName("jLabel23"); // NOI18N

        seaColourButton.setIcon(seaIcon);
        seaColourButton.setText(resourceMap.getString("jSeaColourButton.text")); // NOI18N
        seaColourButton.setMaximumSize(new java.awt.Dimension(23, 23));
        seaColourButton.setMinimumSize(new java.awt.Dimension(23, 23));
        seaColourButton.setName("jSeaColourButton"); // NOI18N
        seaColourButton.setPreferredSize(new java.awt.Dimension(23, 23));
        seaColourButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seaColourButtonActionPerformed(evt);
            }
        });

        litSlidersPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        litSlidersPanel.setName("jPanel14"); // NOI18N
        // An absolute layout places each label at x 0 (100 pixels wide) and each slider at x 100
        // (148 wide). The rows are 28 pixels high, placed at y 0 and y 30.
        litSlidersPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        litDiffuseLabel.setText(resourceMap.getString("jLabel48.text")); // NOI18N
        litDiffuseLabel.setName("jLabel48"); // NOI18N
        litSlidersPanel.add(litDiffuseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 100, 28));

        // Snaps the slider to tick marks; no other slider here sets this.
        litDiffuseSlider.setSnapToTicks(true);
        litDiffuseSlider.setToolTipText(resourceMap.getString("jLitDiffuseSlider.toolTipText")); // NOI18N
        litDiffuseSlider.setName("jLitDiffuseSlider"); // NOI18N
        litDiffuseSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                litDiffuseSliderStateChanged(evt);
            }
        });
        litSlidersPanel.add(litDiffuseSlider, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 0, 148, 28));

        litSpecularLabel.setText(resourceMap.getString("jLabel49.text")); // NOI18N
        litSpecularLabel.setName("jLabel49"); // NOI18N
        litSlidersPanel.add(litSpecularLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 100, 28));

        litSpecularSlider.setToolTipText(resourceMap.getString("jLitSpecularSlider.toolTipText")); // NOI18N
        litSpecularSlider.setName("jLitSpecularSlider"); // NOI18N
        litSpecularSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                litSpecularSliderStateChanged(evt);
            }
        });
        litSlidersPanel.add(litSpecularSlider, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 148, 28));

        javax.swing.GroupLayout litColourPanelLayout = new javax.swing.GroupLayout(litColourPanel);
        litColourPanel.setLayout(litColourPanelLayout);
        litColourPanelLayout.setHorizontalGroup(
                litColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, litColourPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(litSlidersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 256, Short.MAX_VALUE)
                        .addComponent(seaColourLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(seaColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        litColourPanelLayout.setVerticalGroup(
                litColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(litColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(seaColourLabel)
                        .addComponent(seaColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(litSlidersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        frontsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel10.border.title"))); // NOI18N
        frontsPanel.setName("jPanel10"); // NOI18N

        frontsLayoutLabel.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        frontsLayoutLabel.setName("jLabel24"); // NOI18N

        // The order of these entries is significant: index 0 stores both flags false, 1 sets
        // VIS_FRONTS_THIRD_ANGLE, and 2 sets VIS_FRONTS_NO_SUMMARIES. Reordering them would change
        // what is stored.
        frontsLayoutCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"First angle", "Third angle", "No histograms"}));
        frontsLayoutCombo.setToolTipText(resourceMap.getString("jFrontsLayoutCombo.toolTipText")); // NOI18N
        frontsLayoutCombo.setName("jFrontsLayoutCombo"); // NOI18N
        frontsLayoutCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                frontsLayoutComboActionPerformed(evt);
            }
        });

        frontsPostLabel.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        frontsPostLabel.setName("jLabel30"); // NOI18N

        // The button shows the frontsPostIcon swatch, which setSwatch repaints in place. It is
        // fixed at 23 by 23 pixels, like the other colour buttons.
        frontsPostColourButton.setIcon(frontsPostIcon);
        frontsPostColourButton.setMaximumSize(new java.awt.Dimension(23, 23));
        frontsPostColourButton.setMinimumSize(new java.awt.Dimension(23, 23));
        frontsPostColourButton.setName("jFrontsPostColourButton"); // NOI18N
        frontsPostColourButton.setPreferredSize(new java.awt.Dimension(23, 23));
        frontsPostColourButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                frontsPostColourButtonActionPerformed(evt);
            }
        });

        frontsPreLabel.setText(resourceMap.getString("jLabel29.text")); // NOI18N
        frontsPreLabel.setName("jLabel29"); // NOI18N

        frontsPreColourButton.setIcon(frontsPreIcon);
        frontsPreColourButton.setMaximumSize(new java.awt.Dimension(23, 23));
        frontsPreColourButton.setMinimumSize(new java.awt.Dimension(23, 23));
        frontsPreColourButton.setName("jFrontsPreColourButton"); // NOI18N
        frontsPreColourButton.setPreferredSize(new java.awt.Dimension(23, 23));
        frontsPreColourButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                frontsPreColourButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout frontsPanelLayout = new javax.swing.GroupLayout(frontsPanel);
        frontsPanel.setLayout(frontsPanelLayout);
        frontsPanelLayout.setHorizontalGroup(
                frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(frontsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(frontsPanelLayout.createSequentialGroup()
                                        .addComponent(frontsLayoutLabel)
                                        .addGap(44, 44, 44)
                                        .addComponent(frontsLayoutCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 277, Short.MAX_VALUE)
                                        .addComponent(frontsPostLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(frontsPostColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, frontsPanelLayout.createSequentialGroup()
                                        .addComponent(frontsPreLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(frontsPreColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        frontsPanelLayout.setVerticalGroup(
                frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(frontsPanelLayout.createSequentialGroup()
                        .addGroup(frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(frontsLayoutLabel)
                                        .addComponent(frontsLayoutCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                        .addComponent(frontsPostLabel)
                                        .addComponent(frontsPostColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(frontsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(frontsPreLabel)
                                .addComponent(frontsPreColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        highLowColourPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel11.border.title"))); // NOI18N
        highLowColourPanel.setName("jPanel11"); // NOI18N

        highLabel.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        highLabel.setName("jLabel21"); // NOI18N

        highColourButton.setIcon(highIcon);
        highColourButton.setText(resourceMap.getString("jHighColourButton.text")); // NOI18N
        highColourButton.setMaximumSize(new java.awt.Dimension(23, 23));
        highColourButton.setMinimumSize(new java.awt.Dimension(23, 23));
        highColourButton.setName("jHighColourButton"); // NOI18N
        highColourButton.setPreferredSize(new java.awt.Dimension(23, 23));
        highColourButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                highColourButtonActionPerformed(evt);
            }
        });

        lowColourButton.setIcon(lowIcon);
        lowColourButton.setText(resourceMap.getString("jLowColourButton.text")); // NOI18N
        lowColourButton.setMaximumSize(new java.awt.Dimension(23, 23));
        lowColourButton.setMinimumSize(new java.awt.Dimension(23, 23));
        lowColourButton.setName("jLowColourButton"); // NOI18N
        lowColourButton.setPreferredSize(new java.awt.Dimension(23, 23));
        lowColourButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lowColourButtonActionPerformed(evt);
            }
        });

        lowLabel.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        lowLabel.setName("jLabel22"); // NOI18N

        cgSlidersPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        cgSlidersPanel.setName("jPanel2"); // NOI18N
        cgSlidersPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        cgDiffuseLabel.setText(resourceMap.getString("jLabel46.text")); // NOI18N
        cgDiffuseLabel.setName("jLabel46"); // NOI18N
        cgSlidersPanel.add(cgDiffuseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 100, 28));

        cgDiffuseSlider.setToolTipText(resourceMap.getString("jCGDiffuseSlider.toolTipText")); // NOI18N
        cgDiffuseSlider.setName("jCGDiffuseSlider"); // NOI18N
        cgDiffuseSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                cgDiffuseSliderStateChanged(evt);
            }
        });
        cgSlidersPanel.add(cgDiffuseSlider, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 0, 148, 28));

        cgSpecularLabel.setText(resourceMap.getString("jLabel47.text")); // NOI18N
        cgSpecularLabel.setName("jLabel47"); // NOI18N
        cgSlidersPanel.add(cgSpecularLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 100, 28));

        cgSpecularSlider.setToolTipText(resourceMap.getString("jCGSpecularSlider.toolTipText")); // NOI18N
        cgSpecularSlider.setName("jCGSpecularSlider"); // NOI18N
        cgSpecularSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                cgSpecularSliderStateChanged(evt);
            }
        });
        cgSlidersPanel.add(cgSpecularSlider, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 148, 28));

        javax.swing.GroupLayout highLowColourPanelLayout = new javax.swing.GroupLayout(highLowColourPanel);
        highLowColourPanel.setLayout(highLowColourPanelLayout);
        highLowColourPanelLayout.setHorizontalGroup(
                highLowColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, highLowColourPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(cgSlidersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 253, Short.MAX_VALUE)
                        .addGroup(highLowColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(highLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(lowLabel, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(highLowColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(highColourButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(lowColourButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );
        highLowColourPanelLayout.setVerticalGroup(
                highLowColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(highLowColourPanelLayout.createSequentialGroup()
                        .addGroup(highLowColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(highLabel)
                                .addComponent(highColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(highLowColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(lowLabel)
                                .addComponent(lowColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addComponent(cgSlidersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        visUnitsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel12.border.title"))); // NOI18N
        visUnitsPanel.setName("jPanel12"); // NOI18N

        visTimeLabel.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        visTimeLabel.setName("jLabel25"); // NOI18N

        visAmplitudeLabel.setText(resourceMap.getString("jLabel26.text")); // NOI18N
        visAmplitudeLabel.setName("jLabel26"); // NOI18N

        visFreqLabel.setText(resourceMap.getString("jLabel27.text")); // NOI18N
        visFreqLabel.setName("jLabel27"); // NOI18N

        visAngleLabel.setText(resourceMap.getString("jLabel28.text")); // NOI18N
        visAngleLabel.setName("jLabel28"); // NOI18N

        visTimeUnitsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        visTimeUnitsCombo.setName("jVisTimeUnits"); // NOI18N
        visTimeUnitsCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visTimeUnitsComboActionPerformed(evt);
            }
        });

        visAmplitudeUnitsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        visAmplitudeUnitsCombo.setName("jVisHeightUnits"); // NOI18N
        visAmplitudeUnitsCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visAmplitudeUnitsComboActionPerformed(evt);
            }
        });

        visFreqUnitsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        visFreqUnitsCombo.setName("jVisFreqUnits"); // NOI18N
        visFreqUnitsCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visFreqUnitsComboActionPerformed(evt);
            }
        });

        visAngleUnitsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        visAngleUnitsCombo.setName("jVisAngleUnits"); // NOI18N
        visAngleUnitsCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visAngleUnitsComboActionPerformed(evt);
            }
        });

        plot2DLabel.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        plot2DLabel.setName("jLabel20"); // NOI18N

        // Background and foreground come from resources, but colourSelectedButtonActionPerformed
        // later overwrites the foreground with the chosen colour.
        plot2DColourButton.setBackground(resourceMap.getColor("j2DColourButton.background")); // NOI18N
        plot2DColourButton.setForeground(resourceMap.getColor("j2DColourButton.foreground")); // NOI18N
        plot2DColourButton.setIcon(plot2DIcon);
        plot2DColourButton.setText(resourceMap.getString("j2DColourButton.text")); // NOI18N
        plot2DColourButton.setMinimumSize(new java.awt.Dimension(23, 23));
        plot2DColourButton.setName("j2DColourButton"); // NOI18N
        plot2DColourButton.setPreferredSize(new java.awt.Dimension(23, 23));
        plot2DColourButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plot2DColourButtonActionPerformed(evt);
            }
        });

        wrapAnglesCheck.setText(resourceMap.getString("jWrapAngleCheck.text")); // NOI18N
        wrapAnglesCheck.setToolTipText(resourceMap.getString("jWrapAngleCheck.toolTipText")); // NOI18N
        wrapAnglesCheck.setName("jWrapAngleCheck"); // NOI18N
        wrapAnglesCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                wrapAnglesCheckActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout visUnitsPanelLayout = new javax.swing.GroupLayout(visUnitsPanel);
        visUnitsPanel.setLayout(visUnitsPanelLayout);
        visUnitsPanelLayout.setHorizontalGroup(
                visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(visUnitsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(visTimeLabel)
                                .addComponent(visAmplitudeLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(visAmplitudeUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(visTimeUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addGroup(visUnitsPanelLayout.createSequentialGroup()
                                        .addComponent(visFreqLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(visFreqUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(visUnitsPanelLayout.createSequentialGroup()
                                        .addComponent(visAngleLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(visAngleUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(200, 200, 200)
                        .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(visUnitsPanelLayout.createSequentialGroup()
                                        .addComponent(plot2DLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(plot2DColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(wrapAnglesCheck))
                        .addContainerGap())
        );

        // All four unit combos share one width, so the longest unit name sets it for each.
        visUnitsPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{visAngleUnitsCombo, visFreqUnitsCombo, visAmplitudeUnitsCombo, visTimeUnitsCombo});

        visUnitsPanelLayout.setVerticalGroup(
                visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(visUnitsPanelLayout.createSequentialGroup()
                        .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(visTimeLabel)
                                .addComponent(visTimeUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(visFreqLabel)
                                        .addComponent(visFreqUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(plot2DColourButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(plot2DLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(visUnitsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(visAmplitudeLabel)
                                .addComponent(visAmplitudeUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(visAngleUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(visAngleLabel)
                                .addComponent(wrapAnglesCheck))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        shadingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel13.border.title"))); // NOI18N
        shadingPanel.setName("jPanel13"); // NOI18N

        useShadersCheck.setText(resourceMap.getString("jUseShadersCheck.text")); // NOI18N
        useShadersCheck.setToolTipText(resourceMap.getString("jUseShadersCheck.toolTipText")); // NOI18N
        useShadersCheck.setName("jUseShadersCheck"); // NOI18N
        useShadersCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useShadersCheckActionPerformed(evt);
            }
        });

        shininessSlider.setToolTipText(resourceMap.getString("jSlider1.toolTipText")); // NOI18N
        shininessSlider.setName("jSlider1"); // NOI18N
        shininessSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                shininessSliderStateChanged(evt);
            }
        });

        shininessLabel.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        shininessLabel.setName("jLabel1"); // NOI18N

        // The stored multiplier is one of these literal strings, written back exactly as selected.
        xResMultCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4"}));
        xResMultCombo.setToolTipText(resourceMap.getString("jXResMultCombo.toolTipText")); // NOI18N
        xResMultCombo.setName("jXResMultCombo"); // NOI18N
        xResMultCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xResMultComboActionPerformed(evt);
            }
        });

        xResMultLabel.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        xResMultLabel.setName("jLabel6"); // NOI18N

        multiThreadCheck.setText(resourceMap.getString("jMultiThreadCheck.text")); // NOI18N
        multiThreadCheck.setToolTipText(resourceMap.getString("jMultiThreadCheck.toolTipText")); // NOI18N
        multiThreadCheck.setName("jMultiThreadCheck"); // NOI18N
        multiThreadCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                multiThreadCheckActionPerformed(evt);
            }
        });

        animateRateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"8", "12", "16", "20", "24", "32"}));
        // Selects "16" before the listener is added on a later line, so building the combo writes
        // no preference. refreshAndShow later selects the stored rate.
        animateRateCombo.setSelectedIndex(2);
        animateRateCombo.setToolTipText(resourceMap.getString("jAnimateRateCombo.toolTipText")); // NOI18N
        animateRateCombo.setName("jAnimateRateCombo"); // NOI18N
        animateRateCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                animateRateComboActionPerformed(evt);
            }
        });

        animateRateLabel.setText(resourceMap.getString("jLabel33.text")); // NOI18N
        animateRateLabel.setName("jLabel33"); // NOI18N

        animateUnitsLabel.setText(resourceMap.getString("jLabel45.text")); // NOI18N
        animateUnitsLabel.setName("jLabel45"); // NOI18N

        javax.swing.GroupLayout shadingPanelLayout = new javax.swing.GroupLayout(shadingPanel);
        shadingPanel.setLayout(shadingPanelLayout);
        shadingPanelLayout.setHorizontalGroup(
                shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(shadingPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(animateRateLabel)
                                .addComponent(xResMultLabel))
                        .addGap(23, 23, 23)
                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(xResMultCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(animateRateCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(animateUnitsLabel)
                        .addGap(84, 84, 84)
                        .addComponent(shininessLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shininessSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(useShadersCheck)
                                .addComponent(multiThreadCheck))
                        .addContainerGap(12, Short.MAX_VALUE))
        );
        shadingPanelLayout.setVerticalGroup(
                shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(shadingPanelLayout.createSequentialGroup()
                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(shadingPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(shadingPanelLayout.createSequentialGroup()
                                                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(animateRateLabel)
                                                                .addComponent(animateRateCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(animateUnitsLabel)
                                                                .addComponent(shininessLabel))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addGroup(shadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(xResMultLabel)
                                                                .addComponent(xResMultCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                .addComponent(shininessSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(shadingPanelLayout.createSequentialGroup()
                                        .addComponent(useShadersCheck)
                                        .addGap(2, 2, 2)
                                        .addComponent(multiThreadCheck)))
                        .addContainerGap(27, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout visPanelLayout = new javax.swing.GroupLayout(visPanel);
        visPanel.setLayout(visPanelLayout);
        visPanelLayout.setHorizontalGroup(
                visPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(visPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(visPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addComponent(shadingPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(litColourPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(highLowColourPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(frontsPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(visUnitsPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        visPanelLayout.setVerticalGroup(
                visPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(visPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(visUnitsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(frontsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(highLowColourPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(litColourPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shadingPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(22, Short.MAX_VALUE))
        );

        tabbedPane.addTab(resourceMap.getString("jVisTab.TabConstraints.tabTitle"), visPanel); // NOI18N

        miscPanel.setName("jMiscTab"); // NOI18N

        recentFilesLabel.setText(resourceMap.getString("jLabel44.text")); // NOI18N
        recentFilesLabel.setName("jLabel44"); // NOI18N

        clearRecentFilesButton.setText(resourceMap.getString("jButton4.text")); // NOI18N
        clearRecentFilesButton.setName("jButton4"); // NOI18N
        clearRecentFilesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearRecentFilesButtonActionPerformed(evt);
            }
        });

        // Initial 4, minimum 0, maximum 10, step 1. The 4 matches the fallback refreshAndShow uses
        // when the stored count cannot be parsed.
        recentFilesSpinner.setModel(new javax.swing.SpinnerNumberModel(4, 0, 10, 1));
        recentFilesSpinner.setName("jRecentlyUsedFileNumSpinner"); // NOI18N

        unitsGroupPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        unitsGroupPanel.setName("jPanel1"); // NOI18N

        preferencesUnitsEditor.setName("preferencesUnitsEditor1"); // NOI18N

        javax.swing.GroupLayout unitsGroupPanelLayout = new javax.swing.GroupLayout(unitsGroupPanel);
        unitsGroupPanel.setLayout(unitsGroupPanelLayout);
        unitsGroupPanelLayout.setHorizontalGroup(
                unitsGroupPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(preferencesUnitsEditor, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
        );
        unitsGroupPanelLayout.setVerticalGroup(
                unitsGroupPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(preferencesUnitsEditor, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
        );

        exportButton.setText(resourceMap.getString("jExportButton.text")); // NOI18N
        exportButton.setToolTipText(resourceMap.getString("jExportButton.toolTipText")); // NOI18N
        exportButton.setName("jExportButton"); // NOI18N
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });

        importButton.setText(resourceMap.getString("jImportButton.text")); // NOI18N
        importButton.setToolTipText(resourceMap.getString("jImportButton.toolTipText")); // NOI18N
        importButton.setName("jImportButton"); // NOI18N
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        resetFactoryButton.setText(resourceMap.getString("jResetToFactoryButton.text")); // NOI18N
        resetFactoryButton.setName("jResetToFactoryButton"); // NOI18N
        resetFactoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetFactoryButtonActionPerformed(evt);
            }
        });

        oceanPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel8.border.title"))); // NOI18N
        oceanPanel.setName("jPanel8"); // NOI18N

        oceanCheck.setText(resourceMap.getString("jEnableOceanCheck.text")); // NOI18N
        oceanCheck.setToolTipText(resourceMap.getString("jEnableOceanCheck.toolTipText")); // NOI18N
        oceanCheck.setName("jEnableOceanCheck"); // NOI18N
        oceanCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                oceanCheckActionPerformed(evt);
            }
        });

        oceanPathField.setText(resourceMap.getString("jOceanExecutablePath.text")); // NOI18N
        oceanPathField.setToolTipText(resourceMap.getString("jOceanExecutablePath.toolTipText")); // NOI18N
        // Stays disabled: the path is set only by the browse button or from Preferences, never by
        // typing.
        oceanPathField.setEnabled(false);
        oceanPathField.setName("jOceanExecutablePath"); // NOI18N

        oceanPathLabel.setText(resourceMap.getString("jOceanExecutableLabel.text")); // NOI18N
        oceanPathLabel.setName("jOceanExecutableLabel"); // NOI18N

        oceanBrowseButton.setText(resourceMap.getString("jOceanExeBrowseButton.text")); // NOI18N
        oceanBrowseButton.setName("jOceanExeBrowseButton"); // NOI18N
        oceanBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                oceanBrowseButtonActionPerformed(evt);
            }
        });

        luaCheck.setText(resourceMap.getString("jEnableLuaCheck.text")); // NOI18N
        luaCheck.setToolTipText(resourceMap.getString("jEnableLuaCheck.toolTipText")); // NOI18N
        luaCheck.setName("jEnableLuaCheck"); // NOI18N
        luaCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                luaCheckActionPerformed(evt);
            }
        });

        oceanWarningLabel.setText(resourceMap.getString("jOceanWarningLabel.text")); // NOI18N
        oceanWarningLabel.setToolTipText(resourceMap.getString("jOceanWarningLabel.toolTipText")); // NOI18N
        oceanWarningLabel.setName("jOceanWarningLabel"); // NOI18N

        analysisCheck.setText(resourceMap.getString("jEnableAnalysisCheck.text")); // NOI18N
        analysisCheck.setToolTipText(resourceMap.getString("jEnableAnalysisCheck.toolTipText")); // NOI18N
        analysisCheck.setName("jEnableAnalysisCheck"); // NOI18N
        analysisCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                analysisCheckActionPerformed(evt);
            }
        });

        whiteNoiseCheck.setText(resourceMap.getString("jEnableWhiteNoiseCheck.text")); // NOI18N
        whiteNoiseCheck.setToolTipText(resourceMap.getString("jEnableWhiteNoiseCheck.toolTipText")); // NOI18N
        whiteNoiseCheck.setName("jEnableWhiteNoiseCheck"); // NOI18N
        whiteNoiseCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                whiteNoiseCheckActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout oceanPanelLayout = new javax.swing.GroupLayout(oceanPanel);
        oceanPanel.setLayout(oceanPanelLayout);
        // The ocean checkbox, path label and path field share one column, with the browse button
        // on the right. Each of the other feature checkboxes sits alone on its own row.
        oceanPanelLayout.setHorizontalGroup(
                oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(oceanPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(oceanPanelLayout.createSequentialGroup()
                                        .addComponent(whiteNoiseCheck)
                                        .addContainerGap())
                                .addGroup(oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(oceanPanelLayout.createSequentialGroup()
                                                .addComponent(analysisCheck)
                                                .addContainerGap())
                                        .addGroup(oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(oceanPanelLayout.createSequentialGroup()
                                                        .addGroup(oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(oceanCheck)
                                                                .addComponent(oceanPathLabel)
                                                                .addComponent(oceanPathField, javax.swing.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(oceanBrowseButton))
                                                .addGroup(oceanPanelLayout.createSequentialGroup()
                                                        .addComponent(oceanWarningLabel)
                                                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGroup(oceanPanelLayout.createSequentialGroup()
                                                        .addComponent(luaCheck)
                                                        .addContainerGap(201, Short.MAX_VALUE))))))
        );
        oceanPanelLayout.setVerticalGroup(
                oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(oceanPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(oceanCheck)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(oceanPathLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(oceanPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(oceanPathField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(oceanBrowseButton))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(oceanWarningLabel)
                        .addGap(18, 18, 18)
                        .addComponent(luaCheck)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(analysisCheck)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(whiteNoiseCheck)
                        .addContainerGap(157, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout miscPanelLayout = new javax.swing.GroupLayout(miscPanel);
        miscPanel.setLayout(miscPanelLayout);
        miscPanelLayout.setHorizontalGroup(
                miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(miscPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(miscPanelLayout.createSequentialGroup()
                                        .addGroup(miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(unitsGroupPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, miscPanelLayout.createSequentialGroup()
                                                        .addComponent(recentFilesLabel)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addComponent(recentFilesSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(clearRecentFilesButton, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(oceanPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(resetFactoryButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(importButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(exportButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        miscPanelLayout.setVerticalGroup(
                miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(miscPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(recentFilesLabel)
                                .addComponent(recentFilesSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(clearRecentFilesButton))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(miscPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addComponent(oceanPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(unitsGroupPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exportButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(resetFactoryButton)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tabbedPane.addTab(resourceMap.getString("jMiscTab.TabConstraints.tabTitle"), miscPanel); // NOI18N

        helpButton.setText(resourceMap.getString("jHelpButton.text")); // NOI18N
        helpButton.setName("jHelpButton"); // NOI18N
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });

        okButton.setText(resourceMap.getString("jOKButton.text")); // NOI18N
        // The minimum, maximum and preferred sizes pin OK at 50 by 23 before the layout below
        // widens it to 75 and links it to the help button's width.
        okButton.setMaximumSize(new java.awt.Dimension(50, 23));
        okButton.setMinimumSize(new java.awt.Dimension(50, 23));
        okButton.setName("jOKButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(50, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tab pane fills the width of the dialog from 694 pixels, and OK and Help are pushed
        // to the right by a gap of at least 528.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(528, Short.MAX_VALUE)
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(helpButton)
                        .addContainerGap())
                .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE)
        );

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{helpButton, okButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(helpButton)
                                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes set above.
        pack();
    }

    private void shininessSliderStateChanged(javax.swing.event.ChangeEvent evt) {
        // Stores the slider's integer directly, with no scaling, matching the Integer.parseInt
        // read in refreshAndShow.
        Preferences.getInstance().setOption(Preferences.Option.VIS_LIT_SHININESS, Integer.toString(shininessSlider.getValue()));
    }

    private void multiThreadCheckActionPerformed(java.awt.event.ActionEvent evt) {
        // Stores "true" or "false". A checkbox's setSelected fires no action event, so
        // refreshAndShow never triggers this handler.
        Preferences.getInstance().setOption(Preferences.Option.VIS_MULTI_THREAD, Boolean.toString(multiThreadCheck.isSelected()));
    }

    private void cgSpecularSliderStateChanged(javax.swing.event.ChangeEvent evt) {
        // Divides by 100.0 to store a fraction: slider 75 is stored as "0.75", the inverse of the
        // 100× read in refreshAndShow.
        Preferences.getInstance().setOption(Preferences.Option.VIS_CG_SPECULAR, Double.toString(cgSpecularSlider.getValue() / 100.0));
    }

    private void cgDiffuseSliderStateChanged(javax.swing.event.ChangeEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.VIS_CG_DIFFUSE, Double.toString(cgDiffuseSlider.getValue() / 100.0));
    }

    private void scanContextsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The typed paths are stored before Preferences.loadContexts runs, so the scan uses them.
        // The panel is reloaded afterwards so that it lists the contexts just found.
        String searchPaths = contextScanPathsField.getText();
        Preferences.getInstance().setOption(Preferences.Option.CONTEXT_SEARCH_PATHS, searchPaths);
        Preferences.getInstance().loadContexts();
        contextPanel.loadContexts();
    }

    private void xResMultComboActionPerformed(java.awt.event.ActionEvent evt) {
        // The combo holds only the strings "1" to "4", so the cast holds and the stored value is
        // one of them.
        Preferences.getInstance().setOption(Preferences.Option.VIS_X_RES_MULT, (String) xResMultCombo.getSelectedItem());
    }

    private void visAngleUnitsComboActionPerformed(java.awt.event.ActionEvent evt) {
        // Writes only after the first load, and only when something is selected. A null selection,
        // which can occur while the list is being refilled, is skipped.
        if (initialised) {
            if (visAngleUnitsCombo.getSelectedItem() != null) {
                Preferences.getInstance().setOption(Preferences.Option.VIS_ANGLE_UNITS, visAngleUnitsCombo.getSelectedItem().toString());
            }
        }

    }

    private void visFreqUnitsComboActionPerformed(java.awt.event.ActionEvent evt) {
        if (initialised) {
            if (visFreqUnitsCombo.getSelectedItem() != null) {
                Preferences.getInstance().setOption(Preferences.Option.VIS_FREQUENCY_UNITS, visFreqUnitsCombo.getSelectedItem().toString());
            }
        }
    }

    private void visAmplitudeUnitsComboActionPerformed(java.awt.event.ActionEvent evt) {
        if (initialised) {
            if (visAmplitudeUnitsCombo.getSelectedItem() != null) {
                Preferences.getInstance().setOption(Preferences.Option.VIS_AMPLITUDE_UNITS, visAmplitudeUnitsCombo.getSelectedItem().toString());
            }
        }
    }

    private void visTimeUnitsComboActionPerformed(java.awt.event.ActionEvent evt) {
        if (initialised) {
            if (visTimeUnitsCombo.getSelectedItem() != null) {
                Preferences.getInstance().setOption(Preferences.Option.VIS_TIME_UNITS, visTimeUnitsCombo.getSelectedItem().toString());
            }
        }
    }

    private void animateRateComboActionPerformed(java.awt.event.ActionEvent evt) {
        // The combo holds only frame-rate strings from "8" to "32", and the chosen one is stored
        // as it stands.
        Preferences.getInstance().setOption(Preferences.Option.VIS_ANIMATE_RATE, (String) animateRateCombo.getSelectedItem());
    }

    /**
     * Stores the two run-time strings exactly as typed, then the scan paths. OK and Enter in the
     * scan paths field are the only callers, so these three text fields are stored nowhere else.
     */
    private void savePathsAndRunTimes() {
        try {
            runTimeMultField.getText();
            runTimeAddField.getText();
            Preferences.getInstance().setOption(Preferences.Option.RUN_TIME_MULT, runTimeMultField.getText());
            Preferences.getInstance().setOption(Preferences.Option.RUN_TIME_ADD, runTimeAddField.getText());
        } catch (NumberFormatException nfex) {
        }
        String searchPaths = contextScanPathsField.getText();
        Preferences.getInstance().setOption(Preferences.Option.CONTEXT_SEARCH_PATHS, searchPaths);
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        savePathsAndRunTimes();
        // Hides rather than disposes, so the same instance and its listeners are reused by the
        // next refreshAndShow.
        this.setVisible(false);
    }

    private void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {
        WaveSynthesisGUIView.showManual(StringRepository.HELP_PREFERENCES_EDITOR.getString());
    }

    private void whiteNoiseCheckActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.FEATURE_ENABLED_WHITE_NOISE, Boolean.toString(whiteNoiseCheck.isSelected()));
    }

    private void analysisCheckActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.FEATURE_ENABLED_ANALYSIS, Boolean.toString(analysisCheck.isSelected()));
    }

    private void luaCheckActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.FEATURE_ENABLED_LUA, Boolean.toString(luaCheck.isSelected()));
    }

    private void oceanBrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The file chooser is shared with the rest of the application, and the settings on the
        // next lines stay on it after this call. The path is stored and shown only when the user
        // approves; cancelling leaves both unchanged.
        JFileChooser fileChooser = WaveSynthesisTopLevelPanel.getFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(exeFilter);
        fileChooser.setFileFilter(exeFilter);
        fileChooser.setDialogTitle("Select Ocean Executable");
        int successfulImport = fileChooser.showDialog(PreferencesEditor.this, "Select");
        if (successfulImport == JFileChooser.APPROVE_OPTION) {
            String filePath = fileChooser.getSelectedFile().getPath();
            Preferences.getInstance().setOption(Preferences.Option.PATH_OCEAN_EXECUTABLE, filePath);
            oceanPathField.setText(filePath);
        }
    }

    private void oceanCheckActionPerformed(java.awt.event.ActionEvent evt) {
        // Stores the flag, then enables or disables the browse button, label and warning together.
        // The path field is left disabled either way.
        Boolean oceanEnabled = oceanCheck.isSelected();
        Preferences.getInstance().setOption(Preferences.Option.FEATURE_ENABLED_OCEAN_IMPORT, Boolean.toString(oceanEnabled));
        oceanBrowseButton.setEnabled(oceanEnabled);
        oceanPathLabel.setEnabled(oceanEnabled);
        oceanWarningLabel.setEnabled(oceanEnabled);
    }

    private void resetFactoryButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Records that Yes should reload the factory file. The dialog is non-modal, so this method
        // returns while the question is still open.
        resettingToFactory = true;
        // Overwrite dialog
        overwritePrefsDialog.pack();
        overwritePrefsDialog.setLocationRelativeTo(PreferencesEditor.this);
        overwritePrefsDialog.setVisible(true);
    }

    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Records that Yes should ask for a preferences file to import, overwriting existing
        // entries.
        resettingToFactory = false;
        // Overwrite dialog
        overwritePrefsDialog.pack();
        overwritePrefsDialog.setLocationRelativeTo(PreferencesEditor.this);
        overwritePrefsDialog.setVisible(true);
    }

    private void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {
        exportFile(Preferences.PrefsFileType.Options);
    }

    private void clearRecentFilesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Clears the stored list of recent files. The spinner's count is left unchanged.
        Preferences.getInstance().clearRecentFiles();
    }

    private void addExpressionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // A row of -1 tells editExpression to open the editor for a new expression instead of an
        // existing one.
        this.editExpression(-1);
    }

    private void useShadersCheckActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.VIS_USE_SHADERS, Boolean.toString(useShadersCheck.isSelected()));
    }

    private void plot2DColourButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Each colour button records itself and its preference key in the shared fields before
        // opening the dialog, so the single confirm handler knows which setting to change.
        colourButton = plot2DColourButton;
        colourOption = Preferences.Option.COLOUR_2D_PLOT;
        chooseColour(colourOption);

    }

    private void frontsPostColourButtonActionPerformed(java.awt.event.ActionEvent evt) {
        colourButton = frontsPostColourButton;
        colourOption = Preferences.Option.COLOUR_FRONTS_POST;
        chooseColour(colourOption);
    }

    private void frontsPreColourButtonActionPerformed(java.awt.event.ActionEvent evt) {
        colourButton = frontsPreColourButton;
        colourOption = Preferences.Option.COLOUR_FRONTS_PRE;
        chooseColour(colourOption);
    }

    private void frontsLayoutComboActionPerformed(java.awt.event.ActionEvent evt) {
        // Both flags are written on every change, so at most one is "true": index 1 gives
        // "true","false", index 2 gives "false","true", and index 0 gives both "false".
        Preferences.getInstance().setOption(Preferences.Option.VIS_FRONTS_THIRD_ANGLE, Boolean.valueOf(frontsLayoutCombo.getSelectedIndex() == 1).toString());
        Preferences.getInstance().setOption(Preferences.Option.VIS_FRONTS_NO_SUMMARIES, Boolean.valueOf(frontsLayoutCombo.getSelectedIndex() == 2).toString());

    }

    private void lowColourButtonActionPerformed(java.awt.event.ActionEvent evt) {
        colourButton = lowColourButton;
        colourOption = Preferences.Option.COLOUR_LOW;
        chooseColour(colourOption);
    }

    private void highColourButtonActionPerformed(java.awt.event.ActionEvent evt) {
        colourButton = highColourButton;
        colourOption = Preferences.Option.COLOUR_HIGH;
        chooseColour(colourOption);
    }

    private void seaColourButtonActionPerformed(java.awt.event.ActionEvent evt) {
        colourButton = seaColourButton;
        colourOption = Preferences.Option.COLOUR_SEA;
        chooseColour(colourOption);
    }

    private void colourSelectedButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The guard covers a confirm before any colour button was clicked. The dialog is hidden
        // first, then the colour is stored as a string, applied as the button's foreground, and
        // painted into the button's own ImageIcon, which is one of the swatch fields.
        if ((colourButton != null) && (colourOption != null)) {
            colourDialog.setVisible(false);
            Color color = colourChooser.getColor();
            Colour col = new Colour(color);
            Preferences.getInstance().setOption(colourOption, Colour.colourToString(col));
            colourButton.setForeground(color);
            setSwatch((ImageIcon) colourButton.getIcon(), col);
        }
    }

    private void addDefaultParamButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Clears the previous entry and any error, and starts the value at "0". The modal dialog
        // then blocks here until OK succeeds or Cancel is pressed.
        addParamErrorLabel.setText("");
        addParamNameField.setText("");
        addParamDisplayNameField.setText("");
        addParamUnitsField.setText("");
        addParamValueField.setText("0");
        addParamDialog.pack();
        addParamDialog.setLocationRelativeTo(PreferencesEditor.this);
        addParamDialog.setVisible(true);
    }

    private void removeDefaultParamButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Does nothing with no selection. After removal the model is re-fetched and installed,
        // because the old model still holds the removed row.
        int row = fixedDefaultsTable.getSelectedRow();
        if (row >= 0) {
            String paramName = ((WaveParameter) parametersModel.getValueAt(row, 0)).getParamName();
            Preferences.getInstance().removeCustomParameter(paramName);
            parametersModel = Preferences.getInstance().getParameterTableModel();
            ParametersTableModel.configureTable(fixedDefaultsTable, parametersModel);
        }
    }

    private void addParamOkButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Any failure, such as a value of "abc" making Double.parseDouble throw, puts the
            // exception's message in the error label and returns. The dialog stays open and the
            // table is left unchanged. Only a stored parameter reaches the table refresh below.
            WaveValue value = new WaveValue(Units.intern(addParamUnitsField.getText()), Double.parseDouble(addParamValueField.getText()));
            WaveParameter newParam = new WaveParameter(addParamNameField.getText(), value, addParamDisplayNameField.getText());
            Preferences.getInstance().putParameter(newParam);
            addParamDialog.setVisible(false);
        } catch (Exception ex) {
            addParamErrorLabel.setText(ex.getMessage());
            return;
        }
        parametersModel = Preferences.getInstance().getParameterTableModel();
        ParametersTableModel.configureTable(fixedDefaultsTable, parametersModel);
    }

    private void addParamCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides without storing anything, and the fields keep their text until the next open
        // resets them.
        addParamDialog.setVisible(false);
    }

    private void wrapAnglesCheckActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences.getInstance();
        // Unlike the other handlers, this calls the static three-argument setOption and passes the
        // current default context with the value.
        Preferences.setOption(Preferences.Option.WRAP_ANGLES, Boolean.toString(wrapAnglesCheck.isSelected()), Preferences.getInstance().getContexts().getSelectedContext());
    }

    private void contextScanPathsFieldActionPerformed(java.awt.event.ActionEvent evt) {
        // Saves the paths and run-time fields when Enter is pressed in the scan paths field; no
        // rescan happens.
        savePathsAndRunTimes();
    }

    private void expressionTypeComboActionPerformed(java.awt.event.ActionEvent evt) {
        // Swaps in the expressions of the newly chosen type, clears the defaults table, since no
        // row of the new model is selected yet, and reapplies the column widths to the new
        // columns.
        expressionTable.setModel(Preferences.getInstance().getExpressionTableModel((ExpressionType) expressionTypeCombo.getSelectedItem()));
        expressionDefaultsTable.setModel(emptyTableModel);
        ExpressionTableModel.setColumnWidths(expressionTable.getColumnModel());
    }

    private void expressionTableMouseReleased(java.awt.event.MouseEvent evt) {
    }

    private void removeExpressionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Needs a selected row: getSelectedRow is -1 otherwise. The button is enabled only by
        // updateExpressionControls, for a valid row whose expression is not read-only. The table
        // is then rebuilt from Preferences.
        String selectedItem = (String) expressionTable.getModel().getValueAt(expressionTable.getSelectedRow(), 0);
        Preferences.getInstance().removeExpression((ExpressionType) expressionTypeCombo.getSelectedItem(), selectedItem);
        expressionTable.setModel(Preferences.getInstance().getExpressionTableModel((ExpressionType) expressionTypeCombo.getSelectedItem()));
        expressionDefaultsTable.setModel(emptyTableModel);
    }

    private void importExpressionsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Overwrite dialog
        pendingFileType = Preferences.PrefsFileType.Expressions;
        overwriteDialog.pack();
        overwriteDialog.setLocationRelativeTo(PreferencesEditor.this);
        overwriteDialog.setVisible(true);
    }

    private void exportExpressionsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        exportFile(Preferences.PrefsFileType.Expressions);
    }

    private void templateListValueChanged(javax.swing.event.ListSelectionEvent evt) {
        // Every selection change, including the clears made during refresh and delete, rebuilds
        // the template controls from the new selection.
        updateTemplateControls();
    }

    private void editExpressionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Passes the selected row, which is at least 0 only while the edit button is enabled, so
        // editExpression opens the existing expression.
        editExpression(expressionTable.getSelectedRow());
    }

    private void importTemplatesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Overwrite dialog
        pendingFileType = Preferences.PrefsFileType.Templates;
        overwriteDialog.pack();
        overwriteDialog.setLocationRelativeTo(PreferencesEditor.this);
        overwriteDialog.setVisible(true);
    }

    private void exportTemplatesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Writes only the templates section to an XML file the user picks.
        exportFile(Preferences.PrefsFileType.Templates);
    }

    private void overwritePrefsYesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Factory reset loads the bundled file with overwrite set. Hiding first makes
        // refreshAndShow do a full reload instead of just bringing the dialog forward. An import
        // instead asks for a file, and importFile does the same hide and refresh.
        if (resettingToFactory) {
            Preferences.getInstance().loadPrefsFile(Preferences.getInstance().factoryPrefsFile, Preferences.PrefsFileType.Options, true);
            this.setVisible(false);
            refreshAndShow();
        } else {
            importFile(Preferences.PrefsFileType.Options, true);
        }
        overwritePrefsDialog.setVisible(false);
    }

    private void overwritePrefsNoButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Dismisses the question. resettingToFactory keeps its value until the reset or import
        // button sets it again.
        overwritePrefsDialog.setVisible(false);
    }

    private void expressionReadOnlyCheckActionPerformed(java.awt.event.ActionEvent evt) {
        // Ignores a stale or missing selection. It changes the read-only flag on the Expression
        // object held by Preferences, then refreshes the controls, so edit and remove are disabled
        // as soon as the expression becomes read-only.
        int selectedRow = expressionTable.getSelectedRow();
        if ((selectedRow < 0) || (selectedRow >= expressionTable.getModel().getRowCount())) {
            return;
        }
        expressionDefaultsTable.clearSelection();
        String selectedExpression = (String) expressionTable.getModel().getValueAt(expressionTable.getSelectedRow(), 0);
        Expression expression = Preferences.getInstance().getExpressions((ExpressionType) expressionTypeCombo.getSelectedItem()).get(selectedExpression);
        expression.setReadOnly(expressionReadOnlyCheck.isSelected());
        updateExpressionControls();
    }

    private void templateReadOnlyCheckActionPerformed(java.awt.event.ActionEvent evt) {
        // Sets the flag on the Template held by Preferences, then rebuilds the controls, so the
        // name and description fields lock or unlock at once.
        if (templateList.getSelectedValue() != null) {
            Template template = Preferences.getInstance().getTemplates().get((String) templateList.getSelectedValue());
            template.setReadOnly(templateReadOnlyCheck.isSelected());
            updateTemplateControls();
        }
    }

    private void overwriteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The modal dialog is hidden before the file chooser opens. Passing true replaces entries
        // whose names already exist.
        overwriteDialog.setVisible(false);
        importFile(pendingFileType, true);
    }

    private void keepExistingButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Passing false keeps existing entries when an imported name is already in use.
        overwriteDialog.setVisible(false);
        importFile(pendingFileType, false);
    }

    private void deleteTemplateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Removes the template, installs a fresh list model without it, clears the selection, and
        // blanks the fields. Nothing happens when no template is selected.
        String selectedItem;
        if ((selectedItem = (String) templateList.getSelectedValue()) != null) {
            Preferences.getInstance().removeTemplate(selectedItem);
            templateList.setModel(Preferences.getInstance().getTemplateListModel(false));
            templateList.setSelectedIndex(-1);
            updateTemplateControls();
        }
    }

    private void updateTemplateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Changes the description only when the text differs. A changed name renames the template
        // and reloads the list, which drops the selection and blanks the fields. A
        // description-only change keeps the selection.
        String selectedItem;
        if ((selectedItem = (String) templateList.getSelectedValue()) != null) {
            String oldDescription = Preferences.getInstance().getTemplates().get(selectedItem).getDescription();
            if (!descriptionPane.getText().equals(oldDescription)) {
                Preferences.getInstance().setTemplateDescription(selectedItem, descriptionPane.getText());
            }
            if (!templateNameField.getText().equals(selectedItem)) {
                Preferences.getInstance().renameTemplate(selectedItem, templateNameField.getText());
                templateList.setModel(Preferences.getInstance().getTemplateListModel(false));
                updateTemplateControls();
            }
        }
    }

    private void litDiffuseSliderStateChanged(javax.swing.event.ChangeEvent evt) {
        // Same fraction scaling as the other lighting sliders: slider 40 is stored as "0.4".
        Preferences.getInstance().setOption(Preferences.Option.VIS_LIT_DIFFUSE, Double.toString(litDiffuseSlider.getValue() / 100.0));
    }

    private void litSpecularSliderStateChanged(javax.swing.event.ChangeEvent evt) {
        Preferences.getInstance().setOption(Preferences.Option.VIS_LIT_SPECULAR, Double.toString(litSpecularSlider.getValue() / 100.0));
    }

    /**
     * Opens the shared expression editor, for a new expression when row is -1 or for the selected
     * one otherwise. The Runnable passed in holds all the follow-up: it stores the result and
     * rebuilds the table when the editor calls it back.
     */
    private void editExpression(final int row) {
        Runnable onEditorClosed = new Runnable() {

            @Override
            public void run() {
                // An empty name means nothing is done: the editor is not hidden here and nothing
                // is stored.
                if (!expressionEditor.getExpressionName().isEmpty()) {
                    Expression newExpression = expressionEditor.getExpression();
                    PreferencesEditor.this.expressionEditor.setVisible(false);
                    // A null expression from the editor adds nothing, but the table below is still
                    // rebuilt and the selection cleared.
                    if (newExpression != null) {
                        // carry settings over from the existing entry, then delete it
                        if (row >= 0) {
                            String selectedItem = (String) expressionTable.getModel().getValueAt(expressionTable.getSelectedRow(), 0);
                            Expression oldExpression = Preferences.getInstance().getExpressions((ExpressionType) PreferencesEditor.this.expressionTypeCombo.getSelectedItem()).get(selectedItem);
                            Map<String, WaveParameter> oldParams = oldExpression.getParameters();
                            // Settings are carried over only for parameters present in both
                            // versions. Enums keep the old choice. Otherwise the old units and
                            // value are kept only if the new parameter lists the old units among
                            // its alternates: an old value of 5 cm moves to a new parameter in
                            // metres that accepts cm. Parameters that fail that test skip the
                            // display name, hidden and read-only copy as well.
                            for (Map.Entry<String, WaveParameter> oldParam : oldParams.entrySet()) {
                                if (newExpression.getParameters().containsKey(oldParam.getKey())) {
                                    WaveParameter wp = newExpression.getParameters().get(oldParam.getKey());
                                    WaveParameter wpOld = oldParam.getValue();
                                    if (wp.getValue().isEnum() && wpOld.getValue().isEnum()) {
                                        wp.getValue().setEnumValue(wpOld.getValue().getEnumValue());
                                    } else {
                                        if (wp.getValue().getUnits().getAlternates().contains(wpOld.getValue().getUnits())) {
                                            wp.getValue().setUnits(wpOld.getValue().getUnits());
                                            wp.getValue().setValue(wpOld.getValue().getValue());
                                        } else {
                                            continue;
                                        }
                                    }
                                    wp.setDisplayName(wpOld.getDisplayName());
                                    wp.setHidden(wpOld.isHidden());
                                    wp.setReadOnly(wpOld.isReadOnly());
                                }
                            }
                            // The old entry is removed before the new one is added. If the name is
                            // unchanged, the reverse order would delete the entry just stored.
                            Preferences.getInstance().removeExpression(expressionEditor.getExpressionType(),
                                    oldExpression.getName());
                        }
                        // The name and type come from the editor, so an edit that renames or
                        // retypes the expression is stored under the new key.
                        Preferences.getInstance().addExpression(expressionEditor.getExpressionType(), expressionEditor.getExpressionName(), newExpression, false);
                    }
                    // populate table
                    PreferencesEditor.this.expressionTable.setModel(Preferences.getInstance().getExpressionTableModel((ExpressionType) PreferencesEditor.this.expressionTypeCombo.getSelectedItem()));
                    ExpressionTableModel.setColumnWidths(expressionTable.getColumnModel());
                    // Clearing the selection fires the expression selection listener, which
                    // disables remove, edit and read-only. The defaults table is reset to the
                    // shared blank model.
                    expressionTable.getSelectionModel().clearSelection();
                    expressionDefaultsTable.setModel(emptyTableModel);
                }
            }

        };
        if (row >= 0) {
            // The editor gets the current Expression object from Preferences, with its parameter
            // values, to edit.
            String selectedItem = (String) expressionTable.getModel().getValueAt(expressionTable.getSelectedRow(), 0);
            Expression oldExpression = Preferences.getInstance().getExpressions((ExpressionType) expressionTypeCombo.getSelectedItem()).get(selectedItem);
            expressionEditor.showForEdit((ExpressionType) expressionTypeCombo.getSelectedItem(), onEditorClosed, oldExpression);
        } else {
            expressionEditor.showForNew((ExpressionType) expressionTypeCombo.getSelectedItem(), onEditorClosed);
        }
    }

    private void exportFile(Preferences.PrefsFileType fileType) {
        // Uses the shared application file chooser with only the XML filter. A cancelled dialog
        // writes nothing.
        JFileChooser fileChooser = WaveSynthesisTopLevelPanel.getFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(xmlFilter);
        fileChooser.setFileFilter(xmlFilter);
        fileChooser.setDialogTitle("Export " + fileType.toString());
        int successfulExport = fileChooser.showDialog(PreferencesEditor.this, "Save");
        if (successfulExport == JFileChooser.APPROVE_OPTION) {
            String filePath = fileChooser.getSelectedFile().getParent();
            String fileName = fileChooser.getSelectedFile().getName();
            // A name without a dot gets ".xml" appended: "waves" splits into one part and becomes
            // "waves.xml". A name with any dot, such as "waves.v2", is kept as typed.
            if (fileName.split("\\.").length < 2) {
                fileName += "." + xmlFilter.getExtensions()[0];
            }
            // The path is rebuilt from the parent directory, the platform separator and the
            // possibly extended name.
            File file = new File(filePath + File.separator + fileName);
            Preferences.getInstance().savePrefsFile(file, fileType);
        }
    }

    private void importFile(Preferences.PrefsFileType fileType, boolean overwriteExisting) {
        // After a file is approved, the chosen section is loaded with the given overwrite flag.
        // The dialog is then hidden so that refreshAndShow does a full reload of every control.
        // Cancelling loads nothing.
        JFileChooser fileChooser = WaveSynthesisTopLevelPanel.getFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(xmlFilter);
        fileChooser.setFileFilter(xmlFilter);
        fileChooser.setDialogTitle("Import " + fileType.toString());
        int successfulImport = fileChooser.showDialog(PreferencesEditor.this, "Open");
        if (successfulImport == JFileChooser.APPROVE_OPTION) {
            File file = new File(fileChooser.getSelectedFile().getPath());
            Preferences.getInstance().loadPrefsFile(file, fileType, overwriteExisting);
            this.setVisible(false);
            refreshAndShow();
        }
    }

    private void updateExpressionControls() {
        // A selection outside the current model, such as after a model swap, disables all editing.
        // Otherwise the defaults of the selected expression are shown, and edit and remove are
        // enabled only for expressions that are not read-only.
        int selectedRow = expressionTable.getSelectedRow();
        if ((selectedRow < 0) || (selectedRow >= expressionTable.getModel().getRowCount())) {
            removeExpressionButton.setEnabled(false);
            editExpressionButton.setEnabled(false);
            expressionReadOnlyCheck.setEnabled(false);
            return;
        }
        expressionDefaultsTable.clearSelection();
        String selectedExpression = (String) expressionTable.getModel().getValueAt(expressionTable.getSelectedRow(), 0);
        Expression expression = Preferences.getInstance().getExpressions((ExpressionType) expressionTypeCombo.getSelectedItem()).get(selectedExpression);
        ParametersTableModel.configureTable(expressionDefaultsTable, Preferences.getInstance().getDefaultsTableModel((ExpressionType) expressionTypeCombo.getSelectedItem(), selectedExpression));
        removeExpressionButton.setEnabled(!expression.isReadOnly());
        editExpressionButton.setEnabled(!expression.isReadOnly());
        // The read-only box mirrors the expression's flag and stays enabled even when the
        // expression is read-only, so the flag can be cleared again.
        expressionReadOnlyCheck.setSelected(expression.isReadOnly());
        expressionReadOnlyCheck.setEnabled(true);
    }

    private void chooseColour(Preferences.Option option) {
        // Starts the chooser at the stored colour, then blocks on the modal dialog. The result is
        // stored by colourSelectedButtonActionPerformed, not here.
        Colour col = Colour.stringToColour(Preferences.getInstance().getOption(option));
        colourChooser.setColor(col.getColor());
        colourDialog.pack();
        colourDialog.setVisible(true);
    }

    private javax.swing.JButton addDefaultParamButton;
    private javax.swing.JButton addExpressionButton;
    private javax.swing.JButton addParamCancelButton;
    /**
     * Modal dialog for adding custom default parameters; it is laid out in initComponents and
     * reset each time it is opened.
     */
    private javax.swing.JDialog addParamDialog;
    private javax.swing.JTextField addParamDisplayNameField;
    private javax.swing.JLabel addParamDisplayNameLabel;
    private javax.swing.JLabel addParamErrorLabel;
    private javax.swing.JTextField addParamNameField;
    private javax.swing.JLabel addParamNameLabel;
    private javax.swing.JButton addParamOkButton;
    private javax.swing.JPanel addParamPanel;
    private javax.swing.JTextField addParamUnitsField;
    private javax.swing.JLabel addParamUnitsLabel;
    private javax.swing.JTextField addParamValueField;
    private javax.swing.JLabel addParamValueLabel;
    /**
     * Holds the fixed frame-rate strings; its stored value must be one of them to be shown.
     */
    private javax.swing.JComboBox animateRateCombo;
    private javax.swing.JLabel animateRateLabel;
    private javax.swing.JLabel animateUnitsLabel;
    private javax.swing.JCheckBox analysisCheck;
    private javax.swing.JButton clearRecentFilesButton;
    private javax.swing.JLabel cgDiffuseLabel;
    private javax.swing.JSlider cgDiffuseSlider;
    private javax.swing.JLabel cgSpecularLabel;
    private javax.swing.JSlider cgSpecularSlider;
    private javax.swing.JPanel cgSlidersPanel;
    /**
     * Loaded by chooseColour with the current value of the preference being edited.
     */
    private javax.swing.JColorChooser colourChooser;
    private javax.swing.JButton colourSelectedButton;
    /**
     * Modal dialog shared by all six colour buttons; which setting it changes depends on
     * colourButton and colourOption.
     */
    private javax.swing.JDialog colourDialog;
    /**
     * These and the other disabled unit controls are created disabled and keep placeholder items.
     */
    private javax.swing.JComboBox unitCombo3;
    private javax.swing.JComboBox unitCombo4;
    private javax.swing.JComboBox unitCombo5;
    private javax.swing.JComboBox unitCombo6;
    private javax.swing.JComboBox unitCombo7;
    private javax.swing.JComboBox unitCombo8;
    private javax.swing.JComboBox unitCombo9;
    private javax.swing.JPanel contextHolderPanel;
    /**
     * Stored only by savePathsAndRunTimes and by the scan button, and re-read from Preferences on
     * every full refresh.
     */
    private javax.swing.JTextField contextScanPathsField;
    private javax.swing.JLabel contextScanPathsLabel;
    /**
     * Text is stored exactly as typed, with no parsing, when OK or Enter in the scan paths field
     * triggers a save.
     */
    private javax.swing.JTextField runTimeAddField;
    private javax.swing.JTextField runTimeMultField;
    private javax.swing.JPanel defaultsPanel;
    private javax.swing.JButton deleteTemplateButton;
    private javax.swing.JTextPane descriptionPane;
    private javax.swing.JScrollPane descriptionScroll;
    private javax.swing.JLabel disabledLabel10;
    private javax.swing.JLabel disabledLabel11;
    private javax.swing.JLabel disabledLabel12;
    private javax.swing.JLabel disabledLabel13;
    private javax.swing.JLabel disabledLabel7;
    private javax.swing.JLabel disabledLabel8;
    private javax.swing.JLabel disabledLabel9;
    private javax.swing.JLabel dummyLabel;
    private javax.swing.JButton editExpressionButton;
    private javax.swing.JCheckBox expressionReadOnlyCheck;
    private javax.swing.JButton exportButton;
    private javax.swing.JButton exportExpressionsButton;
    private javax.swing.JButton exportTemplatesButton;
    /**
     * Holds ExpressionType values after refresh. Every expression lookup in this class casts its
     * selected item to ExpressionType.
     */
    private javax.swing.JComboBox expressionTypeCombo;
    private javax.swing.JLabel expressionTypeLabel;
    /**
     * Shows either emptyTableModel or the defaults model of the selected expression.
     */
    private javax.swing.JTable expressionDefaultsTable;
    private javax.swing.JScrollPane expressionDefaultsScroll;
    private javax.swing.JLabel expressionDefaultsLabel;
    /**
     * One editor instance is reused for every add and edit. The callback passed in decides what
     * happens when editing ends.
     */
    private ExpressionEditor expressionEditor;
    private javax.swing.JPanel expressionPanel;
    /**
     * Its column-0 value is the expression name, which is used as the key into the Preferences
     * expression map.
     */
    private javax.swing.JTable expressionTable;
    private javax.swing.JScrollPane expressionScroll;
    private javax.swing.JLabel fixedDefaultsLabel;
    private javax.swing.JScrollPane fixedDefaultsScroll;
    /**
     * Its selection drives the remove-parameter enable rule. Its model is always the current
     * parametersModel.
     */
    private javax.swing.JTable fixedDefaultsTable;
    private javax.swing.JPanel fixedDefaultsPanel;
    /**
     * Its index, 0, 1 or 2, is the only thing written to the two fronts-layout flags.
     */
    private javax.swing.JComboBox frontsLayoutCombo;
    private javax.swing.JLabel frontsLayoutLabel;
    private javax.swing.JButton frontsPostColourButton;
    private javax.swing.JLabel frontsPostLabel;
    private javax.swing.JButton frontsPreColourButton;
    private javax.swing.JLabel frontsPreLabel;
    private javax.swing.JPanel frontsPanel;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton highColourButton;
    private javax.swing.JLabel highLabel;
    private javax.swing.JPanel highLowColourPanel;
    private javax.swing.JButton importButton;
    private javax.swing.JButton importExpressionsButton;
    private javax.swing.JButton importTemplatesButton;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JButton lowColourButton;
    private javax.swing.JLabel lowLabel;
    private javax.swing.JLabel litDiffuseLabel;
    private javax.swing.JSlider litDiffuseSlider;
    private javax.swing.JLabel litSpecularLabel;
    private javax.swing.JSlider litSpecularSlider;
    private javax.swing.JPanel litColourPanel;
    private javax.swing.JPanel litSlidersPanel;
    private javax.swing.JCheckBox luaCheck;
    private javax.swing.JPanel miscPanel;
    private javax.swing.JCheckBox multiThreadCheck;
    /**
     * Non-modal question shared by factory reset and preferences import. resettingToFactory
     * decides which one Yes performs.
     */
    private javax.swing.JDialog overwritePrefsDialog;
    private javax.swing.JButton keepExistingButton;
    private javax.swing.JLabel overwritePrefsHeadingLabel;
    private javax.swing.JLabel overwritePrefsLabel;
    private javax.swing.JButton overwritePrefsNoButton;
    private javax.swing.JLabel overwritePrefsQueryLabel;
    private javax.swing.JButton overwritePrefsYesButton;
    private javax.swing.JButton oceanBrowseButton;
    private javax.swing.JCheckBox oceanCheck;
    private javax.swing.JPanel oceanPanel;
    /**
     * Always disabled; it mirrors PATH_OCEAN_EXECUTABLE.
     */
    private javax.swing.JTextField oceanPathField;
    private javax.swing.JLabel oceanPathLabel;
    private javax.swing.JLabel oceanWarningLabel;
    private javax.swing.JButton overwriteButton;
    /**
     * Modal question shared by the expression and template imports; pendingFileType says which
     * section is loaded.
     */
    private javax.swing.JDialog overwriteDialog;
    private javax.swing.JLabel overwriteQueryLabel;
    private javax.swing.JLabel plot2DLabel;
    private javax.swing.JButton plot2DColourButton;
    private uk.co.zalvitec.preferences.PreferencesUnitsEditor preferencesUnitsEditor;
    private javax.swing.JLabel recentFilesLabel;
    /**
     * Writes NUM_RECENT_FILES on every value change through the listener added in the byte
     * constructor.
     */
    private javax.swing.JSpinner recentFilesSpinner;
    private javax.swing.JButton removeDefaultParamButton;
    private javax.swing.JButton removeExpressionButton;
    private javax.swing.JButton resetFactoryButton;
    private javax.swing.JLabel runTimeAddUnitsLabel;
    private javax.swing.JLabel runTimeHeadingLabel;
    private javax.swing.JLabel runTimeMultLabel;
    private javax.swing.JLabel runTimeMultUnitsLabel;
    private javax.swing.JButton scanContextsButton;
    private javax.swing.JScrollPane tankDefaultsScroll;
    private javax.swing.JSeparator separator;
    private javax.swing.JButton seaColourButton;
    private javax.swing.JLabel seaColourLabel;
    private javax.swing.JSlider shininessSlider;
    private javax.swing.JLabel shininessLabel;
    private javax.swing.JPanel shadingPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JLabel tankDefaultsLabel;
    /**
     * Filled by the context listener with the selected context's default parameters, sorted by the
     * TreeSet.
     */
    private javax.swing.JTable tankDefaultsTable;
    private javax.swing.JPanel tankInnerPanel;
    private javax.swing.JPanel tankPanel;
    /**
     * Holds template names; the selected string is the key used with Preferences.getTemplates.
     */
    private javax.swing.JList templateList;
    private javax.swing.JScrollPane templateListScroll;
    private javax.swing.JTextField templateNameField;
    private javax.swing.JLabel templateNameLabel;
    /**
     * Enabled for any found template, even a read-only one, so that read-only can be switched off
     * again.
     */
    private javax.swing.JCheckBox templateReadOnlyCheck;
    private javax.swing.JLabel templateDescriptionLabel;
    private javax.swing.JPanel templatesPanel;
    private javax.swing.JPanel unitsGroupPanel;
    private javax.swing.JPanel unitsTabPanel;
    private javax.swing.JButton updateTemplateButton;
    private javax.swing.JCheckBox unitsTabCheck;
    private javax.swing.JCheckBox useShadersCheck;
    private javax.swing.JComboBox visAngleUnitsCombo;
    private javax.swing.JLabel visAngleLabel;
    private javax.swing.JComboBox visFreqUnitsCombo;
    private javax.swing.JLabel visFreqLabel;
    private javax.swing.JComboBox visAmplitudeUnitsCombo;
    private javax.swing.JLabel visAmplitudeLabel;
    private javax.swing.JPanel visPanel;
    private javax.swing.JComboBox visTimeUnitsCombo;
    private javax.swing.JLabel visTimeLabel;
    private javax.swing.JPanel visUnitsPanel;
    private javax.swing.JCheckBox wrapAnglesCheck;
    private javax.swing.JCheckBox whiteNoiseCheck;
    private javax.swing.JComboBox xResMultCombo;
    private javax.swing.JLabel xResMultLabel;
    /**
     * Saves the text fields and hides the dialog; every other setting has already been stored by
     * its own listener.
     */
    private javax.swing.JButton okButton;
}
