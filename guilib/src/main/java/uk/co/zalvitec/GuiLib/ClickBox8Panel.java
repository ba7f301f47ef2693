/*
 * Eight-box ClickBoxRow, non-editable unless built with pEditable true.
 */
package uk.co.zalvitec.GuiLib;

@Deprecated
public class ClickBox8Panel extends ClickBoxRow {

    public ClickBox8Panel(boolean pEditable) {
        super(8, pEditable);
    }

    public ClickBox8Panel() {
        this(false);
    }
}
