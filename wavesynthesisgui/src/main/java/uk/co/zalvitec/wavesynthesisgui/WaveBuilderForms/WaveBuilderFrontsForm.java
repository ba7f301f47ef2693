/*
 * Swing panel that edits a FrontsComponent's WaveSeries of front points in a table, with buttons
 * to add and remove points. setComponent must run before either button is used, because both
 * handlers read frontsComponent. It detaches the listener from the previous series, binds the
 * table to the new one, and registers a listener that forwards every table-model change to
 * fireFrontsChanged. Add builds a FrontPoint from preference defaults converted into the series'
 * units, and remove deletes the selected rows by model index. A selection listener keeps the
 * remove button enabled only while at least one row is selected.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.data.FrontPoint;
import uk.co.zalvitec.waves.data.WaveSeries;
import uk.co.zalvitec.waves.component.FrontsComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.waves.component.WaveParameter;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

public class WaveBuilderFrontsForm extends javax.swing.JPanel
	{

	private FrontsComponent frontsComponent;
	private TableModelListener tableModelListener;

	public WaveBuilderFrontsForm()
		{
		initComponents();
		// Registered once on the table's selection model, so it keeps working across the setModel
		// calls made for each new component.
		frontsTable.getSelectionModel().addListSelectionListener(selectionListener);
		}

	/**
	 * The cast means any node that is not a FrontsComponent throws ClassCastException, and a null
	 * node fails at isEnabled.
	 */
	public final void setComponent(WaveComponentTreeNode comp)
		{
		// Detaching first stops the previously shown series from still forwarding edits to a
		// component that is no longer displayed.
		if (frontsComponent != null && tableModelListener != null)
			{
			frontsComponent.getFronts().removeTableModelListener(tableModelListener);
			}

		frontsComponent = null;
		frontsComponent = (FrontsComponent) comp;

		boolean newCompEnabled = frontsComponent.isEnabled();

		// Enables or disables this panel's children and the table to match the component's
		// enabled flag.
		for (Component ch : this.getComponents())
			{
			ch.setEnabled(newCompEnabled);
			}
		frontsTable.setEnabled(newCompEnabled);

		frontsTable.setModel(frontsComponent.getFronts());

		// A new listener is made on each call, and its reference is kept so the next call can
		// remove it.
		tableModelListener = new TableModelListener()
			{

			@Override
			public void tableChanged(TableModelEvent arg0)
				{
				frontsComponent.fireFrontsChanged();
				}
			};

		frontsTable.getModel().addTableModelListener(tableModelListener);

		// The table now shows a different model, so the remove button is brought in line with the
		// current selection.
		updateRemoveButtonState();
		}

	/**
	 * Called on every selection change, after rebinding and after a removal, so the button is
	 * never left enabled with nothing selected.
	 */
	private void updateRemoveButtonState()
		{
		int[] selectedRows = frontsTable.getSelectedRows();
		removeButton.setEnabled(selectedRows.length > 0);
		}
	private final ListSelectionListener selectionListener = new ListSelectionListener()
		{

		@Override
		public void valueChanged(ListSelectionEvent arg0)
			{
			updateRemoveButtonState();
			}
		};

	@SuppressWarnings("unchecked")

	private void initComponents()
		{

		scrollPane = new javax.swing.JScrollPane();
		frontsTable = new javax.swing.JTable();
		removeButton = new javax.swing.JButton();
		addButton = new javax.swing.JButton();

		ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveBuilderFrontsForm.class);
		setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); // NOI18N
		setName("Form"); // NOI18N

		scrollPane.setName("jScrollPane1"); // NOI18N

		// With auto row sorting, view row indices can differ from model indices, which is why
		// removal converts them.
		frontsTable.setAutoCreateRowSorter(true);
		// This empty four-by-four model is shown only until setComponent binds the component's
		// series.
		frontsTable.setModel(new javax.swing.table.DefaultTableModel(
		new Object[][]
			{
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
				},
		new String[]
			{
				"Title 1", "Title 2", "Title 3", "Title 4"
				}));
		frontsTable.setName("jFrontsTable");
		frontsTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollPane.setViewportView(frontsTable);

		removeButton.setText(resourceMap.getString("jRemoveButton.text")); // NOI18N
		removeButton.setName("jRemoveButton"); // NOI18N
		removeButton.addActionListener(new java.awt.event.ActionListener()
			{

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				removeFrontButtonActionPerformed(evt);
				}
			});

		addButton.setText(resourceMap.getString("jAddButton.text")); // NOI18N
		addButton.setName("jAddButton"); // NOI18N
		addButton.addActionListener(new java.awt.event.ActionListener()
			{

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				addFrontButtonActionPerformed(evt);
				}
			});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addComponent(addButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(removeButton))
		);
		// Linking sizes gives the add and remove buttons the same width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{addButton, removeButton});

		layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(removeButton)
					.addComponent(addButton)))
		);
		}

	private void removeFrontButtonActionPerformed(java.awt.event.ActionEvent evt)
		{

		WaveSeries fronts = frontsComponent.getFronts();
		int[] sel = frontsTable.getSelectedRows();
		List<Integer> select = new ArrayList<Integer>();

		for (int n : sel)
			{
			// Convert sorted view rows to model rows, because removeFront works on the series' own
			// order.
			select.add(frontsTable.convertRowIndexToModel(n));
			}


		Collections.sort(select);


		// Deleting from the highest index down keeps the remaining indices valid; with model rows
		// 1 and 3 selected, 3 goes first, whereas removing 1 first would shift old row 3 to 2.
		for (int n = select.size() - 1; n >= 0; --n)
			{
			fronts.removeFront(select.get(n));
			}
		// Rebind and signal the table so it redraws the shortened series, then notify the
		// component of the change.
		frontsTable.setModel(fronts);
		frontsTable.tableChanged(new TableModelEvent(fronts));
		frontsComponent.fireFrontsChanged();
		updateRemoveButtonState();
		}

	private void addFrontButtonActionPerformed(java.awt.event.ActionEvent evt)
		{

		// Each preference default is converted into the units this series uses, so the new point
		// matches the existing columns.
		double freq = Preferences.getInstance().getParameter(WaveParameter.ParameterType.FREQUENCY).getValue().valueIn(frontsComponent.getFronts().getFreqUnits());
		double amp = Preferences.getInstance().getParameter(WaveParameter.ParameterType.AMPLITUDE).getValue().valueIn(frontsComponent.getFronts().getAmpUnits());
		double ang = Preferences.getInstance().getParameter(WaveParameter.ParameterType.ANGLE).getValue().valueIn(frontsComponent.getFronts().getAngUnits());
		double rd = Preferences.getInstance().getParameter(WaveParameter.ParameterType.PHASE).getValue().valueIn(frontsComponent.getFronts().getPhaseUnits());


		FrontPoint front = new FrontPoint(freq, amp, ang, rd); //default values
		frontsComponent.getFronts().addFront(front);
		// Rebind and refresh the table for the added row, then notify the component.
		frontsTable.setModel(frontsComponent.getFronts());

		frontsTable.tableChanged(new TableModelEvent(frontsComponent.getFronts()));
		frontsComponent.fireFrontsChanged();

		}
	private javax.swing.JButton addButton;
	private javax.swing.JTable frontsTable;
	private javax.swing.JButton removeButton;
	private javax.swing.JScrollPane scrollPane;
	}
