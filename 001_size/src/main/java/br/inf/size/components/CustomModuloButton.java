/*
 * Tile button for one module. paintComponent draws it from one of three images, chosen by the
 * enabled and hover state, and centres the button text on top. The mouse listener keeps the
 * hovered flag that the painter reads. Clicking launches an external program for the module with
 * the user's credentials and the module session, then ends this JVM.
 */
package br.inf.size.components;

import br.inf.size.library.Colors;
import br.inf.size.library.Util;
import br.inf.size.model.Modulo;
import br.inf.size.model.Usuario;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Implementa botão personalizado
 */
public class CustomModuloButton extends JButton {
	
	private Modulo modulo;
	private Usuario usuario;
	private ImageIcon enabledImage;
	private ImageIcon disabledImage;
	private ImageIcon hoverImage;
	
	/**
	 * Set by the mouse listener or setHovered; it matters only while the button is enabled.
	 */
	private Boolean hovered = false;
	
	/**
	 * Construtor da classe
	 * 
	 * @param usuario o usuário que abrirá o módulo
	 * @param modulo o módulo representado pelo botão
	 */
	public CustomModuloButton(Usuario usuario, Modulo modulo) {
		super();
		
		this.modulo = modulo;
		this.usuario = usuario;
		
		this.setBorder(BorderFactory.createLineBorder(Colors.BORDER, 1));
		this.setForeground(Colors.BACKGROUND);
		this.setBackground(Colors.LINK);
		this.setFocusable(false);
		// Enabled state is taken from the module once, at construction.
		this.setEnabled(modulo.getEnabled());
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {}
			
			@Override
			public void mouseExited(MouseEvent e) {
				CustomModuloButton.this.hovered = false;
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				CustomModuloButton.this.hovered = true;
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				openModule();
			}
		});
		
		// Paths are relative to the working directory, with one image per state keyed by the
		// module code.
		this.enabledImage = new ImageIcon("images/modules/enabled/" + modulo.getCodigo() + ".png");
		this.disabledImage = new ImageIcon("images/modules/disabled/" + modulo.getCodigo() + ".png");
		this.hoverImage = new ImageIcon("images/modules/hover/" + modulo.getCodigo() + ".png");
	}
	
	public void setHovered(Boolean hovered) {
		this.hovered = hovered;
	}
	
	/**
	 * Paints at once on the component's current Graphics instead of queuing a repaint.
	 */
	public void paintComponent() {
		paintComponent(this.getGraphics());
	}
	
	@Override
	public void paintComponent(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Image backgroundImage = null;
		
		// Disabled takes priority over hover, so a disabled button shows the disabled image.
		if(!this.isEnabled())
			backgroundImage = disabledImage.getImage();
		else if(!this.hovered)
			backgroundImage = enabledImage.getImage();
		else
			backgroundImage = hoverImage.getImage();
		
		// Scales each axis separately to fill the button; a 64x64 image on a 128x96 button gives
		// scales 2.0 and 1.5.
		double scaleX = (double) this.getWidth() / backgroundImage.getWidth(null);
        double scaleY = (double) this.getHeight() / backgroundImage.getHeight(null);
        AffineTransform xform = AffineTransform.getScaleInstance(scaleX, scaleY);
        ((Graphics2D) g).drawImage(backgroundImage, xform, this);
        
        String texto = this.getText();
        
        Font font = new Font("Dialog", Font.PLAIN, 11);
        FontMetrics fm = g.getFontMetrics(font);
        Rectangle2D rect = fm.getStringBounds(texto, g);

        int textWidth = (int)rect.getWidth();
        int textHeight = (int)rect.getHeight();

        Dimension size = this.getSize();

        // Centres the text horizontally: a width of 120 with a text width of 40 gives x 40.
        int x = (size.width - textWidth) / 2;
        // The baseline is the top of the vertically centred text box plus the ascent.
        int y = (((size.height - textHeight) / 2) + fm.getAscent());

        g.drawString(texto, x, y);
	}
	
	/**
	 * Reads the database alias and the directories from system parameters. It then runs the
	 * executable with the module file, an upper-case user/password@alias logon string and the
	 * quoted session id.
	 */
	private void openModule() {
		
		String alias = Util.getParametroSistema("sid_banco");
		String ifRun = Util.getParametroSistema("diretorio_orant") + "/BIN/ifrun60.EXE";
		String executaveis = Util.getParametroSistema("diretorio_executaveis");
		String param = "SESSAO=\"" + modulo.getSessionId() + "\"";
		
		ProcessBuilder pb = new ProcessBuilder(
			ifRun,
			executaveis + "/" + modulo.getCodigo() + ".FMX",
			usuario.getNome().toUpperCase() + "/" + usuario.getSenha().toUpperCase() + "@" + alias,
			param
		);
		
		try {
			pb.start();
			// The JVM exits as soon as the process starts; only a launch failure keeps this window
			// open, and the error is reported.
			System.exit(0);
		} catch (IOException e) {
			Util.error(e);
		}
	}
	
}
