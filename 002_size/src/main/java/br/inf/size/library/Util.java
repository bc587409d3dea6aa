/*
 * Static helpers for the client: finding the local IP, a DOM attribute check, an HTTP status
 * check, modal messages, relaunching the executable, and opening an Oracle connection. conectDB
 * reads the user, password, SID and server from HKEY_LOCAL_MACHINE, using the Wow6432Node path on
 * 64-bit Windows, and decodes the password before it connects.
 */
package br.inf.size.library;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class Util {
	
	
	public static String getLocalIp() throws SocketException, UnknownHostException {
		final DatagramSocket socket = new DatagramSocket();
	    socket.connect(InetAddress.getByName(System.getProperty("ip.local", "8.8.8.8")), 10002);
	    String ip = socket.getLocalAddress().getHostAddress();
	    socket.close();
	    return ip;
	}
	
	/**
	 * An absent attribute comes back from getAttribute as "", so empty and missing attributes both
	 * give false.
	 */
	public static boolean hasAttribute(Element element, String value) {
		try {
			String val = element.getAttribute(value);
			return !val.isEmpty();
		} catch(DOMException e) {
			return false;
		}
	}
	
	/**
	 * Only a response code of 200 gives true. A refused connection gives false, and other I/O
	 * errors are thrown to the caller.
	 */
	public static Boolean urlExists(String urlString) throws MalformedURLException, IOException {
	    URL u = new URL(urlString); 
	    HttpURLConnection huc =  (HttpURLConnection)u.openConnection(); 
	    huc.setRequestMethod("GET"); 
	    try {
	    	huc.connect(); 
	    } catch (ConnectException e) {
	    	return false;
	    }
	    
	    if(huc.getResponseCode() == 200) {
	    	return true;
	    } else {
	    	return false;
	    }
	}
	
	/**
	 * Blocks until the user closes the dialog; the always-on-top frame keeps the dialog in front.
	 */
	public static void message(String mensagem) {
		JFrame frmOpt = new JFrame();
		frmOpt.setVisible(true);
		frmOpt.setLocationRelativeTo(null);
		frmOpt.setAlwaysOnTop(true);
		JOptionPane.showMessageDialog(frmOpt, mensagem);
		frmOpt.dispose();
	}
	
	/**
	 * Starts SignDFe.exe with the same two arguments main reads, then exits at once without
	 * waiting for it or reading its output.
	 */
	public static void restart(String url, String externalIp) throws IOException {
		String[] cmd = {"SignDFe.exe", url, externalIp};
		ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.start();
		System.exit(0);		
	}
	
	/**
	 * On Windows, the ProgramFiles(x86) variable marks a 64-bit OS even under a 32-bit JVM;
	 * elsewhere, os.arch containing "64" decides.
	 */
	public static boolean is64Bits() {
		boolean is64bit = false;
		if (System.getProperty("os.name").contains("Windows")) {
		    is64bit = (System.getenv("ProgramFiles(x86)") != null);
		} else {
		    is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}
		return is64bit;
	}
	
	/**
	 * On 64-bit Windows the value is read under Wow6432Node, where HKLM\SOFTWARE entries of 32-bit
	 * programs live. A missing key or value makes the JNA call throw.
	 */
	public static String getParametroSistema(String key) {
		String registro64 = "\\";
		if(is64Bits())
			registro64 = "\\Wow6432Node\\";
		
		return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE" + registro64 + "ORACLE\\PARAMETRO_SISTEMA", key).trim();
	}
	
	/**
	 * The stored password is decoded in two steps: a Vigenère decode with a fixed key, then a
	 * Base64 decode into a string.
	 */
	public static Connection conectDB() throws Exception {
	    String senha = getParametroSistema("senha_banco");
	    senha = Vigenere.decode(senha, "public");
	    senha = new String(Base64.getDecoder().decode(senha.getBytes()));
	    
		return conectDB(getParametroSistema("usuario_banco"), senha);
	}
	
	public static Connection conectDB(String user, String password) throws Exception {
		Connection connection = null;
		
		String sId = getParametroSistema("sid_banco");
		String serverName = getParametroSistema("ip_servidor");
		// An empty ip_servidor falls back to nome_servidor.
		if(serverName.isEmpty())
			serverName = getParametroSistema("nome_servidor");
		
	    try {
	      Class.forName("oracle.jdbc.driver.OracleDriver");
	      // Thin-driver URL of the form host:1521:SID, with the port fixed at 1521; any failure is
	      // wrapped in an exception with the driver's message.
	      connection = DriverManager.getConnection("jdbc:oracle:thin:@" + serverName + ":1521:" + sId, user, password);

	    } catch(Exception e) {
	    	throw new Exception("Não foi possível estabelecer conexão com o banco de dados!\n" + e.getMessage());
	    }
	    
	    return connection;
	}
}
