/*
 * Swing panel for viewing and editing the X and Y position and the T time of one wave
 * specification picked from the component tree. loadSpecification fills the fields from the node,
 * chooses which controls are enabled or editable, and keeps the node in the shared specification
 * field. Edits go back to that object: the position fields commit on Enter or focus loss, the time
 * editor writes on every change, and the units combo sets one unit on both X and Y. The commit and
 * time methods act on whatever specification was last loaded.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.InputVerifier;

import uk.co.zalvitec.GuiLib.TimeEditor;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.output.NumberFieldVerifier;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.component.WaveSpecification;
import uk.co.zalvitec.waves.component.WaveSynthesisException;

public class WaveBuilderSpecificationForm extends javax.swing.JPanel
{
	/**
	 * One verifier instance is shared by every form; only the X field has it attached.
	 */
	private static InputVerifier positionVerifier = new NumberFieldVerifier();
	/**
	 * Time is always shown and written in this interned unit, so the time editor only ever deals
	 * in seconds.
	 */
	private static final Units timeUnits = Units.intern("s");

	public WaveBuilderSpecificationForm()
	{
		// Must run before the listener is added, because timeEditor is only created inside
		// initComponents.
		initComponents();
		
		// The time is written on every change event, unlike the position fields, which wait for
		// Enter or focus loss.
		timeEditor.addChangeListener(new javax.swing.event.ChangeListener()
		{
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt)
			{
				applyTime();
			}
		});
	}
										 
	private javax.swing.JPanel positionPanel;
	private javax.swing.JComboBox<String> positionUnitsCombo;
	private javax.swing.JLabel positionUnitsCopyLabel;
	private javax.swing.JLabel timeLabel;
	private javax.swing.JLabel xPosLabel;
	private javax.swing.JLabel yPosLabel;
	private javax.swing.JTextField xPositionField;
	private javax.swing.JTextField yPositionField;
	private TimeEditor timeEditor;	

	/**
	 * Creates the controls, takes their texts from the application resource map under keys built
	 * from the component names, wires the listeners and lays the controls out in a titled panel.
	 */
	private void initComponents()
	{
		positionPanel = new javax.swing.JPanel();
		xPositionField = new javax.swing.JTextField();
		yPositionField = new javax.swing.JTextField();
		xPosLabel = new javax.swing.JLabel();
		yPosLabel = new javax.swing.JLabel();
		timeLabel = new javax.swing.JLabel();
		positionUnitsCombo = new javax.swing.JComboBox<>();
		positionUnitsCopyLabel = new javax.swing.JLabel();
		timeEditor = new TimeEditor();

		setName("Form"); // NOI18N

		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveBuilderSpecificationForm.class);
		positionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
		positionPanel.setName("jPanel1"); // NOI18N

		xPositionField.setText(resourceMap.getString("jXPosition.text")); // NOI18N
		xPositionField.setToolTipText(resourceMap.getString("jXPosition.toolTipText")); // NOI18N
		// Swing keeps the focus in the field while the verifier rejects its text, so the
		// focus-lost commit below only runs once the text has passed the check.
		xPositionField.setInputVerifier(positionVerifier);
		xPositionField.setName("jXPosition"); // NOI18N
		// Enter and focus loss both commit, so one edit can be committed twice; the second pass
		// re-parses the same text.
		xPositionField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				commitXPosition();
			}
		});
		xPositionField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent evt)
			{
				commitXPosition();
			}
		});

		yPositionField.setText(resourceMap.getString("jYPosition.text")); // NOI18N
		yPositionField.setToolTipText(resourceMap.getString("jYPosition.toolTipText")); // NOI18N
		yPositionField.setName("jYPosition"); // NOI18N
		yPositionField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				commitYPosition();
			}
		});
		yPositionField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent evt)
			{
				commitYPosition();
			}
		});

		xPosLabel.setText(resourceMap.getString("jSpecXPosLabel.text")); // NOI18N
		xPosLabel.setName("jSpecXPosLabel"); // NOI18N

		yPosLabel.setText(resourceMap.getString("jSpecYPosLabel.text")); // NOI18N
		yPosLabel.setName("jSpecYPosLabel"); // NOI18N

		timeLabel.setText(resourceMap.getString("jSpecTimeLabel.text")); // NOI18N
		timeLabel.setName("jSpecTimeLabel"); // NOI18N

		// loadSpecification refills this model through Units.fillComboBox before each
		// specification is shown.
		positionUnitsCombo.setModel( new javax.swing.DefaultComboBoxModel<String>( new String[] {"Item 1", "Item 2", "Item 3", "Item 4"} ));
		positionUnitsCombo.setName("jPositionUnitsCombo"); // NOI18N
		positionUnitsCombo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// The selection is null when the combo is empty or cleared, and then nothing is
				// changed.
				String s = (String)positionUnitsCombo.getSelectedItem();
				if (s == null)
					return;

				// The label next to the Y field repeats the chosen unit, so both rows show it.
				positionUnitsCopyLabel.setText(s);

				// Null while loadSpecification refills the combo, so the refill cannot write units
				// into the outgoing specification.
				if (specification != null)
				{
					// X and Y always get the same unit, which is what the consistency check in
					// loadSpecification expects.
					specification.getParameter(ParameterType.X).getValue().setUnits(Units.intern(s));
					specification.getParameter(ParameterType.Y).getValue().setUnits(Units.intern(s));
				}
			}
		});

		positionUnitsCopyLabel.setText(resourceMap.getString("jPositionUnitsCopyLabel.text")); // NOI18N
		positionUnitsCopyLabel.setName("jPositionUnitsCopyLabel"); // NOI18N

		timeEditor.setName("timeEditor1"); // NOI18N

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(positionPanel);
		positionPanel.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(yPosLabel)
					.addComponent(xPosLabel)
					.addComponent(timeLabel))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(timeEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(yPositionField, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(xPositionField, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(positionUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(positionUnitsCopyLabel))))
				.addContainerGap(72, Short.MAX_VALUE))
		);
		// Gives both fields one shared width even though their preferred widths differ by a pixel.
		jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {xPositionField, yPositionField});

		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
							.addComponent(xPosLabel)
							.addComponent(xPositionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
							.addComponent(yPosLabel)
							.addComponent(yPositionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(positionUnitsCopyLabel)))
					.addComponent(positionUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(timeLabel)
					.addComponent(timeEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// The titled panel stretches across the form but keeps its preferred height; the trailing
		// gap takes up any extra vertical space.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(positionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(positionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}

	/**
	 * Null before the first load and during the combo refill in loadSpecification.
	 */
	private WaveSpecification specification;
	
	public final void loadSpecification(WaveComponentTreeNode request)
	{
		// Pending edits go to the outgoing specification before it is replaced. Focus may not be
		// lost when the tree selection changes, so without this a typed but uncommitted position
		// or time would be dropped. Only an edit in progress, in a field that still holds the
		// focus, is written: the other texts may predate a change of tank that clamped the values.
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// Nothing is committed on the first load, or when the focus is outside this form.
		if (specification != null && isAncestorOf(focusOwner))
		{
			if (focusOwner == xPositionField)
				commitXPosition();
			else if (focusOwner == yPositionField)
				commitYPosition();
			else if (javax.swing.SwingUtilities.isDescendingFrom(focusOwner, timeEditor))
				applyTime();
		}

		// Cleared before the refill so the combo listener skips writing units while the model
		// changes.
		specification = null;

		Units.fillComboBox(positionUnitsCombo, ParameterType.X);
		// The tree node must be a WaveSpecification; any other node type fails this cast.
		specification = (WaveSpecification)request;
		boolean enable = specification.isEnabled();

		// The first child is the titled panel, so this enables or disables every label and control
		// inside it; the lines below then narrow this for single controls.
		for(Component c : ((Container)getComponents()[0]).getComponents())
			c.setEnabled(enable);

		// Y is only enabled for three-dimensional experiments and overrides the blanket setting
		// above.
		yPositionField.setEnabled(enable && Experiment.getInstance().getContext().getDefinition().isThreeDimensional());

		boolean isReadOnly = specification.getParameter(ParameterType.Y).isReadOnly();
		// A read-only parameter makes the field non-editable but leaves it enabled, so the value
		// can still be seen and selected.
		yPositionField.setEditable(!isReadOnly); //TODO: Difference between read-only and not editable?

		isReadOnly = specification.getParameter(ParameterType.X).isReadOnly();
		// The unit applies to both X and Y, so the combo is only enabled when neither of them is
		// read-only.
		positionUnitsCombo.setEnabled(enable && !isReadOnly && !specification.getParameter(ParameterType.Y).isReadOnly());

		isReadOnly = specification.getParameter(ParameterType.X).isReadOnly();
		xPositionField.setEditable(!isReadOnly);

		// Replaces the blanket setting for the time editor, which also turns off when T is
		// read-only.
		timeEditor.setEnabled(enable && !specification.getParameter(ParameterType.T).isReadOnly());

		xPositionField.setText(specification.getParameter(ParameterType.X).getValue().toString());
		yPositionField.setText(specification.getParameter(ParameterType.Y).getValue().toString());
		// T is read in seconds whatever unit it is stored in, matching applyTime.
		timeEditor.setSeconds(specification.getParameter(ParameterType.T).getValue().valueIn(timeUnits));

		Units units = specification.getParameter(ParameterType.X).getUnit();
		// Runs after the fields are filled, so if it throws, the form shows the new values but the
		// combo keeps the selection from the refill.
		if (!specification.getParameter(ParameterType.Y).getUnit().equals(units))
			throw new IllegalStateException("Position units are not consistent: " + units.toString() + " != " + specification.getParameter(ParameterType.Y).getUnit().toString());
		// The combo holds unit type strings, so the match is made on the type; the listener then
		// copies it to the label beside the Y field.
		positionUnitsCombo.setSelectedItem(units.getType());
	}

	/**
	 * Parses the field text into X, then clamps a valid value to the tank's X range. If the clamp
	 * changes the value, the text is rewritten so the field shows what is stored. A failed clamp
	 * shows its message in a dialog and leaves the parsed value in place.
	 */
	private void commitXPosition()
	{
		WaveParameter.setValueFromField(xPositionField, specification, ParameterType.X);

		try
		{
			// Invalid text is not clamped, so the field keeps what the user typed.
			if (specification.getParameter(ParameterType.X).isValid())
				if (Experiment.getInstance().getContext().getDefinition().clampToTankX(specification.getParameter(ParameterType.X).getValue()))
					xPositionField.setText(specification.getParameter(ParameterType.X).getValue().toString());
		}
		catch(WaveSynthesisException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	}

	/**
	 * Same steps as commitXPosition, for Y and the tank's Y range.
	 */
	private void commitYPosition()
	{
		WaveParameter.setValueFromField(yPositionField, specification, ParameterType.Y);

		try
		{
			if (specification.getParameter(ParameterType.Y).isValid())
				if (Experiment.getInstance().getContext().getDefinition().clampToTankY(specification.getParameter(ParameterType.Y).getValue()))
					yPositionField.setText(specification.getParameter(ParameterType.Y).getValue().toString());
		}
		catch(WaveSynthesisException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	}

	/**
	 * Both the number and the unit are replaced, so a T held in any other unit is stored in
	 * seconds after any edit.
	 */
	private void applyTime()
	{
		WaveValue value = specification.getParameter(ParameterType.T).getValue();
		value.setValue(timeEditor.getSeconds());
		value.setUnits(timeUnits);
	}
}
