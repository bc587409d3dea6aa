/*
 * Right-aligned label in the link colour that switches to the hover colour while the mouse is over
 * it. It responds only visually, because its click handler is empty.
 */
package br.inf.size.components;

import br.inf.size.library.Colors;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CustomLink extends JLabel {

	public CustomLink(String string) {
		super(string);
		// The white background is painted only if the label is made opaque.
		this.setBackground(Color.WHITE);
		this.setFont(new Font("OpenSans", Font.PLAIN, 12));
		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setForeground(Colors.LINK);
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {}
			
			@Override
			public void mouseExited(MouseEvent e) {
				CustomLink.this.setForeground(Colors.LINK);

			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				CustomLink.this.setForeground(Colors.HOVER);
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
	}

}
