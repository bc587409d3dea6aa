package br.inf.size.library;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Assina os elementos de um XML com o certificado digital: do token PKCS#11 da dll informada
 * ou, sem dll, do repositório do Windows (A3Cert).
 */
public class Assinatura {
	private PrivateKey chavePrivada;
	private X509Certificate certificado;
	private Provider provedor = null;

	public Assinatura(String senha, String tipo, String dll) throws Exception {
		KeyStore.PrivateKeyEntry entrada = null;
		if (dll != null && !dll.isEmpty()) {
			provedor = Security.getProvider("SunPKCS11").configure("--name=SignDFe\nlibrary=" + dll);
			KeyStore token = KeyStore.getInstance("PKCS11", provedor);
			token.load(null, senha.toCharArray());
			Enumeration<String> aliases = token.aliases();
			while (entrada == null && aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (token.isKeyEntry(alias)) {
					entrada = (KeyStore.PrivateKeyEntry) token.getEntry(alias, null);
				}
			}
			if (entrada == null) {
				throw new Exception("Certificado não encontrado!");
			}
		} else {
			entrada = new A3Cert().list();
		}
		this.chavePrivada = entrada.getPrivateKey();
		this.certificado = (X509Certificate) entrada.getCertificate();
	}

	public Date getDataValidade() {
		return this.certificado.getNotAfter();
	}

	public String run(String xml, String tag) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document documento = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		XMLSignatureFactory fabrica = XMLSignatureFactory.getInstance("DOM");
		List<Transform> transformacoes = new ArrayList<Transform>();
		transformacoes.add(fabrica.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
		transformacoes.add(fabrica.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
		KeyInfoFactory kif = fabrica.getKeyInfoFactory();
		KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(this.certificado))));

		NodeList elementos = documento.getElementsByTagName(tag);
		List<Element> assinar = new ArrayList<Element>();
		for (int i = 0; i < elementos.getLength(); i++) {
			assinar.add((Element) elementos.item(i));
		}
		for (Element elemento : assinar) {
			if (!Util.hasAttribute(elemento, "Id")) {
				continue;
			}
			elemento.setIdAttribute("Id", true);
			Reference referencia = fabrica.newReference("#" + elemento.getAttribute("Id"), fabrica.newDigestMethod(DigestMethod.SHA1, null), transformacoes, null, null);
			SignedInfo signedInfo = fabrica.newSignedInfo(
					fabrica.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					fabrica.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(referencia));
			DOMSignContext contexto = new DOMSignContext(this.chavePrivada, elemento.getParentNode());
			contexto.setProperty("org.jcp.xml.dsig.internal.dom.SignatureProvider", this.provedor);
			fabrica.newXMLSignature(signedInfo, keyInfo).sign(contexto);
		}

		StringWriter saida = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(saida));
		return saida.toString();
	}
}
