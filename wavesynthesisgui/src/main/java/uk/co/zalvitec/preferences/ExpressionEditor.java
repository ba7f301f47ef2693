/*
 * Builds a modal Swing dialog that edits a piecewise expression as a vertical stack of part
 * editors, alternating bound text and expression text, and keeps a built Expression in step with
 * every edit. showForNew or showForEdit must run first: they reset the part list, fill the unit
 * combos, set the save callback and then block in setVisible. Every text change, combo change,
 * checkbox toggle or table edit goes through updateExpression, which lexes each part, highlights
 * it, pads it with default units and '#' splits, records parameter units and joins the pieces into
 * the string handed to Expression. The sorted parameter-to-units map is shared between that
 * rebuild and the parameter table model.
 */
package uk.co.zalvitec.preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.expression.Expression;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.component.WaveSynthesisException;
import uk.co.zalvitec.wavesynthesisgui.StringRepository;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;

/**
 * {@code ExpressionEditor} is a graphical expression editor allowing users
 * to interactively create and modify expressions. Each such expression has a
 * name and unit specifiers as well as the expression itself.
 */
public class ExpressionEditor extends JDialog {

    /**
     * Part editors in display order; once a show method has run, index 0 is initialPart, which
     * shows only a bound, and each later editor holds an expression followed by its bound. An
     * editor's index here matches its index in partPanel.
     */
    private final List<ExpressionPartEditor> expressionParts = new LinkedList<>();
    /**
     * Units per identifier, sorted by name so the parameter table lists rows alphabetically;
     * replaced by a fresh map on each rebuild, so identifiers that vanish from the text drop out.
     */
    private SortedMap<String, String> unitsByParameter = new TreeMap<>();
    /**
     * Rebuilt around the current unitsByParameter on every updateExpression and installed in
     * paramsTable.
     */
    private ExpressionEditorTableModel tableModel;

    /**
     * Decides whether the outer bounds are stripped (isParameterized) and which bound fields may
     * be edited.
     */
    private ExpressionType expressionType = ExpressionType.SPECTRUM;
    /**
     * Last built expression; set to null before each build attempt, so a failed build leaves null
     * here.
     */
    private Expression expression = null;

    /**
     * Run by the OK button after a final rebuild; a show method must set it first because the OK
     * handler calls it without a null check.
     */
    private Runnable onSave;

    /**
     * Mirrors the stored preference; when false every token is highlighted black.
     */
    private boolean syntaxHighlighting;

	/** Creates new form ExpressionEditor */
    public ExpressionEditor() {
        initComponents();
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
        
        // The initial part shows only a bound, so it is collapsed and can never be removed; it
        // gets its add and text listeners here, once, which is why insertPart skips it.
        initialPart.collapse();
        initialPart.addAddListener(new AddExpressionPartActionListener(initialPart));
        initialPart.setRemoveEnabled(false);
        initialPart.addExpressionListener(new ExpressionDocumentListener());
    }

    /**
     * Returns the input combo's choice when input is true (bounds use input units) or the output
     * combo's otherwise, with "" in place of no selection so callers can append it to '@' without
     * a null check.
     */
    private String getSelectedUnit(boolean input) {
        String unit = input ? (String) inputUnitsCombo.getSelectedItem() : (String) outputUnitsCombo.getSelectedItem();
        if (unit == null) unit = "";
        return unit;
    }
    
