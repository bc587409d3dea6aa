/*
 * Polls the signing service every five seconds, using the local and external IP as the client's
 * identity. It signs each returned XML document with a certificate and posts the signed XML back
 * with the certificate's expiry date. One Assinatura is cached and reused across polls while the
 * CNPJ in the responses stays the same. A failure while signing or posting is reported to the
 * service, and the process is restarted.
 */
package br.inf.size.controller;

import br.inf.size.library.Assinatura;
import br.inf.size.library.Util;
import br.inf.size.library.WebClient;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Monitor {
	private WebClient wc;
	private String externalIp;
	/**
	 * Holds the signer built for the CNPJ kept in the field cnpj; both are reset together when a
	 * different CNPJ arrives.
	 */
	private Assinatura assinatura = null;
	private String cnpj = null;
	
	public Monitor(String url, String ip) {
		wc = new WebClient(url);
		this.externalIp = ip;
	}
	
	/**
	 * Any exception that request throws outside its inner try, such as a network or JSON error,
	 * ends this loop and reaches main, which shows it and exits.
	 */
	public void run() throws Exception {	
		while(true) {	
			request();
			
			Thread.sleep(5000);
		}
	}
	
	private void request() throws Exception {
		String localIp = Util.getLocalIp();

		wc.request("assinatura/" + localIp + "/" + this.externalIp, "GET");
		System.out.println(wc.getUrl() + "assinatura/" + localIp + "/" + this.externalIp);
		System.out.println(wc.getCode());
		// Any other status is ignored, and nothing happens until the next poll.
		if (wc.getCode() == 200) {
			System.out.println(wc.getResponse());
			
			JSONObject json = new JSONObject(wc.getResponse());
			
			String
				tipoCertificado = "",
				senhaCertificado = "",
				cnpj = "",
				dllCertificado = "",
				xml = "",
				tagAssinada = "";
			
			// A missing key stops the reads at that point, so every later value stays "". For
			// example, without "cnpj" the tag and content are filled, but cnpj, password and
			// library stay empty.
			try {
				tipoCertificado = json.getString("tipo_certificado");
				tagAssinada = json.getString("tag_assinada");
				xml = json.getString("content");
				cnpj = json.getString("cnpj");
				senhaCertificado = json.getString("senha_certificado");
				dllCertificado = json.getString("dll_certificado");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			System.out.println("TAG: " + tagAssinada);
			System.out.println("XML: " + xml);
			
			// On the first poll the stored CNPJ is null, so a signer is always built. A change of
			// CNPJ drops the old signer, so the next step builds one from this response's
			// password, type and library.
			if (this.cnpj == null || !this.cnpj.equals(cnpj)) {
				assinatura = null;
				this.cnpj = cnpj;
			}

			try {
				if (assinatura == null) {
					assinatura = new Assinatura(senhaCertificado, tipoCertificado, dllCertificado);
				}
				xml = assinatura.run(xml, tagAssinada);
				System.out.println(xml);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String dataValidadeCertificado = dateFormat.format(assinatura.getDataValidade());

				// The expiry goes into the path in year-month-day form, after the two IPs.
				wc.request("set_assinado/" + localIp + "/" + this.externalIp + "/" + dataValidadeCertificado, xml, "POST");
				
			} catch(Exception e) {
				error(e, localIp, this.externalIp, true);
			}
		}
	}

	/**
	 * When restart is true, Util.restart ends the process with System.exit, so nothing after the
	 * report runs.
	 */
	private void error(Exception e, String ip_interno, String ip_externo, Boolean restart) throws IOException {
		e.printStackTrace();
		wc.request("erro_assinatura/" + ip_interno + "/" + ip_externo, e.toString(), "POST");
		if(restart) {
			Util.restart(wc.getUrl(), ip_externo);
		}
	}
}
