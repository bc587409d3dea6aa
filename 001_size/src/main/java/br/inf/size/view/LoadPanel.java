/*
 * Builds the hidden panel shown while the program connects to the database: a progress bar above a
 * centred caption, in the same 558x219 slot at y=200 that the other panels use.
 */
package br.inf.size.view;

import br.inf.size.library.Colors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class LoadPanel extends JPanel{

	/**
	 * The range is 0 to 100, so callers set the value as a percentage, and JProgressBar's model
	 * clamps values outside that range.
	 */
	private JProgressBar progressBar = new JProgressBar(0, 100);
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}


	public LoadPanel() throws Exception {
		setBounds(1,200,558,219);
		setLayout(null);
		setBackground(Colors.BACKGROUND);
		setVisible(false);

	
		progressBar.setBounds(100, 60, 360, 30);
		progressBar.setBackground(Colors.BACKGROUND);
		progressBar.setForeground(Colors.LINK);
		progressBar.setBorder(BorderFactory.createLineBorder(Colors.LINK, 1));
		
		JLabel labelLoad = new JLabel("Conectando com o banco de dados");
		labelLoad.setHorizontalAlignment(SwingConstants.CENTER);
		labelLoad.setBounds(100, 90, 360, 30);
		
		add(progressBar);
		add(labelLoad);
		
		
	}

}