    /**
     * Lexes each part string, colours its tokens in the matching part editor and normalises every
     * part to end with a unit component then a "#" split, so the joined components read bound,
     * unit, split, expression, unit, split and so on. The list must alternate bound, expression,
     * bound, as updateExpression builds it.
     */
    private List<ExpressionComponent> parseParts(List<String> parts) {
        List<ExpressionComponent> allComps = new ArrayList<ExpressionComponent>(30);
        List<ExpressionComponent> lastPartComps = new ArrayList<ExpressionComponent>(20);
        // The first part is a bound; the flag flips after each part.
        boolean boundOrExp = BOUND;
        // Starts at 1 so that lineNum / 2 maps parts to editors: part 0 gives 1/2 = 0 (initial
        // bound), part 1 gives 2/2 = 1 (editor 1's expression), part 2 gives 3/2 = 1 (editor 1's
        // bound), part 3 gives 4/2 = 2.
        int lineNum = 1;
        for (String part: parts) {            
            Reader r = new StringReader(part);
            Yylex lex = new Yylex(r);
            try {
                // The lexer is read until it throws; IllegalStateException marks the end of input,
                // while other failures are logged and the components read so far are kept.
                while (true) {
                    ExpressionComponent exp = lex.nextComponent();
                    lastPartComps.add(exp);
                }
            } catch (IOException e) {
                EDLLogger.logWarning("Lexer IOException " + e.getMessage());
            } catch (IllegalStateException e) {
                // Final part
            } catch (Throwable t) {
                EDLLogger.logWarning("Lexer Exception " + t.getMessage());
            }
            
            ExpressionPartEditor editor = expressionParts.get(lineNum / 2);
            List<ExpressionComponent> comps = lastPartComps;
            for (ExpressionComponent comp: comps) {           
                // Colours each token from its start offset for its text length, in the bound field
                // or the expression field according to boundOrExp.
                editor.highlight(boundOrExp, false, comp.getStart(), comp
                        .getText().length(), syntaxHighlighting ? comp.getType()
                        .getColor() : Color.BLACK);
            }

            // Each case leaves the list ending in a unit then a split: an empty list gets the
            // default unit and a split; a trailing ENDUNIT then SPLIT is kept; a trailing ENDUNIT
            // gets a split; a trailing SPLIT gets the default unit inserted before it; anything
            // else gets both appended. Example: a bound whose last token is neither unit nor split
            // gains "@Hz" and "#" when Hz is the selected input unit.
            if (comps.size() == 0) {
                String defaultUnit = getSelectedUnit(boundOrExp);
                
                comps.add(new ExpressionUnitComponent(true, '@'
                        + defaultUnit, 0));
                comps.add(new ExpressionComponent(ExpressionComponent.Type.SPLIT, "#",0));
            } else if ((comps.size() > 1) && (comps.get(comps.size() - 2).getType() == ExpressionComponent.Type.ENDUNIT)
                    && (comps.get(comps.size() - 1).getType() == ExpressionComponent.Type.SPLIT)) {
            	((ExpressionUnitComponent)comps.get(comps.size() - 2)).getUnitName();
            } else if (comps.get(comps.size() - 1).getType() == ExpressionComponent.Type.ENDUNIT)
            {
            	((ExpressionUnitComponent)comps.get(comps.size() - 1)).getUnitName();
            	comps.add(new ExpressionComponent(ExpressionComponent.Type.SPLIT, "#",0));
            } else if (comps.get(comps.size()-1).getType() == ExpressionComponent.Type.SPLIT) {
                String defaultUnit = getSelectedUnit(boundOrExp);
                
                comps.add(comps.size() - 1, new ExpressionUnitComponent(true, '@'
                        + defaultUnit, 0));
            }
            else // Neither a unit nor a split at the end
            {
                String defaultUnit = getSelectedUnit(boundOrExp);
                
                comps.add(new ExpressionUnitComponent(true, '@' + defaultUnit, 0));
                comps.add(new ExpressionComponent(ExpressionComponent.Type.SPLIT, "#",0));
            }
            // The second-last component is now the unit; its name is written back to the editor's
            // bound or expression unit field.
            String unitName = ((ExpressionUnitComponent)lastPartComps.get(lastPartComps.size()-2)).getUnitName();
            if (boundOrExp)
                editor.setBoundUnit(unitName);
            else
                editor.setExpressionUnit(unitName);            
            lineNum++;
            boundOrExp = !boundOrExp;
            // The part's components are copied before the scratch list is cleared for the next
            // part.
            allComps.addAll(lastPartComps);
            lastPartComps.clear();
        }
        
        // Drops the last part's trailing "#" so the joined string does not end in a split; an
        // empty parts list leaves nothing here to remove and this call throws.
        allComps.remove(allComps.size()-1);
        
        return allComps;
    }
    
    /**
     * Rebuilds the parameter-units map from the IDENT components now present. A name keeps units
     * already in the map; if those are absent or empty it takes the unit written right after it,
     * but only when that unit name consists of letters, '2', '3' and '/'. Example: with an empty
     * map, an identifier followed by unit name "m2s" maps to "m2s", while "m^2" fails the pattern
     * and the identifier maps to "".
     */
    private void updateUnitsByParameter(List<ExpressionComponent> comps) {
    
    	SortedMap<String, String> newParamUnits = new TreeMap<String, String>();
    	
    	for (int i = 0; i < comps.size(); ++i) {
    		ExpressionComponent comp = comps.get(i);
    		if (comp.getType().equals(ExpressionComponent.Type.IDENT)) {
    			// Get the currently used units if present
    			String units = unitsByParameter.get(comp.getText());
    			
    			//If units not set see if we have some in input expression
    			if (units == null) units = "";
    			
    			if ((units.length() == 0) && (comps.size() > (i+1))) {
    				ExpressionComponent next = comps.get(i+1);
    				if (next.getType().equals(ExpressionComponent.Type.UNIT)) {
    					String expUnits = ((ExpressionUnitComponent) next).getUnitName();
    					if (expUnits.matches("[a-zA-Z23/]+")) {
    						units = expUnits;
    					}
    				}
    			}
    			
    			// Writing into the old map as well lets a repeated identifier reuse units found at
    			// its first occurrence: in x followed by unit m, then x again, the second x finds
    			// "m" already stored.
    			unitsByParameter.put(comp.getText(),units);
    			newParamUnits.put(comp.getText(),units);
    		}
    	}
    	
    	// Identifiers no longer in the text are dropped here; a table model built earlier still
    	// holds the old map, which is why updateExpression installs a new model afterwards.
    	unitsByParameter = newParamUnits;
    }
    
