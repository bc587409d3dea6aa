/*
 * Builds the hidden panel where a user types a new password twice, placed with absolute bounds.
 * Pressing Enter in either field or clicking Confirmar calls loginController.changePassword(), and
 * clicking Cancelar calls loginController.goLogin(). The panel does not compare or check the two
 * values itself. The getters hand out the live field objects, so a caller reads whatever text they
 * hold at that moment.
 */
package br.inf.size.view;

import br.inf.size.components.CustomButton;
import br.inf.size.components.CustomLink;
import br.inf.size.components.CustomPasswordField;
import br.inf.size.controller.LoginController;
import br.inf.size.library.Colors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ChangePasswordPanel extends JPanel {

	private CustomPasswordField password = new CustomPasswordField();
	private CustomPasswordField repeatPassword = new CustomPasswordField();

	public CustomPasswordField getPassword() {
		return password;
	}

	public CustomPasswordField getRepeatPassword() {
		return repeatPassword;
	}

	public ChangePasswordPanel(final LoginController loginController) {
		
		// Placed at x=1 and y=200, 558 wide and 219 tall, so the right edge (1+558=559) and bottom
		// (200+219=419) stay inside the 560x420 frame content and leave its 1-pixel border
		// visible. Starting at y=200 keeps the panel below the logo, which ends at 62+80=142.
		setBounds(1,200,558,219);
		setLayout(null);
		setBackground(Colors.BACKGROUND);
		setVisible(false);

		password.setBounds(100, 20, 360, 30);
		password.setPlaceholder("Nova Senha");
		password.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				loginController.changePassword();
			}
		});

		repeatPassword.setBounds(100, 60, 360, 30);
		repeatPassword.setPlaceholder("Repetir Nova Senha");
		repeatPassword.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				loginController.changePassword();
			}
		});
		

		CustomButton confirmButton = new CustomButton("Confirmar");
		confirmButton.setBounds(100, 100, 150, 31);
		confirmButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				loginController.changePassword();
			}
		});
		
		// Cancelar is a link that reacts only to mouse clicks, so the other MouseListener methods
		// stay empty.
		CustomLink cancel = new CustomLink("Cancelar");
		cancel.setBounds(360, 115, 100, 10);
		cancel.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				loginController.goLogin();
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

		add(password);
		add(repeatPassword);
		add(confirmButton);
		add(cancel);
	}

}
