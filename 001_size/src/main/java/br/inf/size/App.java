package br.inf.size;

import br.inf.size.controller.LoginController;
import br.inf.size.library.Util;

public class App {
	
	public static void main(String[] args) {
		try {
			
			// Se não foi enviada a máquina em uso, considera vazia
			String maquina = "";
			try {
				maquina = args[0];
			} catch(Exception x) {
				maquina = "";
			}
			
			new LoginController(maquina);
		} catch(Exception e) {
			Util.error(e);
		}
	}
}
