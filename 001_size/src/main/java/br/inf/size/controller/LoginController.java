/*
 * Runs the sign-in flow of a Swing window by toggling the visibility of five panels stacked in one
 * Page: loading, login, password change, company choice and module launcher. The constructor opens
 * the database connection while the loading panel animates. Every later step shares that
 * connection and the current Usuario. The panels call back into login, changePassword,
 * goChangePassword, goLogin and selectCompany. selectCompany leads to goModules, which checks the
 * company status, records the choice and builds the module buttons; errors end as Util.error
 * dialogs and false returns rather than exceptions.
 */
package br.inf.size.controller;

import br.inf.size.components.CustomModuloButton;
import br.inf.size.library.Util;
import br.inf.size.model.Empresa;
import br.inf.size.model.Modulo;
import br.inf.size.model.Usuario;
import br.inf.size.view.ChangePasswordPanel;
import br.inf.size.view.LoadPanel;
import br.inf.size.view.LoginPanel;
import br.inf.size.view.ModulePanel;
import br.inf.size.view.Page;
import br.inf.size.view.SelectCompanyPanel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class LoginController {
	/**
	 * Opened once in loadConnection and handed to every query in the flow.
	 */
	private Connection connection = null;
	private Usuario usuario = null;
	/**
	 * The same list object is given to ModulePanel, so buttons added in modules() are the ones
	 * that panel holds.
	 */
	private ArrayList<CustomModuloButton> buttons = new ArrayList<CustomModuloButton>();

	private Page page = new Page();

	private LoadPanel loadPanel = new LoadPanel();
	private LoginPanel loginPanel = new LoginPanel(this);
	private ChangePasswordPanel changePasswordPanel = new ChangePasswordPanel(this);
	private SelectCompanyPanel selectCompanyPanel = new SelectCompanyPanel(this);
	private ModulePanel modulePanel = new ModulePanel(buttons);

	/**
	 * Passed on to Empresa.setSelectedCompany, where an empty value makes it use the local host
	 * name instead.
	 */
	private String maquina = null;

	public LoginController(String maquina) throws Exception{
		this.page.addContent(this.loadPanel);
		this.page.addContent(this.loginPanel);
		this.page.addContent(this.changePasswordPanel);
		this.page.addContent(this.selectCompanyPanel);
		this.page.addContent(this.modulePanel);
		this.loadPanel.setVisible(true);
		// Blocks for at least 101 sleeps of 10 ms; a connection failure propagates out of the
		// constructor.
		this.loadConnection();
		this.loadPanel.setVisible(false);
		this.loginPanel.setVisible(true);
		this.loginPanel.getUser().grabFocus();
		
		this.maquina = maquina;
		// Created only after loadConnection because Usuario keeps the connection it is given;
		// built earlier it would hold null.
		this.usuario = new Usuario(this.connection);
	}
	

	private void loadConnection() throws Exception{
		// Util.random is inclusive, so perc is 10 to 90 and the 0..100 loop always reaches it,
		// opening exactly one connection.
		Integer perc = Util.random(10, 90);
		for(int i=0;i<=100;i++) {
			this.loadPanel.getProgressBar().setValue(i);
			Thread.sleep(10);
			if(i == perc) { // Conecta em um ponto aleatório da barra de progresso
				this.connection = Util.conectDB();
			}
		}
	}
	
	public void goChangePassword() {
		this.loginPanel.setVisible(false);
		this.changePasswordPanel.setVisible(true);
		this.changePasswordPanel.getPassword().grabFocus();
	}
	
	public void goLogin() {
		this.changePasswordPanel.setVisible(false);
		this.loginPanel.setVisible(true);
		this.loginPanel.getUser().grabFocus();
	}
	
	/**
	 * Checks both fields, then lets Usuario.login query the user; a null name afterwards means no
	 * active row matched. Focus returns to the user field on every failure except an SQL error.
	 */
	public Boolean login() {
		if(this.loginPanel.getUser().getText().isEmpty()) {
			this.loginPanel.getUser().grabFocus();
			Util.error(new Exception("O campo usuário deve ser informado!"));
			return false;
		}
		if(this.loginPanel.getPassword().getText().isEmpty()) {
			this.loginPanel.getPassword().grabFocus();
			Util.error(new Exception("O campo senha deve ser informado!"));
			return false;
		}
		try {
			this.usuario.login(this.loginPanel.getUser().getText(), this.loginPanel.getPassword().getText());
		} catch (SQLException e) {
			Util.error(e);
			return false;
		}
		if(this.usuario.getNome() == null) {
			this.loginPanel.getUser().grabFocus();
			Util.error(new Exception("Usuário ou senha incorretos!"));
			return false;
		} else {
			return true;
		}
	}
	
	public Boolean changePassword() {
		if(this.changePasswordPanel.getPassword().getText().isEmpty()) {
			this.changePasswordPanel.getPassword().grabFocus();
			Util.error(new Exception("O campo nova senha deve ser informado!"));
			return false;
		}
		if(this.changePasswordPanel.getRepeatPassword().getText().isEmpty()) {
			this.changePasswordPanel.getRepeatPassword().grabFocus();
			Util.error(new Exception("O campo repetir nova senha deve ser informado!"));
			return false;
		}
		// Compares the two entries exactly, case included, although alterarSenha later upper-cases
		// the password.
		if(!this.changePasswordPanel.getRepeatPassword().getText().equals(this.changePasswordPanel.getPassword().getText())) {
			this.changePasswordPanel.getPassword().grabFocus();
			Util.error(new Exception("As senhas informadas não conferem!"));
			return false;
		}
		try {
			this.usuario.alterarSenha(this.changePasswordPanel.getPassword().getText());
		} catch (SQLException e) {
			Util.error(e);
			return false;
		}
		// A fresh instance with no name, so the next step has to be a new login with the new
		// password.
		this.usuario = new Usuario(this.connection);
		this.goLogin();
		return true;
	}
	
	/**
	 * With several companies the user picks one; with exactly one, the pick panel is filled and
	 * goModules hides it again at once; with none only an error is shown.
	 */
	public void selectCompany() {
		try {
			this.usuario.setEmpresas(Empresa.getEmpresasUsuario(this.connection, this.usuario.getNome()));
			if(this.usuario.getEmpresas().size() > 1) {
				this.goSelectCompany();
			} else if(this.usuario.getEmpresas().size() == 1) {
				this.goSelectCompany();
				this.goModules(this.usuario.getEmpresas().get(0));
			} else {
				Util.error(new Exception("Usuario sem empresa disponível!"));
			}
		} catch (SQLException e) {
			Util.error(e);
			e.printStackTrace();
		}
	}
	
	private void goSelectCompany() {
		this.selectCompanyPanel.getCompanies().setModel(new DefaultComboBoxModel(this.usuario.getEmpresas().toArray()));
		this.loginPanel.setVisible(false);
		this.selectCompanyPanel.setVisible(true);
		this.selectCompanyPanel.getCompanies().grabFocus();
	}
	
	public void goModules(Empresa empresa) {
		// goModules goes on once this returns, whatever status was found.
		Util.verifyCompanyStatus(page, empresa, this.connection);
		try {
			// A failure here is only reported; the module buttons are still built.
			Empresa.setSelectedCompany(this.connection, this.usuario.getNome(), empresa, this.maquina);
		} catch (Exception e) {
			Util.error(e);
		}
		this.modules();
		this.selectCompanyPanel.setVisible(false);
		this.modulePanel.setVisible(true);
	}
	
	private void modules() {
		try {
			this.usuario.setModulos(Modulo.getModulosUsuario(this.connection, this.usuario.getNome()));
			CustomModuloButton moduleButton = null;
			ArrayList<Modulo> modulos = this.usuario.getModulos();
			int x = 0;
			int y = 0;
			// Places at most ten 100x100 buttons, five per row, in steps of 110 pixels; i=7 lands
			// on row two (y=110) at x = 10 + 2*110 = 230.
			for(int i=0; i<modulos.size() && i<10;i++) {
				// Resets x at the start of each row of five.
				if(i%5 == 0) {
					x = 10;
				}
				if(i==5) { // Linha 2
					y = 110;
				}
	            moduleButton = new CustomModuloButton(this.usuario, modulos.get(i));
	            moduleButton.setBounds(x, y, 100, 100);
	            buttons.add(moduleButton);
	            this.modulePanel.add(moduleButton);
	            x = x + 110;
			}
		} catch (SQLException e) {
			Util.error(e);
		}
		
	}

}
