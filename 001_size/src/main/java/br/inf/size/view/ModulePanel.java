package br.inf.size.view;

import br.inf.size.components.CustomModuloButton;
import br.inf.size.library.Colors;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Painel dos módulos do usuário; o LoginController adiciona os botões com posição absoluta.
 */
@SuppressWarnings("serial")
public class ModulePanel extends JPanel {

	public ModulePanel(ArrayList<CustomModuloButton> buttons) {
		setBounds(1,200,558,219);
		setLayout(null);
		setBackground(Colors.BACKGROUND);
		setVisible(false);
	}
}
