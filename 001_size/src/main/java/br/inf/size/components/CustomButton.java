/*
 * Styled Swing button with bold upper-case text that swaps its foreground and background colours
 * while the mouse is over it and restores them when the mouse leaves.
 */
package br.inf.size.components;

import br.inf.size.library.Colors;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Implementa botão personalizado
 */
public class CustomButton extends JButton {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Construtor da classe
	 * 
	 * @param String label, o texto do botão
	 */
	public CustomButton(String label) {
		// The label is upper-cased before display, so a null label throws here.
		super(label.toUpperCase());
		
		this.setFont(new Font("OpenSans", Font.BOLD, 14));
		this.setBorder(BorderFactory.createLineBorder(Colors.LINK, 1));
		this.setForeground(Colors.BACKGROUND);
		this.setBackground(Colors.LINK);
		// Not focusable, so clicking it does not take keyboard focus from other components.
		this.setFocusable(false);
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {}
			
			@Override
			public void mouseExited(MouseEvent e) {
				CustomButton.this.setBackground(Colors.LINK);
				CustomButton.this.setForeground(Colors.BACKGROUND);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				// Inverts the normal colours while hovered; mouseExited sets them back.
				CustomButton.this.setBackground(Colors.BACKGROUND);
				CustomButton.this.setForeground(Colors.LINK);
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
	}

}
