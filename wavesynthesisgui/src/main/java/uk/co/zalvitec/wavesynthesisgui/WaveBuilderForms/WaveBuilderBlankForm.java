/*
 * An empty panel with no child components, whose GroupLayout gives it a preferred size of 206 by
 * 118 pixels while letting it shrink to nothing or stretch to fill whatever space its container
 * offers.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * 
 * 
 * WaveBuilderForm - Blank form for Displaying in WaveBuilderFrame when there is
 * no waves definition or series.
 **/

public class WaveBuilderBlankForm extends JPanel
{

  /**
   * Creates new form WaveBuilderBlankForm
   */
  public WaveBuilderBlankForm()
  {
    initComponents();
  }

  private void initComponents()
  {

    setName("Form");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Each gap runs from 0 up to Short.MAX_VALUE, so only the preferred size is fixed and the
    // panel adapts to any frame size.
    layout.setHorizontalGroup(
                              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGap(0, 206, Short.MAX_VALUE));
    layout.setVerticalGroup(
                            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGap(0, 118, Short.MAX_VALUE));
  }

}
