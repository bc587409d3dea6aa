package br.inf.size.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Implementa botão de imagem, com outra imagem enquanto o mouse está sobre ele
 */
public class CustomImageButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor da classe
	 * 
	 * @param String image, a imagem do botão
	 * @param String hoverImage, a imagem com o mouse sobre o botão
	 */
	public CustomImageButton(String image, String hoverImage) {
		ImageIcon imagem = new ImageIcon(image);
		ImageIcon imagemHover = new ImageIcon(hoverImage);
		this.setIcon(imagem);
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setContentAreaFilled(false);
		this.setFocusable(false);
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				CustomImageButton.this.setIcon(imagem);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				CustomImageButton.this.setIcon(imagemHover);
			}
		});
	}
}
