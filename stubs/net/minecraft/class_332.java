/*
 * Minecraft stand-in: DrawContext. The renderer is not rebuilt: this paints into an image with the
 * matrix stack and scissor applied; an item is a 16x16 mark coloured from its id, text a plain font.
 */
package net.minecraft;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

public class class_332 {
	private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);

	private final BufferedImage image;
	private final class_4587 matrices = new class_4587();
	private final Deque<Rectangle> scissors = new ArrayDeque<>();

	public class_332(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	public BufferedImage image() { return image; }

	/** getMatrices */
	public class_4587 method_51448() { return matrices; }

	private Graphics2D graphics() {
		Graphics2D g = image.createGraphics();
		if (!scissors.isEmpty()) g.setClip(scissors.peek());
		g.transform(matrices.current());
		g.setFont(FONT);
		return g;
	}

	/** fill */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		Graphics2D g = graphics();
		g.setColor(new Color(color, true));
		g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		g.dispose();
	}

	/** fillGradient: top colour to bottom colour */
	public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
		Graphics2D g = graphics();
		g.setPaint(new GradientPaint(0, y1, new Color(colorStart, true), 0, y2, new Color(colorEnd, true)));
		g.fillRect(x1, y1, x2 - x1, y2 - y1);
		g.dispose();
	}

	/** drawBorder: a one-pixel frame inside x, y, width, height */
	public void method_49601(int x, int y, int width, int height, int color) {
		method_25294(x, y, x + width, y + 1, color);
		method_25294(x, y + height - 1, x + width, y + height, color);
		method_25294(x, y + 1, x + 1, y + height - 1, color);
		method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
	}

	/** enableScissor */
	public void method_44379(int x1, int y1, int x2, int y2) {
		Rectangle box = matrices.current().createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1)).getBounds();
		scissors.push(scissors.isEmpty() ? box : box.intersection(scissors.peek()));
	}

	/** disableScissor */
	public void method_44380() {
		scissors.pop();
	}

	/** drawText(textRenderer, string, x, y, color, shadow): returns the end x */
	public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
		Graphics2D g = graphics();
		if (shadow) {
			g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
			g.drawString(text, x + 1, y + 8);
		}
		g.setColor(new Color(color | ((color >>> 24) == 0 ? 0xFF000000 : 0), true));
		g.drawString(text, x, y + 7);
		g.dispose();
		return x + textRenderer.method_1727(text);
	}

	/** drawText(textRenderer, text, x, y, color, shadow): the text's own colour wins */
	public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		class_5251 own = text.method_10866().method_10973();
		return method_51433(textRenderer, text.method_10851(), x, y, own != null ? 0xFF000000 | own.method_27716() : color, shadow);
	}

	/** drawCenteredTextWithShadow */
	public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
		method_51433(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
	}

	/** drawItem: a 16x16 mark in a colour taken from the item id, with its first letter */
	public void method_51427(class_1799 stack, int x, int y) {
		if (stack.method_7960()) return;
		int rgb = 0xFF000000 | (stack.method_7909().toString().hashCode() & 0x7F7F7F) + 0x404040;
		method_25294(x + 1, y + 1, x + 15, y + 15, rgb);
		Graphics2D g = graphics();
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1));
		g.drawRect(x + 1, y + 1, 13, 13);
		g.dispose();
		String letter = stack.method_7909().toString();
		letter = letter.substring(letter.indexOf(':') + 1, letter.indexOf(':') + 2).toUpperCase();
		method_51433(new class_327(), letter, x + 5, y + 4, 0xFF000000, false);
	}

	/** drawItemInSlot: the count at the bottom right when above one */
	public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
		if (stack.method_7960() || stack.method_7947() == 1) return;
		String count = String.valueOf(stack.method_7947());
		method_51433(textRenderer, count, x + 19 - 2 - textRenderer.method_1727(count), y + 6 + 3, 0xFFFFFFFF, true);
	}

	/** drawItemTooltip: a box with the stack's name in its rarity colour */
	public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
		class_2561 name = stack.method_7964();
		int color = name.method_10866().method_10973() != null
				? name.method_10866().method_10973().method_27716() : stack.method_7932().method_58413().method_532();
		int width = textRenderer.method_1727(name.method_10851());
		int left = x + 12;
		int top = y - 12;
		method_25294(left - 3, top - 3, left + width + 3, top + 11, 0xF0100010);
		method_49601(left - 3, top - 3, width + 6, 14, 0xFF5000FF);
		method_51433(textRenderer, name.method_10851(), left, top, 0xFF000000 | color, true);
	}
}
