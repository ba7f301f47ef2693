/*
 * A dialog that takes the user through three steps, choosing a data file, importing it and picking
 * channels, and on Finish hands the resulting DataNode to the visitor given to the constructor.
 * The stage field records the current step, and each stage is a card in stagePanel named after its
 * WizardStage constant. The Back and Next/Finish handlers move stage one step and call showStage,
 * which sets the buttons and, on entering IMPORT, runs the import. Each setVisible(true) call
 * resets all per-run state, so one instance can be shown again and again.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.CardLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.data.EdlImporter;
import uk.co.zalvitec.experiment.ComponentVisitor;
import uk.co.zalvitec.experiment.DataNode;
import uk.co.zalvitec.waveAnalysisGUI.ChannelSelector;

@SuppressWarnings("serial")
public class AddDataWizard extends JDialog
{
  /**
   * All stages in the wizard
   */
  enum WizardStage { SELECT_FILE, IMPORT, SELECT_CHANNELS }
  
  /**
   * Shared by all instances; importButtonActionPerformed also turns off the accept-all filter, so
   * the chooser offers only this .txt filter.
   */
  private static final FileNameExtensionFilter dataFileFilter = new FileNameExtensionFilter("Data files (*.txt)", "txt");

  /**
   * Receives the imported DataNode once Finish is pressed; it is assigned at the end of the
   * constructor.
   */
  private final ComponentVisitor listener;
  
  /**
   * Set only by importButtonActionPerformed, and only to a file that canRead() confirmed; null
   * means the Next button stays disabled on the first stage.
   */
  private File selectedFile = null;
  private EdlImporter importer = null;
  /**
   * True once importFile succeeded for the current selection; it blocks a second import when the
   * user goes back from SELECT_CHANNELS to IMPORT.
   */
  private boolean fileImported = false;
  
  /**
   * Current step; showStage passes name() as the card name, so the enum constants must match the
   * strings used when the cards are added.
   */
  private WizardStage stage = WizardStage.SELECT_FILE;
  private JButton backButton;
  private JButton cancelButton;
  private JTextField fileNameField;
  private JButton importButton;
  private JPanel importStagePanel;
  private JButton nextFinishButton;
  private JPanel channelsStagePanel;
  private JPanel selectFileStagePanel;
  private JPanel stagePanel;

  /**
   * Creates the wizard dialog
   */
  public AddDataWizard(final ComponentVisitor visitor)
  {
    stagePanel = new javax.swing.JPanel();
    selectFileStagePanel = new javax.swing.JPanel();
    importButton = new javax.swing.JButton();
    fileNameField = new javax.swing.JTextField();
    importStagePanel = new javax.swing.JPanel();
    channelsStagePanel = new javax.swing.JPanel();
    cancelButton = new javax.swing.JButton();
    nextFinishButton = new javax.swing.JButton();
    backButton = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setName("Form"); // NOI18N

    stagePanel.setName("jWizardStagePanel"); // NOI18N
    // CardLayout shows one stage panel at a time, switched by name in showStage.
    stagePanel.setLayout(new java.awt.CardLayout());

    selectFileStagePanel.setName("jSelectFileStage"); // NOI18N

    // Button and field texts come from the application's resource map for this class, keyed by the
    // component names.
    org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp.class).getContext().getResourceMap(AddDataWizard.class);
    importButton.setText(resourceMap.getString("jImportButton.text", new Object[0])); // NOI18N
    importButton.setName("jImportButton"); // NOI18N
    importButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        importButtonActionPerformed(evt);
      }
    });

    // Read-only, so it only ever shows the path chosen through the Import button.
    fileNameField.setEditable(false);
    fileNameField.setText(resourceMap.getString("jFileName.text", new Object[0])); // NOI18N
    fileNameField.setName("jFileName"); // NOI18N

    javax.swing.GroupLayout selectFileStagePanelLayout = new javax.swing.GroupLayout(selectFileStagePanel);
    selectFileStagePanel.setLayout(selectFileStagePanelLayout);
    selectFileStagePanelLayout.setHorizontalGroup(
      selectFileStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(selectFileStagePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(selectFileStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(fileNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
          .addComponent(importButton))
        .addContainerGap())
    );
    selectFileStagePanelLayout.setVerticalGroup(
      selectFileStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(selectFileStagePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(importButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(fileNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(199, Short.MAX_VALUE))
    );

    // Card name must equal WizardStage.SELECT_FILE.name(), or CardLayout.show in showStage would
    // not find the panel.
    stagePanel.add(selectFileStagePanel, "SELECT_FILE");

    importStagePanel.setName("jImportStage"); // NOI18N

    javax.swing.GroupLayout importStagePanelLayout = new javax.swing.GroupLayout(importStagePanel);
    importStagePanel.setLayout(importStagePanelLayout);
    importStagePanelLayout.setHorizontalGroup(
      importStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 400, Short.MAX_VALUE)
    );
    // The import and channel stages start as empty 400 by 259 panels; the channel panel is filled
    // during the import step.
    importStagePanelLayout.setVerticalGroup(
      importStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 259, Short.MAX_VALUE)
    );

    stagePanel.add(importStagePanel, "IMPORT");

    channelsStagePanel.setName("jSelectChannelsStage"); // NOI18N

    javax.swing.GroupLayout channelsStagePanelLayout = new javax.swing.GroupLayout(channelsStagePanel);
    channelsStagePanel.setLayout(channelsStagePanelLayout);
    channelsStagePanelLayout.setHorizontalGroup(
      channelsStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 400, Short.MAX_VALUE)
    );
    channelsStagePanelLayout.setVerticalGroup(
      channelsStagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 259, Short.MAX_VALUE)
    );

    stagePanel.add(channelsStagePanel, "SELECT_CHANNELS");

    cancelButton.setText(resourceMap.getString("jCancelButton.text", new Object[0])); // NOI18N
    cancelButton.setName("jCancelButton"); // NOI18N
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cancelButtonActionPerformed(evt);
      }
    });

    nextFinishButton.setText(resourceMap.getString("jNext_FinishButton.text", new Object[0])); // NOI18N
    nextFinishButton.setName("jNext_FinishButton"); // NOI18N
    nextFinishButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        nextFinishButtonActionPerformed(evt);
      }
    });

    backButton.setText(resourceMap.getString("jBackButton.text", new Object[0])); // NOI18N
    backButton.setName("jBackButton"); // NOI18N
    backButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        backButtonActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(stagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap(183, Short.MAX_VALUE)
        .addComponent(backButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(nextFinishButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(cancelButton)
        .addContainerGap())
    );

    // Gives the three buttons the same width, so swapping the Next and Finish labels does not
    // shift the row.
    layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {backButton, cancelButton, nextFinishButton});

    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(stagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(cancelButton)
          .addComponent(nextFinishButton)
          .addComponent(backButton))
        .addGap(11, 11, 11))
    );

    pack();
    
    listener = visitor;
    // Replaces the GroupLayout set on this panel above, because a GroupLayout only positions
    // components placed in its groups, and the ChannelSelector is added later with a plain add.
    channelsStagePanel.setLayout(new BoxLayout(channelsStagePanel, BoxLayout.LINE_AXIS));
  }
  
  /*
  * (non-Javadoc)
  * 
  * @see java.awt.Component#setVisible(boolean)
  */
  @Override
  public void setVisible(boolean _show)
  {
    // Reset only when showing: hiding keeps the state, and each new showing starts at SELECT_FILE
    // with no file, no import and an empty channel panel.
    if (_show)
    {
      selectedFile = null;
      importer = null;
      fileImported = false;
      channelsStagePanel.removeAll();
      fileNameField.setText("");
      stage = WizardStage.SELECT_FILE;
      showStage(stage);
    }
    
    // Called after the reset so the dialog first appears in its reset state.
    super.setVisible(_show);
  }
  
  /**
   * Shows the specified stage of the wizard panel
   * 
   * @param _stage    required stage to show
   */
  private void showStage(final WizardStage _stage)
  {
    // Go to the required stage
    final CardLayout layout = (CardLayout) stagePanel.getLayout();
    
    layout.show(stagePanel, _stage.name());
    
    // Set the state of the buttons depending on the current stage
    switch (_stage)
    {
    // Clearing fileImported here means that, after returning to this step, the next visit to
    // IMPORT imports again, even when the same file is picked.
    case SELECT_FILE:
      // Disable the back and possibly select buttons
      fileImported = false;
      nextFinishButton.setText("Next");
      nextFinishButton.setEnabled(selectedFile != null);
      backButton.setEnabled(false);
      break;
      
    case IMPORT:
      // Back and Next buttons should be enabled
      nextFinishButton.setText("Next");
      // Coming back from SELECT_CHANNELS leaves fileImported true, so the file is not reloaded and
      // the existing ChannelSelector is kept.
      if (!fileImported)
      {
        // Import the currently selected file
        final File file = selectedFile;
        // Cleared before importing, so a failed import leaves the channel stage empty instead of
        // showing a previous file's channels.
        channelsStagePanel.removeAll();
        
        try
        {
          importer = new EdlImporter();
          // A false result or an exception leaves fileImported false, which keeps Next disabled
          // below while Back stays available.
          fileImported = importer.importFile(file);
          
          if (fileImported)
          {
            // Populate the channel selection screen
            final DataNode dataNode = importer.getResult();
            final ChannelSelector channels = new ChannelSelector(dataNode);
            
            channelsStagePanel.add(channels);
          }
        }
        catch (Exception e)
        {
          // Import errors are logged and printed, and the wizard stays on the IMPORT step.
          EDLLogger.getInstance().log(EDLLogger.ERROR, "Error opening experiment file: "
              + e.getMessage());
          e.printStackTrace();
        }
      }
      backButton.setEnabled(true);
      nextFinishButton.setEnabled(fileImported);
      break;
      
    // The Next/Finish button keeps the enabled state from IMPORT, which was true, because this
    // stage is reachable only after a successful import.
    case SELECT_CHANNELS:
      // Back and Finish buttons should be enabled
      nextFinishButton.setText("Finish");
      backButton.setEnabled(true);
      break;
    }
  }
  
  private void backButtonActionPerformed(ActionEvent _event)
  {
    // On SELECT_FILE the stage does not change, but showStage still runs and reapplies that
    // stage's button states.
    switch (stage)
    {
    case IMPORT:
      stage = WizardStage.SELECT_FILE;
      break;
      
    case SELECT_CHANNELS:
      stage = WizardStage.IMPORT;
      break;
      
    default:
      // Back button click ignored
      break;
    }
    showStage(stage);
  }
  
  private void cancelButtonActionPerformed(ActionEvent _event)
  {
    setVisible(false);
  }
  
  private void nextFinishButtonActionPerformed(ActionEvent _event)
  {
    // Next moves forward one stage; on the last stage the same button acts as Finish.
    switch (stage)
    {
    case SELECT_FILE:
      stage = WizardStage.IMPORT;
      break;
      
    case IMPORT:
      stage = WizardStage.SELECT_CHANNELS;
      break;
      
    case SELECT_CHANNELS:
      // Prunes the channels that were switched off in the ChannelSelector from the imported node
      // before the listener receives it.
      importer.getResult().removeDisabledChannels();
      listener.visit(importer.getResult());
      setVisible(false);
      // Returns instead of breaking, so showStage is skipped for a dialog that is closing.
      return;
    }
    showStage(stage);
  }

  private void importButtonActionPerformed(ActionEvent _event)
  {
    File file = null;
    // The chooser is shared through the top-level panel, so the title and filter settings made
    // here stay on it after this dialog is done.
    final JFileChooser chooser = WaveSynthesisTopLevelPanel.getFileChooser();

    chooser.setDialogTitle("Import Data");
    chooser.addChoosableFileFilter(dataFileFilter);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileFilter(dataFileFilter);
    
    // Offset the file chooser from the position of this dialog
    Point position = this.getLocation();
    // Places the chooser 100 pixels right of and below this dialog's top-left corner.
    chooser.setLocation((int) position.getX() + 100, (int) position.getY() + 100);

    // Wait until [OK] is selected to do anything.
    final int result = chooser.showOpenDialog(this);

    if (result == JFileChooser.APPROVE_OPTION)
    {
      file = new File(chooser.getSelectedFile().getPath());
    }
    // A cancelled dialog or an unreadable file clears the selection and disables Next, so the
    // wizard cannot reach IMPORT without a readable file.
    if (file != null && file.canRead())
    {
      selectedFile = file;
      fileNameField.setText(selectedFile.toString());
      nextFinishButton.setEnabled(true);
    }
    else
    {
      selectedFile = null;
      fileNameField.setText("");
      nextFinishButton.setEnabled(false);
    }
  }
}
