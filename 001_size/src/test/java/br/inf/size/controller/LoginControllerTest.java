package br.inf.size.controller;

import static org.junit.jupiter.api.Assertions.*;

import br.inf.size.components.CustomAlert;
import br.inf.size.components.CustomButton;
import br.inf.size.components.CustomModuloButton;
import br.inf.size.library.Util;
import br.inf.size.model.Empresa;
import br.inf.size.model.Modulo;
import br.inf.size.model.Usuario;
import br.inf.size.view.LoginPanel;
import br.inf.size.view.ChangePasswordPanel;
import br.inf.size.view.SelectCompanyPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/* Jobs of 001 against the stand-ins of stubs/ (registry, H2 database, status service, Forms runtime). */
public class LoginControllerTest {
	static final List<String> mensagens = new CopyOnWriteArrayList<String>();
	static final List<String> saidas = new CopyOnWriteArrayList<String>();

	@BeforeAll
	@SuppressWarnings("removal")
	static void preparar() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) {
				saidas.add("exit " + status);
				throw new SecurityException("exit");
			}
		});
		Thread fecha = new Thread(() -> {
			while (true) {
				for (Window janela : Window.getWindows()) {
					if (janela instanceof JDialog && janela.isShowing() && ((JDialog) janela).getContentPane().getComponent(0) instanceof JOptionPane) {
						mensagens.add(String.valueOf(((JOptionPane) ((JDialog) janela).getContentPane().getComponent(0)).getMessage()));
						janela.dispose();
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		fecha.setDaemon(true);
		fecha.start();
	}

	@AfterAll
	@SuppressWarnings("removal")
	static void liberarSaida() {
		System.setSecurityManager(null);
	}

	static Object campo(Object objeto, String nome) throws Exception {
		Field f = objeto.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(objeto);
	}

	static LoginController entrar(String usuario, String senha) throws Exception {
		LoginController controller = new LoginController("estacao01");
		LoginPanel login = (LoginPanel) campo(controller, "loginPanel");
		login.getUser().setText(usuario);
		login.getPassword().setText(senha);
		mensagens.clear();
		return controller;
	}

	static String ultimaMensagem() throws Exception {
		Thread.sleep(300);
		return mensagens.isEmpty() ? null : mensagens.get(mensagens.size() - 1);
	}

	@Test
	void loginRecusaCampoVazioSenhaErradaEUsuarioInativo() throws Exception {
		assertFalse(entrar("", "ana123").login());
		assertEquals("O campo usuário deve ser informado!", ultimaMensagem());
		assertFalse(entrar("ana", "").login());
		assertEquals("O campo senha deve ser informado!", ultimaMensagem());
		assertFalse(entrar("ana", "errada").login());
		assertEquals("Usuário ou senha incorretos!", ultimaMensagem());
		assertFalse(entrar("carlos", "carlos123").login());
		assertEquals("Usuário ou senha incorretos!", ultimaMensagem());
		assertTrue(entrar("ana", "ana123").login());
	}

	@Test
	void alteraSenha() throws Exception {
		LoginController controller = entrar("bruno", "bruno123");
		assertTrue(controller.login());
		ChangePasswordPanel painel = (ChangePasswordPanel) campo(controller, "changePasswordPanel");
		assertFalse(controller.changePassword());
		assertEquals("O campo nova senha deve ser informado!", ultimaMensagem());
		painel.getPassword().setText("nova\"1");
		assertFalse(controller.changePassword());
		assertEquals("O campo repetir nova senha deve ser informado!", ultimaMensagem());
		painel.getRepeatPassword().setText("outra");
		assertFalse(controller.changePassword());
		assertEquals("As senhas informadas não conferem!", ultimaMensagem());
		painel.getRepeatPassword().setText("nova\"1");
		assertFalse(controller.changePassword());
		assertEquals("A senha não pode conter aspas duplas!", ultimaMensagem());

		painel.getPassword().setText("nova1");
		painel.getRepeatPassword().setText("nova1");
		assertTrue(controller.changePassword());
		assertTrue(entrar("bruno", "nova1").login());
		assertFalse(entrar("bruno", "bruno123").login());
		Util.conectDB("bruno", "NOVA1").close();

		Usuario usuario = new Usuario(Util.conectDB());
		usuario.login("bruno", "nova1");
		usuario.alterarSenha("bruno123");
	}

	@Test
	void escolheEmpresaEntreVarias() throws Exception {
		LoginController controller = entrar("ana", "ana123");
		assertTrue(controller.login());
		controller.selectCompany();
		SelectCompanyPanel painel = (SelectCompanyPanel) campo(controller, "selectCompanyPanel");
		assertTrue(painel.isVisible());
		assertEquals(2, painel.getCompanies().getItemCount());
		painel.getCompanies().setSelectedIndex(1);
		for (Component componente : painel.getComponents()) {
			if (componente instanceof CustomButton) {
				((CustomButton) componente).doClick();
			}
		}
		assertTrue(((Component) campo(controller, "modulePanel")).isVisible());
		assertEquals(6, ((ArrayList<?>) campo(controller, "buttons")).size());
		try (ResultSet rs = Util.conectDB().createStatement().executeQuery("SELECT USUARIO_NOME, EMPRESA_CODIGO FROM EMPRESA_SELECIONADA WHERE MAQUINA = 'ESTACAO01'")) {
			assertTrue(rs.next());
			assertEquals("ANA", rs.getString(1));
			assertEquals(2, rs.getInt(2));
			assertFalse(rs.next());
		}
	}

	@Test
	void usuarioComUmaEmpresaSegueDireto() throws Exception {
		LoginController controller = entrar("bruno", "bruno123");
		assertTrue(controller.login());
		controller.selectCompany();
		assertTrue(((Component) campo(controller, "modulePanel")).isVisible());
	}

	@Test
	void registraEmpresaDaMaquinaLocal() throws Exception {
		Connection conexao = Util.conectDB();
		Empresa empresa = Empresa.getEmpresasUsuario(conexao, "bruno").get(0);
		Empresa.setSelectedCompany(conexao, "BRUNO", empresa, "");
		Empresa.setSelectedCompany(conexao, "BRUNO", empresa, "");
		String maquina = java.net.InetAddress.getLocalHost().getHostName().toUpperCase();
		try (ResultSet rs = conexao.createStatement().executeQuery("SELECT COUNT(*) FROM EMPRESA_SELECIONADA WHERE MAQUINA = '" + maquina + "' AND EMPRESA_CODIGO = 2")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void empresasDoUsuarioFechamCursores() throws Exception {
		Connection conexao = Util.conectDB();
		List<java.sql.Statement> comandos = new ArrayList<java.sql.Statement>();
		Connection registra = (Connection) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
			Object r = m.invoke(conexao, a);
			if (r instanceof java.sql.Statement) comandos.add((java.sql.Statement) r);
			return r;
		});
		assertEquals(2, Empresa.getEmpresasUsuario(registra, "ana").size());
		assertEquals(3, comandos.size());
		for (java.sql.Statement comando : comandos) assertTrue(comando.isClosed());
	}

	@Test
	void sorteioDoProgressoFicaEntreOsLimites() {
		assertEquals(150, assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> Util.random(150, 150)));
	}

	@Test
	void listaModulosHabilitadosPrimeiro() throws Exception {
		ArrayList<Modulo> modulos = Modulo.getModulosUsuario(Util.conectDB(), "ana");
		assertEquals(6, modulos.size());
		assertEquals(List.of("FAT", "FIN", "RH", "CAD", "EST", "FIS"), modulos.stream().map(Modulo::getCodigo).toList());
		assertTrue(modulos.get(2).getEnabled());
		assertFalse(modulos.get(3).getEnabled());
	}

	@Test
	void statusFinanceiroBloqueiaOuRecusaEmpresaNaoCadastrada() throws Exception {
		Connection conexao = Util.conectDB();
		conexao.createStatement().execute("UPDATE EMPRESA SET SITUACAO_FINANCEIRA = 0 WHERE CODIGO = 1");
		Empresa empresa = Empresa.getEmpresasUsuario(conexao, "ana").get(0);
		Util.verifyCompanyStatus(new javax.swing.JFrame(), empresa, conexao);
		assertEquals("Acesso Negado", alertaVisivel());
		try (ResultSet rs = conexao.createStatement().executeQuery("SELECT SITUACAO_FINANCEIRA FROM EMPRESA WHERE CODIGO = 1")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		}

		empresa.getMatriz().setCnpj("99999999000199");
		Util.verifyCompanyStatus(new javax.swing.JFrame(), empresa, conexao);
		assertEquals("Acesso Negado", alertaVisivel());
		assertTrue(ultimoAlerta.contains("Empresa não cadastrada."));
	}

	static String ultimoAlerta;

	static String alertaVisivel() {
		for (Window janela : Window.getWindows()) {
			if (janela instanceof CustomAlert && janela.isShowing()) {
				ultimoAlerta = ((javax.swing.JLabel) ((java.awt.Container) ((CustomAlert) janela).getContentPane().getComponent(0)).getComponent(1)).getText();
				janela.dispose();
				return ((CustomAlert) janela).getTitle();
			}
		}
		return null;
	}

	@Test
	void botaoFecharEncerraOPrograma() throws Exception {
		LoginController controller = entrar("ana", "ana123");
		saidas.clear();
		Component pagina = (Component) campo(controller, "page");
		JButton fechar = null;
		for (Component c : ((java.awt.Container) ((javax.swing.JFrame) pagina).getContentPane().getComponent(0)).getComponents()) {
			if (c instanceof br.inf.size.components.CustomImageButton) {
				fechar = (JButton) c;
			}
		}
		MouseEvent clique = new MouseEvent(fechar, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
		try {
			for (java.awt.event.MouseListener l : fechar.getMouseListeners()) {
				l.mouseClicked(clique);
			}
		} catch (SecurityException e) {
		}
		assertEquals(List.of("exit 0"), saidas);
	}

	@Test
	void moduloAbreNoRuntimeDoForms() throws Exception {
		Connection conexao = Util.conectDB();
		Usuario usuario = new Usuario(conexao);
		usuario.login("ana", "ana123");
		Modulo modulo = Modulo.getModulosUsuario(conexao, "ana").get(0);
		File log = new File("../stubs/orant/ifrun60.log");
		log.delete();
		saidas.clear();
		Method abrir = CustomModuloButton.class.getDeclaredMethod("openModule");
		abrir.setAccessible(true);
		try {
			abrir.invoke(new CustomModuloButton(usuario, modulo));
		} catch (java.lang.reflect.InvocationTargetException e) {
		}
		assertEquals(List.of("exit 0"), saidas);
		for (int i = 0; i < 50 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log.toPath()).trim().endsWith("../stubs/orant/FORMS/FAT.FMX ANA/ANA123@SIZE SESSAO=\"" + modulo.getSessionId() + "\""));
	}
}