    /**
     * Inserts a bracketed unit component after every IDENT or VARIABLE component that lacks a
     * following UNIT. Variables take the input combo's unit and identifiers their unit from the
     * map; null or empty units insert nothing. Example: identifier x with units "m" followed by a
     * variable with "Hz" selected gains "[m]" after x and "[Hz]" after the variable.
     */
    private void addUnitComponents(List<ExpressionComponent> comps) {
    	
    	for (int i = 0; i < comps.size(); ++i) {
    		ExpressionComponent comp = comps.get(i);
    		if (comp.getType().equals(ExpressionComponent.Type.IDENT) || comp.getType().equals(ExpressionComponent.Type.VARIABLE)) {
    			// Get the currently used units if present
    			String units = null;
    			
    			if (comps.size() > (i+1)) {
    				ExpressionComponent next = comps.get(i+1);
    				if (next.getType().equals(ExpressionComponent.Type.UNIT)) 
    					units = ((ExpressionUnitComponent)next).getUnitName();
    			}

    			if (units == null) {
    			    if (comp.getType().equals(ExpressionComponent.Type.VARIABLE)) {
    			        units = (String)this.inputUnitsCombo.getSelectedItem();
    			    } else {
    			        units = unitsByParameter.get(comp.getText());
    			    }

    			    if ((units != null) && (units.length() > 0)) {
    					// The loop next visits the inserted unit at i + 1, which is neither
    					// identifier nor variable, so no name receives two units.
    					comps.add(i + 1,
    							new ExpressionUnitComponent(false, '[' + units
    									+ ']', 0));
    				}
    			}
    		}
    	}	
    }
    
    /**
     * Rebuilds the expression from the editors' current text and refreshes the parameter table,
     * preview label and OK button. It is called from every listener and from both show methods.
     * The steps run in this order because addUnitComponents reads the map that
     * updateUnitsByParameter has just refreshed.
     */
    final void updateExpression() {

		// At most two strings per editor, hence the doubled capacity.
		List<String> parts = new ArrayList<String>(expressionParts.size() << 1);
		
		for (ExpressionPartEditor editor : expressionParts) {
			// The collapsed initial part contributes only its bound, giving the bound, expression,
			// bound order that parseParts expects.
			if (!editor.isCollapsed())
				parts.add(editor.getExpression());
			parts.add(editor.getBoundText());
		}

		List<ExpressionComponent> expressionComps = parseParts(parts);
		
		updateUnitsByParameter(expressionComps);		

		addUnitComponents(expressionComps);
        
        StringBuilder expressionStrings = new StringBuilder();

		for (ExpressionComponent comp : expressionComps){
		    expressionStrings.append(comp.getText());
		}
		
		// A new model each time, because updateUnitsByParameter replaced the map the old model
		// holds.
		tableModel = new ExpressionEditorTableModel(unitsByParameter);
		paramsTable.setModel(tableModel);
		try {
		    // Cleared first so that a throwing constructor leaves getExpression returning null.
		    expression = null;
			// "@#" is a unit marker with an empty default unit just before a split; removing it
			// leaves such parts without units. Outer bounds are then stripped for parameterized
			// types.
			expression = new Expression(nameField.getText(),
					stripDelimiters(expressionStrings.toString().replaceAll("@#","#")),
					expressionType);

			// On success the error line is blanked and OK enabled.
			previewLabel.setText(" ");
			okButton.setEnabled(true);
		} catch (WaveSynthesisException ex) {
			// On failure the exception message becomes the preview text and OK is disabled.
			previewLabel.setText(ex.getMessage());
			okButton.setEnabled(false);
		}
	}
	
