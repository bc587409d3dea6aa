/* Stand-in for jna-platform's Advapi32Util: reads the registry values from the settings file named by -Dregistro. */
package com.sun.jna.platform.win32;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Advapi32Util {
	public static String registryGetStringValue(WinReg.HKEY root, String key, String value) {
		Properties registro = new Properties();
		try (Reader leitor = new InputStreamReader(new FileInputStream(System.getProperty("registro", "registro.properties")), StandardCharsets.UTF_8)) {
			registro.load(leitor);
		} catch (IOException e) {
			throw new RuntimeException("Registro não encontrado: " + e.getMessage(), e);
		}
		String valor = registro.getProperty(value);
		if (valor == null) {
			throw new RuntimeException("Valor não encontrado no registro: " + root + "\\" + key + "\\" + value);
		}
		return valor;
	}
}
