package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.zalvitec.wavesynthesisgui.visualisation.VisPanel;

/**
 * The application starts on the start page, and New leads to the synthesis page.
 */
public class StartAndNewExperimentTest {

    private static JFrame frame;

    @BeforeClass
    public static void start() {
        frame = AppFixture.start().getFrame();
    }

    @Test
    public void newLeadsFromTheStartPageToTheSynthesisPageWithTheExperimentInTheTree() {
        Container root = frame.getRootPane();
        assertTrue(AppFixture.onEdt(() -> AppFixture.find(root, "StartPage", JPanel.class).isShowing()));
        assertEquals("Welcome to Wave Synthesis", AppFixture.find(root, "jWelcomeLabel", JLabel.class).getText());
        assertNotNull(AppFixture.find(root, "jOpenButton", AbstractButton.class));
        assertNotNull(AppFixture.find(root, "jRecentFileList", JList.class));

        AbstractButton newButton = AppFixture.find(root, "jNewButton", AbstractButton.class);
        AppFixture.later(newButton::doClick);
        Dialog wizard = AppFixture.dialog("New experiment");
        AppFixture.onEdt(() -> {
            assertEquals("Default Basin Flap", AppFixture.find(wizard, "jContextCombo", JComboBox.class).getSelectedItem());
            JTextField name = AppFixture.find(wizard, "jExpNameText", JTextField.class);
            name.setText("Tank test");
            // Enter in the name field creates the experiment.
            name.postActionEvent();
            return null;
        });

        WaveSynthesisTopLevelPanel page = AppFixture.find(root, "Form", WaveSynthesisTopLevelPanel.class);
        AppFixture.waitFor(page::isShowing, "the synthesis page");
        JTree tree = AppFixture.find(page, "jTree1", JTree.class);
        AppFixture.waitFor(() -> tree.getRowCount() >= 3, "the experiment tree");
        AppFixture.onEdt(() -> {
            assertEquals("Tank test", tree.getModel().getRoot().toString());
            assertEquals("Default Basin Flap", tree.getPathForRow(1).getLastPathComponent().toString());
            assertEquals("Wave Runs", tree.getPathForRow(2).getLastPathComponent().toString());
            assertTrue(AppFixture.find(page, "visPanel1", VisPanel.class).isShowing());
            assertTrue(frame.getTitle().contains("Tank test"));
            return null;
        });
    }
}
