/*
 * Wave component holding an ordered list of sample values with their units, which also serves as a
 * two-column Swing table model of time against value. Samples come from the "timeseries/data" XML
 * text or from edits in the value column. loadTimeSeries, setUnits and setValueAt each report
 * changes through the superclass dataChanged. The time column is derived from the RATE parameter,
 * so updateRate notifies the table listeners kept here. build passes the parameters, samples and
 * units to the native experiment as a time series and keeps the returned handle.
 */
package uk.co.zalvitec.waves.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Params;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_StdVectorDouble;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Vector;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode.WaveComponentType;
import uk.co.zalvitec.waves.component.WaveParameter.ParameterType;
import uk.co.zalvitec.waves.value.Units;
import uk.co.zalvitec.waves.value.WaveValue;
import uk.co.zalvitec.xml.XMLDOM;
import uk.co.zalvitec.xml.XMLException;

public class DataSeriesComponent extends WaveComponent implements TableModel {
  /**
   * Column 0 is the derived time as a Double; column 1 shows each sample as a String, which
   * setValueAt parses back.
   */
  private final String[] columnNames = {"Time", "Data"};
  private final Class[] columnClasses = {Double.class, String.class};

  /**
   * Row i of the table is element i; getData returns this list itself, so changes made through it
   * reach build and toXML.
   */
  private final List<Double> values = new ArrayList<Double>();
  private Units units;

  private final List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();

  public DataSeriesComponent(final String name) {
    super(name);

    // A new series starts with these four parameters from the preferences and with default
    // amplitude units.
    add(Preferences.getInstance().getParameter(ParameterType.SCALE_RATIO), null);
    add(Preferences.getInstance().getParameter(ParameterType.RATE), null);
    add(Preferences.getInstance().getParameter(ParameterType.RAMP_TIME), null);
    add(Preferences.getInstance().getParameter(ParameterType.RAMP), null);

    units = Units.defaultUnits(ParameterType.AMPLITUDE);
  }

  /**
   * Parameters are restored by the superclass; without a timeseries element the sample list stays
   * empty.
   */
  public DataSeriesComponent(final Element element) throws XMLException {
    super(element);

    units = Units.defaultUnits(ParameterType.AMPLITUDE);

    NodeList nodes = element.getElementsByTagName("timeseries");
    if (nodes.getLength() > 0) {
      Element e = (Element) nodes.item(0);
      loadTimeSeries(e);
    }
  }

  /**
   * Replaces the samples with the numbers in the first data element's comma-separated text;
   * entries that fail to parse are logged and skipped.
   */
  private void loadTimeSeries(final Element timeseries) {
    NodeList nodes = timeseries.getElementsByTagName("data");
    if (nodes.getLength() > 0) {
      Element e = (Element) nodes.item(0);

      String data = XMLDOM.getCharacterDataFromElement(e).trim();

      // split drops trailing empty strings, so "1.5,2.0," from toXML gives exactly [1.5, 2.0],
      // whereas an empty entry in the middle, as in "1,,2", is logged and skipped.
      String[] values = data.split(",");

      this.values.clear();
      for (String value : values) {
        try {
          Double v = Double.parseDouble(value);
          this.values.add(v);
        } catch (NumberFormatException ex) {
          EDLLogger.getInstance().log(EDLLogger.ERROR, "Error parsing data value: " + value);
        }
      }

      // A missing units attribute falls back to the default amplitude units.
      String unitStr = e.getAttribute("units");
      if (unitStr.length() == 0) {
        units = Units.defaultUnits(ParameterType.AMPLITUDE);
      } else {
        units = Units.intern(unitStr);
      }
    }
    // Fires even when no data element exists and the samples are unchanged.
    super.dataChanged();
  }

