/*
 * Holds a text element's string, colour and size, and derives its box from them. The width is the
 * widest line measured at the current size. The height follows a fixed formula of size and line
 * count, and resize inverts that formula to pick a new size. getData and recover write and read
 * the same delimited string, so a reloaded text keeps its size and colour.
 */
package com.lanmemex.RageDroid_Free;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * A text element of the comic; its lines are drawn one under another by Panel.onDraw
 */
public class TextObject extends Graphic {
	private String text;
	private int color, textSize;

	public TextObject() {
		this("", Color.BLACK, 30);
	}

	public TextObject(String text, int color, int textSize) {
		this.text = text;
		this.color = color;
		this.textSize = textSize;
	}

	public TextObject(TextObject temp) {
		this(temp.text, temp.color, temp.textSize);
	}

	/**
	 * Reads data of the form "text</>size</>color", as getData writes it
	 */
	public void recover(String data) {
		int firstDel = data.indexOf("</>");
		// The search starts past the first delimiter, so it finds the second one.
		int secondDel = data.indexOf("</>", firstDel + 3);
		text = data.substring(0, firstDel);
		textSize = Integer.parseInt(data.substring(firstDel + 3, secondDel));
		color = Integer.parseInt(data.substring(secondDel + 3));
	}

	public String[] getLines() {return text.split("\n");}
	public int getColor() {return color;}
	public int getTextSize() {return textSize;}

	// Text never flips, so printReady changes nothing.
	public int getWidth(boolean printReady) {
		Paint p = new Paint();
		p.setTextSize(textSize);
		float width = 0;
		for (String line : getLines())
			width = Math.max(width, p.measureText(line));
		// Rounds up so the box covers the fractional width of the widest line.
		return (int) Math.ceil(width);
	}

	// The baseline of the last line, as Panel.onDraw places it
	public int getHeight(boolean printReady) {
		int lines = getLines().length;
		// Each line takes size/1.25, plus 7 pixels of gap between lines. Size 30 with two lines
		// gives 24*2 + 7 = 55.
		return Math.round(textSize / 1.25f * lines + 7 * (lines - 1));
	}

	/**
	 * Sets the text size so that the lines fill the new height; the width follows from it
	 */
	public void resize(int newWidth, int newHeight) {
		// A zero height leaves no size to solve for, so the size stays as it was.
		if (newHeight == 0)
			return;
		int lines = getLines().length;
		// Solves getHeight for the size. A height of 50 with one line gives 50*1.25 = 62.5, which
		// rounds to 63. A negative height from a flipped drag counts by its absolute value, and
		// the size never drops below 1.
		textSize = Math.max(1, Math.round((Math.abs(newHeight) - 7 * (lines - 1)) * 1.25f / lines));
	}

	public String getType() {
		return "text";
	}

	public String getData() {
		return text + "</>" + textSize + "</>" + color;
	}
}
