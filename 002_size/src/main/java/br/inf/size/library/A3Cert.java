/*
 * Reads the current user's Windows certificate store through the SunMSCAPI provider and logs each
 * certificate. It deletes expired certificates from the store and lets the user pick one of the
 * valid ones in a Swing dialog. The choice is a label made of the alias plus the expiry date,
 * which list then matches against the store again to find the entry and its private key. The
 * matched certificate's expiry is kept for getDataValidade, which returns null until list has run.
 */
package br.inf.size.library;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class A3Cert {
	/**
	 * Assigned on every step of list's second pass, so after a match it holds the expiry of the
	 * chosen certificate.
	 */
	private Date dataValidade = null;
	
	public Date getDataValidade() {
		return this.dataValidade;
	}
	
	public KeyStore.PrivateKeyEntry list() throws Exception {
		ArrayList<String> choices = new ArrayList<String>();
	    KeyStore windowsStore;
	    KeyStore.PrivateKeyEntry pkEntry = null;
	    Enumeration<String> aliases = null;
	    String alias = null;
	    X509Certificate cert = null;
        
		SimpleDateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy" );
		
		// "Windows-MY" is the logged-in user's personal store; MSCAPI stores are opened with
		// load(null, null), with no file and no password.
		windowsStore = KeyStore.getInstance("Windows-MY", "SunMSCAPI");
		windowsStore.load(null, null);
		aliases = windowsStore.aliases();
		
        while(aliases.hasMoreElements()){
            alias = aliases.nextElement();
            info("--------------------------------------------------------");
            if(windowsStore.containsAlias(alias)){
            	
            	cert = (X509Certificate)windowsStore.getCertificate(alias);
                info("Emitido para........: " + alias);
                info("SubjectDN...........: " + cert.getSubjectDN().toString());
                info("Version.............: " + cert.getVersion());
                info("SerialNumber........: " + cert.getSerialNumber());
                info("SigAlgName..........: " + cert.getSigAlgName());
                info("Válido a partir de..: " + dateFormat.format(cert.getNotBefore()));
                info("Válido até..........: " + dateFormat.format(cert.getNotAfter()));
                // Expired certificates are deleted from the Windows store itself, not only left
                // out of the choice list.
                if (cert.getNotAfter().after(new Date())) { //Se certificado ainda é válido...
    				// The label is "alias dd/MM/yyyy"; it must be built exactly as in the second
    				// pass, or no entry will match the choice.
    				choices.add(alias + ' ' + dateFormat.format(cert.getNotAfter())); //Adiciona à lista para escolha.
                } else { //Remove do repositório do Windows..
                	windowsStore.setCertificateEntry(alias, windowsStore.getCertificate(alias));
                	windowsStore.deleteEntry(alias);
                }
            } else {
            	info("Alias doesn't exists : " + alias);
            }
        }

        String selectedAlias = choose(choices);
        
        String password = "";
        Certificate certificate = null;
        X509Certificate certSelected = null;
		String label = null;
		// Enumerates again because the first enumeration is used up and expired entries are now
		// gone. The first entry whose label equals the choice wins, so two certificates with the
		// same alias and expiry cannot be told apart.
		aliases = windowsStore.aliases();
		while(aliases.hasMoreElements()){
			alias = aliases.nextElement();
			certificate = windowsStore.getCertificate(alias);
			certSelected = (X509Certificate)certificate;
			label = windowsStore.getCertificateAlias(certificate) + ' ' + dateFormat.format(certSelected.getNotAfter());
			this.dataValidade = certSelected.getNotAfter();

			if(label.equals(selectedAlias)) break;
		}

		try {
			// The password passed here is empty. An UnsupportedOperationException from getEntry is
			// turned into a "certificate not found" exception.
			pkEntry = (KeyStore.PrivateKeyEntry)windowsStore.getEntry(alias, new KeyStore.PasswordProtection(password.toCharArray()));
		} catch(UnsupportedOperationException e) {
			throw new Exception("Certificado não encontrado!");
		}

		return pkEntry;
	}

	/**
	 * Throws when there is no valid certificate or the user cancels; otherwise it returns the
	 * chosen label. The visible, always-on-top frame parents the dialog so the dialog comes to the
	 * front, and the frame is disposed right after.
	 */
	private String choose(ArrayList<String> lChoices) throws Exception {
		String[] choices = lChoices.toArray(new String[lChoices.size()]);
		if (choices.length == 0)
			throw new Exception("Nenhum certificado digital válido encontrado!");
		
		ImageIcon icone = new ImageIcon("sistema.png");
		
		JFrame frmOpt = new JFrame();
		frmOpt.setVisible(true);
		frmOpt.setLocationRelativeTo(null);
		frmOpt.setAlwaysOnTop(true);
		frmOpt.setIconImage(icone.getImage());
		
	    String input = (String)JOptionPane.showInputDialog(frmOpt, "Escolha um certificado digital:", "Certificado digital", JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
	    
	    frmOpt.dispose();
	    
	    if(input == null)
	    	throw new Exception("Operação cancelada pelo usuário!");

	    return input;
	}

	private static void info(String log) {
		System.out.println("INFO: " + log);
	}
	
}
