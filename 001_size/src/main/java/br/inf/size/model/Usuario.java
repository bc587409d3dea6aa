/*
 * Holds the signed-in user, the connection it queries, and the companies and modules that
 * LoginController loads for that user. login fills the name and password only on a match.
 * alterarSenha changes both the database account password and the USUARIO row. Passwords are
 * stored and compared upper-cased, so the case a user types does not matter.
 */
package br.inf.size.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Usuario {
	private Connection connection;
	private String nome;
	private String senha;
	/**
	 * Starts as an empty list rather than null.
	 */
	private ArrayList<Empresa> empresas = new ArrayList<Empresa>();
	private ArrayList<Modulo> modulos;

	public ArrayList<Modulo> getModulos() {
		return modulos;
	}

	public String getNome() {
		return nome;
	}

	public Usuario(Connection connection) {
		this.connection = connection;
	}

	public void setEmpresas(ArrayList<Empresa> empresas) {
		this.empresas = empresas;
	}

	public ArrayList<Empresa> getEmpresas() {
		return empresas;
	}

	/**
	 * Name and password are both compared against UPPER(?). When no active row matches, the fields
	 * keep their previous values, which are null on a fresh instance.
	 */
	public void login(String user, String password) throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT NOME,");
		sql.append("       SENHA");
		sql.append("  FROM USUARIO");
		sql.append(" WHERE NOME = UPPER(?)");
		sql.append("   AND SENHA = UPPER(?)");
		sql.append("   AND SITUACAO = 'A'");
		PreparedStatement psSql = this.connection.prepareStatement(sql.toString());
		psSql.setString(1, user);
		psSql.setString(2, password);
		ResultSet qrySql = psSql.executeQuery();
		if(qrySql.next()) {
			this.nome = qrySql.getString("NOME");
			this.senha = qrySql.getString("SENHA");
		}
		psSql.close();
		qrySql.close();
	}

	public String getSenha() {
		return senha;
	}

	public void alterarSenha(String novaSenha) throws SQLException {
		// DDL não aceita parâmetros; aspas duplas encerrariam o literal da senha
		if(novaSenha.contains("\"")) {
			throw new SQLException("A senha não pode conter aspas duplas!");
		}
		StringBuilder ddl = new StringBuilder();
		// Upper-cased so the new password matches the UPPER comparison in login.
		ddl.append("ALTER USER \"" + this.nome.toUpperCase() + "\" IDENTIFIED BY \"" + novaSenha.toUpperCase() + "\"");
		PreparedStatement psDdl = this.connection.prepareStatement(ddl.toString());	
		try {
			psDdl.execute();
		} finally {
			psDdl.close();
		}
		
		// Runs only after ALTER USER succeeds; if that throws, the USUARIO row is left as it was.
		StringBuilder update = new StringBuilder();
		update.append("BEGIN");
		update.append("  UPDATE USUARIO");
		update.append("     SET SENHA = ?,");
		update.append("         SENHA_CONFIRMAR = ?");
		update.append("   WHERE UPPER(NOME) = ?;");
		update.append("  COMMIT;");
		update.append("END;");	
		PreparedStatement psUpdate = this.connection.prepareStatement(update.toString());	
		psUpdate.setString(1, novaSenha.toUpperCase());
		psUpdate.setString(2, novaSenha.toUpperCase());
		psUpdate.setString(3, this.nome.toUpperCase());
		try {
			psUpdate.execute();
		} finally {
			psUpdate.close();
		}
		
		
	}

	public void setModulos(ArrayList<Modulo> modulosUsuario) {
		this.modulos = modulosUsuario;
		
	}
	
	
}
