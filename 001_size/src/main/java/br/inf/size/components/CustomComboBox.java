package br.inf.size.components;

import br.inf.size.library.Colors;
import br.inf.size.model.Empresa;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

/**
 * Implementa caixa de seleção personalizada
 */
public class CustomComboBox extends JComboBox<Empresa> {
	private static final long serialVersionUID = 1L;

	public CustomComboBox() {
		super();
		this.setFont(new Font("OpenSans", Font.PLAIN, 14));
		this.setBorder(BorderFactory.createLineBorder(Colors.BORDER, 1));
		this.setBackground(Colors.BACKGROUND);
		this.setForeground(Colors.LINK);
	}
}
