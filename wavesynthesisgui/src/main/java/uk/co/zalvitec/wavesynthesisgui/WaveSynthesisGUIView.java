/*
 * Builds and runs the main application window. A card layout switches between a start page (New,
 * Open and recent-file controls) and the synthesis panel. The public constructor also wires up the
 * menu bar, a save-changes prompt, a rename dialog and a cut/copy/paste popup shared by all text
 * fields. The current page is held in viewMode, and every change to it is followed by
 * enableActions, which shows the matching card and enables or disables the menus and the save and
 * rename actions. The New and Open menu items and the Open Recent entries pass their work as a
 * Runnable to guardUnsavedChanges, which may park it in pendingAction until the user answers the
 * modal save prompt. Saving turns the Experiment singleton into XML through a Job that either runs
 * at once or is queued on the JobScheduler, and each successful load or save adds the file to the
 * recent-file list kept in Preferences.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;
import javax.xml.validation.Schema;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.w3c.dom.Document;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.jobs.Job;
import uk.co.zalvitec.jobs.JobProgress;
import uk.co.zalvitec.jobs.JobScheduler;
import uk.co.zalvitec.preferences.Preferences;
import uk.co.zalvitec.preferences.PreferencesEditor;
import uk.co.zalvitec.sharedGUIComponents.GarbageCollectorPanel;
import uk.co.zalvitec.experiment.Experiment;
import uk.co.zalvitec.waves.data.AnimationTask;
import uk.co.zalvitec.xml.XMLDOM;

/**
 * Main view for WaveSynthesis.
 *
 * This class manages state for the whole app, delegating to the top-level panels of each view for state they manage.
 * State and behaviour for the window is managed here.
 * Window is very simple - contains a start page and a synthesis page, switched with a card layout, and delegates all work out to those pages, which implement all the state and behaviour.
 *
 * \b Global \b State
 *
 * State managed by this class:
 * - #viewMode current page excluding shared components (#topLevelPanel etc)
 * - #pendingAction action triggered when experiment save prompt completed, causes action to continue (i.e. happens after experiment has been saved or save prompt "no" pressed)
 */

public class WaveSynthesisGUIView extends FrameView {

    /**
     * Shared by the open and save choosers. Both methods also switch off the accept-all filter, so
     * only names with the experiment extension are offered.
     */
    private static final FileNameExtensionFilter experimentFileFilter = new FileNameExtensionFilter("Experiment files (*.experiment)", "experiment");

	/**
	 * Loaded from the classpath once for the class; the public constructor uses its image as the
	 * frame icon.
	 */
	public static final ImageIcon appIcon = new ImageIcon(WaveSynthesisGUIView.class.getResource("/uk/co/zalvitec/wavesynthesisgui/resources/wave_w32.png"));

	/**
	 * Pages the window can show. enableActions has branches for START and SYNTHESIS only, so with
	 * ANALYSIS it changes neither the card nor any menu.
	 */
	enum ViewMode {START, SYNTHESIS, ANALYSIS};

	/**
     * Pointer to current app mode (start page, synthesis page etc)
     */
	private ViewMode viewMode = ViewMode.START;

    /**
     * One wizard reused for every new experiment; newExperiment repositions it and reads
     * isConfirmed after each showing.
     */
    private NewExperimentWizard newExperimentWizard = new NewExperimentWizard();

	// GUI COMPONENTS

    private final WaveSynthesisTopLevelPanel topLevelPanel;

    /**
     * Made visible from the memory item in the Help menu.
     */
    private final GarbageCollectorPanel garbageCollectorPanel;

    /**
     * Shown through refreshAndShow from the Edit Options item in the Options menu.
     */
    private final PreferencesEditor preferencesEditor;

	/**
	 * The save, save-as and rename actions are created once in the private constructor and enabled
	 * only while enableActions is in its SYNTHESIS branch.
	 */
	private final SaveAction saveAction;
    private final SaveAsAction saveAsAction;
    private final RenameExperimentAction renameExperimentAction;


	/** Creates new form WaveSynthesisGUIView */
	private WaveSynthesisGUIView(SingleFrameApplication app) {
		// Creates only the shared panel, editors and actions. Every Swing component field stays
		// null until the public constructor builds the window.
		super(app);

                // bootstrap functionality shared by synthesis mode, etc

                topLevelPanel= new WaveSynthesisTopLevelPanel();

                garbageCollectorPanel = new GarbageCollectorPanel();
                preferencesEditor = new PreferencesEditor((byte) 0);
                renameExperimentAction = new RenameExperimentAction();


                // Both save actions use the SAVE icon and take their labels and tooltips from
                // StringRepository; near the end of the public constructor they are attached to
                // the Save and Save As menu items.
                saveAction = new SaveAction(StringRepository.SAVE_ACTION.getString(), IconRepository.SAVE.getIcon(), StringRepository.SAVE_TOOLTIP.getString());
                saveAsAction = new SaveAsAction(StringRepository.SAVE_AS_ACTION.getString(), IconRepository.SAVE.getIcon(), StringRepository.SAVE_AS_TOOLTIP.getString());

	}

