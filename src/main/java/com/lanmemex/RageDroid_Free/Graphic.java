package com.lanmemex.RageDroid_Free;

public abstract class Graphic {
	private int _x = 0, _y = 0;
	boolean lock;
	
	public Graphic() {
		lock = true;
	}
	
	public int getLock() {
		return (lock ? 0 : 1);
	}
	
	public void lock() {
		if (lock == true) {
			lock = false;
		}
		else {
			lock = true;
		}
	}
	
	public void lock(boolean temp) {
		lock = temp;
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
