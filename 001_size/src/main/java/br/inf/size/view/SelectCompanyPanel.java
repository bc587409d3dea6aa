/*
 * Builds the hidden panel where the user picks a company from a combo box. Pressing Enter on the
 * combo box and clicking Confirmar both read the selected item and pass it to
 * loginController.goModules.
 */
package br.inf.size.view;

import br.inf.size.components.CustomButton;
import br.inf.size.components.CustomComboBox;
import br.inf.size.controller.LoginController;
import br.inf.size.library.Colors;
import br.inf.size.model.Empresa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class SelectCompanyPanel extends JPanel{

	private CustomComboBox companies = new CustomComboBox();
	private CustomButton confirmButton = new CustomButton("Confirmar");
	
	public CustomComboBox getCompanies() {
		return companies;
	}

	public SelectCompanyPanel(final LoginController loginController) {
		
		setBounds(1,200,558,219);
		setLayout(null);
		setBackground(Colors.BACKGROUND);
		setVisible(false);
		
		companies.setBounds(100, 20, 360, 30);
		companies.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(KeyEvent e) {
				if(KeyEvent.VK_ENTER == e.getKeyCode()) {
					// The cast requires every item in the combo box to be an Empresa. With nothing
					// selected, getSelectedItem returns null and null is passed on.
					Empresa empresa = (Empresa) companies.getSelectedItem();
					loginController.goModules(empresa);
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyTyped(KeyEvent e) {}
			
		});
	
		confirmButton.setBounds(100, 100, 150, 31);
		confirmButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				// These are the same steps as the Enter handler above, so both paths give
				// goModules the same value.
				Empresa empresa = (Empresa) companies.getSelectedItem();
				loginController.goModules(empresa);
			}
		});

		add(companies);
		add(confirmButton);
	}
	
}
