/*
 * Wraps a bitmap as a panel graphic and keeps the string it was created from, plus whether it is
 * mirrored horizontally or vertically.
 */
package com.lanmemex.RageDroid_Free;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GraphicObject extends Graphic{
	private Bitmap _bitmap;
	private Boolean widthFlip = false, heightFlip = false;
	
	private String pic;
	
	public GraphicObject(Bitmap bitmap, String pic) {
		_bitmap = bitmap;
		this.pic = pic;
	}
	
	/**
	 * Copies the bitmap reference and flip state but not position or lock, so the copy starts at
	 * 0,0 and unlocked, sharing one Bitmap with the source until either is resized.
	 */
	public GraphicObject(GraphicObject temp){
		_bitmap = temp.getGraphic();
		pic = temp.getData();
		if(temp.getFlipped(1) == -1)
			widthFlip = true;
		if(temp.getFlipped(2) == -1)
			heightFlip = true;
	}
	
	public Bitmap getGraphic() {return _bitmap;}
	
	public void resize(int newWidth, int newHeight) {
		// A zero dimension keeps the current size: resizing a 200x100 bitmap to 100 by 0 scales by
		// 0.5 and 1.0, giving 100x100.
		if (newWidth == 0)
			newWidth = getWidth(false);
		if (newHeight == 0)
			newHeight = getHeight(false);
		
		float scaleWidth = ((float) newWidth) / getWidth(false);
		float scaleHeight = ((float) newHeight) / getHeight(false);
		
		// Create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// Resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// Recreate the new Bitmap
		Bitmap temp = Bitmap.createBitmap(_bitmap, 0, 0, _bitmap.getWidth(),
				_bitmap.getHeight(), matrix, true);
		
		_bitmap = temp;
	}
	
	public int getWidth(boolean printReady) {
		// With printReady, a flipped axis reports a negative size, so a flipped 120-wide bitmap
		// gives -120 and callers can read the flip from the sign.
		if (widthFlip && printReady)
			return (_bitmap.getWidth()*-1);
		return _bitmap.getWidth();
	}
	
	public int getHeight(boolean printReady) {
		if (heightFlip && printReady)
			return (_bitmap.getHeight()*-1);
		return _bitmap.getHeight();
	}

	public void setFlipped(int which) {
		if (which == 1){
			if(!widthFlip)
				widthFlip = true;
			else
				widthFlip = false;
		}
		if (which == 2){
			if(!heightFlip)
				heightFlip = true;
			else
				heightFlip = false;
		}
	}

	/**
	 * Returns a multiplier: -1 when the chosen axis (1 width, 2 height) is flipped, otherwise 1,
	 * including for any other axis number.
	 */
	public int getFlipped(int which) {
		if (which == 1 && widthFlip == true)
			return -1;
		else if (which == 2 && heightFlip == true)
			return -1;

		return 1;
	}
	
	public String getType() 
	{
		return "pic";
	}
	
	public String getData()
	{
		return pic;
	}
}
