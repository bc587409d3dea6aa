/*
 * Text field with a thin rounded border and a grey placeholder drawn whenever the field is empty.
 * paintComponent paints the normal text first and then overlays the placeholder. paintBorder
 * replaces the standard border. contains makes mouse hit-testing follow the same rounded outline.
 */
package br.inf.size.components;

import br.inf.size.library.Colors;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class CustomField extends JTextField {
	private String placeholder;
	private Shape shape;
	private static final Font FONT = new Font("OpenSans", Font.PLAIN, 14);
	
	/**
	 * Only this constructor adds the padding, font and selection colour. The other constructors
	 * keep JTextField's defaults and gain only the placeholder and the rounded border.
	 */
	public CustomField() {
		super();
		this.setBorder(BorderFactory.createCompoundBorder(this.getBorder(),
				BorderFactory.createEmptyBorder(5, 7, 5, 5)));
		this.setFont(FONT);
		this.setSelectedTextColor(Colors.LINK);
	}
	
	public CustomField(Document pDoc, String pText, int pColumns) {
		super(pDoc, pText, pColumns);
	}
	
	public CustomField(int pColumns) {
		super(pColumns);
	}
	
	public CustomField(String pText) {
		super(pText);
	}
	
	public CustomField(String pText, int pColumns) {
		super(pText, pColumns);
	}
	
	public String getPlaceholder() {
		return placeholder;
	}
	
	@Override
	protected void paintComponent(Graphics pG) {
		super.paintComponent(pG);
		
		// Nothing is drawn for a null or empty placeholder, or once any text has been typed.
		if (placeholder == null || placeholder.length() == 0 || getText().length() > 0) {
			return;
		}
		
		Graphics2D g = (Graphics2D)pG;
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Colors.BORDER);
		g.setFont(FONT);
		// Drawn at a fixed baseline of (10, 20), whatever the field's height.
		g.drawString(placeholder, 10, 20);
	}
	
	public void setPlaceholder(String s) {
		placeholder = s;
	}
	
	protected void paintBorder(Graphics g) {
		g.setColor(Colors.BORDER);
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 5, 5);
	}
	
	public boolean contains(int x, int y) {
		// Rebuilds the cached rounded shape on first use, or when its bounds no longer equal the
		// component bounds.
		if (shape == null || !shape.getBounds().equals(getBounds())) {
			shape = new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, 5, 5);
		}
		
		return shape.contains(x, y);
	}
}
