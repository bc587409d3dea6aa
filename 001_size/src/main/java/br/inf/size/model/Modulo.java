/*
 * Holds one module a user may launch and loads the list of active modules. The database function
 * MODULO_ATIVO_F marks each one enabled or not for a given user. The list feeds the launcher
 * buttons built in LoginController.
 */
package br.inf.size.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Modulo {
	private String codigo;
	private String descricao;
	private Boolean enabled;
	/**
	 * Taken from USERENV('SESSIONID') in the same query, so every row of one load carries the same
	 * value.
	 */
	private Integer sessionId;
	
	
	
	public Integer getSessionId() {
		return sessionId;
	}

	public void setSessionId(Integer sessionId) {
		this.sessionId = sessionId;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public static ArrayList<Modulo> getModulosUsuario(Connection connection, String usuarioNome) throws SQLException {
		ArrayList<Modulo> modulos = new ArrayList<Modulo>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT CODIGO,");
		sql.append("       DESCRICAO,");
		sql.append("       MODULO_ATIVO_F(CODIGO,?) ENABLED,");
		sql.append("       ORDEM,");
		sql.append("       USERENV('SESSIONID') SESSAO");
		sql.append("  FROM MODULO");
		sql.append(" WHERE SITUACAO = 'A'");
		// Column 3 descending puts 'S' ahead of lower-sorting flags, then ORDEM orders modules
		// within each group.
		sql.append(" ORDER BY 3 desc,4");
		PreparedStatement psSql = connection.prepareStatement(sql.toString());
		psSql.setString(1, usuarioNome);
		ResultSet qrySql = psSql.executeQuery();
		Modulo modulo = null;
		while(qrySql.next()) {
			modulo = new Modulo();
			modulo.setCodigo(qrySql.getString("CODIGO"));
			modulo.setDescricao(qrySql.getString("DESCRICAO"));
			// Only the exact value "S" counts as enabled.
			modulo.setEnabled(qrySql.getString("ENABLED").equals("S"));
			modulo.setSessionId(qrySql.getInt("SESSAO"));
			modulos.add(modulo);
		}
		psSql.close();
		qrySql.close();
		return modulos;
	}

}
