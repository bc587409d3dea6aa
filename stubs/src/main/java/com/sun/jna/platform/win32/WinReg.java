/* Stand-in for jna-platform's WinReg (Windows registry keys), for systems without Windows. */
package com.sun.jna.platform.win32;

public interface WinReg {
	class HKEY {
		private final String nome;

		public HKEY(String nome) {
			this.nome = nome;
		}

		public String toString() {
			return this.nome;
		}
	}

	HKEY HKEY_LOCAL_MACHINE = new HKEY("HKEY_LOCAL_MACHINE");
}
