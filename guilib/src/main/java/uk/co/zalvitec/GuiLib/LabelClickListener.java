package uk.co.zalvitec.GuiLib;

/**
 * A simple interface for listening for when a label has been clicked on.
 */
public interface LabelClickListener {

    /**
     * Inform listeners that the label has been clicked.
     *
     */
    public void LabelClicked(int pLabelIndex);
}
