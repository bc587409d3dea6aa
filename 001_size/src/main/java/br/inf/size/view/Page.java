/*
 * Creates and shows the borderless 560x420 main window, and every screen panel is added into it
 * through addContent. The constructor puts the close button and the logo on a bordered content
 * panel, adds that panel to the frame, and makes the frame visible last, so the window appears as
 * soon as a Page is built.
 */
package br.inf.size.view;

import br.inf.size.components.CustomImageButton;
import br.inf.size.library.Colors;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class Page extends JFrame {
	
	private JPanel content = new JPanel();
	
	public Page() {
		ImageIcon icone = new ImageIcon("images/sistema.png");
		
		// With no title bar, this button is the way to close the window: any click on it ends the
		// whole process through System.exit(0).
		CustomImageButton close = new CustomImageButton("images/close.png", "images/close_hover.png"); 
		close.setBounds(525, 10, 24, 24);
		close.setFont(new Font("OpenSans", Font.BOLD, 12)); 
		close.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				System.exit(0);
			}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}

			@Override
			public void mousePressed(MouseEvent e) {}

			@Override
			public void mouseReleased(MouseEvent e) {}
			
		});

		setSize(560, 420);
		// Swing allows this only while the frame is not yet displayable, so it must come before
		// setVisible(true) at the end.
		setUndecorated(true);
		setLocationRelativeTo(null);
		setIconImage(icone.getImage());
		setLayout(null);
		
		content.setLayout(null);
		content.setBounds(0, 0, 560, 420);
		content.setBackground(Colors.BACKGROUND);
		content.setBorder(BorderFactory.createLineBorder(Colors.BORDER, 1));
		content.add(close);		
		addContent(logo());
		
		getContentPane().add(content);
		setVisible(true);
	}
	
	private JLabel logo() {
		JLabel logo = new JLabel(new ImageIcon("images/logotipo.png"));
		logo.setBounds(100, 62, 360, 80);
		
		return logo;
	}
	
	public void addContent(Component comp) {
		content.add(comp);
	}
	
}
