/*
 * Static helpers: an Oracle connection built from Windows registry parameters, error dialogs,
 * platform detection, and a company status check. That check asks a web service and may show an
 * alert. Registry values come from getParametroSistema, which switches to the 32-bit registry view
 * on 64-bit Windows.
 */
package br.inf.size.library;

import br.inf.size.components.CustomAlert;
import br.inf.size.model.Empresa;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.json.JSONObject;

public class Util {
	
	/**
	 * Inclusive at both ends: random(10, 90) is 10 + nextInt(81), giving 10 through 90.
	 */
	public static Integer random(Integer min, Integer max) {
		Random random = new Random();
		return min + random.nextInt(max - min + 1);
	}
	
	
	/**
	 * The stored password goes through Vigenere.decode and then Base64 decoding before it is used
	 * with the registry user name.
	 */
	public static Connection conectDB() throws Exception{
		String senha = getParametroSistema("senha_banco");
		senha = Vigenere.decode(senha, "public");
		System.out.println(Base64.getDecoder().decode(senha.getBytes()));
		senha = new String(Base64.getDecoder().decode(senha.getBytes()));
		return conectDB(getParametroSistema("usuario_banco"), senha);
	}

	public static Connection conectDB(String user, String password) throws Exception{
		Connection connection = null;
	    String sId = getParametroSistema("sid_banco");
	    String serverName = getParametroSistema("ip_servidor"); //Servidor
	    // An empty IP parameter falls back to the server name parameter.
	    if(serverName.isEmpty()) {
	    	serverName = getParametroSistema("nome_servidor");
	    }
	    try {
		      Class.forName( "oracle.jdbc.driver.OracleDriver" );
		      System.out.println(serverName+sId+user);
		      // Thin driver URL in the host:port:sid form on port 1521; any failure is rethrown
		      // with a Portuguese message plus the cause's message.
		      connection = DriverManager.getConnection( "jdbc:oracle:thin:@"+serverName+":1521:"+sId, user, password );
		      return connection;
	    }catch(Exception e) {
	    	throw new Exception("Não foi possível estabelecer conexão com o banco de dados!\n"+e.getMessage());
	    }
	}
	
	/**
	 * Shows the message in a dialog with no parent window, then prints the stack trace.
	 */
	public static void error(Exception exception) {
		JOptionPane.showMessageDialog(null, exception.getMessage());
		exception.printStackTrace();
	}
	
    public static boolean is64Bits() {
        boolean is64bit = false;
        // On Windows the presence of the ProgramFiles(x86) variable marks a 64-bit system;
        // elsewhere os.arch is searched for "64".
        if (System.getProperty("os.name").contains("Windows")) {
            is64bit = (System.getenv("ProgramFiles(x86)") != null);
        } else {
            is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
        }
        return is64bit;
    }
    
	/**
	 * Checks the getMatriz() company when it has a CNPJ, otherwise the given company. A 200 reply
	 * stores the returned status. A 404 shows an access-denied alert. Any other reply uses the
	 * stored status of getMatriz(), or of the company when that one is 0. Status 0 or below
	 * returns silently, 1 shows a warning alert, and higher values show an alert of type 2;
	 * exceptions surface only as error dialogs.
	 */
	public static void verifyCompanyStatus(JFrame parentFrame, Empresa empresa, Connection connection) {
		String cnpj = empresa.getMatriz().getCnpj();
		Integer empresaCodigo = empresa.getMatriz().getCodigo();
		if(cnpj == null || cnpj.isEmpty()) {
			cnpj = empresa.getCnpj();
			empresaCodigo = empresa.getCodigo();
		}
		String title = "";
		String message = "";
		Dimension dimensions = null;
		// Starts at 9 so a 404 reply, which leaves it unchanged, still reaches the alert.
		Integer status = 9;
		try {
			WebClient wc = new WebClient("http://status.example/");
			wc.request("rest/situacao_financeira_empresa/"+cnpj, "GET");
			if(wc.getCode() == 200){
				JSONObject json = new JSONObject(wc.getResponse());
				status = json.getInt("status");
				Empresa.setStatus(connection, status, empresaCodigo);
			} else if(wc.getCode() == 404) {
				title = "Acesso Negado";
				message = "Empresa não cadastrada.<br><br>Entre em contato com comercial@empresa.example para cadastrar a sua empresa!";
				dimensions = new Dimension(400,200);
			} else {
				if(empresa.getMatriz().getSituacaoFinanceira() != 0) {
					status = empresa.getMatriz().getSituacaoFinanceira();
				}else {
					status = empresa.getSituacaoFinanceira();
				}
			}
			if(status <= 0) {
				return;
			}
			if(status == 1) {
				title = "Pagamento não Identificado";
				message = "Entre em contato pelo fone 51 0000-0000 "
						+ "ou pelo e-mail comercial@empresa.example para evitar o bloqueio da sua conta.";
				dimensions = new Dimension(400,200);
			} else if(status == 2) {
				title = "Acesso Negado";
				message = "Não identificamos seu pagamento e, por isso, seu acesso ao "
						+ "sistema está temporariamente indisponível.<br><br> Entre em contato pelo "
						+ "fone 51 0000-0000 ou pelo e-mail comercial@empresa.example para regularizar "
						+ "a situação da sua conta.";
				dimensions = new Dimension(450,250);
				
			}
			// Alert type 1 for the payment warning, 2 for every other alert shown.
			CustomAlert alert =  new CustomAlert(parentFrame, title, message, dimensions, (status == 1 ? 1 : 2));
			alert.showDialog();
			if(status <= 1) {
				return;
			}
		}catch(Exception e) {
			Util.error(e);
		}
	}
	
	public static String getParametroSistema(String key) {
	    String registro64 = "\\"; 
	    // On 64-bit Windows the keys sit under Wow6432Node, the registry view used by 32-bit
	    // software.
	    if(Util.is64Bits()) { 
	        registro64 = "\\Wow6432Node\\"; 
	    }
		return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE"+registro64+"ORACLE\\PARAMETRO_SISTEMA", key).trim();
	}
}
