package br.inf.size.controller;

import static org.junit.jupiter.api.Assertions.*;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Key;
import java.security.Permission;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/* Jobs of 002 against the stand-ins of stubs/: the portal hands out 1-nota-pin-errado, then 2-nota. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MonitorTest {
	static final List<String> execucoes = new CopyOnWriteArrayList<String>();
	static final File saida = new File("../stubs/gerado/saida");
	static Monitor monitor;
	static Method request;

	@BeforeAll
	@SuppressWarnings("removal")
	static void preparar() throws Exception {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExec(String cmd) {
				execucoes.add(cmd);
				throw new SecurityException("exec");
			}
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		monitor = new Monitor("https://portal.vendor.example/services/", "0");
		request = Monitor.class.getDeclaredMethod("request");
		request.setAccessible(true);
	}

	@AfterAll
	@SuppressWarnings("removal")
	static void liberarSaida() {
		System.setSecurityManager(null);
	}

	static File postado(String nome) {
		File[] arquivos = saida.listFiles((d, n) -> n.contains(nome));
		assertNotNull(arquivos);
		assertEquals(1, arquivos.length, Arrays.toString(saida.list()));
		return arquivos[0];
	}

	@Test
	void ipExternoPeloBanco() throws Exception {
		Method getExternalIp = br.inf.size.App.class.getDeclaredMethod("getExternalIp");
		getExternalIp.setAccessible(true);
		assertEquals("127.0.0.1", getExternalIp.invoke(null));
	}

	@Test
	@Order(1)
	void erroPostadoEReinicio() throws Exception {
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> request.invoke(monitor));
		assertEquals("exec", e.getCause().getMessage());
		assertEquals(List.of("SignDFe.exe"), execucoes);
		assertTrue(Files.readString(postado("erro_assinatura").toPath()).contains("Exception"));
	}

	@Test
	@Order(2)
	void assinaEPostaOXml() throws Exception {
		request.invoke(monitor);
		File assinado = postado("set_assinado");
		assertTrue(assinado.getName().matches(".*set_assinado-\\d{4}-\\d{2}-\\d{2}\\.xml"));

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document documento = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(Files.readAllBytes(assinado.toPath())));
		Element infNFe = (Element) documento.getElementsByTagNameNS("*", "infNFe").item(0);
		infNFe.setIdAttribute("Id", true);
		Element assinatura = (Element) documento.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		assertNotNull(assinatura);
		DOMValidateContext contexto = new DOMValidateContext(new KeySelector() {
			public KeySelectorResult select(javax.xml.crypto.dsig.keyinfo.KeyInfo info, Purpose p, javax.xml.crypto.AlgorithmMethod m, javax.xml.crypto.XMLCryptoContext c) {
				X509Certificate certificado = (X509Certificate) ((X509Data) info.getContent().get(0)).getContent().get(0);
				return new KeySelectorResult() {
					public Key getKey() {
						return certificado.getPublicKey();
					}
				};
			}
		}, assinatura);
		contexto.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
		assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(contexto).validate(contexto));
	}
}
