/*
 * Edits a time as separate hour, minute and second spinners and converts it to and from a total
 * number of seconds. The constructor first runs the generated layout code, then swaps each
 * spinner's model for an UninitializableSpinnerModel that can hold NaN, shown as "_", to mean "no
 * time set". getSeconds and setSeconds split or combine the three fields. Listener registration
 * and the enabled state are passed on to all three spinners, so callers treat the panel as one
 * control.
 */
package uk.co.zalvitec.GuiLib;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * Component implementing a half-decent time editor.
 */
public class TimeEditor extends JPanel
{
	/** Spinner model that can display an uninitialized value for NaN seconds */
	private class UninitializableSpinnerModel extends SpinnerNumberModel
	{
		public UninitializableSpinnerModel()
		{
		}
		
		public UninitializableSpinnerModel( double pValue, double pMinimum, double pMaximum, double pStepSize )
		{
			super(pValue, pMinimum, pMaximum, pStepSize);
		}
		
		public UninitializableSpinnerModel( int pValue, int pMinimum, int pMaximum, int pStepSize )
		{
			super(pValue, pMinimum, pMaximum, pStepSize);
		}
		
		public UninitializableSpinnerModel( Number pValue, Comparable pMinimum, Comparable pMaximum, Number pStepSize )
		{
			super(pValue, pMinimum, pMaximum, pStepSize);
		}
		
		/**
		 * Passing false does nothing, so the field keeps its current value; it only leaves the
		 * unset state when a real number is set or stepped to.
		 */
		public void setUninitialized( boolean pUninitialized )
		{
			if( pUninitialized ) super.setValue(Double.NaN);
		}
		
		/**
		 * Stepping up from the unset state goes to 0.0 rather than asking the parent model, which
		 * cannot add a step to NaN.
		 */
		public Object getNextValue()
		{
			if( Double.isNaN((Double)super.getValue()) ) return new Double(0.0);
			else return super.getNextValue();
		}
		
		/**
		 * Stepping down from exactly 0.0 returns NaN, so the field shows "_" rather than stopping
		 * at the minimum. Stepping down again keeps it unset.
		 */
		public Object getPreviousValue()
		{
			if( super.getValue().equals(new Double(0.0)) ) return Double.NaN;
			else if( Double.isNaN((Double)super.getValue()) ) return Double.NaN;
			else return super.getPreviousValue();
		}
		
		public void setValue( Object pValue )
		{
			super.setValue(pValue);
		}
		
		public Object getValue()
		{
			return super.getValue();
		}
	}
	
	
	/** Creates new form TimeEditor */
	public TimeEditor()
	{
		initComponents();
		
		// Replaces the generated models, which hold Integer values, with models that hold Double
		// values: start 0.0, minimum 0.0, no maximum (null) and step 1.0. getSeconds casts every
		// value to Double, and it relies on these models. This must come after initComponents,
		// which creates the spinners.
		jSecondSpin.setModel(new UninitializableSpinnerModel(0.0, 0.0, null, 1.0));
		jMinuteSpin.setModel(new UninitializableSpinnerModel(0.0, 0.0, null, 1.0));
		jHourSpin.setModel(new UninitializableSpinnerModel(0.0, 0.0, null, 1.0));
		
		// The same symbols go to all three editors, so a NaN value in any field is shown as "_".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setNaN("_");
		
	    // Each editor is built from its spinner after that spinner's model has been set, because
	    // JSpinner.NumberEditor requires a SpinnerNumberModel. Its format is changed before
	    // setEditor installs it.
	    JSpinner.NumberEditor startTimeEditor = new JSpinner.NumberEditor(jSecondSpin);
	    DecimalFormat format = startTimeEditor.getFormat();
	    format.setDecimalFormatSymbols(symbols);
	    jSecondSpin.setEditor(startTimeEditor);
		
	    JSpinner.NumberEditor endTimeEditor = new JSpinner.NumberEditor(jMinuteSpin);
	    DecimalFormat format1 = endTimeEditor.getFormat();
	    format1.setDecimalFormatSymbols(symbols);
	    jMinuteSpin.setEditor(endTimeEditor);
		
	    JSpinner.NumberEditor stepSizeEditor = new JSpinner.NumberEditor(jHourSpin);
	    DecimalFormat format2 = stepSizeEditor.getFormat();
	    format2.setDecimalFormatSymbols(symbols);
	    jHourSpin.setEditor(stepSizeEditor);
		
	}
	
	
	/**
	 * Get the time displayed in the editor in seconds.
	 * 
	 * @return Time displayed in seconds.
	 */
	public double getSeconds()
	{
		// For example, 1 h, 2 m and 3.5 s give 3600 + 120 + 3.5 = 3723.5. If any field is unset
		// (NaN), the whole result is NaN.
		return (Double)jHourSpin.getValue()*3600.0 + (Double)jMinuteSpin.getValue()*60.0 + (Double)jSecondSpin.getValue();
	}
	
	
	/**
	 * Set the time to be displayed in the editor in seconds.
	 * 
	 * @param pSeconds Time to be displayed in seconds.
	 */
	public void setSeconds( double pSeconds )
	{
		// NaN marks all three fields as unset rather than splitting a value.
		if( Double.isNaN(pSeconds) )
		{
			setUninitialised();
		}
		else
		{
			// Hours and minutes come from the whole-second part. For 3723.5, intSeconds is 3723,
			// so hours are 3723/3600 = 1 and minutes are (3723%3600)/60 = 123/60 = 2.
			int intSeconds = (int)pSeconds;
			jHourSpin.setValue((double)(intSeconds/3600));
			jMinuteSpin.setValue((double)((intSeconds%3600)/60));
			// Uses pSeconds rather than intSeconds so the fraction stays in the seconds field:
			// 3723.5 % 60.0 = 3.5. Each setValue may notify registered listeners separately.
			jSecondSpin.setValue(pSeconds%60.0);
		}
	}
	
	
	/**
	 * Force the time editor to an uninitialised state, i.e. every field shown as '_'
	 */
	public void setUninitialised()
	{
		((UninitializableSpinnerModel)jHourSpin.getModel()).setUninitialized(true);
		((UninitializableSpinnerModel)jMinuteSpin.getModel()).setUninitialized(true);
		((UninitializableSpinnerModel)jSecondSpin.getModel()).setUninitialized(true);
	}
	
	
	/**
	 * Add a listener to track state changes for any of the child spinners.
	 * 
	 * @param pListener The {@link ChangeListener} to notify on changes.
	 */
	public void addChangeListener( ChangeListener pListener )
	{
		// The same listener is added to every spinner, so one edit gives one notification. The
		// event's source is the child spinner, not this panel.
		jHourSpin.addChangeListener(pListener);
		jMinuteSpin.addChangeListener(pListener);
		jSecondSpin.addChangeListener(pListener);
	}
	
