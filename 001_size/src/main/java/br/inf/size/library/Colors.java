/*
 * Shared interface colours as constants on a Color subclass whose own instances are white.
 */
package br.inf.size.library;

import java.awt.Color;

public class Colors extends Color{

	private static final long serialVersionUID = 5527436972065291473L;
	public static final Color BACKGROUND = Color.WHITE;
	public static final Color LINK = new Color(52,152,219);
	public static final Color HOVER = new Color(1,1,1);
	public static final Color BORDER = new Color(204,204,204);

	public Colors() {
		super(255,255,255);
	}
}
