/*
 * Shows sixteen read-only text fields in a left-aligned row, each holding one 16-bit value as four
 * hex digits. The constructor builds the fields through initComponents, gathers them into mFields
 * by index and clears them, so an empty text marks a field that has never had a value.
 * setTextFieldVal writes a value and colours the field by its history: yellow for a first or
 * settled value, red for a change, then fading back towards yellow while the value stays the same.
 * setAllFieldsNotUpdating turns settled yellow fields white.
 */
package uk.co.zalvitec.GuiLib;

import javax.swing.JTextField;

public class Text16Panel extends javax.swing.JPanel {

	/** An array of fields */
	private final javax.swing.JTextField[] mFields = new JTextField[16];
	/**
	 * The sixteen fields created by initComponents; mFields holds the same objects, so index 0 is
	 * jTextField1 and index 15 is jTextField16.
	 */
	private javax.swing.JTextField jTextField1;
	private javax.swing.JTextField jTextField10;
	private javax.swing.JTextField jTextField11;
	private javax.swing.JTextField jTextField12;
	private javax.swing.JTextField jTextField13;
	private javax.swing.JTextField jTextField14;
	private javax.swing.JTextField jTextField15;
	private javax.swing.JTextField jTextField16;
	private javax.swing.JTextField jTextField2;
	private javax.swing.JTextField jTextField3;
	private javax.swing.JTextField jTextField4;
	private javax.swing.JTextField jTextField5;
	private javax.swing.JTextField jTextField6;
	private javax.swing.JTextField jTextField7;
	private javax.swing.JTextField jTextField8;
	private javax.swing.JTextField jTextField9;

	/** Creates new form Text16Panel */
	public Text16Panel() {
		// Must run first: the fields are created there, and without it mFields would hold nulls
		// that the loop below dereferences.
		initComponents();
		this.mFields[0] = this.jTextField1;
		this.mFields[1] = this.jTextField2;
		this.mFields[2] = this.jTextField3;
		this.mFields[3] = this.jTextField4;
		this.mFields[4] = this.jTextField5;
		this.mFields[5] = this.jTextField6;
		this.mFields[6] = this.jTextField7;
		this.mFields[7] = this.jTextField8;
		this.mFields[8] = this.jTextField9;
		this.mFields[9] = this.jTextField10;
		this.mFields[10] = this.jTextField11;
		this.mFields[11] = this.jTextField12;
		this.mFields[12] = this.jTextField13;
		this.mFields[13] = this.jTextField14;
		this.mFields[14] = this.jTextField15;
		this.mFields[15] = this.jTextField16;

		for (final javax.swing.JTextField aField : this.mFields) {
			// Clearing is needed for the colour logic: setTextFieldVal treats an empty old text as
			// the first value and paints the field yellow.
			aField.setText("");
			// Not editable, so the text only changes through setTextFieldVal.
			aField.setEditable(false);
		}
	}

