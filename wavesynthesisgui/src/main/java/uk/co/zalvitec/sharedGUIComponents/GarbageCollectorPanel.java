/*
 * A dialog that shows JVM heap use in kilobytes, as a text label and a progress bar, and lets the
 * user ask for a garbage collection. It always stays on top. Calling setVisible(true) starts a
 * background thread. That thread reads the Runtime memory totals and hands each reading to the
 * event dispatch thread, which updates the bar and label. Hiding the dialog clears the shared
 * volatile running flag, which ends the loop. The volatile monitorThread field lets each newly
 * started thread retire the one before it. The title and texts come from this class's resource map
 * in the application context.
 */
package uk.co.zalvitec.sharedGUIComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIApp;
import uk.co.zalvitec.wavesynthesisgui.WaveSynthesisGUIView;

public class GarbageCollectorPanel extends JDialog {
	/**
	 * Set true on each show and false on hide. It is volatile so the monitor thread sees a write
	 * made on the calling thread without any locking.
	 */
	private volatile boolean running;
    /**
     * Polls every 200 ms until running is cleared or a newer monitor thread replaces this one; it
     * passes Swing updates to the event dispatch thread.
     */
    private Runnable memoryMonitor = new Runnable() {
        @Override
        public void run() {
            while(running && monitorThread == Thread.currentThread()) {
                // Both readings are in bytes, and dividing by 1024 gives kilobytes. For example,
                // 268435456 bytes total becomes 262144k.
                long totalMem = Runtime.getRuntime().totalMemory(), freeMem = Runtime.getRuntime().freeMemory();
                totalMem /= 1024;
                freeMem /= 1024;

                // The values are copied into final locals because totalMem and freeMem are
                // reassigned above, and the anonymous Runnable can only capture final or
                // effectively final variables.
                final long total = totalMem, free = freeMem;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        memorySizeLabel.setText("total: "+total+"k free: "+free+"k");

                        // The maximum is the total and the value is the used memory, so the filled
                        // part of the bar shows the used fraction. For example, total 262144k and
                        // free 65536k give 196608 of 262144, so the bar is three quarters full.
                        memoryBar.setMaximum((int)total);
                        memoryBar.setValue((int)(total-free));
                    }
                });

                // Any interruption is swallowed, so only the loop condition ends the loop.
                try{ Thread.sleep(200); } catch(Exception ex) { } // Ignore
            }
        }
    };
    /**
     * Holds the thread most recently started by setVisible(true). Each loop compares itself with
     * this field, so storing a new thread here retires the old one at its next check.
     */
    private volatile Thread monitorThread;

    public GarbageCollectorPanel()
    {
    	borderPanel = new JPanel();
    	memoryBar = new JProgressBar();
    	memorySizeLabel = new JLabel();
    	memoryLabel = new JLabel();
    	garbageCollectButton = new JButton();
    	closeButton = new JButton();

    	// Closing from the window frame hides the dialog through setVisible, as the close button does.
    	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    	// The keys read from this map ("Form.title", "jPanel1.border.title" and so on) match the
    	// component names given through setName below.
    	ResourceMap resourceMap = Application.getInstance(WaveSynthesisGUIApp.class).getContext().getResourceMap(GarbageCollectorPanel.class);
    	setTitle(resourceMap.getString("Form.title")); // NOI18N
    	setAlwaysOnTop(true);
    	setName("Form"); // NOI18N

    	borderPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
    	borderPanel.setName("jPanel1"); // NOI18N

    	memoryBar.setName("jMemBar"); // NOI18N

    	memorySizeLabel.setText(resourceMap.getString("jMemSizeText.text")); // NOI18N
    	memorySizeLabel.setName("jMemSizeText"); // NOI18N

    	memoryLabel.setText(resourceMap.getString("jLabel2.text")); // NOI18N
    	memoryLabel.setName("jLabel2"); // NOI18N

    	garbageCollectButton.setText(resourceMap.getString("jGarbageCollectButton.text")); // NOI18N
    	garbageCollectButton.setName("jGarbageCollectButton"); // NOI18N
    	garbageCollectButton.addActionListener(new ActionListener() {
    		@Override
			public void actionPerformed(ActionEvent evt) {
    			// This only requests a collection. Any change in memory shows up on the monitor's
    			// next poll, within about 200 ms.
    			Runtime.getRuntime().gc();
    		}
    	});

    	closeButton.setText(resourceMap.getString("jCloseButton.text")); // NOI18N
    	closeButton.setName("jCloseButton"); // NOI18N
    	closeButton.addActionListener(new ActionListener() {
    		@Override
			public void actionPerformed(ActionEvent evt) {
    			// This goes through the overridden setVisible, so the close button also clears
    			// running and stops the monitor.
    			setVisible(false);
    		}
    	});

    	// The panel stacks the size labels, the bar, the collect button and the close button from
    	// top to bottom. The bar and the collect button stretch with the width, and the close
    	// button sits at the trailing edge.
    	GroupLayout jPanel1Layout = new GroupLayout(borderPanel);
    	borderPanel.setLayout(jPanel1Layout);
    	jPanel1Layout.setHorizontalGroup(
    			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(jPanel1Layout.createSequentialGroup()
    					.addComponent(memoryLabel)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(memorySizeLabel)
    					.addContainerGap(289, Short.MAX_VALUE))
    					.addComponent(memoryBar, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
    					.addComponent(garbageCollectButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
    					.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
    							.addContainerGap()
    							.addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
    			);
    	jPanel1Layout.setVerticalGroup(
    			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(jPanel1Layout.createSequentialGroup()
    					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    							.addComponent(memoryLabel)
    							.addComponent(memorySizeLabel))
    							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    							.addComponent(memoryBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    							.addComponent(garbageCollectButton)
    							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    							.addComponent(closeButton))
    			);

    	// The outer layout lets the titled panel fill the whole content pane in both directions.
    	GroupLayout layout = new GroupLayout(getContentPane());
    	getContentPane().setLayout(layout);
    	layout.setHorizontalGroup(
    			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addComponent(borderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    			);
    	layout.setVerticalGroup(
    			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addComponent(borderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    			);

    	// Sizes the dialog to its components' preferred sizes before it is first shown.
    	pack();
    	setIconImage(WaveSynthesisGUIView.appIcon.getImage());
    }

    @Override
	public void setVisible(boolean isVisible) {
        // The dialog is re-packed on every call, so a memory label that has grown wider since the
        // last show still fits.
        pack();
        super.setVisible(isVisible);

        // Each show starts a new monitor thread; any earlier monitor thread stops at its next
        // check, and one false stops the current one.
        if(isVisible) {
            // The field is written before start(), so the new thread's first loop check finds both
            // running and its own identity in place.
            running = true;
            monitorThread = new Thread(memoryMonitor);
            monitorThread.start();
            return;
        }

        // Hiding before any show leaves running alone, since no monitor thread has been started
        // yet.
        if(monitorThread != null) running = false;
    }

    private JButton closeButton;
    private JButton garbageCollectButton;
    private JLabel memoryLabel;
    private JProgressBar memoryBar;
    private JLabel memorySizeLabel;
    private JPanel borderPanel;
}
