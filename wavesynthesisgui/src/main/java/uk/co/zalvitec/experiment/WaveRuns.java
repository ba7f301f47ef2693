/*
 * Keeps an ordered list of waves that is also a node in the experiment component tree, and reports
 * every change to two kinds of observer. Each overridden add, set, remove and clear path first
 * changes the list, then calls notifyChanged. That fires a whole-table TableModelEvent at each
 * registered table listener, then dataChanged on each data listener. Each wave added through an
 * add or set path gets every data listener held at that moment, and a listener registered later is
 * attached to the waves already present.
 */
package uk.co.zalvitec.experiment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.waves.data.Wave;
import uk.co.zalvitec.waves.component.DataChangedListener;
import uk.co.zalvitec.wavesynthesisgui.ExperimentComponentChangedListener;
import uk.co.zalvitec.xml.XMLException;

/**
 * Manages a list of waves, ensuring changes are propagated to listeners.
 * <p>
 * Provides a way to register a JTable model with controls operating on the
 * wave list, so that every change fires a table update on the registered
 * models.
 */
public final class WaveRuns extends LinkedList<Wave>
	implements List<Wave>, ExperimentComponent {

	/**
	 * Held so that waves added later get the same listeners; the set ignores a listener registered
	 * twice.
	 */
	private final Set<DataChangedListener> dataListeners =
		new HashSet<DataChangedListener>();

	/**
	 * Keyed by listener, so registering the same listener again replaces the model it is paired
	 * with.
	 */
	private final Map<TableModelListener, TableModel> tableModels;

	/** Empty constructor */
	public WaveRuns() {
		super();

		tableModels = new HashMap<TableModelListener, TableModel>(2);
	}

	/**
	 * Parses every wave element under the given element; failures are collected so the remaining
	 * waves still load, then one XMLException holding each message on its own line is thrown. A
	 * null from Wave.fromXML skips that element without error.
	 */
	public WaveRuns(Element xml) throws XMLException {
		this();

		List<XMLException> errors = new ArrayList<XMLException>();
		NodeList waveNodes = xml.getElementsByTagName("wave");
		for (int i = 0; i < waveNodes.getLength(); i++) {
			try {
				Wave newWave;
				if (
					(newWave = Wave.fromXML((Element) waveNodes.item(i)))
					!= null
				) {
					addWave(newWave);
				}
			}
			catch (XMLException e) {
				errors.add(e);
			}
		}

		if (!errors.isEmpty()) {
			StringBuilder msg = new StringBuilder();
			msg.append(
				"Error parsing XML definition of one or more waves: "
			);
			for (XMLException e : errors) {
				msg.append(e.getMessage());
				msg.append("\n");
			}
			throw new XMLException(msg.toString());
		}
	}

	/**
	 * The listener goes onto each wave already present and is stored for waves added later.
	 */
	public final void addDataChangedListener(DataChangedListener listener) {
		dataListeners.add(listener);

		for (Wave wave : this) wave.addListener(listener);
	}

	/**
	 * Adds a table model that is controlled by the user interface of this
	 * class and requires specialised updating.
	 *
	 * @param listener The model listener.
	 * @param model The model to fire updates on.
	 */
	public final void registerTableModel(
		TableModelListener listener,
		TableModel model
	) {
		tableModels.put(listener, model);
	}
	
	
	/**
	 * Called after every change; an event built from the model alone tells Swing that all rows
	 * changed.
	 */
	public final void notifyChanged() {
		
		for (Map.Entry<TableModelListener, TableModel> entry
			: this.tableModels.entrySet()) {
			
			entry.getKey().tableChanged(new TableModelEvent(entry.getValue()));
		}
		for (DataChangedListener listener : dataListeners)
			listener.dataChanged();
	}

	/**
	 * Any index or state change reported by a control leads to a full notification.
	 */
	public final void onIndexChanged(int index) {
		notifyChanged();
	}

	public final void onStateChanged(boolean state) {
		notifyChanged();
	}

	/** Every add path gives the new wave the data listeners through here. */
	private void addDataListeners(Wave newWave) {
		for (DataChangedListener listener : dataListeners)
			newWave.addListener(listener);
	}

	/**
	 * add(Wave) and addChild pass through here.
	 */
	private boolean addWave(Wave newWave) {

		// LinkedList.add appends to the end and returns true.
		boolean statusFlag = super.add(newWave);

		addDataListeners(newWave);

		notifyChanged();

		return statusFlag;
	}

	@Override
	public final boolean remove(Object obj) {
		// A non-Wave argument throws ClassCastException, and observers are notified even when
		// nothing was removed.
		boolean statusFlag = super.remove((Wave) obj);

		notifyChanged();

		return statusFlag;
	}

	@Override
	public final boolean addAll(Collection<? extends Wave> col) {
		boolean statusFlag = super.addAll(col);

		for (Wave newWave : col)
			addDataListeners(newWave);

		notifyChanged();

		return statusFlag;
	}

	@Override
	public final boolean addAll(int ind, Collection<? extends Wave> col) {
		boolean statusFlag = super.addAll(ind, col);

		for (Wave newWave : col)
			addDataListeners(newWave);

		notifyChanged();

		return statusFlag;
	}

	@Override
	public final boolean removeAll(Collection<?> col) {
		// As with the other removal paths, observers are told even when no element matched.
		boolean statusFlag = super.removeAll(col);

		notifyChanged();

		return statusFlag;
	}

	@Override
	public final boolean retainAll(Collection<?> col) {
		boolean statusFlag = super.retainAll(col);

		notifyChanged();

		return statusFlag;
	}

	@Override
	public final void clear() {
		super.clear();

		notifyChanged();
	}

	@Override
	public final Wave remove(int index) {
		Wave removed = super.remove(index);

		notifyChanged();

		return removed;
	}

	@Override
	public final void add(int ind, Wave newWave) {
		super.add(ind, newWave);

		addDataListeners(newWave);

		notifyChanged();
	}

	@Override
	public final boolean add(Wave newWave) {
		return addWave(newWave);
	}

	@Override
	public final Wave set(int ind, Wave newWave) {
		Wave prev = super.set(ind, newWave);

		addDataListeners(newWave);

		notifyChanged();

		return prev;
	}

	@Override
	public final Element toXML(Document doc) {

		// Each wave writes its own element into the waves element, in list order.
		Element waveRuns = doc.createElement("waves");
		for (Wave wr : this) {
			waveRuns.appendChild(wr.buildXML(doc, true));
		}
		return waveRuns;
	}

	@Override
	public final int addChild(ExperimentComponent newComp) {
		// Only WAVE components are added; any other type is ignored and gives -1, whereas
		// removeChild throws. indexOf finds the first match, so a wave that is already in the list
		// reports its earlier index.
		if (newComp.getType().equals(ComponentType.WAVE)) {
			addWave((Wave) newComp);
			return this.indexOf(newComp);
		}
		return -1;
	}

	@Override
	public final int removeChild(ExperimentComponent newComp) {
		if (newComp.getType().equals(ComponentType.WAVE)) {
			// The index is read before removal; it is -1 if the wave is absent, and observers are
			// still notified.
			int ind = this.indexOf(newComp);
			this.remove((Wave) newComp);
			return ind;
		}

		throw new IllegalStateException(
			ComponentType.WAVES.toString()
			+ " cannot have child nodes of type "
			+ newComp.getType().toString()
		);
	}

	@Override
	public final List<ExperimentComponent> getChildren() {
		// Returns a copy, so changes to the returned list leave this one untouched.
		return new ArrayList<ExperimentComponent>(this);
	}

	@Override
	public final boolean isLeaf() { return this.isEmpty(); }

	@Override
	public final String toString() { return "Wave Runs"; }

	@Override
	public final ComponentType getType() { return ComponentType.WAVES; }

	// <editor-fold defaultstate="collapsed" desc="No-ops for ExperimentComponent">

		@Override
		public final void refresh() { }

		@Override
		public final void reset() { }

		/**
		 * Component listeners are not stored, so changes reach observers only through the data and
		 * table listeners.
		 */
		@Override
		public final void addComponentListener(
			ExperimentComponentChangedListener listener
		) { }

		@Override
		public final void removeComponentListener(
			ExperimentComponentChangedListener listener
		) { }

	// </editor-fold>

}
