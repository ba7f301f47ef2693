package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.JDialog;

/**
 * Kept so that the Swing Application Framework can find its resource map, which startup reads for
 * the title and version.
 */
public class WaveSynthesisGUIAboutBox extends JDialog {

}