	/**
	 * Remove listener.
	 * 
	 * @param pListener The {@link ChangeListener} to remove.
	 */
	public void removeChangeListener( ChangeListener pListener )
	{
		jHourSpin.removeChangeListener(pListener);
		jMinuteSpin.removeChangeListener(pListener);
		jSecondSpin.removeChangeListener(pListener);
	}
	
	
	/**
	 * Passes the flag to the three spinners and their three unit labels, so the whole editor greys
	 * out together.
	 */
	@Override
	public void setEnabled( boolean pEnabled )
	{
		jHourSpin.setEnabled(pEnabled);
		jMinuteSpin.setEnabled(pEnabled);
		jSecondSpin.setEnabled(pEnabled);
		jHoursLabel.setEnabled(pEnabled);
		jMinutesLabel.setEnabled(pEnabled);
		jSecondsLabel.setEnabled(pEnabled);
	}
	
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {

    jHoursLabel = new JLabel();
    jMinutesLabel = new JLabel();
    jSecondsLabel = new JLabel();
    jHourSpin = new JSpinner();
    jMinuteSpin = new JSpinner();
    jSecondSpin = new JSpinner();

    jHoursLabel.setText("h");
    jHoursLabel.setName("jHoursLabel"); // NOI18N

    jMinutesLabel.setText("m");
    jMinutesLabel.setName("jMinutesLabel"); // NOI18N

    jSecondsLabel.setText("s");
    jSecondsLabel.setName("jSecondsLabel"); // NOI18N

    // The Integer model set here and the seconds model below are both replaced in the constructor,
    // so these initial values are never used.
    jHourSpin.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
    jHourSpin.setName("jHourSpin"); // NOI18N

    jMinuteSpin.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
    jMinuteSpin.setName("jMinuteSpin"); // NOI18N

    jSecondSpin.setModel(new SpinnerNumberModel(Double.valueOf(32), Double.valueOf(0), null, Double.valueOf(1)));
    jSecondSpin.setName("jSecondSpin"); // NOI18N

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(jHourSpin, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jHoursLabel)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jMinuteSpin, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jMinutesLabel)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSecondSpin, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSecondsLabel)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Forces the three spinners to the same width.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jHourSpin, jMinuteSpin, jSecondSpin});

    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jHourSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(jHoursLabel)
        .addComponent(jMinuteSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(jMinutesLabel)
        .addComponent(jSecondSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(jSecondsLabel))
    );
  }// </editor-fold>//GEN-END:initComponents
	
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
  private JLabel jHoursLabel;
  private JLabel jMinutesLabel;
  private JLabel jSecondsLabel;
  private JSpinner jHourSpin;
  private JSpinner jMinuteSpin;
  private JSpinner jSecondSpin;
  // End of variables declaration//GEN-END:variables
	
}