	/**
	 * Chains to the private constructor, then builds every component and dialog, wires the
	 * listeners, and finally calls enableActions so the start page and its recent-file list are
	 * shown. Preferences are loaded before anything else because enableActions reads the recent
	 * files from them.
	 */
	public WaveSynthesisGUIView(SingleFrameApplication app, boolean buildWindow) {
            this(app);

            // Alias for this, so the anonymous listeners below can reach the view's fields and
            // methods explicitly.
            final WaveSynthesisGUIView view = WaveSynthesisGUIView.this;

            // Netbeans Generated GUI code
            Preferences.getInstance().load();

            // All components are created before any is configured, so the layout code below can
            // refer to any of them. The File, Exit, Help and About items and the image label are
            // locals because nothing outside this constructor uses them.
            view.mainPanel = new JPanel();
            view.startPanel = new JPanel();
            view.recentFilesScroll = new JScrollPane();
            view.recentFileList = new JList();
            view.recentFilesLabel = new JLabel();
            view.openRecentButton = new JButton();
            view.openButton = new JButton();
            view.newButton = new JButton();
            JLabel imageLabel = new JLabel();
            view.welcomeLabel = new JLabel();
            view.menuBar = new JMenuBar();
            JMenu fileMenu = new JMenu();
            view.newMenuItem = new JMenuItem();
            view.openMenuItem = new JMenuItem();
            view.openRecentMenu = new JMenu();
            view.saveMenuItem = new JMenuItem();
            view.saveAsMenuItem = new JMenuItem();
            view.separator5 = new JPopupMenu.Separator();
            view.renameMenuItem = new JMenuItem();
            view.popupSeparator = new JPopupMenu.Separator();
            JMenuItem exitMenuItem = new JMenuItem();
            view.componentMenu = new JMenu();
            view.optionsMenu = new JMenu();
            view.editOptionsMenuItem = new JMenuItem();
            view.savePrefsMenuItem = new JMenuItem();
            view.testMenuItem = new JMenuItem();
            view.viewMenu = new JMenu();
            view.synthesisRadioMenuItem = new JRadioButtonMenuItem();
            JMenu helpMenu = new JMenu();
            view.helpContentsMenuItem = new JMenuItem();
            view.memoryMenuItem = new JMenuItem();
            JMenuItem aboutMenuItem = new JMenuItem();
            view.saveOnExitDialog = new JDialog();
            view.saveExitYesButton = new JButton();
            view.saveExitNoButton = new JButton();
            view.saveExitCancelButton = new JButton();
            view.unsavedWarningLabel = new JLabel();
            view.saveChangesLabel = new JLabel();
            view.contextMenu = new JPopupMenu();
            view.contextMenuItem = new JMenuItem();
            view.textContextMenu = new JPopupMenu();
            view.cutMenuItem = new JMenuItem();
            view.copyMenuItem = new JMenuItem();
            view.pasteMenuItem = new JMenuItem();
            view.deleteMenuItem = new JMenuItem();
            view.separator3 = new JSeparator();
            view.selectAllMenuItem = new JMenuItem();
            view.renameDialog = new JDialog();
            view.renamePanel = new JPanel();
            view.renameTextField = new JTextField();
            view.renameLabel = new JLabel();
            view.renameCancelButton = new JButton();
            view.renameOkButton = new JButton();

            view.mainPanel.setName("mainPanel");
            // CardLayout lets enableActions switch pages by name. The names used when adding cards
            // must match the strings that enableActions passes to show.
            view.mainPanel.setLayout(new CardLayout());

            view.startPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            view.startPanel.setName("StartPage"); // NOI18N

            view.recentFilesScroll.setName("jScrollPane2"); // NOI18N

            ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisGUIView.class);
            view.recentFileList.setBackground(resourceMap.getColor("jRecentFileList.background")); // NOI18N
            // Placeholder entries only. The last enableActions call in this constructor replaces
            // this model with one that holds File objects from Preferences.
            view.recentFileList.setModel(new AbstractListModel() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                public int getSize() { return strings.length; }
                public Object getElementAt(int i) { return strings[i]; }
            });
            // Single selection, so openSelectedRecentFile only ever deals with one entry.
            view.recentFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            view.recentFileList.setToolTipText(resourceMap.getString("jRecentFileList.toolTipText", new Object[0])); // NOI18N
            view.recentFileList.setName("jRecentFileList"); // NOI18N
            // A double click opens the selected entry through openSelectedRecentFile, the same
            // path the Open Recent button takes.
            view.recentFileList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        openSelectedRecentFile();
                    }
                }
            });
            // Any selection change enables the button. enableActions disables it again each time
            // it rebuilds the list, because a new model starts with nothing selected.
            view.recentFileList.addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent e)
                {
                    view.openRecentButton.setEnabled(true);
                }
            });
            view.recentFilesScroll.setViewportView(view.recentFileList);

            view.recentFilesLabel.setFont(resourceMap.getFont("jRecentFilesLabel.font")); // NOI18N
            view.recentFilesLabel.setText(resourceMap.getString("jRecentFilesLabel.text", new Object[0])); // NOI18N
            view.recentFilesLabel.setName("jRecentFilesLabel"); // NOI18N

            view.openRecentButton.setText(resourceMap.getString("jOpenRecentButton.text", new Object[0])); // NOI18N
            // Starts disabled until an entry in the list is selected.
            view.openRecentButton.setEnabled(false);
            view.openRecentButton.setName("jOpenRecentButton"); // NOI18N
            view.openRecentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {        
                                    openSelectedRecentFile();
                }
            });

            view.openButton.setText(resourceMap.getString("jOpenButton.text", new Object[0])); // NOI18N
            view.openButton.setName("jOpenButton"); // NOI18N
            // The start-page Open and New buttons call their methods directly, while the matching
            // File menu items first go through guardUnsavedChanges.
            view.openButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    view.openExperimentDialog();
                }
            }
            );

            
            view.newButton.setText(resourceMap.getString("jNewButton.text", new Object[0]));
            view.newButton.setName("jNewButton");
            view.newButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    view.newExperiment();

                }
            }
            );

            imageLabel.setIcon(resourceMap.getIcon("imageLabel.icon")); // NOI18N
            imageLabel.setName("imageLabel"); // NOI18N

            view.welcomeLabel.setFont(resourceMap.getFont("jWelcomeLabel.font")); // NOI18N
            view.welcomeLabel.setText(resourceMap.getString("jWelcomeLabel.text", new Object[0])); // NOI18N
            view.welcomeLabel.setName("jWelcomeLabel"); // NOI18N

            // Generated GroupLayout. The image sits beside the welcome label and the New and Open
            // buttons, with the recent-files label, list and button stacked below; the list grows
            // horizontally from a default width of 918.
            GroupLayout startPanelLayout = new GroupLayout(view.startPanel);
            view.startPanel.setLayout(startPanelLayout);
            startPanelLayout.setHorizontalGroup(
                startPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(startPanelLayout.createSequentialGroup()
                    .addGroup(startPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(startPanelLayout.createSequentialGroup()
                            .addComponent(imageLabel)
                            .addGap(18, 18, 18)
                            .addGroup(startPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(view.openButton)
                                .addComponent(view.newButton)
                                .addComponent(view.welcomeLabel)))
                        .addGroup(startPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(view.recentFilesLabel))
                        .addGroup(startPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(view.recentFilesScroll, GroupLayout.DEFAULT_SIZE, 918, Short.MAX_VALUE))
                        .addGroup(startPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(view.openRecentButton)))
                    .addContainerGap())
            );
            
            // Gives New and Open the same width.
            startPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {view.newButton, view.openButton});
            
            // Vertically the list keeps a fixed preferred height of 173, and the trailing gap
            // absorbs any extra height.
            startPanelLayout.setVerticalGroup(
                startPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(startPanelLayout.createSequentialGroup()
                    .addGroup(startPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(imageLabel)
                        .addGroup(startPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(view.welcomeLabel)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(view.newButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(view.openButton)))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(view.recentFilesLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(view.recentFilesScroll, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(view.openRecentButton)
                    .addContainerGap(203, Short.MAX_VALUE))
            );

            // Card name startpage is the one shown by the START branch of enableActions.
            view.mainPanel.add(view.startPanel, "startpage");

            view.menuBar.setName("menuBar"); // NOI18N

            fileMenu.setText(resourceMap.getString("jFileMenu.text", new Object[0])); // NOI18N
            fileMenu.setName("jFileMenu"); // NOI18N

            // Ctrl+N; the accelerator fires the same listener as a click.
            view.newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
            view.newMenuItem.setText(resourceMap.getString("jNewMenuItem.text", new Object[0])); // NOI18N
            view.newMenuItem.setToolTipText(resourceMap.getString("jNewMenuItem.toolTipText", new Object[0])); // NOI18N
            view.newMenuItem.setName("jNewMenuItem"); // NOI18N

            view.newMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                // The work is wrapped in a Runnable so guardUnsavedChanges can hold it in
                // pendingAction if the save prompt appears.
                Runnable action = new Runnable() {

                    public void run() {
                        view.newExperiment();
                    }
                };

                // if unsaved changes prompt to save else start new experiment
                if(view.guardUnsavedChanges(action)) {
                    // Runs only when guardUnsavedChanges returned true, meaning no prompt was
                    // shown. When the prompt was shown, its Yes or No handler is responsible for
                    // running the action.
                    action.run();
                }

            }
        });

            fileMenu.add(view.newMenuItem);

            view.openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            view.openMenuItem.setText(resourceMap.getString("jOpenMenuItem.text", new Object[0])); // NOI18N
            view.openMenuItem.setToolTipText(resourceMap.getString("jOpenMenuItem.toolTipText", new Object[0])); // NOI18N
            view.openMenuItem.setName("jOpenMenuItem"); // NOI18N
            view.openMenuItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // Same guard pattern as New: if the save prompt appears, opening the chooser
                    // waits on it.
                    Runnable action = new Runnable() {
                        public void run() {

                            view.openExperimentDialog();

                        }
                    };

                    // if unsaved changes prompt to save
                    if(view.guardUnsavedChanges(action)) {
                        action.run();
                    }
                }
            });

            fileMenu.add(view.openMenuItem);

            // Its entries are added by refreshRecentFiles, one OpenRecentAction per recent file.
            view.openRecentMenu.setText(resourceMap.getString("jOpenRecentMenu.text", new Object[0])); // NOI18N
            view.openRecentMenu.setName("jOpenRecentMenu"); // NOI18N
            fileMenu.add(view.openRecentMenu);

            view.saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
            view.saveMenuItem.setText(resourceMap.getString("jSaveMenuItem.text", new Object[0])); // NOI18N
            view.saveMenuItem.setToolTipText(resourceMap.getString("jSaveMenuItem.toolTipText", new Object[0])); // NOI18N
            view.saveMenuItem.setName("jSaveMenuItem"); // NOI18N
            // Save and Save As get their actions near the end of this constructor; until then
            // these items have no listener.
            fileMenu.add(view.saveMenuItem);

            view.saveAsMenuItem.setText(resourceMap.getString("jSaveAsMenuItem.text", new Object[0])); // NOI18N
            view.saveAsMenuItem.setToolTipText(resourceMap.getString("jSaveAsMenuItem.toolTipText", new Object[0])); // NOI18N
            view.saveAsMenuItem.setName("jSaveAsMenuItem"); // NOI18N
            fileMenu.add(view.saveAsMenuItem);

            view.separator5.setName("jSeparator5"); // NOI18N
            fileMenu.add(view.separator5);

            view.renameMenuItem.setText(resourceMap.getString("jRenameExperimentMenuItem.text", new Object[0])); // NOI18N
            view.renameMenuItem.setName("jRenameExperimentMenuItem"); // NOI18N
            // Its action is set near the end of the constructor, and setAction then configures the
            // item from that action.
            fileMenu.add(view.renameMenuItem);

            view.popupSeparator.setName("jSeparator2"); // NOI18N
            fileMenu.add(view.popupSeparator);

            // The action map built for this view class is where the names quit and showAboutBox
            // are looked up.
            ActionMap actionMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getActionMap(WaveSynthesisGUIView.class, view);
            exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
            // setText runs after setAction, so this resource label replaces whatever text the
            // action supplied.
            exitMenuItem.setText(resourceMap.getString("jExitMenuItem.text", new Object[0])); // NOI18N
            exitMenuItem.setToolTipText(resourceMap.getString("jExitMenuItem.toolTipText", new Object[0])); // NOI18N
            exitMenuItem.setName("jExitMenuItem"); // NOI18N
            fileMenu.add(exitMenuItem);

            view.menuBar.add(fileMenu);

            view.componentMenu.setText(resourceMap.getString("jComponentMenu.text", new Object[0])); // NOI18N
            // Stays disabled and empty until the SYNTHESIS branch of enableActions fills it from
            // the top-level panel.
            view.componentMenu.setEnabled(false);
            view.componentMenu.setName("jComponentMenu"); // NOI18N
            view.menuBar.add(view.componentMenu);

            view.optionsMenu.setText(resourceMap.getString("jOptionsMenu.text", new Object[0])); // NOI18N
            view.optionsMenu.setName("jOptionsMenu"); // NOI18N

            // Ctrl+P.
            view.editOptionsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
            view.editOptionsMenuItem.setText(resourceMap.getString("jEditOptionsMenuItem.text", new Object[0])); // NOI18N
            view.editOptionsMenuItem.setToolTipText(resourceMap.getString("jEditOptionsMenuItem.toolTipText", new Object[0])); // NOI18N
            view.editOptionsMenuItem.setName("jEditOptionsMenuItem"); // NOI18N
            view.editOptionsMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    view.preferencesEditor.refreshAndShow();
                }
            }
            );
            view.optionsMenu.add(view.editOptionsMenuItem);

            view.savePrefsMenuItem.setText(resourceMap.getString("jSavePrefsMenuItem.text", new Object[0])); // NOI18N
            view.savePrefsMenuItem.setToolTipText(resourceMap.getString("jSavePrefsMenuItem.toolTipText", new Object[0])); // NOI18N
            view.savePrefsMenuItem.setName("jSavePrefsMenuItem"); // NOI18N
            // Writes the current preferences; this item is hidden near the end of the constructor.
            view.savePrefsMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    Preferences.getInstance().save();
                }
            }
            );
            view.optionsMenu.add(view.savePrefsMenuItem);

            view.testMenuItem.setText(resourceMap.getString("jTestMenuItem.text", new Object[0])); // NOI18N
            view.testMenuItem.setName("jTestMenuItem"); // NOI18N
            view.testMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("Boom!");
                }
            }
            );
            view.optionsMenu.add(view.testMenuItem);

            view.menuBar.add(view.optionsMenu);

            view.viewMenu.setText(resourceMap.getString("jViewMenu.text", new Object[0])); // NOI18N
            view.viewMenu.setName("jViewMenu"); // NOI18N

            // Starts selected. enableActions selects it again on each switch to SYNTHESIS, because
            // it is the only page item in this menu.
            view.synthesisRadioMenuItem.setSelected(true);
            view.synthesisRadioMenuItem.setText(resourceMap.getString("jSynthesisRadioMenu.text", new Object[0])); // NOI18N
            view.synthesisRadioMenuItem.setToolTipText(resourceMap.getString("jSynthesisRadioMenu.toolTipText", new Object[0])); // NOI18N
            view.synthesisRadioMenuItem.setName("jSynthesisRadioMenu"); // NOI18N
            // Reachable only while the View menu is enabled, which enableActions allows only in
            // SYNTHESIS.
            view.synthesisRadioMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                        view.viewMode = ViewMode.SYNTHESIS;
                        view.enableActions();
                }
            }
            );
            view.viewMenu.add(view.synthesisRadioMenuItem);

            view.menuBar.add(view.viewMenu);

            helpMenu.setText(resourceMap.getString("jHelpMenu.text", new Object[0])); // NOI18N
            helpMenu.setName("jHelpMenu"); // NOI18N

            // F1 with no modifier.
            view.helpContentsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            view.helpContentsMenuItem.setText(resourceMap.getString("jHelpContentsItem.text", new Object[0])); // NOI18N
            view.helpContentsMenuItem.setName("jHelpContentsItem"); // NOI18N

            view.helpContentsMenuItem.addActionListener(new ActionListener() {
                @SuppressWarnings("synthetic-access")
                public void actionPerformed(ActionEvent e) {
                    // showManual opens the file on its own thread, so this handler returns at
                    // once.
                    showManual(StringRepository.HELP_MAIN.getString());
                }
            });

            helpMenu.add(view.helpContentsMenuItem);

            view.memoryMenuItem.setText(resourceMap.getString("jMemoryItem.text", new Object[0])); // NOI18N
            view.memoryMenuItem.setName("jMemoryItem"); // NOI18N

            // Only makes the panel visible. The panel itself was created once in the private
            // constructor.
            view.memoryMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    view.garbageCollectorPanel.setVisible(true);
                }
            });

            helpMenu.add(view.memoryMenuItem);

            // The About item runs showAboutBox, looked up by name; setText below replaces the
            // action's label.
            aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
            aboutMenuItem.setText(resourceMap.getString("aboutMenuItem.text", new Object[0])); // NOI18N
            aboutMenuItem.setName("aboutMenuItem"); // NOI18N
            helpMenu.add(aboutMenuItem);

            view.menuBar.add(helpMenu);

            // Modal. setVisible(true) in guardUnsavedChanges blocks until one of the three buttons
            // hides the dialog, so that button's handler, including any pending action, finishes
            // before guardUnsavedChanges returns false.
            view.saveOnExitDialog.setTitle(resourceMap.getString("jSaveOnExitDialog.title", new Object[0])); // NOI18N
            view.saveOnExitDialog.setLocationByPlatform(true);
            view.saveOnExitDialog.setModal(true);
            view.saveOnExitDialog.setName("jSaveOnExitDialog"); // NOI18N
            view.saveOnExitDialog.setResizable(false);

            view.saveExitYesButton.setText(resourceMap.getString("jSaveExitYesButton.text", new Object[0])); // NOI18N
            view.saveExitYesButton.setToolTipText(resourceMap.getString("jSaveExitYesButton.toolTipText", new Object[0])); // NOI18N
            view.saveExitYesButton.setName("jSaveExitYesButton"); // NOI18N
            view.saveExitYesButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                            // Hidden first, so the modal loop in guardUnsavedChanges ends once
                            // this handler returns and no second answer can be given.
                            view.saveOnExitDialog.setVisible(false);
                            // Save with inBackground false. This cancels every scheduled job
                            // and runs the save job on this thread, so the pending action below
                            // only runs after the write has been attempted.
                            view.saveExperiment(false, false);
                            // This can be null, for example when the dialog is shown with a null
                            // action, so the check prevents a NullPointerException. A cancelled or
                            // failed save leaves the experiment unsaved, and the action is not run.
                            if(view.pendingAction != null && Experiment.getInstance().canDiscard()) {
                                view.pendingAction.run();
                            }

                    }
            });

            view.saveExitNoButton.setText(resourceMap.getString("jSaveExitNoButton.text", new Object[0])); // NOI18N
            view.saveExitNoButton.setToolTipText(resourceMap.getString("jSaveExitNoButton.toolTipText", new Object[0])); // NOI18N
            view.saveExitNoButton.setName("jSaveExitNoButton"); // NOI18N
            // The No path runs the pending action without checking canDiscard, because
            // markSaved(true) has just marked the changes as thrown away.
            view.saveExitNoButton.addActionListener(new ActionListener() {
                @SuppressWarnings("synthetic-access")
                public void actionPerformed(ActionEvent evt) {
                        view.saveOnExitDialog.setVisible(false);
                        // discard changes: mark experiment as saved and return to the start page
                        Experiment.getInstance().markSaved(true);
                        // START is set before the action runs. If the action is newExperiment and
                        // the wizard is cancelled, the window stays on the start page; if the
                        // wizard is confirmed, newExperiment switches to SYNTHESIS.
                        view.viewMode = ViewMode.START;
                        view.enableActions();
                        if(view.pendingAction != null) {
                            view.pendingAction.run();
                        }

                }
            });

            view.saveExitCancelButton.setText(resourceMap.getString("jSaveExitCancelButton.text", new Object[0])); // NOI18N
            view.saveExitCancelButton.setToolTipText(resourceMap.getString("jSaveExitCancelButton.toolTipText", new Object[0])); // NOI18N
            view.saveExitCancelButton.setName("jSaveExitCancelButton"); // NOI18N
            view.saveExitCancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // cancel
                        view.saveOnExitDialog.setVisible(false);
                        // Cleared so a later Yes or No cannot run an action the user cancelled.
                        // Yes and No leave the field set, and the next prompt overwrites it.
                        view.pendingAction = null;
                    }
            });

            view.unsavedWarningLabel.setText(resourceMap.getString("jCurrentExperimentNotSavedWarningLabel.text", new Object[0])); // NOI18N
            view.unsavedWarningLabel.setName("jCurrentExperimentNotSavedWarningLabel"); // NOI18N

            view.saveChangesLabel.setText(resourceMap.getString("jSaveChangesQuestionLabel.text", new Object[0])); // NOI18N
            view.saveChangesLabel.setName("jSaveChangesQuestionLabel"); // NOI18N

            // The warning and question labels sit above a row of equal-width Yes, No and Cancel
            // buttons.
            GroupLayout saveOnExitDialogLayout = new GroupLayout(view.saveOnExitDialog.getContentPane());
            view.saveOnExitDialog.getContentPane().setLayout(saveOnExitDialogLayout);
            saveOnExitDialogLayout.setHorizontalGroup(
                saveOnExitDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(saveOnExitDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(saveOnExitDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(saveOnExitDialogLayout.createSequentialGroup()
                            .addComponent(view.saveExitYesButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(view.saveExitNoButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(view.saveExitCancelButton))
                        .addComponent(view.unsavedWarningLabel)
                        .addComponent(view.saveChangesLabel))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            saveOnExitDialogLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {view.saveExitCancelButton, view.saveExitNoButton, view.saveExitYesButton});

            saveOnExitDialogLayout.setVerticalGroup(
                saveOnExitDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(saveOnExitDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(view.unsavedWarningLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(view.saveChangesLabel)
                    .addGap(27, 27, 27)
                    .addGroup(saveOnExitDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(view.saveExitYesButton)
                        .addComponent(view.saveExitNoButton)
                        .addComponent(view.saveExitCancelButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            view.contextMenu.setName("jPopupMenu1"); // NOI18N

            view.contextMenuItem.setText(resourceMap.getString("jMenuItem1.text", new Object[0])); // NOI18N
            view.contextMenuItem.setToolTipText(resourceMap.getString("jMenuItem1.toolTipText", new Object[0])); // NOI18N
            view.contextMenuItem.setName("jMenuItem1"); // NOI18N
            view.contextMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {

                }
            });
            view.contextMenu.add(view.contextMenuItem);

            // One popup shared by every text component. The AWT listener below decides which items
            // are enabled and shows the popup over the component it belongs to.
            view.textContextMenu.setName("jTextContextMenu"); // NOI18N

            view.cutMenuItem.setText(resourceMap.getString("jCutMenuItem.text", new Object[0])); // NOI18N
            view.cutMenuItem.setName("jCutMenuItem"); // NOI18N
            // getInvoker is the component passed to show, and this file calls show only with a
            // JTextComponent, so the cast holds for every item in this menu.
            view.cutMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    ((JTextComponent) view.textContextMenu.getInvoker()).cut();
                }
            });
            view.textContextMenu.add(view.cutMenuItem);

            view. copyMenuItem.setText(resourceMap.getString("jCopyMenuItem.text", new Object[0])); // NOI18N
            view.copyMenuItem.setName("jCopyMenuItem"); // NOI18N
            view.copyMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    ((JTextComponent) view.textContextMenu.getInvoker()).copy();
                }
            }
            );
            view.textContextMenu.add( view.copyMenuItem);

            view.pasteMenuItem.setText(resourceMap.getString("jPasteMenuItem.text", new Object[0])); // NOI18N
            view.pasteMenuItem.setName("jPasteMenuItem"); // NOI18N
            view.pasteMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    ((JTextComponent) view.textContextMenu.getInvoker()).paste();
                }
            }
            );
            view.textContextMenu.add(view.pasteMenuItem);

            view.deleteMenuItem.setText(resourceMap.getString("jDeleteMenuItem.text", new Object[0])); // NOI18N
            view.deleteMenuItem.setName("jDeleteMenuItem"); // NOI18N
            // replaceSelection with null removes the selected text without touching the clipboard.
            view.deleteMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    ((JTextComponent) view.textContextMenu.getInvoker()).replaceSelection(null);
                }
            }
            );
            view.textContextMenu.add(view.deleteMenuItem);

            view.separator3.setName("jSeparator3"); // NOI18N
            view.textContextMenu.add(view.separator3);

            view.selectAllMenuItem.setText(resourceMap.getString("jSelectAllMenuItem.text", new Object[0])); // NOI18N
            view.selectAllMenuItem.setName("jSelectAllMenuItem"); // NOI18N
            view.selectAllMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    ((JTextComponent) view.textContextMenu.getInvoker()).selectAll();
                }
            }
            );
            view.textContextMenu.add(view.selectAllMenuItem);

            // Modal, so the setVisible call in RenameExperimentAction blocks until OK or Cancel
            // hides the dialog.
            view.renameDialog.setTitle(resourceMap.getString("jRenameExperimentDialog.title", new Object[0])); // NOI18N
            view.renameDialog.setModal(true);
            view.renameDialog.setName("jRenameExperimentDialog"); // NOI18N

            view.renamePanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title", new Object[0]))); // NOI18N
            view.renamePanel.setToolTipText(resourceMap.getString("jPanel1.toolTipText", new Object[0])); // NOI18N
            view.renamePanel.setName("jPanel1"); // NOI18N

            // Only an initial value. RenameExperimentAction overwrites it with the current
            // experiment name each time the dialog opens.
            view.renameTextField.setText(resourceMap.getString("jRenameExpText.text", new Object[0])); // NOI18N
            view.renameTextField.setName("jRenameExpText"); // NOI18N

            view.renameLabel.setText(resourceMap.getString("jLabel1.text", new Object[0])); // NOI18N
            view.renameLabel.setName("jLabel1"); // NOI18N

            GroupLayout renamePanelLayout = new GroupLayout(view.renamePanel);
            view.renamePanel.setLayout(renamePanelLayout);
            renamePanelLayout.setHorizontalGroup(
                renamePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(renamePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(view.renameLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(view.renameTextField, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                    .addContainerGap())
            );
            renamePanelLayout.setVerticalGroup(
                renamePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(renamePanelLayout.createSequentialGroup()
                    .addGroup(renamePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(view.renameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(view.renameLabel))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            view.renameCancelButton.setText(resourceMap.getString("jRenameExpCancel.text", new Object[0])); // NOI18N
            view.renameCancelButton.setName("jRenameExpCancel"); // NOI18N
            view.renameCancelButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                    view.renameDialog.setVisible(false);
                }
            }
            );

            view.renameOkButton.setText(resourceMap.getString("jRenameExpOK.text", new Object[0])); // NOI18N
            view.renameOkButton.setName("jRenameExpOK"); // NOI18N

            // Hides the dialog first, which lets the blocked setVisible call in
            // RenameExperimentAction return, then applies the typed text as the experiment name.
            view.renameOkButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    view.renameDialog.setVisible(false);
                    Experiment.getInstance().setName(view.renameTextField.getText());
                    // the tree shows the new name at the root
                    view.topLevelPanel.refreshTree();

                }
            });

            // The rename panel sits on top, with OK and Cancel right-aligned below it and linked
            // to the same width.
            GroupLayout renameDialogLayout = new GroupLayout(view.renameDialog.getContentPane());
            view.renameDialog.getContentPane().setLayout(renameDialogLayout);
            renameDialogLayout.setHorizontalGroup(
                renameDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(view.renamePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.TRAILING, renameDialogLayout.createSequentialGroup()
                    .addContainerGap(254, Short.MAX_VALUE)
                    .addComponent(view.renameOkButton)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(view.renameCancelButton)
                    .addContainerGap())
            );

            renameDialogLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {view.renameCancelButton, view.renameOkButton});

            renameDialogLayout.setVerticalGroup(
                renameDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(renameDialogLayout.createSequentialGroup()
                    .addComponent(view.renamePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(renameDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(view.renameCancelButton)
                        .addComponent(view.renameOkButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            // Hands the card panel and the menu bar to the FrameView, which places them in the
            // frame.
            view.setComponent(view.mainPanel);
            view.setMenuBar(view.menuBar);




            // show the cut/copy/paste context menu for editable text components on right click or the context menu key
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

                // Receives every key and mouse event in the application, as registered with the
                // mask below. Only a context-menu key press or a right-button click on a
                // JTextComponent shows the popup.
                public void eventDispatched(AWTEvent event) {
                    // A non-mouse event is either the context-menu key case or ignored; every such
                    // event returns before the mouse handling.
                    if (!(event instanceof MouseEvent)) {

                        if (event instanceof KeyEvent) {
                            KeyEvent keyEvent = (KeyEvent) event;
                            // Only KEY_PRESSED is handled, so the matching release does not show
                            // the popup a second time.
                            if (keyEvent.getKeyCode() == KeyEvent.VK_CONTEXT_MENU && keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getComponent() instanceof JTextComponent) {

                                JTextComponent component = (JTextComponent)keyEvent.getComponent();
                                // There is no mouse position here, so the popup is placed at the
                                // point given by the component's getLocation.
                                Point clicked = component.getLocation();
                                // Disabled or read-only text components get no popup.
                                if(component.isEnabled() && component.isEditable()) {
                                    // Cut, copy and delete need a non-empty selection.
                                    // getSelectedText is null when nothing is selected, so the
                                    // null check comes before the length check.
                                    cutMenuItem.setEnabled(component.getSelectedText() != null && component.getSelectedText().length() > 0);
                                    copyMenuItem.setEnabled(component.getSelectedText() != null && component.getSelectedText().length() > 0);
                                    deleteMenuItem.setEnabled(component.getSelectedText() != null && component.getSelectedText().length() > 0);
                                    // Paste is enabled only when the system clipboard offers plain
                                    // string data.
                                    pasteMenuItem.setEnabled(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor));
                                    // Select All needs some text, so an empty field leaves it
                                    // disabled.
                                    selectAllMenuItem.setEnabled(component.getText() != null && component.getText().length() > 0);
                                    textContextMenu.show(keyEvent.getComponent(), clicked.x, clicked.y);
                                }
                            }

                        }
                        return;
                    }

                    MouseEvent mouseEvent = (MouseEvent) event;
                    // Matches the right button on MOUSE_CLICKED, so the popup appears after a
                    // press and release without movement, not on the press alone.
                    if (mouseEvent.getButton() == MouseEvent.BUTTON3 && mouseEvent.getID() == MouseEvent.MOUSE_CLICKED && mouseEvent.getComponent() instanceof JTextComponent) {

                        JTextComponent component = (JTextComponent)mouseEvent.getComponent();
                        // getPoint is relative to the clicked component, which is also the
                        // component the popup is shown over.
                        Point clicked = mouseEvent.getPoint();
                        if(component.isEnabled() && component.isEditable()) {
                            // Same enabling rules as the keyboard path above.
                            cutMenuItem.setEnabled(component.getSelectedText() != null && component.getSelectedText().length() > 0);
                            copyMenuItem.setEnabled(component.getSelectedText() != null && component.getSelectedText().length() > 0);
                            deleteMenuItem.setEnabled(component.getSelectedText() != null && component.getSelectedText().length() > 0);
                            pasteMenuItem.setEnabled(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor));
                            selectAllMenuItem.setEnabled(component.getText() != null && component.getText().length() > 0);
                            // display context menu at the clicked point
                            textContextMenu.show(mouseEvent.getComponent(), clicked.x, clicked.y);
                        }
                    }

                }
            }, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);



            // END NETBEANS GENERATED CODE

            
            getFrame().setIconImage(appIcon.getImage());

            // Card name synthesis is the one shown by the SYNTHESIS branch of enableActions.
            view.mainPanel.add(view.topLevelPanel, "synthesis"); // NOT LOCALISED - page ID not UI label
            
            // link actions which are shared between panels/modes
            view.renameMenuItem.setAction(renameExperimentAction);

            // pass parent view down to the top-level panel
            view.topLevelPanel.setView(this);

             // set the default page/mode
            view.viewMode = ViewMode.START;

            // dev-only menu items stay hidden
            Boolean.parseBoolean(Preferences.getInstance().getOption(Preferences.Option.FEATURE_ENABLED_ANALYSIS));
            // Both items keep their listeners but are hidden from the Options menu.
            view.testMenuItem.setVisible(false);
            view.savePrefsMenuItem.setVisible(false);

            // link save actions to their menu items
            view.saveMenuItem.setAction(view.saveAction);
            // setAction configures each save item from its action, so enabling or disabling the
            // action in enableActions also enables or disables the item.
            view.saveAsMenuItem.setAction(view.saveAsAction);

            // finally set initial mode and enable/disable actions
            view.enableActions();
	}


    /**
     * Method to save current experiment to file.
     * Opens dialog prompting for filename if experiment has no file yet or if saveAs is true.
     * @param saveAs Boolean true to force display of choose file dialog - e.g. for "save as" to set new file name for current experiment, false otherwise (to show save dialog if and only if no filename is currently defined)
     * @param inBackground Boolean true to cancel running animation tasks and queue the save as a background job, false to save immediately
     * @pre topLevelPanel has been initialised
     */
    private void saveExperiment(final boolean saveAs, final boolean inBackground)
    {
        // Shared chooser from the top-level panel, so the filter, title and selection set here
        // replace whatever an earlier open or save left on it.
        JFileChooser fileChooser = WaveSynthesisTopLevelPanel.getFileChooser();
        fileChooser.addChoosableFileFilter(experimentFileFilter);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(experimentFileFilter);
        fileChooser.setDialogTitle("Save Experiment");
        // Clears any file left from an earlier use before one of the branches below sets the
        // default.
        fileChooser.setSelectedFile(null);

        // set position of saveAs dialog
        Point location = topLevelPanel.getLocation();
        // The chooser is offset 100 pixels right and down from the top-level panel's location.
        fileChooser.setLocation((int) location.getX() + 100, (int) location.getY() + 100);


    // Null until the experiment has a file. It decides both the default name and whether a dialog
    // is needed.
    File file = Experiment.getInstance().getFile();
    if(file == null) {
        // set experiment name as default filename for save dialog
        fileChooser.setSelectedFile(new File(Experiment.getInstance().getName()+".experiment"));
    }
    else {
            // The existing file is preselected, so Save As starts from the current name and
            // folder.
            fileChooser.setSelectedFile(file);
    }

    // choose name & location of file to save experiment to
    if (saveAs || file == null)
    {
        // Shown when Save As was asked for or when the experiment has no file. For example, Save
        // on an experiment that already has a file skips straight to writing it.
        int dialogResult = fileChooser.showSaveDialog(topLevelPanel);

        // open file save dialog
        if (dialogResult == JFileChooser.APPROVE_OPTION)
        {
            // force file suffix, could be done in filter but this approach works for console too
            String fileName = fileChooser.getSelectedFile().getName();
            // The name is split on dots, and fewer than two parts means it has no extension. So
            // run1 becomes run1.experiment, while run1.xml has two parts and is kept as typed.
            String[] split = fileName.split("\\.");
            if(split.length < 2) {
                fileName += ".experiment";
            }
            // The file is rebuilt from the chosen folder and the adjusted name, then stored on the
            // experiment before the write, so the new file is recorded even if the write later
            // fails.
            file = new File(fileChooser.getSelectedFile().getParent(), fileName);
            Experiment.getInstance().setFile(file);
        }
        else {
            // Cancelled: nothing is written, not even over the current file.
            file = null;
        }
    }
    // Null here means the dialog was cancelled, so no job is made.
    if (file != null) {
        // Final copy for the anonymous job, because file is reassigned above.
        final File savedFile = file;
        try
        {
            // Create save Job
            Job job = new Job() {

                private volatile boolean cancelled = false;
                // Set only in run's finally block, so finished turns true once run ends, whether
                // the save worked or threw.
                private boolean done = false;
                private volatile int progress = 0;
                // Set by whoever runs the job and may stay null, which run checks before use.
                private JobProgress progressListener;

                public final void setProgressListener(JobProgress progressListener) {
                    this.progressListener = progressListener;
                }

                // The label includes the full path, and the error log in run reuses it.
                public final String getName() {
                return "Save file ("+savedFile+")";
            }

                public final void cancel() {
                    cancelled = true;
                }

                // Builds a DOM, turns the experiment into XML inside it and writes it to
                // savedFile. The title, saved flag, recent list and info log change only if
                // createXMLFile returns without throwing, because any exception jumps to the
                // catch.
                @SuppressWarnings({"unused", "SleepWhileInLoop"})
                public void run()
                {


                    try
                    {
                         // set up DOM
                        Document doc = XMLDOM.getDocument();
                        // The schema path is resolved against the process's working directory.
                        Schema schema = XMLDOM.getSchema(new File("experiment_schema.xsd"));
                        // A missing schema is only logged, and the null schema is still passed on
                        // to createXMLFile.
                        if (schema == null)
                        {
                            EDLLogger.logWarning("XML schema load failed.");
                        }
                        // serialise experiment to XML and save it to file
                        XMLDOM.createXMLFile(savedFile, Experiment.getInstance().toXML(doc), doc, schema);

                        // update view state (window title)
                        topLevelPanel.updateTitle(false);

                        // mark experiment saved
                        Experiment.getInstance().markSaved(true);

                        // Recorded in Preferences, and the Open Recent menu is rebuilt right away.
                        Preferences.getInstance().addRecentFile(savedFile);
                        refreshRecentFiles();

                        EDLLogger.getInstance().log(EDLLogger.INFO, savedFile.getName()+" saved");

                        // Reports indeterminate progress only when a listener was attached.
                        if (progressListener != null) {
                            progressListener.setIndeterminate(true);
                        }


                    }

                    catch (Exception e)
                    {
                        // update status bar
                        EDLLogger.logError("Cannot save Experiment "+getName()+" "+e.getMessage());
                        // Exceptions stay inside the job, so callers of saveExperiment never see a
                        // failed save; they only get the log entry.
                        e.printStackTrace();
                    }
                    finally {
                        done = true;
                    }

                }

                public final boolean finished() {
                    return done;
                }

            };

            // With inBackground true (the Save and Save As menu actions), only AnimationTask
            // jobs are cancelled and the save is queued, so it runs whenever the scheduler picks
            // it up and this method returns before the file is written.
            if(inBackground) {
                // cancel running animation tasks, then queue the save as a background job
                for(Job jobLeavingBuilder : JobScheduler.getInstance().getJobs()) {
                    // Only AnimationTask jobs are cancelled here; other jobs stay scheduled.
                    if(jobLeavingBuilder instanceof AnimationTask) {
                        jobLeavingBuilder.cancel();
                    }
                }
                JobScheduler.getInstance().addJob(job);
            }
            else {
                // cancel all scheduled jobs and save immediately
                JobScheduler.getInstance().cancelAll();
                job.run();
            }
        }


        catch (Exception ex)
        {
            // Reached only for errors outside run, such as from the scheduler calls, since run
            // catches its own.
            EDLLogger.logError("Cannot save Experiment "+ file+ " "+ ex.getMessage());
        }

    }
    }

        /**
         * show the new experiment wizard and, if confirmed, switch to the synthesis page
         */
        final void newExperiment() {
            
            // show new experiment wizard
            newExperimentWizard.setLocation((int)topLevelPanel.getLocation().getX()+100, (int)topLevelPanel.getLocation().getY()+100);
            // The wizard's confirmed flag is read right after setVisible returns, and only a
            // confirmed wizard switches the page.
            newExperimentWizard.setVisible(true);

            // load experiment into views
            if(newExperimentWizard.isConfirmed()) {
                // The page and menus are switched before the panel attaches the experiment and
                // refreshes its tree.
                viewMode = ViewMode.SYNTHESIS;
                enableActions();
                topLevelPanel.attachExperiment();
                topLevelPanel.refreshTree();
            }
        }

            /**
         * @param file File to load into Experiment, resets sub-panels to show experiment if Experiement successfully loaded from file
         */
        public final void loadExperiment(File file) {
            // openFile reports whether the file loaded. On false nothing here changes, so the
            // page, menus and recent list stay as they were.
            if(topLevelPanel.getActionBox().openFile(file)) {
                viewMode = ViewMode.SYNTHESIS;
                enableActions();
                // The loaded file is added to the recent list, and the Open Recent menu is rebuilt
                // to match.
                Preferences.getInstance().addRecentFile(file);
                refreshRecentFiles();
            }
        }

        /**
         * Opens the experiment chooser. On approval it loads the file as loadExperiment does: only
         * a file that opens switches to the synthesis page and is recorded as recent.
         */
        final void openExperimentDialog() {
            // Configured the same way as in saveExperiment, apart from the title.
            JFileChooser fileChooser = WaveSynthesisTopLevelPanel.getFileChooser();
            fileChooser.addChoosableFileFilter(experimentFileFilter);
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setFileFilter(experimentFileFilter);
            fileChooser.setDialogTitle("Open Experiment");

            // set position of open dialog
            Point location = topLevelPanel.getLocation();
            fileChooser.setLocation((int)location.getX()+100, (int)location.getY()+100);

            // call file choser method to show dialog
            int dialogResult = fileChooser.showOpenDialog(topLevelPanel);

            if (dialogResult == JFileChooser.APPROVE_OPTION) {
                // loadExperiment receives a new File built from the selected path; a cancelled
                // dialog does nothing.
                File file = new File(fileChooser.getSelectedFile().getPath());
                // load experiment into views
                loadExperiment(file);
            }
        }

        /**
         * @param s String title to set on window
         */
        public final void setTitle(String s) {
            // Sets the frame title. The START branch of enableActions uses this to restore the
            // application title.
            getFrame().setTitle(s);
        }

        /**
         * Shows the page for the current view mode and enables/disables menus and actions accordingly
         */
        public final void enableActions() {
            // ensure menus and functions of menus are available depending on current view mode
            switch(viewMode) {
                // START shows the start card, disables the component menu, the save, save-as and
                // rename actions and the View menu, and resets the window title.
                case START:
                    ((CardLayout)mainPanel.getLayout()).show(mainPanel, "startpage");
                    componentMenu.setEnabled(false);
                    saveAsAction.setEnabled(false);
                    saveAction.setEnabled(false);
                    renameExperimentAction.setEnabled(false);
                    viewMenu.setEnabled(false);
                    // set window title
                    ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisGUIApp.class);
                    setTitle(resourceMap.getString("Application.title"));

                    // refresh the start page recent file view
                    DefaultListModel listModel = new DefaultListModel();
                    // The list model is rebuilt from the current recent files each time. Files
                    // saved or loaded while in SYNTHESIS therefore appear on the next return to
                    // the start page, and the Open Recent menu is rebuilt as well.
                    List<File> recentFiles = Preferences.getInstance().getRecentFiles();
                    for (File file : recentFiles) {
                        listModel.addElement(file);
                    }
                    recentFileList.setModel(listModel);
                    refreshRecentFiles();
                    // The new model has no selection, so the button that acts on a selection is
                    // disabled.
                    openRecentButton.setEnabled(false);
                    break;

                case SYNTHESIS:
                    
                    ((CardLayout)mainPanel.getLayout()).show(mainPanel, "synthesis");
                    // Emptied before the top-level panel adds its items, so repeated switches to
                    // SYNTHESIS do not stack duplicate entries.
                    componentMenu.removeAll();
                    // enable state-dependent actions on tree/graph in synthesis panel
                    topLevelPanel.addMenuItems(componentMenu);
                    componentMenu.setEnabled(true);
                    saveAsAction.setEnabled(true);
                    renameExperimentAction.setEnabled(true);
                    saveAction.setEnabled(true);
                    viewMenu.setEnabled(true);
                    // Keeps the View menu's radio item in step when SYNTHESIS is reached another
                    // way, such as through newExperiment or loadExperiment.
                    synthesisRadioMenuItem.setSelected(true);
                    break;

            }
        }
        /**
         * Rebuilds the Open Recent submenu from Preferences. It returns early if the submenu has
         * not been built yet; otherwise it removes every entry and adds one OpenRecentAction item
         * per recent file, in list order. An empty list leaves the submenu empty. Called after
         * saves and loads and on each switch to START.
         */
        public final void refreshRecentFiles() {
            if (openRecentMenu==null) {
                return;
            }
            openRecentMenu.removeAll();

            List<File> recentFiles = Preferences.getInstance().getRecentFiles();

            for (File file : recentFiles) {
                JMenuItem menuItem = new JMenuItem(new OpenRecentAction(file));
                openRecentMenu.add(menuItem);
            }
        }

        /**
         * Show documentation from the local manual folder, on a background thread.
         * @param fileName Name of file from which to show documentation
         */
        public static void showManual(final String fileName) {

            // The manual is opened on a new thread, started on every call, so the calling menu
            // handler returns at once.
            Runnable r = new Runnable() {
                public final void run() {
                try {
                    // The path is relative to the working directory, under a manual folder; for a
                    // fileName of index.html the file is manual/index.html.
                    File file = new File("manual/" + fileName);

                    if (file.exists()) {
                        // Desktop.browse hands the file's URI to the system's default browser.
                        Desktop.getDesktop().browse(file.toURI());
                    } else {
                        // A missing file is reported on standard output only.
                        System.out.println(file.getAbsolutePath()+" does not exist");
                    }


                    
                } catch (MalformedURLException e) {

                    // MalformedURLException is a subclass of IOException, so it has to be caught
                    // before IOException.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();


                } catch (Exception e) {
                    // Any other failure, such as Desktop not being supported on the platform, is
                    // printed as well.
                    e.printStackTrace();
                }
                }

        };
            Thread manualThread = new Thread(r);
            manualThread.start();
        }

    /**
     * Check to prompt to save if the current experiment has unsaved changes
     * @param action If the prompt is shown, this Runnable runs after "yes" (once the save succeeds) or "no" (discard and return to START); "cancel" drops it
     * @return true if action may proceed immediately, false if prompt was shown (as choice still outstanding)
     */
    public final boolean guardUnsavedChanges(Runnable action) {

        // The prompt appears only when isDemoMode is true and the experiment reports that it
        // cannot be discarded. In every other case this returns true and the caller runs the
        // action itself.
        if(Preferences.isDemoMode()  && !Experiment.getInstance().canDiscard())
        {
            // show save/no/cancel dialog

            saveOnExitDialog.pack();
            saveOnExitDialog.setLocationRelativeTo(topLevelPanel);
            // Stored before the dialog opens, because the button handlers read it while setVisible
            // blocks.
            pendingAction = action;
            saveOnExitDialog.setVisible(true);

            // By now the modal dialog has closed and its handler has already run or dropped the
            // action, so the caller must not run it again.
            return false;
        }
        else
        {
            // proceed immediately
            return true;
        }
    }

    /**
     * Set by guardUnsavedChanges, run by the Yes or No handler, and cleared only by Cancel.
     */
    private Runnable pendingAction;

    /**
     * Shows the about box. Help > About finds this action by name in the view's action map.
     */
    @Action
    public void showAboutBox() {
        // Built on first use and then reused; its position relative to the frame is set only when
        // it is created.
        if (aboutBox == null) {
            aboutBox = new WaveSynthesisGUIAboutBox();
            aboutBox.setLocationRelativeTo(getFrame());
        }
        WaveSynthesisGUIApp.getApp().show(aboutBox);
    }

    /**
     * Null until the first showAboutBox call.
     */
    private JDialog aboutBox;

    /**
     * Delegate shutdown to the top-level panel.
     */
    public final void close() {
        topLevelPanel.close();
    }

    /**
     * Enabled only in SYNTHESIS. It fills the rename text field with the current name and opens
     * the modal rename dialog, whose OK button applies the change.
     */
    class RenameExperimentAction extends AbstractSynthesisAction {

        private RenameExperimentAction() {
            super("Rename experiment");
        }

        public void actionPerformed(ActionEvent e) {
            // show rename dialog pre-filled with the current name
            renameTextField.setText(Experiment.getInstance().getName());
            // pack sizes the dialog to its content before it is shown; setVisible then blocks
            // until OK or Cancel.
            renameDialog.pack();
            renameDialog.setVisible(true);
        }
    }

    /**
     * One instance per recent file, created by refreshRecentFiles. Its label is the file's
     * toString text, which is the path as it was recorded.
     */
    class OpenRecentAction extends AbstractSynthesisAction {

        private final File file;
        private OpenRecentAction(File file) {
            super(file.toString());

            this.file = file;
        }
        public void actionPerformed(ActionEvent e) {
            // Loading is wrapped so guardUnsavedChanges can hold it behind the save prompt, as the
            // File menu's New and Open do.
            Runnable action = new Runnable() {
                public void run() {
                    loadExperiment(file);
                    }
            };

            if(guardUnsavedChanges(action)) {
                action.run();
            }

        }

    }

    /**
     * Casts the selected list entry to File and loads it. A non-File entry is logged through the
     * ClassCastException branch, and a NullPointerException raised while loading is logged as a
     * null file.
     */
    private void openSelectedRecentFile() {
        try {
            loadExperiment((File)recentFileList.getSelectedValue());
        }
        catch(ClassCastException e) {
            EDLLogger.getInstance().log(EDLLogger.ERROR, "Recent File is not a file "+recentFileList.getSelectedValue());
            return;
        }
        catch(NullPointerException e) {
            EDLLogger.getInstance().log(EDLLogger.ERROR, "Error opening recent file - file is null");
        }
    }


    /**
     * Writes the experiment, asking for a file only when it has none yet.
     */
    class SaveAction extends AbstractSynthesisAction {

            public SaveAction(String title, Icon icon, String tooltip) {
                // initialise fundamental fields
                super(title, icon);

                // set simple abstract design-time fields
                super.setRequiresFeatureTwo(true);

                putValue(SHORT_DESCRIPTION, tooltip);

            }
            public void actionPerformed(ActionEvent e) {
                // With saveAs false, the chooser appears only for an experiment that has no file
                // yet. With inBackground true, the save is queued.
                saveExperiment(false, true);
            }
        }

    /**
     * Always shows the chooser, because saveAs is true, and queues the save in the background.
     */
    class SaveAsAction extends AbstractSynthesisAction {

            public SaveAsAction(String title, Icon icon, String tooltip) {
                // initialise fundamental fields
                super(title, icon);

                // set simple abstract design-time fields
                super.setRequiresFeatureTwo(true);
                putValue(SHORT_DESCRIPTION, tooltip);

            }
            public void actionPerformed(ActionEvent e) {
                saveExperiment(true, true);
            }
        }


     // <editor-fold defaultstate="collapsed" desc="Netbeans Generated Code">

    private JPopupMenu.Separator popupSeparator;
    private JLabel saveChangesLabel;
    private JButton saveExitYesButton;
    private JButton saveExitNoButton;
    private JButton saveExitCancelButton;
    private JLabel unsavedWarningLabel;
    /**
     * Modal Yes/No/Cancel prompt opened by guardUnsavedChanges.
     */
    private JDialog saveOnExitDialog;
    /**
     * The card named startpage in mainPanel.
     */
    private JPanel startPanel;
    private JRadioButtonMenuItem synthesisRadioMenuItem;
    private JButton openRecentButton;
    private JPopupMenu contextMenu;
    /**
     * Holds File entries once enableActions has run; openSelectedRecentFile casts the selection
     * back to File.
     */
    private JList recentFileList;
    private JScrollPane recentFilesScroll;
    private JMenuItem newMenuItem;
    private JMenuItem saveAsMenuItem;
    private JMenu optionsMenu;
    private JMenuItem helpContentsMenuItem;
    private JLabel recentFilesLabel;
    private JButton openButton;
    private JButton newButton;
    private JLabel welcomeLabel;
    private JMenuItem openMenuItem;
    private JMenu viewMenu;
    /**
     * Cleared and refilled by the top-level panel on each switch to SYNTHESIS.
     */
    private JMenu componentMenu;
    private JMenuItem memoryMenuItem;
    private JButton renameCancelButton;
    private JMenuBar menuBar;
    /**
     * Modal dialog opened by RenameExperimentAction and hidden by its OK and Cancel buttons.
     */
    private JDialog renameDialog;
    private JTextField renameTextField;
    private JLabel renameLabel;
    private JPanel renamePanel;
    private JButton renameOkButton;
    private JMenuItem selectAllMenuItem;
    private JMenuItem saveMenuItem;
    /**
     * Rebuilt by refreshRecentFiles, which checks it for null first.
     */
    private JMenu openRecentMenu;
    private JMenuItem editOptionsMenuItem;
    private JMenuItem savePrefsMenuItem;
    private JMenuItem renameMenuItem;
    /**
     * CardLayout container holding the startpage and synthesis cards.
     */
    private JPanel mainPanel;
    private JMenuItem cutMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem contextMenuItem;
    /**
     * Shared text popup; its invoker is the text component that the cut, copy, paste, delete and
     * select-all items act on.
     */
    private JPopupMenu textContextMenu;
    private JPopupMenu.Separator separator5;
    private JMenuItem testMenuItem;
    private JSeparator separator3;

    // End of variables declaration//GEN-END:variables

     // </editor-fold>

}
