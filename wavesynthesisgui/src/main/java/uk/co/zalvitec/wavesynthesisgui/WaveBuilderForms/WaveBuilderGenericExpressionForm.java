/*
 * Swing panel that lists an AbstractExpressionComponent's parameters in a table, with a label
 * showing its name and a checkbox controlling hidden parameters. setComponent is the single
 * refresh path. It clears the table selection and stops editing, syncs the checkbox with the
 * component, retitles the border with the component type, and loads the parameter map values into
 * the shared model, or an empty set when the component is disabled. The checkbox writes its state
 * back to the component and re-runs setComponent, so the rows are always rebuilt from the
 * component itself.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.sharedGUIComponents.MagicalJTable;
import uk.co.zalvitec.sharedGUIComponents.ParametersTableModel;
import uk.co.zalvitec.waves.component.AbstractExpressionComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveParameter;

public class WaveBuilderGenericExpressionForm extends javax.swing.JPanel
	{

	private AbstractExpressionComponent expressionComponent;

	/**
	 * One model serves every component shown; it starts with no parameters and is refilled by
	 * setComponent.
	 */
	private ParametersTableModel paramsModel = new ParametersTableModel(new TreeSet<WaveParameter>(), false);
	/**
	 * Creates new form WaveBuilderGenericExpressionForm
	 */
	public WaveBuilderGenericExpressionForm()
		{
		initComponents();

		ParametersTableModel.configureTable(expressionParamsTable, paramsModel);

		}

	/**
	 * The cast means a node that is not an AbstractExpressionComponent throws ClassCastException.
	 */
	public final void setComponent(WaveComponentTreeNode comp)
		{

		expressionComponent = (AbstractExpressionComponent) comp;

		boolean newCompEnabled = expressionComponent.isEnabled();

		// The selection is cleared and any open cell edit is stopped before the rows are replaced,
		// so neither carries over to the new parameter set.
		expressionParamsTable.clearSelection();
		paramsModel.stopCellEditing();

		// The checkbox is usable only when the component has hidden parameters; it then mirrors
		// the component's flag and sets whether the model includes them.
		if (expressionComponent.hasHiddenParameters())
			{
			showHiddenParamsCheck.setEnabled(true);
			showHiddenParamsCheck.setSelected(expressionComponent.isShowHidden());

			paramsModel.setIncludeHidden(showHiddenParamsCheck.isSelected());
			}
		else
			{
			showHiddenParamsCheck.setEnabled(false);
			showHiddenParamsCheck.setSelected(false);
			}

		((TitledBorder) this.getBorder()).setTitle(expressionComponent.getType().toString());

		label.setText(expressionComponent.getName());
		if (newCompEnabled)
			{

			expressionParamsTable.setEnabled(true);
			// Copying into a TreeSet orders the parameters by their natural ordering, and a
			// disabled component shows an empty, disabled table instead.
			paramsModel.setParameters(new TreeSet<WaveParameter>(expressionComponent.getParameters().values()));
			}
		else
			{
			expressionParamsTable.setEnabled(false);
			paramsModel.setParameters(new TreeSet<WaveParameter>());
			}

		// Repaint so the changed border title and label text are drawn.
		repaint();
		}

	@SuppressWarnings("unchecked")

	private void initComponents()
		{

		scrollPane = new javax.swing.JScrollPane();
		expressionParamsTable = new MagicalJTable();
		label = new javax.swing.JLabel();
		showHiddenParamsCheck = new JCheckBox();

		ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(WaveBuilderGenericExpressionForm.class);
		setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); // NOI18N
		setName("Form"); // NOI18N

		scrollPane.setName("jScrollPane1"); // NOI18N

		expressionParamsTable.setModel(paramsModel);
		expressionParamsTable.setName("jExpressionParamsTable");
		scrollPane.setViewportView(expressionParamsTable);

		label.setText(resourceMap.getString("jLabel1.text")); // NOI18N
		label.setName("jLabel1");

		showHiddenParamsCheck.setText(resourceMap.getString("jShowHiddenParamsCheck.text"));
		showHiddenParamsCheck.setName("jShowHiddenParamsCheck");
		showHiddenParamsCheck.addActionListener(new ActionListener()
			{

			@Override
			public void actionPerformed(ActionEvent e)
				{

				// Store the choice on the component, then rebuild from it so hidden rows appear or
				// disappear.
				expressionComponent.setShowHidden(showHiddenParamsCheck.isSelected());
				setComponent(expressionComponent);
				}
			});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The label sits at the left and the checkbox at the right with a stretchable gap between
		// them, and the table fills the space below.
		layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(label).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 64, Short.MAX_VALUE).addComponent(showHiddenParamsCheck)).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE));

		layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label).addComponent(showHiddenParamsCheck)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)));
		}
	private javax.swing.JTable expressionParamsTable;
	private JLabel label;
	private javax.swing.JScrollPane scrollPane;
	private JCheckBox showHiddenParamsCheck;
	}
