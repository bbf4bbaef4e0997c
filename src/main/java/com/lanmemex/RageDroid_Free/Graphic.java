/*
 * Abstract base for items placed on a comic panel: it keeps a position and a lock flag, and
 * subclasses supply size, a type tag and a data string.
 */
package com.lanmemex.RageDroid_Free;

public abstract class Graphic {
	private int _x = 0, _y = 0;
	boolean unlocked;
	
	public Graphic() {
		unlocked = true;
	}
	
	/**
	 * Returns 0 while unlocked and 1 once locked; the no-argument lock toggles between the two.
	 */
	public int getLock() {
		return (unlocked ? 0 : 1);
	}
	
	public void lock() {
		if (unlocked == true) {
			unlocked = false;
		}
		else {
			unlocked = true;
		}
	}
	
	/**
	 * The argument is the unlocked value, so lock(true) unlocks the graphic.
	 */
	public void lock(boolean unlocked) {
		this.unlocked = unlocked;
	}
	
	public int getX() {return _x;}
	public void setX(int value) {_x = value;}
	
	public int getY() {return _y;}
	public void setY(int value) {_y = value;}
	
	public abstract int getWidth(boolean printReady);
	public abstract int getHeight(boolean printReady);
	public abstract String getType();
	public abstract String getData();
	public abstract void resize(int newWidth, int newHeight);
}