	/**
	 * This method is called from within the constructor to initialise the form.
	 */
	// <editor-fold desc="Generated Code">
	private void initComponents() {

		this.jTextField1 = new javax.swing.JTextField();
		this.jTextField2 = new javax.swing.JTextField();
		this.jTextField3 = new javax.swing.JTextField();
		this.jTextField4 = new javax.swing.JTextField();
		this.jTextField5 = new javax.swing.JTextField();
		this.jTextField6 = new javax.swing.JTextField();
		this.jTextField7 = new javax.swing.JTextField();
		this.jTextField8 = new javax.swing.JTextField();
		this.jTextField9 = new javax.swing.JTextField();
		this.jTextField10 = new javax.swing.JTextField();
		this.jTextField11 = new javax.swing.JTextField();
		this.jTextField12 = new javax.swing.JTextField();
		this.jTextField13 = new javax.swing.JTextField();
		this.jTextField14 = new javax.swing.JTextField();
		this.jTextField15 = new javax.swing.JTextField();
		this.jTextField16 = new javax.swing.JTextField();

		this.setName("Form"); // NOI18N
		// FlowLayout LEFT with 2 pixels between fields and no vertical gap, so the 40 by 20 fields
		// run in one row while the panel is wide enough and wrap otherwise.
		this.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));

		// Every field reads the same resource key, jTextField1.text, from the Swing Application
		// Framework resource map of this class; the constructor then overwrites it with an empty
		// string.
		this.jTextField1.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField1.setName("jTextField1"); // NOI18N
		this.jTextField1.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField1);

		this.jTextField2.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField2.setName("jTextField2"); // NOI18N
		this.jTextField2.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField2);

		this.jTextField3.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField3.setName("jTextField3"); // NOI18N
		this.jTextField3.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField3);

		this.jTextField4.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField4.setName("jTextField4"); // NOI18N
		this.jTextField4.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField4);

		this.jTextField5.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField5.setName("jTextField5"); // NOI18N
		this.jTextField5.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField5);

		this.jTextField6.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField6.setName("jTextField6"); // NOI18N
		this.jTextField6.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField6);

		this.jTextField7.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField7.setName("jTextField7"); // NOI18N
		this.jTextField7.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField7);

		this.jTextField8.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField8.setName("jTextField8"); // NOI18N
		this.jTextField8.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField8);

		this.jTextField9.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField9.setName("jTextField9"); // NOI18N
		this.jTextField9.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField9);

		this.jTextField10.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField10.setName("jTextField10"); // NOI18N
		this.jTextField10.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField10);

		this.jTextField11.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField11.setName("jTextField11"); // NOI18N
		this.jTextField11.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField11);

		this.jTextField12.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField12.setName("jTextField12"); // NOI18N
		this.jTextField12.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField12);

		this.jTextField13.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField13.setName("jTextField13"); // NOI18N
		this.jTextField13.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField13);

		this.jTextField14.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField14.setName("jTextField14"); // NOI18N
		this.jTextField14.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField14);

		this.jTextField15.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField15.setName("jTextField15"); // NOI18N
		this.jTextField15.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField15);

		this.jTextField16.setText(org.jdesktop.application.Application.getInstance().getContext().getResourceMap(Text16Panel.class).getString(
				"jTextField1.text")); // NOI18N
		this.jTextField16.setName("jTextField16"); // NOI18N
		this.jTextField16.setPreferredSize(new java.awt.Dimension(40, 20));
		this.add(this.jTextField16);
	}// </editor-fold>

	public void setAllFieldsNotUpdating() {
		for (final javax.swing.JTextField aField : this.mFields) {
			final java.awt.Color aOldColour = aField.getBackground();
			// Only exact yellow, the settled state, becomes white; red and fading fields keep
			// their colour.
			if (aOldColour.equals(java.awt.Color.yellow)) {
				aField.setBackground(java.awt.Color.white);
			}
		}
	}

	public void setTextFieldVal(final int pFieldNum, final short pValue) {
		// pFieldNum must be 0 to 15, or the array access throws ArrayIndexOutOfBoundsException.
		final String aOldString = this.mFields[pFieldNum].getText();
		// The short is sign-extended to int, so the mask keeps the low 16 bits: -1 gives "FFFF"
		// and 26 gives "001A".
		final String aNewString = String.format("%04X", 0xFFFF & pValue);
		this.mFields[pFieldNum].setText(aNewString);

		// Empty means no value since construction, so the first value always gives yellow whatever
		// it is.
		if (aOldString.equals("")) {
			this.mFields[pFieldNum].setBackground(java.awt.Color.yellow);
		} else if (!aOldString.equals(aNewString)) {
			// A changed value turns the field red, which restarts the fade.
			this.mFields[pFieldNum].setBackground(java.awt.Color.red);
		} else {
			final java.awt.Color aOldColour = this.mFields[pFieldNum].getBackground();
			// Fade step: red is carried over, and both green and blue become 0x80 | (oldGreen >>
			// 1), since the shift binds tighter than the or. From red 255,0,0, green goes 128,
			// 192, 224, 240, 248, 252, 254 and then 255, which is white, so the eighth unchanged
			// update returns the field to yellow.
			java.awt.Color aNewColour = new java.awt.Color(0x00FF & aOldColour.getRed(), 0x80 | aOldColour.getGreen() >> 1,
					0x80 | aOldColour.getGreen() >> 1);
			// If this gets to white (i.e. unchanged for several updates) then go
			// back to yellow
			if (aNewColour.equals(java.awt.Color.white)) {
				// Yellow also maps to white in the step above (0x80 | 255 >> 1 is 255), so a
				// settled field stays yellow, and a field made white by setAllFieldsNotUpdating
				// turns yellow on its next unchanged value.
				aNewColour = java.awt.Color.yellow;
			}
			this.mFields[pFieldNum].setBackground(aNewColour);
		}
	}
}
