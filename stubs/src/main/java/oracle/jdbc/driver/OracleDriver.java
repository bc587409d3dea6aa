/*
 * Stand-in for the Oracle JDBC driver: takes jdbc:oracle:thin:@server:port:sid and hands on to an H2 database
 * in Oracle mode, one per sid in the folder of -Dbanco.dados, seeded from banco.sql on first use.
 * It carries out what H2 lacks: PL/SQL blocks, ALTER USER ... IDENTIFIED BY, and the database's own functions.
 */
package oracle.jdbc.driver;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class OracleDriver implements Driver {
	private static final String PREFIXO = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIXO);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String sid = url.substring(url.lastIndexOf(':') + 1);
		File pasta = new File(System.getProperty("banco.dados", "dados")).getAbsoluteFile();
		boolean novo = !new File(pasta, sid + ".mv.db").exists();
		Connection h2 = DriverManager.getConnection("jdbc:h2:file:" + pasta + "/" + sid + ";MODE=Oracle;AUTO_SERVER=TRUE", info);
		if (novo) {
			try (InputStreamReader script = new InputStreamReader(OracleDriver.class.getResourceAsStream("/banco.sql"), StandardCharsets.UTF_8)) {
				RunScript.execute(h2, script);
			} catch (java.io.IOException e) {
				throw new SQLException(e);
			}
		}
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, metodo, args) -> {
			if (metodo.getName().equals("prepareStatement") && args.length == 1) {
				String sql = ((String) args[0]).trim();
				if (sql.toUpperCase().startsWith("BEGIN")) {
					return bloco(h2, sql);
				}
				args = new Object[] { traduz(sql) };
			}
			try {
				return metodo.invoke(h2, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	private static String traduz(String sql) {
		sql = sql.replaceAll("(?is)^ALTER\\s+USER\\s+(\"[^\"]*\")\\s+IDENTIFIED\\s+BY\\s+\"([^\"]*)\"$", "ALTER USER $1 SET PASSWORD '$2'");
		if (sql.matches("(?s)^\\w+\\s*\\(.*")) {
			sql = "CALL " + sql;
		}
		return sql;
	}

	/* A PL/SQL block: its statements run one by one, each with its share of the ? parameters. */
	private static PreparedStatement bloco(Connection h2, String sql) {
		String corpo = sql.replaceAll("(?is)^BEGIN|END\\s*;\\s*$", "");
		TreeMap<Integer, Object> parametros = new TreeMap<Integer, Object>();
		return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(), new Class<?>[] { PreparedStatement.class }, (proxy, metodo, args) -> {
			String nome = metodo.getName();
			if (nome.startsWith("set") && args != null && args.length == 2 && args[0] instanceof Integer) {
				parametros.put((Integer) args[0], args[1]);
				return null;
			}
			if (nome.equals("close")) {
				return null;
			}
			if (!nome.startsWith("execute") || args != null) {
				throw new SQLFeatureNotSupportedException(nome);
			}
			List<Object> valores = new ArrayList<Object>(parametros.values());
			int indice = 0;
			for (String comando : corpo.split(";")) {
				if (comando.isBlank()) {
					continue;
				}
				try (PreparedStatement ps = h2.prepareStatement(traduz(comando.trim()))) {
					int quantidade = ps.getParameterMetaData().getParameterCount();
					for (int i = 1; i <= quantidade; i++) {
						ps.setObject(i, valores.get(indice++));
					}
					ps.execute();
				}
			}
			return nome.equals("execute") ? Boolean.FALSE : (Object) 0;
		});
	}

	/* MODULO_ATIVO_F(codigo, usuario): 'S' when the module is enabled for the user. */
	public static String moduloAtivo(Connection conexao, String codigo, String usuario) throws SQLException {
		try (PreparedStatement ps = conexao.prepareStatement("SELECT 1 FROM MODULO_USUARIO WHERE MODULO_CODIGO = ? AND USUARIO_NOME = UPPER(?)")) {
			ps.setString(1, codigo);
			ps.setString(2, usuario);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? "S" : "N";
			}
		}
	}

	/* USERENV('SESSIONID'): this connection's session id. */
	public static int userenv(Connection conexao, String parametro) throws SQLException {
		try (ResultSet rs = conexao.createStatement().executeQuery("SELECT SESSION_ID()")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/* GERA_EMPRESA_SELECIONADA_P(usuario, empresa_codigo, empresa_nome, sessao, maquina). */
	public static void geraEmpresaSelecionada(Connection conexao, String usuario, int empresaCodigo, String empresaNome, Integer sessao, String maquina) throws SQLException {
		try (PreparedStatement ps = conexao.prepareStatement("INSERT INTO EMPRESA_SELECIONADA (USUARIO_NOME, EMPRESA_CODIGO, EMPRESA_NOME, SESSAO, MAQUINA) VALUES (?, ?, ?, ?, ?)")) {
			ps.setString(1, usuario);
			ps.setInt(2, empresaCodigo);
			ps.setString(3, empresaNome);
			ps.setObject(4, sessao);
			ps.setString(5, maquina);
			ps.execute();
		}
	}

	/* UTL_HTTP.REQUEST(url): the body of a GET of that url. */
	public static String request(String url) throws java.io.IOException {
		try (java.io.InputStream entrada = new URL(url).openStream()) {
			return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
