/*
 * Holds a company row and the static queries around it. They list the companies a user may pick,
 * read the company flagged as matriz, record the chosen company for a machine and store a
 * financial status. Every query runs on a connection supplied by the caller and closes its
 * statement before returning. Each listed company carries a matriz object from a separate query.
 * Util.verifyCompanyStatus uses it to decide which CNPJ to check and which stored status to fall
 * back on.
 */
package br.inf.size.model;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Empresa {
	private String nome;
	private Integer codigo;
	private String cnpj;
	private Empresa matriz;
	/**
	 * Read with getInt, so an SQL NULL arrives as 0, which verifyCompanyStatus treats as unset.
	 */
	private Integer situacaoFinanceira;

	public Integer getSituacaoFinanceira() {
		return situacaoFinanceira;
	}

	public void setSituacaoFinanceira(Integer situacaoFinanceira) {
		this.situacaoFinanceira = situacaoFinanceira;
	}

	public Empresa getMatriz() {
		return matriz;
	}

	public void setMatriz(Empresa matriz) {
		this.matriz = matriz;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	/**
	 * Text shown in the company combo box; code 12 with name X gives "12 - X".
	 */
	@Override
	public String toString() {
		return this.codigo + " - " + this.nome;
	}
	
	/**
	 * The first branch returns active companies linked to the user in USUARIO_EMPRESA. The second
	 * returns every active company, but only for a user with no link rows at all. Both bind the
	 * upper-cased name. CNPJs are left-padded with zeros to 14 digits, rows are ordered by code,
	 * and UNION drops duplicate rows.
	 */
	public static ArrayList<Empresa> getEmpresasUsuario(Connection connection, String usuarioNome) throws SQLException {
		ArrayList<Empresa> empresas = new ArrayList<Empresa>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT E.CODIGO EMPRESA_CODIGO,");
		sql.append("       E.NOME   EMPRESA_NOME,");
		sql.append("       LPAD(E.CNPJ,14,'0') CNPJ,");
		sql.append("       E.SITUACAO_FINANCEIRA");
		sql.append("  FROM EMPRESA E,");
		sql.append("       USUARIO_EMPRESA UE");
		sql.append(" WHERE UE.USUARIO_NOME = ?");
		sql.append("   AND E.CODIGO = UE.EMPRESA_CODIGO");
		sql.append("   AND E.SITUACAO = 'A'");
		sql.append(" UNION ");
		sql.append("SELECT E.CODIGO EMPRESA_CODIGO,");
		sql.append("       E.NOME   EMPRESA_NOME,");
		sql.append("       LPAD(E.CNPJ,14,'0') CNPJ,");
		sql.append("       E.SITUACAO_FINANCEIRA");
		sql.append("  FROM EMPRESA E,");
		sql.append("       USUARIO U");
		sql.append(" WHERE U.NOME = ?");
		sql.append("   AND E.SITUACAO = 'A'");
		sql.append("   AND NOT EXISTS (SELECT 'X'");
		sql.append("                     FROM USUARIO_EMPRESA UE");
		sql.append("                    WHERE UE.USUARIO_NOME = U.NOME)");
		sql.append(" ORDER BY 1");
		PreparedStatement psSql = connection.prepareStatement(sql.toString());
		psSql.setString(1, usuarioNome.toUpperCase());
		psSql.setString(2, usuarioNome.toUpperCase());
		ResultSet qrySql = psSql.executeQuery();
		Empresa empresa = null;
		while(qrySql.next()) {
			empresa = new Empresa();
			empresa.setCodigo(qrySql.getInt("EMPRESA_CODIGO"));
			empresa.setNome(qrySql.getString("EMPRESA_NOME"));
			empresa.setCnpj(qrySql.getString("CNPJ"));
			empresa.setSituacaoFinanceira(qrySql.getInt("SITUACAO_FINANCEIRA"));
			// One extra query per company row.
			empresa.setMatriz(getMatriz(connection));
			empresas.add(empresa);
		}
		psSql.close();
		qrySql.close();
		return empresas;
	}
	
	/**
	 * Returns the first company flagged MATRIZ = 'S', highest SITUACAO first; with no such row it
	 * returns an Empresa whose fields are all null.
	 */
	private static Empresa getMatriz(Connection connection) throws SQLException {
		Empresa empresa = new Empresa();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT E.CODIGO EMPRESA_CODIGO,");
		sql.append("       E.NOME   EMPRESA_NOME,");
		sql.append("       LPAD(E.CNPJ,14,'0') CNPJ,");
		sql.append("       E.SITUACAO_FINANCEIRA");
		sql.append("  FROM EMPRESA E");
		sql.append(" WHERE E.MATRIZ = 'S'");
		sql.append(" ORDER BY E.SITUACAO DESC");
		PreparedStatement psSql = connection.prepareStatement(sql.toString());
		ResultSet qrySql = psSql.executeQuery();
		if(qrySql.next()) {
			empresa.setCodigo(qrySql.getInt("EMPRESA_CODIGO"));
			empresa.setNome(qrySql.getString("EMPRESA_NOME"));
			empresa.setCnpj(qrySql.getString("CNPJ"));
			empresa.setSituacaoFinanceira(qrySql.getInt("SITUACAO_FINANCEIRA"));
		}
		psSql.close();
		qrySql.close();
		return empresa;
	}
	
	/**
	 * One PL/SQL block deletes this machine's rows that have no session and commits. It then calls
	 * GERA_EMPRESA_SELECIONADA_P with user, company code, name, NULL and machine. Placeholders
	 * bind in text order, so the host name is bound at both 1 and 5.
	 */
	public static void setSelectedCompany(Connection connection, String usuarioNome, Empresa empresa, String maquina) throws Exception {
		StringBuilder ddl = new StringBuilder();
		ddl.append("BEGIN");
		ddl.append("  DELETE EMPRESA_SELECIONADA");
		ddl.append("   WHERE SESSAO IS NULL");
		ddl.append("     AND UPPER(MAQUINA) = UPPER(?);");
		ddl.append("  COMMIT;");
		ddl.append("  GERA_EMPRESA_SELECIONADA_P(UPPER(?),");
		ddl.append("                             ?,");
		ddl.append("                             ?,");
		ddl.append("                             NULL,");
		ddl.append("                             ?);");
		ddl.append("END;");	
		
		
		String hostname = "";
		if(!maquina.isEmpty()) {
			hostname = maquina.toUpperCase(); 
		}else {
			hostname = InetAddress.getLocalHost().toString();
			hostname = hostname.substring(0, hostname.indexOf("/")).toUpperCase(); 
		}
		System.out.println(hostname);
		PreparedStatement psDdl = connection.prepareStatement(ddl.toString());	
		psDdl.setString(1, hostname);
		psDdl.setString(2, usuarioNome);
		psDdl.setInt(3, empresa.getCodigo());
		psDdl.setString(4, empresa.getNome());
		psDdl.setString(5, hostname);
		psDdl.execute();
		psDdl.close();
	}
	
	/**
	 * Updates and commits the stored financial status of one company code in a single PL/SQL
	 * block.
	 */
	public static void setStatus(Connection connection, Integer situacaoFinanceira, Integer empresaCodigo) throws Exception {
		StringBuilder ddl = new StringBuilder();
			ddl.append("BEGIN");
			ddl.append("  UPDATE EMPRESA");
			ddl.append("     SET SITUACAO_FINANCEIRA = ?");
			ddl.append("   WHERE CODIGO = ?;");
			ddl.append("  COMMIT;");
			ddl.append("END;");	
		
		String hostname = InetAddress.getLocalHost().toString();
		hostname = hostname.substring(0, hostname.indexOf("/")).toUpperCase(); 
		PreparedStatement psDdl = connection.prepareStatement(ddl.toString());	
		psDdl.setInt(1, situacaoFinanceira);
		psDdl.setInt(2, empresaCodigo);
		psDdl.execute();
		psDdl.close();
	}
	
	
}
