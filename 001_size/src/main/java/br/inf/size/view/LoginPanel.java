/*
 * Builds the hidden sign-in panel with a user field, a password field, an Entrar button and an
 * Alterar senha link, all placed with absolute bounds. Pressing Enter in either field and clicking
 * the button all run the same login() step. That step moves on to company selection only when
 * loginController.login() returns true. The link also calls loginController.login() first and
 * calls goChangePassword() only when it returns true. The getters expose the live fields so the
 * typed values can be read.
 */
package br.inf.size.view;

import br.inf.size.components.CustomButton;
import br.inf.size.components.CustomField;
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
public class LoginPanel extends JPanel {

	private CustomField user = new CustomField();
	private CustomPasswordField password = new CustomPasswordField();
	private LoginController loginController = null;
	private CustomButton signInButton = new CustomButton("Entrar");

	public CustomField getUser() {
		return user;
	}

	public CustomPasswordField getPassword() {
		return password;
	}

	public LoginPanel(LoginController loginController) {
		
		setBounds(1,200,558,219);
		setLayout(null);
		setBackground(Colors.BACKGROUND);
		setVisible(false);
		
		this.loginController = loginController;

		user.setBounds(100, 20, 360, 30);
		user.setPlaceholder("Usuário");
		user.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				login();
			}
		});

		password.setBounds(100, 60, 360, 30);
		password.setPlaceholder("Senha");
		password.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				login();
			}
		});

		signInButton.setBounds(100, 100, 150, 31);
		signInButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				login();
			}
		});
		
		CustomLink changePassword = new CustomLink("Alterar senha");
		changePassword.setBounds(360, 115, 100, 10);
		changePassword.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if(loginController.login()) {
					loginController.goChangePassword();
				}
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

		add(user);
		add(password);
		add(signInButton);
		add(changePassword);
	}
	
	/**
	 * Shared by the three Enter and click handlers so they behave the same way. On a false result
	 * nothing happens here and the panel stays as it is.
	 */
	private void login() {
		if(loginController.login()) {
			loginController.selectCompany();
		}
	}

}
