package br.inf.size.library;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebClient {
	private String url;
	private int code;
	private String response;

	public WebClient(String url) {
		this.url = url;
	}

	public void request(String path, String method) throws IOException {
		request(path, null, method);
	}

	public void request(String path, String body, String method) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(this.url + path).openConnection();
		conexao.setRequestMethod(method);
		if (body != null) {
			conexao.setDoOutput(true);
			conexao.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			try (OutputStream saida = conexao.getOutputStream()) {
				saida.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		this.code = conexao.getResponseCode();
		InputStream entrada = this.code < 400 ? conexao.getInputStream() : conexao.getErrorStream();
		this.response = entrada == null ? "" : new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
		conexao.disconnect();
	}

	public int getCode() {
		return this.code;
	}

	public String getResponse() {
		return this.response;
	}

	public String getUrl() {
		return this.url;
	}
}