  @Override
  public final void build(final Toolbox_Experiment experiment, final long parent, final long back) throws WaveSynthesisException {
    // All parameters write into one Params object, which is applied only after the time-series
    // node exists.
    Toolbox_Params params = new Toolbox_Params();
    for (WaveParameter parameter : getParameters().values()) {
      parameter.applyToParams(params);
    }

    Toolbox_StdVectorDouble vectorValues = new Toolbox_StdVectorDouble(values.size());
    for (Double value : values) {
      vectorValues.add(value);
    }

    Toolbox_Vector data = new Toolbox_Vector("Data", units.toString(), vectorValues);

    // The experiment returns the new node's handle, stored in the inherited field and needed to
    // attach the parameters.
    handle = experiment.add_timeseries(parent, data);
    experiment.set(handle, params);
  }

  @Override
  public final WaveComponentType getType() {
    return WaveComponentType.TIME_SERIES;
  }

  public final List<Double> getData() {
    return values;
  }

  public final void setUnits(final Units units) {
    this.units = units;
    super.dataChanged();
  }

  public final Units getUnits() {
    return units;
  }

  /**
   * Updates the existing RATE value in place rather than replacing it, then tells table listeners
   * to redraw, because every time cell depends on the rate.
   */
  public final void updateRate(final WaveValue rate) {
    WaveValue value = getParameter(ParameterType.RATE).getValue();
    value.setValue(rate.getValue());
    value.setUnits(rate.getUnits());

    for (TableModelListener listener : tableModelListeners) {
      listener.tableChanged(new TableModelEvent(this));
    }
  }

  @Override
  public final List<WaveComponentType> getAllowedTypes() {
    // Adds nothing beyond the superclass list; the copy is wrapped so callers cannot modify it.
    List<WaveComponentType> ret = new ArrayList<WaveComponentType>();
    ret.addAll(super.getAllowedTypes());
    return Collections.unmodifiableList(ret);
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return values.size();
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return 2;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(final int columnIndex) {
    return columnNames[columnIndex];
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    return columnClasses[columnIndex];
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(final int rowIndex, final int columnIndex) {
    // Only the value column is editable; times are computed from the rate.
    switch (columnIndex) {
      case 1:
        return true;
      case 0:
      default:
        return false;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    switch (columnIndex) {
      case 0:
        WaveParameter rateParameter = getParameter(ParameterType.RATE);
        WaveValue rate = rateParameter.getValue();
        // The time of a row is rowIndex divided by the rate in Hz: at 50 Hz, row 3 gives 3 × 0.02
        // = 0.06 s. A rate of zero yields infinity, or NaN for row 0.
        Double hz = rate.valueIn(Units.intern("Hz"));
        return ((1 / hz) * rowIndex);
      case 1:
        return values.get(rowIndex).toString();
    }
    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  @Override
  public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
    switch (columnIndex) {
      case 1:
        try {
          // Text that is not a valid double is ignored, keeping the old value and sending no
          // notification.
          Double v = Double.parseDouble((String) value);
          values.set(rowIndex, v);
          super.dataChanged();
        } catch (NumberFormatException ex) {
          // Do nothing
        }
        break;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
   */
  @Override
  public void addTableModelListener(final TableModelListener listener) {
    tableModelListeners.add(listener);
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
   */
  @Override
  public void removeTableModelListener(final TableModelListener listener) {
    tableModelListeners.remove(listener);
  }

  @Override
  public Element toXML(final Document doc) {
    Element element = super.toXML(doc);

    element.setAttribute("type", WaveComponentType.TIME_SERIES.name());

    getParameter(ParameterType.RATE).getValue();

    Element timeseries = doc.createElement("timeseries");

    Element data = doc.createElement("data");
    // Sized at about 15 characters per value. Each value, including the last, is followed by a
    // comma, so [1.5, 2.0] becomes "1.5,2.0,".
    StringBuilder dataString = new StringBuilder(values.size() * 15);
    for (int i = 0; i < values.size(); i++) {
      Double value = values.get(i);
      dataString.append(value.toString());
      dataString.append(',');
    }
    data.appendChild(doc.createTextNode(dataString.toString()));
    data.setAttribute("units", units.toString());

    timeseries.appendChild(data);
    element.appendChild(timeseries);

    return element;
  }
}
