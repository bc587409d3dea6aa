/*
 * Starts the signing client. It reads a base URL and an external IP from the command line, where
 * "s" for the IP makes it ask the database for the address. It then adds a tray icon with reload
 * and exit items and hands control to a Monitor that polls without end. Any exception that escapes
 * setup or the polling loop is shown in a dialog and ends the process with status 0.
 */
package br.inf.size;

import br.inf.size.controller.Monitor;
import br.inf.size.library.Util;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class App 
{
    public static void main( String[] args )
    {
    	try {
    		String url = "";
        	String externalIp = "0";

    		// A missing argument throws ArrayIndexOutOfBoundsException, which lands in the catch
    		// and resets both values; an external IP of "0" is then sent as it is in every request
    		// path.
    		try {
    			url = args[0];
    			externalIp = args[1];
    			if (externalIp.equalsIgnoreCase("s")) {
    				externalIp = getExternalIp();
    			}
    		} catch (Exception x) {
    			url = "https://portal.vendor.example/";
    			externalIp = "0";
    		}
    		url = "https://portal.vendor.example/";
  
			icon(url, externalIp);
			
			// The Monitor appends its own route names directly to this base, so the trailing slash
			// is needed.
			Monitor monitor = new Monitor(url + "services/", externalIp);
			monitor.run();
		} catch (Exception e) {
			Util.message(e.toString());
			e.printStackTrace();
			System.exit(0);
		}
    }
    
    private static void icon(String url, String externalIp) throws Exception {
		// Without tray support the program still runs; there is simply no menu to exit or reload.
		if (!SystemTray.isSupported()){
		   System.out.println("TrayIcon não suportado!");
		   return;
		}

		final PopupMenu pop = new PopupMenu();
		final SystemTray tray = SystemTray.getSystemTray();
		
		final TrayIcon trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage("card.png"));
		
		MenuItem sair = new MenuItem("Sair");
		MenuItem recarregar = new MenuItem("Recarregar");
		pop.add(recarregar);
		pop.add(sair);
		trayIcon.setPopupMenu(pop);
		try {
			tray.add(trayIcon);
		} catch (AWTException e1) {
			System.out.println("Não deu pra fazer isso…");
			return;
		}
		sair.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		
		// Reload goes through Util.restart, which launches a new process with the same URL and IP
		// and then exits this one.
		recarregar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Util.restart(url, externalIp);
				} catch (IOException e1) {
					Util.message(e1.toString());
					e1.printStackTrace();
				}
			}
		});
	}
    
    /**
     * The Oracle server fetches the address through utl_http, so the IP returned is the one seen
     * for the database host. If the query yields no row, "0" is returned, and trim strips any
     * whitespace the HTTP body carries.
     */
    private static String getExternalIp() throws Exception {
		Connection connection = Util.conectDB();
		String sql = "SELECT utl_http.request('http://portal.vendor.example/services/check_ip') AS ip FROM dual";
		String ip = "0";
		PreparedStatement psSql = connection.prepareStatement(sql);
		ResultSet qrySql = psSql.executeQuery();
		if (qrySql.next()) {
			ip = qrySql.getString("ip");
		}
		psSql.close();
		qrySql.close();
		connection.close();
		return ip.trim();
    }
}
