/*
 * Shows a borderless, fixed-size window with a title, an HTML message and one OK button, acting as
 * a dialog by hiding its parent frame while it is shown. showDialog hides the parent and shows the
 * alert. OK either ends the program for the ERROR kind or reverses that swap.
 */
package br.inf.size.components;

import br.inf.size.library.Colors;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CustomAlert extends JFrame {
	
	/**
	 * Alert kinds passed as kind; only ERROR changes behaviour, making OK terminate the JVM.
	 */
	public static final int MESSAGE = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	
	private JFrame parentFrame = null;
	
	/**
	 * parentFrame must be non-null, since showDialog and the OK handler for non-error kinds both
	 * call it directly.
	 */
	public CustomAlert(final JFrame parentFrame, String title, String message, Dimension dimensions, final int kind) {
		super(title);
		
		this.parentFrame = parentFrame;
		
		JPanel panel = new JPanel();
		ImageIcon icone = new ImageIcon("images/sistema.png");
		CustomButton button = new CustomButton("OK");
		JLabel text = new JLabel();
		
		Integer width = (int)dimensions.getWidth();
		Integer height = (int)dimensions.getHeight();
		
		this.setVisible(false);
		this.setSize(width, height);
		this.setUndecorated(true);
		this.setLocationRelativeTo(null);
		this.setBackground(Colors.BACKGROUND);
		this.add(panel);
		this.setIconImage(icone.getImage());
		
		panel.setBounds(0, 0, width, height);
		panel.setBorder(BorderFactory.createLineBorder(Colors.BORDER, 1));
		panel.setBackground(Colors.BACKGROUND);
		panel.setLayout(null);
		panel.add(button);
		panel.add(text);
		
		// Centres the 150-pixel-wide button horizontally, 50 pixels above the bottom edge; for a
		// 400x200 alert it sits at x 125, y 150.
		button.setBounds(width / 2 - 75, height - 50, 150, 31);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(kind == CustomAlert.ERROR)
					System.exit(0);
				else {
					parentFrame.setVisible(true);
					CustomAlert.this.setVisible(false);
				}
			}
		});
		
		// Leaves 20 pixels on each side and 80 at the bottom so the label does not overlap the
		// button.
		text.setBounds(20, 10, width - 40, height - 80);
		text.setHorizontalAlignment(SwingConstants.LEFT);
		text.setVerticalAlignment(SwingConstants.TOP);		
		// Title and message are inserted as raw HTML, so the label renders any markup in either
		// one.
		text.setText("<html><body><div><h1>" + title + "</h1><p>" + message + "</p></div></body></html>");
		
	}
	
	public void showDialog() {
		parentFrame.setVisible(false);
		this.setVisible(true);
	}

}
