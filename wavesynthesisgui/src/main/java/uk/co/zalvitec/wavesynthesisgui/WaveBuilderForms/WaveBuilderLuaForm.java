/*
 * Edits the program of one LuaComponent. setComponent shows the component's name and loads its
 * program text into the editor. Apply stores the edited text back with setLuaProgram, which marks
 * the component changed.
 */
package uk.co.zalvitec.wavesynthesisgui.WaveBuilderForms;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.waves.component.LuaComponent;
import uk.co.zalvitec.waves.component.WaveComponentTreeNode;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;

public class WaveBuilderLuaForm extends JPanel
{
  /**
   * The component being edited, null until setComponent runs.
   */
  private LuaComponent luaComponent;

  /**
   * Creates new form WaveBuilderLuaForm
   */
  public WaveBuilderLuaForm()
  {
    initComponents();
  }

  /**
   * The cast means a node that is not a LuaComponent throws ClassCastException.
   */
  public final void setComponent(final WaveComponentTreeNode comp)
  {
    luaComponent = (LuaComponent) comp;

    ((TitledBorder) this.getBorder()).setTitle(luaComponent.getType().toString());
    nameLabel.setText(luaComponent.getName());
    programArea.setEnabled(luaComponent.isEnabled());
    applyButton.setEnabled(luaComponent.isEnabled());
    programArea.setText(luaComponent.getLuaProgram().getProgram());
    programArea.setCaretPosition(0);

    // Repaint so the changed border title and label text are drawn.
    repaint();
  }

  private void initComponents()
  {
    nameLabel = new JLabel();
    scrollPane = new JScrollPane();
    programArea = new JTextArea();
    applyButton = new JButton();

    final ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveBuilderLuaForm.class);
    setBorder(BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); // NOI18N
    setName("Form"); // NOI18N

    nameLabel.setText(resourceMap.getString("jNameLabel.text")); // NOI18N
    nameLabel.setName("jNameLabel"); // NOI18N

    scrollPane.setName("jScrollPane1"); // NOI18N

    programArea.setColumns(20);
    programArea.setRows(5);
    programArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, programArea.getFont().getSize()));
    programArea.setToolTipText(resourceMap.getString("jProgramArea.toolTipText")); // NOI18N
    programArea.setName("jProgramArea"); // NOI18N
    scrollPane.setViewportView(programArea);

    applyButton.setText(resourceMap.getString("jApplyButton.text")); // NOI18N
    applyButton.setName("jApplyButton"); // NOI18N
    applyButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent evt)
      {
        luaComponent.setLuaProgram(programArea.getText());
      }
    });

    final GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The name label sits above the program, which fills the form; the button is at the bottom
    // right.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(nameLabel)
      .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(applyButton))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(nameLabel)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(applyButton))
    );
  }

  private JButton applyButton;
  private JLabel nameLabel;
  private JTextArea programArea;
  private JScrollPane scrollPane;
}
