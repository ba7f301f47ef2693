/*
 * Builds a modal About dialog of fixed size whose texts all come from the Swing Application
 * Framework resource map for this class. It holds an enlarged title label, a two-by-two grid of
 * label and value pairs, and a right-aligned close button.
 */
package uk.co.zalvitec.wavesynthesisgui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Kept so that the Swing Application Framework can find its resource map, which startup reads for
 * the title and version. Help > About shows it: the application's title, version and vendor, and
 * a close button.
 */
public class WaveSynthesisGUIAboutBox extends JDialog {

    public WaveSynthesisGUIAboutBox() {
        ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(WaveSynthesisGUIAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setName("aboutBox"); // NOI18N
        // Because the dialog is modal, setVisible(true) blocks the caller until the close button
        // hides it.
        setModal(true);
        setResizable(false);

        JLabel appTitleLabel = new JLabel(resourceMap.getString("appTitleLabel.text")); // NOI18N
        // The title uses a font 4 points larger than the label's default, so 12 becomes 16.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getSize2D() + 4));
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        // label and value pairs, one a row
        JPanel detailsPanel = new JPanel(new GridLayout(2, 2, 12, 4));
        detailsPanel.add(new JLabel(resourceMap.getString("versionLabel.text"))); // NOI18N
        JLabel appVersionLabel = new JLabel(resourceMap.getString("appVersionLabel.text")); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N
        detailsPanel.add(appVersionLabel);
        detailsPanel.add(new JLabel(resourceMap.getString("vendorLabel.text"))); // NOI18N
        JLabel appVendorLabel = new JLabel(resourceMap.getString("appVendorLabel.text")); // NOI18N
        appVendorLabel.setName("appVendorLabel"); // NOI18N
        detailsPanel.add(appVendorLabel);

        JButton closeButton = new JButton(resourceMap.getString("closeAboutBox.Action.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // This only hides the dialog without disposing of it, so the same instance can be
                // shown again.
                setVisible(false);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.add(closeButton);
        // Pressing Enter triggers the close button.
        getRootPane().setDefaultButton(closeButton);

        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(appTitleLabel, BorderLayout.NORTH);
        panel.add(detailsPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(panel);
        // pack runs after every panel is added, so the non-resizable size fits their preferred
        // sizes.
        pack();
        // Uses the main view's static icon, which initialises WaveSynthesisGUIView if it has not
        // been loaded already.
        setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }
}