    /**
     * A combo with one choice or none offers nothing to pick, so it and its label are disabled.
     */
    private void updateUnitCombos()
    {
    	boolean visible = inputUnitsCombo.getItemCount() > 1;
    	
    	inputUnitsCombo.setEnabled(visible);
    	inputUnitsLabel.setEnabled(visible);
    	
    	visible = outputUnitsCombo.getItemCount() > 1;
    	
    	outputUnitsCombo.setEnabled(visible);
    	outputUnitsLabel.setEnabled(visible);
    }
    
    
    /**
	 * Edits a pre-existing expression and a callback to be invoked when
	 * the expression is saved.
	 *
	 * If the expression type is parameterized, empty first and last bounds
	 * are added around the stored parts.
	 *
	 * @param expressionType The type of the expression.
     * @param onSave The task to run when the expression is saved.
	 * @param existing The expression to initiate editing with.
	 */
	public final void showForEdit(ExpressionType expressionType, Runnable onSave,
			Expression existing) {

        // The preference is read on every showing, so the checkbox reflects the stored setting
        // rather than the dialog's last state.
        syntaxHighlighting = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.EXPRESSION_SYNTAX_HIGHLIGHTING));
        syntaxCheck.setSelected(syntaxHighlighting);
		
		this.onSave = onSave;

		nameField.setText(existing.getName());

		this.expressionType = expressionType;

		// Resets to only the initial part, with a filler panel after it; appendPart inserts at the
		// list size, so new editors land before the filler.
		clearParts();
		appendPart(initialPart);
		partPanel.add(new JPanel());
		unitsByParameter.clear();

		String expression = existing.getExpressionString();
		
		// The stored form is bound#expression#bound and so on. For parameterized types the stored
		// string holds only the inner parts, so the empty outer bounds added here round-trip:
		// stripDelimiters removes them again on rebuild.
		String[] expParts = expression.split("#");
		
		if (expressionType.isParameterized()) {
			String[] tmpParts = new String[expParts.length+2];
			tmpParts[0]=""; // Lower range
			tmpParts[tmpParts.length-1]=""; // Upper range
			System.arraycopy(expParts, 0, tmpParts, 1, expParts.length);
			expParts = tmpParts;
		}

		// Well formed means an odd count of at least three, a bound followed by expression and
		// bound pairs; the warning is logged but loading carries on.
		if ((expParts.length < 3) || (expParts.length % 2 == 0)) {
			EDLLogger.logWarning("Badly formed expression: " + existing + ", zero, one or even number of parts");
		}

		boolean isBound = true;
		
		int lineNum = 0;
		
		// Both combos are emptied so only units from the loaded text fill them; a first bound
		// without a unit leaves the input combo empty, and updateUnitCombos then disables it.
		inputUnitsCombo.removeAllItems();
		outputUnitsCombo.removeAllItems();
		
		for (String part: expParts) {
			
			if (isBound) {
				// Bound k goes to editor k; lineNum advances only after a bound, so the expression
				// that follows goes to a newly appended editor at that same index. Trace for b0,
				// e1, b1: b0 to editor 0 and lineNum becomes 1; e1 appends editor 1 and sets its
				// expression; b1 sets editor 1's bound and lineNum becomes 2.
				expressionParts.get(lineNum).setBoundText(part);
				try
				{
					if (lineNum == 0) {
						// The text after the first '@' names the unit, so "0@s" gives "s"; "0" or
						// "0@" split to one element, and fields[1] throws
						// ArrayIndexOutOfBoundsException, a subclass of the caught
						// IndexOutOfBoundsException.
						String[] fields = part.split("@");						
						Units.fillComboBoxFromUnits(inputUnitsCombo, Units.intern(fields[1]));
					}
				}
				catch (IndexOutOfBoundsException e2)
				{
					// No unit given
				}
				
				lineNum++;
			}
			else {
				appendPart(new ExpressionPartEditor());
				expressionParts.get(lineNum).setExpression(part);
				try
				{
					// lineNum is 1 when the first expression is read, since the first part is a
					// bound. So only the first expression sets the output units from its "@unit"
					// suffix.
					if (lineNum == 1)
					{
						String[] fields = part.split("@");						
						Units.fillComboBoxFromUnits(outputUnitsCombo, Units.intern(fields[1]));
					}
				}
				catch (IndexOutOfBoundsException e2)
				{
					// No unit given
				}
			}

			isBound = !isBound;
		}

		// Rebuilt before showing so the preview and parameter table match the loaded text.
		updateExpression();
		
		updateUnitCombos();
		
		// The dialog is modal, so this call blocks until it is hidden; all state must be set
		// before it.
		super.setVisible(true);
	}

	/**
	 * Sets up a fresh expression of the given type: the initial bound plus one editor whose
	 * expression is "$", with default bounds, bound-parameter units and unit choices chosen per
	 * type. Like showForEdit, it rebuilds before the blocking setVisible.
	 */
	public final void showForNew(ExpressionType expressionType, Runnable onSave) {

        syntaxHighlighting = Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.EXPRESSION_SYNTAX_HIGHLIGHTING));
        syntaxCheck.setSelected(syntaxHighlighting);
		
		this.onSave = onSave;

		nameField.setText("New " + expressionType.getLabel());

		this.expressionType = expressionType;

		clearParts();
		appendPart(initialPart);
		appendPart(new ExpressionPartEditor());
		partPanel.add(new JPanel());
		// Seeded below with the default bound parameters' units; updateUnitsByParameter keeps a
		// seeded entry only if its name appears as an identifier in the text.
		unitsByParameter.clear();

		expressionParts.get(1).setExpression("$");
		initialPart.setBoundText("");
		initialPart.setBoundUnit("");

		// ANGLE_SWEEP sets no bound text beyond the empty initial bound, and types not listed take
		// Hz input units with the same empty bound.
		switch (this.expressionType) {
			case ANGLE_SWEEP:		
				Units.fillComboBoxFromUnits(inputUnitsCombo, Units.intern("rad"));
				break;
			case TIME:
				Units.fillComboBoxFromUnits(inputUnitsCombo, Units.intern("s"));
				initialPart.setBoundText("0");
				expressionParts.get(1).setBoundText("repeat");
				unitsByParameter.put("repeat", "s");
				break;
			case SPECTRUM:
				Units.fillComboBoxFromUnits(inputUnitsCombo, Units.intern("Hz"));
				initialPart.setBoundText("min_freq");
				expressionParts.get(1).setBoundText("max_freq");
				unitsByParameter.put("min_freq", "Hz");
				unitsByParameter.put("max_freq", "Hz");
				break;
			default:
				Units.fillComboBoxFromUnits(inputUnitsCombo, Units.intern("Hz"));
			}
		
		// There is no default branch, so a type not listed here leaves the output combo as it was.
		switch (this.expressionType) {
			case ANGLE_SWEEP:		
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.EMPTY);
				break;
			case TIME:
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.intern("m"));
				break;
			case SPECTRUM:
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.intern("m2s/rad"));
				Units.fillComboBoxFrom(outputUnitsCombo, Units.intern("m2s"), true);
				Units.fillComboBoxFrom(outputUnitsCombo, Units.intern("m"), true);			
				break;
			case ANGLE_CHANGE:
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.intern("rad"));
				break;
			case ANGLE_SPREAD:		
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.EMPTY);
				break;
			case GAIN:		
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.EMPTY);
				break;
			case PHASE:
				Units.fillComboBoxFromUnits(outputUnitsCombo, Units.intern("rad"));
				break;
			}
		

        updateExpression();
        
		updateUnitCombos();

		super.setVisible(true);
	}
	

	
	/**
	 * Enables remove on every editor but the first, and on the second only when there are more
	 * than two, so at least one expression stays. Bounds are all editable for non-parameterized
	 * types; for parameterized ones the first and last stay fixed, since stripDelimiters drops
	 * them. Example: three editors of a parameterized type leave only editor 1's bound editable.
	 */
	private void updateRemoveButtons() {
		
		int numPart = 0;
		
		for (ExpressionPartEditor expressionPart : expressionParts) {
            expressionPart.setRemoveEnabled((numPart > 0) && ((numPart != 1) || (expressionParts.size() != 2)));
            expressionPart .setBoundEnabled( (!expressionType.isParameterized()) || ((numPart > 0) && (numPart < expressionParts.size()-1)));
            numPart++;
		}
	}
	
	private void insertPart(ExpressionPartEditor expressionPart, int index) {
		// The initial part got its add and document listeners in the constructor and has no
		// remove listener, so it is not wired again here.
		if (expressionPart != initialPart) {
			expressionPart.addAddListener(new AddExpressionPartActionListener(expressionPart));
			expressionPart.addRemoveListener(new RemoveExpressionPartActionListener(expressionPart));
			expressionPart.addExpressionListener(new ExpressionDocumentListener());
		}
		
		// The list and the panel use the same index, and the buttons are refreshed after insertion
		// because their state depends on position and count.
		expressionParts.add(index, expressionPart);
		updateRemoveButtons();
		
        partPanel.add(expressionPart, index);
        // Lays the panel out again so the new editor appears.
        editorPanel.validate();
	}

    /**
     * Inserting at the list size places the editor before any non-editor filler already in
     * partPanel.
     */
    private void appendPart(ExpressionPartEditor expressionPart) {
        insertPart(expressionPart, expressionParts.size());
    }
    
    /**
     * Only part editors are removed from the panel; other components such as filler panels stay.
     */
    private void clearParts() {
    	expressionParts.clear();
        
        for (Component comp: partPanel.getComponents()) {
        	if (comp instanceof ExpressionPartEditor) {
        		partPanel.remove(comp);
        	}
        }
    }
    
    /**
     * For parameterized types keeps the pieces between the first and last '#', so
     * "lo#e1#mid#e2#hi" gives "e1#mid#e2". String.split drops trailing empty pieces, and fewer
     * than three pieces give "". Other types pass through unchanged.
     */
    private String stripDelimiters(String expression) {
    	if (expressionType.isParameterized()) {
	    	String[] exprParts = expression.split("#");
	        StringBuilder sb = new StringBuilder();
	
	        for (int i = 1; i < exprParts.length - 1; i++) {
	            sb.append(exprParts[i]);
	
	            if (i < exprParts.length - 2) {
	                sb.append("#");
	            }
	        }
	
	        expression = sb.toString();
    	}
    	
    	return expression;
    }
    
    /** 
     * @return The created expression or {@code null} if the expression
     *         could not be built.
     */
    public final Expression getExpression() {
        return expression;
    }
    
    /**
     * Reads the name field directly, so it can differ from the name inside getExpression until the
     * next rebuild.
     */
    public final String getExpressionName() {
        return nameField.getText();
    }
    
    public final ExpressionType getExpressionType() {
        return expressionType;
    }
            
	/**
	 * Two-column view of the parameter map, showing the name and then its units. Only the units
	 * column is editable, and an edit writes through to the map and triggers a full rebuild.
	 */
	class ExpressionEditorTableModel extends AbstractTableModel {

		/**
		 * The map this model was built with, held by reference.
		 */
		private SortedMap<String, String> values;
		
		ExpressionEditorTableModel(SortedMap<String, String> values) {
			this.values = values;
		}

		@Override
		public int getRowCount() {
			return values.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Walks the sorted entries, counting row down to zero, so lookup cost grows with the
			// row number; a row past the end returns null, and any column other than 1 yields the
			// name.
			for (Map.Entry<String, String> entry: values.entrySet()) {
				if (row-- == 0)
				{
					if (column == 1) {
						return entry.getValue();
					}
					else {
						return entry.getKey();
					}
				}
			}
			return null;
		}
		
	    @Override
	    public String getColumnName(int column) {
	        switch (column) {
	            case 0 :
	                return "Parameter";
	            case 1 :
	                return "Default Units";
	            default :
	                return "";
	        }
	    }
		

	    @Override
	    public Class<?> getColumnClass(int column) {
	        return String.class;
	    }
	    	    
	    @Override
	    public boolean isCellEditable(int row, int column) {
	    	
	    	if (column == 1) {
	    		return true;
	    	}
	    	return false;
	    }

	    @Override
	    public void setValueAt(Object aValue, int row, int column) {
	    	if (column == 1) {
	    		// The name comes from column 0 of the same row.
	    		String parameterName = (String)getValueAt(row,0);
	    		values.put(parameterName, (String)aValue);
	    		// Both maps are written, since values is the map that was current when this model
	    		// was built.
	    		unitsByParameter.put(parameterName, (String)aValue);
				// The rebuild installs a new model in place of this one. Units set here take
				// precedence over units written in the text, because updateUnitsByParameter reads
				// the map first.
				updateExpression();
	    	}
	    }
	    	    
	}

    class ExpressionDocumentListener implements DocumentListener {

        public void insertUpdate(DocumentEvent e) {
            updateExpression();
        }

        public void removeUpdate(DocumentEvent e) {
            updateExpression();
        }

        /**
         * changedUpdate reports attribute changes rather than text changes, so it triggers no
         * rebuild.
         */
        public void changedUpdate(DocumentEvent e) {
            
        }

    }
    
    /**
     * Reuses the editor reference held by the add listener and replaces its action with removal.
     */
    class RemoveExpressionPartActionListener extends AddExpressionPartActionListener {

        private RemoveExpressionPartActionListener(ExpressionPartEditor expressionPart) {
            super(expressionPart);
        }

        public void actionPerformed(ActionEvent e) {
            // The editor leaves the list, then the buttons are refreshed and it leaves the panel.
            // The panel is then relaid out and the expression rebuilt, since the removed part no
            // longer contributes.
            expressionParts.remove(expressionPart);
            updateRemoveButtons();
            partPanel.remove(expressionPart);

            editorPanel.invalidate();
            partPanel.invalidate();
            editorPanel.validate();
            
            updateExpression();
        }
    }

    class AddExpressionPartActionListener implements ActionListener {

        protected final ExpressionPartEditor expressionPart;

        private AddExpressionPartActionListener(ExpressionPartEditor expressionPart) {
            this.expressionPart = expressionPart;
        }
        
        public void actionPerformed(ActionEvent e) {
            // The position is looked up by indexOf on each click, so the new editor still lands
            // right after this one after other inserts or removals.
            insertPart(new ExpressionPartEditor(), expressionParts.indexOf(expressionPart)+1);
            updateExpression();
        }

    }
    

	/**
	 * Parts alternate starting with a bound, so parseParts starts its flag here, and
	 * getSelectedUnit(true) means input units.
	 */
	private static final boolean BOUND = true;
    
    /**
     * Creates and lays out all components: the hints dialog with its read-only symbol table; the
     * name, unit and highlighting controls; the parameter table; the scrolling part panel holding
     * initialPart; the preview label; and the OK, Cancel and Help buttons.
     */
    @SuppressWarnings("unchecked")
    //GEN-BEGIN:initComponents
    private void initComponents() {

        hintsDialog = new JDialog();
        closeButton = new JButton();
        tablePanel = new JPanel();
        symbolsScroll = new JScrollPane();
        symbolsTable = new JTable();
        nameField = new JTextField();
        cancelButton = new JButton();
        okButton = new JButton();
        nameLabel = new JLabel();
        outputUnitsLabel = new JLabel();
        outputUnitsCombo = new JComboBox();
        editorPanel = new JPanel();
        partsScroll = new JScrollPane();
        partPanel = new JPanel();
        initialPart = new ExpressionPartEditor();
        paramsScroll = new JScrollPane();
        paramsTable = new JTable();
        previewLabel = new JLabel();
        boundLabel = new JLabel();
        inputUnitsCombo = new JComboBox();
        inputUnitsLabel = new JLabel();
        syntaxCheck = new JCheckBox();
        helpButton = new JButton();

        hintsDialog.setName("jHandyHintsDialog"); // NOI18N

        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(ExpressionEditor.class);
        closeButton.setText(resourceMap.getString("jButton1.text")); // NOI18N
        closeButton.setName("jButton1"); // NOI18N

        tablePanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
        tablePanel.setName("jPanel2"); // NOI18N

        symbolsScroll.setName("jScrollPane3"); // NOI18N

        // Both columns of the hint table report String and neither is editable.
        symbolsTable.setModel(new DefaultTableModel(
            new Object [][] {
                {"$", "Input variable (e.g. frequency in spetrum, angle in angle spread)."},
                {"const[unit]", "Input constant, with units specified in square brackets."},
                {"@unit", "Output units if expression, bound units if bound (must be of correct type)"},
                {"+", "Addition operator"},
                {"-", "Subtration operator"},
                {"*", "Multiplication"},
                {"/", "Division"},
                {"^ or **", "Power"},
                {"pi", null}
            },
            new String [] {
                "Symbol", "Description"
            }
        ) {
            private Class[] columnClasses = {String.class, String.class};
            private boolean[] editable = {false, false};

            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return editable[columnIndex];
            }
        });
        symbolsTable.setName("jTable1"); // NOI18N
        symbolsTable.getTableHeader().setReorderingAllowed(false);
        symbolsScroll.setViewportView(symbolsTable);
        symbolsTable.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jTable1.columnModel.title1")); // NOI18N
        symbolsTable.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTable1.columnModel.title2")); // NOI18N

        GroupLayout tablePanelLayout = new GroupLayout(tablePanel);
        tablePanel.setLayout(tablePanelLayout);
        tablePanelLayout.setHorizontalGroup(
            tablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, tablePanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(symbolsScroll, GroupLayout.PREFERRED_SIZE, 375, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        tablePanelLayout.setVerticalGroup(
            tablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tablePanelLayout.createSequentialGroup()
                .addComponent(symbolsScroll, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout hintsDialogLayout = new GroupLayout(hintsDialog.getContentPane());
        hintsDialog.getContentPane().setLayout(hintsDialogLayout);
        hintsDialogLayout.setHorizontalGroup(
            hintsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, hintsDialogLayout.createSequentialGroup()
                .addContainerGap(342, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
        );
        hintsDialogLayout.setVerticalGroup(
            hintsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, hintsDialogLayout.createSequentialGroup()
                .addComponent(tablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // Modal and disposed on close; the show methods' setVisible(true) blocks until the dialog
        // is hidden.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setModal(true);
        setName("Form"); // NOI18N

        nameField.setText(resourceMap.getString("jExpNameText.text")); // NOI18N
        nameField.setName("jExpNameText"); // NOI18N

        cancelButton.setText(resourceMap.getString("jCancelButton.text")); // NOI18N
        cancelButton.setName("jCancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel only hides the dialog; getExpression still returns whatever the last
                // rebuild produced.
                setVisible(false);
            }
        });

        okButton.setText(resourceMap.getString("jOKButton.text")); // NOI18N
        okButton.setToolTipText(resourceMap.getString("jOKButton.toolTipText")); // NOI18N
        okButton.setName("jOKButton"); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // OK rebuilds once more and then runs onSave; this handler does not hide the
                // dialog itself.
                updateExpression();
                onSave.run();
            }
        });

        nameLabel.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        nameLabel.setName("jLabel3"); // NOI18N

        outputUnitsLabel.setText(resourceMap.getString("jOutputUnitsComboLabel.text")); // NOI18N
        outputUnitsLabel.setName("jOutputUnitsComboLabel"); // NOI18N

        // Placeholder items: showForEdit clears this combo and showForNew fills it through Units.
        outputUnitsCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        outputUnitsCombo.setToolTipText(resourceMap.getString("jOutputUnitsCombo.toolTipText")); // NOI18N
        outputUnitsCombo.setName("jOutputUnitsCombo"); // NOI18N
        outputUnitsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Output units are the default padded onto expressions, so a change rebuilds.
                updateExpression();
            }
        });

        editorPanel.setBorder(BorderFactory.createEtchedBorder());
        editorPanel.setName("jPanel1"); // NOI18N

        partsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        partsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        partsScroll.setName("jScrollPane1"); // NOI18N

        partPanel.setName("jPartPanel"); // NOI18N
        // A vertical box, so part editors stack in list order.
        partPanel.setLayout(new BoxLayout(partPanel, BoxLayout.Y_AXIS));

        initialPart.setName("jLowerBoundFixedPart"); // NOI18N
        // initialPart sits in the panel from here on, but joins expressionParts only when a show
        // method appends it.
        partPanel.add(initialPart);

        partsScroll.setViewportView(partPanel);

        GroupLayout editorPanelLayout = new GroupLayout(editorPanel);
        editorPanel.setLayout(editorPanelLayout);
        editorPanelLayout.setHorizontalGroup(
            editorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 695, Short.MAX_VALUE)
            .addGroup(editorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(partsScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE))
        );
        editorPanelLayout.setVerticalGroup(
            editorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 379, Short.MAX_VALUE)
            .addGroup(editorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(partsScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE))
        );

        paramsScroll.setName("jScrollPane2"); // NOI18N
        paramsScroll.setPreferredSize(new Dimension(452, 500));

        // Empty until the first rebuild installs an ExpressionEditorTableModel.
        paramsTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        paramsTable.setToolTipText(resourceMap.getString("jParamsTable.toolTipText")); // NOI18N
        paramsTable.setName("jParamsTable"); // NOI18N
        paramsScroll.setViewportView(paramsTable);

        previewLabel.setForeground(resourceMap.getColor("jOutputPreview.foreground")); // NOI18N
        previewLabel.setText(resourceMap.getString("jOutputPreview.text")); // NOI18N
        previewLabel.setName("jOutputPreview"); // NOI18N

        boundLabel.setName("jLabel6"); // NOI18N

        inputUnitsCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        inputUnitsCombo.setToolTipText(resourceMap.getString("jInputUnitsCombo.toolTipText")); // NOI18N
        inputUnitsCombo.setName("jInputUnitsCombo"); // NOI18N
        inputUnitsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Input units are the default for bounds and for variables, so a change rebuilds.
                updateExpression();
            }
        });

        inputUnitsLabel.setText(resourceMap.getString("jInputUnitsComboLabel.text")); // NOI18N
        inputUnitsLabel.setName("jInputUnitsComboLabel"); // NOI18N

        // This initial tick is overwritten by the stored preference when a show method runs.
        syntaxCheck.setSelected(true);
        syntaxCheck.setText(resourceMap.getString("jSyntaxHighlightCheck.text")); // NOI18N
        syntaxCheck.setName("jSyntaxHighlightCheck"); // NOI18N
        syntaxCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Saves the choice as a preference and rebuilds to recolour the tokens.
                syntaxHighlighting = syntaxCheck.isSelected();
                Preferences.getInstance().setOption(Preferences.Option.EXPRESSION_SYNTAX_HIGHLIGHTING, Boolean.toString(syntaxHighlighting));
                updateExpression();
            }
        });

        helpButton.setText(resourceMap.getString("jButton2.text")); // NOI18N
        helpButton.setName("jButton2"); // NOI18N
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                WaveSynthesisGUIView.showManual(StringRepository.HELP_EXPRESSION_EDITOR.getString());
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(editorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addComponent(previewLabel, GroupLayout.DEFAULT_SIZE, 709, Short.MAX_VALUE)))
            .addGroup(layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(outputUnitsLabel)
                    .addComponent(nameLabel)
                    .addComponent(boundLabel)
                    .addComponent(inputUnitsLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paramsScroll, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(nameField, GroupLayout.Alignment.LEADING)
                            .addComponent(inputUnitsCombo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(outputUnitsCombo, GroupLayout.Alignment.LEADING, 0, 138, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 295, Short.MAX_VALUE)
                        .addComponent(syntaxCheck)))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(472, Short.MAX_VALUE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(helpButton)
                .addContainerGap())
        );

        // The three buttons share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {helpButton, cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nameLabel)
                    .addComponent(syntaxCheck))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(outputUnitsLabel)
                    .addComponent(outputUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inputUnitsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inputUnitsLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paramsScroll, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boundLabel))
                .addGap(8, 8, 8)
                .addComponent(editorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(previewLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton)
                    .addComponent(helpButton))
                .addContainerGap(36, Short.MAX_VALUE))
        );

        pack();
    }//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel boundLabel;
    private JButton cancelButton;
    private JButton closeButton;
    private JPanel editorPanel;
    /**
     * The first part editor, collapsed and never removable.
     */
    private ExpressionPartEditor initialPart;
    private JDialog hintsDialog;
    private JButton helpButton;
    private JComboBox inputUnitsCombo;
    private JLabel inputUnitsLabel;
    private JTextField nameField;
    private JLabel nameLabel;
    private JButton okButton;
    private JComboBox outputUnitsCombo;
    private JLabel outputUnitsLabel;
    /**
     * Holds the part editors in expressionParts order, followed by any filler panels.
     */
    private JPanel partPanel;
    private JScrollPane paramsScroll;
    private JTable paramsTable;
    /**
     * Blank after a successful build; otherwise shows the build error.
     */
    private JLabel previewLabel;
    private JScrollPane partsScroll;
    private JCheckBox syntaxCheck;
    private JPanel tablePanel;
    private JTable symbolsTable;
    private JScrollPane symbolsScroll;
    // End of variables declaration//GEN-END:variables
    
}
