package com.lanmemex.RageDroid_Free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Manages the comic editor surface as well as all functions regarding the manipulation of the comic
 * handles drawing of all elements
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	private transient ComicThread _thread;
	private ArrayList<Graphic> _graphics; 
	private Graphic _currentGraphic;
	private Context base; 
	private int numPanels, modX, modY, focus, editX, editY,quality,lastTrack, scrollOffset;
	private String filename;
	private boolean editSize, loading;
	private Boolean doneSaving;

	/**
	 * Initializes instance of the Panel class
	 * @param context
	 * @param panels
	 * @param name
	 */
	public Panel(Context context,int panels,String name)
	{
		super(context);
		base=context;
		setOnTouchListener(dragt);
		setLongClickable(true);
		numPanels = panels;
		filename = name;
		quality =  4;
		modX = 0;
		modY =0;
		focus = 0;
		editSize = false; 
		editX =0; editY =0;
		getHolder().addCallback(this);
		
		setFocusable(true); 
		_graphics = new ArrayList<Graphic>(); 
		scrollOffset=0; 
		 
	}
	/**
	 * 
	 * @return the array of graphics associated with the current comic
	 */
	public ArrayList<Graphic> getGraphics()
	{
		return _graphics; 
	}
	
	
	/**
	 * Sets the _graphics data structure to the given ArrayList
	 * @param g
	 */
	public void setGraphics(ArrayList<Graphic> g)
	{
		_graphics = g; 
	}
	
	/**
	 *0 == not editing, 1 ==graphic, 2==text
	 * @return int representing state of the panel
	 */
	public int getState()
	{
		// Text reports 2 whenever it is selected. A picture reports 1 only while it is in move
		// focus (red frame).
		if(_currentGraphic != null)
		{
			
			if(_currentGraphic.getClass().equals(TextObject.class))
				return 2; 
			else if (focus == 1)
				return 1; 
		}
		return 0;
	}
	
	/**
	 * loads saved comic when ready
	 */
	@Override
	public void onMeasure(int width, int height)
	{
		super.onMeasure(width, height);
		
		// Recovery waits for a non-zero size because stored positions are scaled by the width, and
		// runs once, so a later measure keeps unsaved edits.
		if(getWidth() >0 && getHeight() > 0 && !loading)
		{
		loading=true;
		recoverPanelTask task=new recoverPanelTask();
		task.execute();
		 
		
		}
		
	}
	
	/**
	 * Expands comic by one page, warning when the comic gets long
	 */
	public void addPanel()
	{
		if (numPanels > 30)
			Toast.makeText(base,"Writing an epic tale eh?\nYou're going to break things....", Toast.LENGTH_LONG).show(); 
		// Panels come in pairs, one per column, so this adds a row.
		numPanels+=2; 
	}

	 /** 
	  * Thins comic by one page, will not erase any elements on pages removed
	  */
	public void removePanel()
	{
		// Keeps at least one row. Elements below the new end are left in place.
		if (numPanels <=2)
			Toast.makeText(base,"Cannot make comic empty",Toast.LENGTH_LONG).show(); 
		else
		numPanels-=2;
	}

	 
	/**
	 * Moves resize marker to a location that keeps the proportions of the current graphic
	 * @param x
	 * @param y
	 */
	private void fixResize(float x,float y)
	{
		 
		int currentH = _currentGraphic.getHeight(false); 
		int currentW= _currentGraphic.getWidth(false); 
		double ratio = (double)currentW/currentH;
		int modY= (int) y- _currentGraphic.getY(); 
		int modX= (int) x- _currentGraphic.getX(); 
		
		int projectionHeight= (int) (modX/ratio); 
		int projectionWidth = (int)( modY*ratio);
		
		if(y > _currentGraphic.getY()) 
			{
			if (projectionHeight<0)
				projectionHeight=projectionHeight*-1; 
			}
		else
			{
			if(projectionHeight>0)
			projectionHeight*=-1; 
			 
			}
		if(x > _currentGraphic.getX())
			{
			if (projectionWidth<0)
				projectionWidth= projectionWidth*-1; 
			}
		else 
			{
			if( projectionWidth>0)
				projectionWidth=projectionWidth*-1; 
			}
		
		 
		
		// Follows whichever drag gives the smaller box at the graphic's aspect ratio. Example: a
		// 200x100 graphic (ratio 2) dragged by dx=100, dy=100 gives projectionHeight=50 and
		// projectionWidth=200; since 200 > 100, editY becomes getY()+50 and editX keeps the drag's
		// 100, so the marker frames 100x50.
		if(Math.abs(projectionWidth)>Math.abs(modX))
			{
			editY = _currentGraphic.getY()+projectionHeight; 
			
			}
		else
			{
			editX = _currentGraphic.getX()+projectionWidth;
			
			}
		
			
		
		 
		
		
	}
	
	 
	/**
	 * restored to minimum size so 2 objects fit across comic
	 * ideal for 2 objects
	 */
	public void fit()
	{
		
		if(_currentGraphic.getClass().equals(GraphicObject.class) )
		{
			if(_currentGraphic.getData().startsWith("2-Panel"))
				_currentGraphic.resize(getWidth(),(int)(getWidth()/2*(.8))+1);
			else
		_currentGraphic.resize(getWidth()/2,(int)(getWidth()/2*(.8))+1);
		}
		else {
			
		_currentGraphic.resize(getWidth()/2,(int)(getWidth()/2*(.8))+1);
		}
		
		// Snaps to the left or right column, depending on which half the graphic currently starts
		// in.
		if(_currentGraphic.getX() < getWidth()/2)
			_currentGraphic.setX(0);
		else 
			_currentGraphic.setX(getWidth()/2);
		// Snaps Y down to the top of the row it lies in. Example: width 720 gives a row height of
		// 288, so y=600 falls in row 2 and becomes 576.
		_currentGraphic.setY((int)(getWidth()/2*(.8)*(int)(_currentGraphic.getY()/(getWidth()/2*(.8)))));
		
		
	}
	
	/**
	 * Adds a black panel image to the comic
	 */
	public void blackPanel()
	{
		 
		add("Colors/black.png"); 
		
	}
	
	/**
	 * Opens the accompanying image in the comic editor, if it is a custom image
	 * it is opened from the external storage associated with the device
	 * @param local
	 * @return true if successfully loaded false otherwise
	 */
	public boolean add(String local)
	{
		
		
		
		 if(local.startsWith("Custom Pics")){
			  
			  // Skips the 11-character "Custom Pics" prefix and the separator that follows it.
			  String picName = local.substring(12);
			 
			  
				FileInputStream fis;
				
				BitmapFactory.Options options;
			  
				  try{
					 options= new BitmapFactory.Options(); 
					 fis= new FileInputStream(Environment.getExternalStorageDirectory().toString() + "/myragepics/" +picName); 
					 // Decodes at a reduced sample size. A higher quality value gives a smaller
					 // bitmap.
					 options.inSampleSize=quality;
					  
				      _currentGraphic= new GraphicObject(BitmapFactory.decodeStream(fis,null,options),local);
				      
				      fis.close(); 
				  }
				  
				  catch(FileNotFoundException e){
					  e.printStackTrace(); 
					  Toast.makeText(base,e.toString(), Toast.LENGTH_LONG).show(); 
					  return false;
				  } 
				  catch(Exception e){
					  e.printStackTrace(); 
					  Toast.makeText(base,e.toString(), Toast.LENGTH_LONG).show(); 
					  return false;
				  }
			  
		  }
		  else { 
		    try// open stream and bitmap from a file using the assets manager in context
			{
		        InputStream stream = base.getAssets().open(local);
		        _currentGraphic = new GraphicObject(BitmapFactory.decodeStream(stream),local);
		        
		        stream.close();
		    }
		    catch (IOException ioe)
		    {
		        Toast.makeText(getContext(),"Error accessing image "+local, Toast.LENGTH_SHORT).show();
		        return false;
		    }
		  }
		
		// scrollOffset is 0 or negative, so its absolute value is the comic y at the top of the
		// visible area. New elements appear there.
		_currentGraphic.setY(Math.abs(scrollOffset));
		 
		SQLiteDatabase db = new DataHelper(base,filename).getWritableDatabase();
		ContentValues temp=new ContentValues(); 
		 temp.put("type", _currentGraphic.getType());
		 temp.put("data", _currentGraphic.getData());
		 temp.put("x", (double)_currentGraphic.getX()/getWidth());
		 // Positions and sizes are stored as fractions so recoverPanel can scale them to any
		 // screen width. x and width are divided by the view width, y and height by the total
		 // comic height (width/2*0.8 per row, numPanels/2 rows). Example: width 720 and 4 panels
		 // give 288*4/2 = 576.
		 temp.put("y",(double) _currentGraphic.getY()/(int)(getWidth()/2*(.8)*numPanels/2));
		 temp.put("width",(double)_currentGraphic.getWidth(true)/(getWidth())); 
		 temp.put("height",(double)_currentGraphic.getHeight(true)/(int)(getWidth()/2*(.8)*numPanels/2)); 
		 temp.put("lock", _currentGraphic.getLock());
		 db.insert(filename, null, temp);
		 db.close();
		 temp.clear();

		 // The render thread holds this same holder lock while drawing, so list changes cannot
		 // happen mid-iteration. _thread exists only after surfaceCreated, so this method must not
		 // be called earlier.
		 synchronized (_thread.getSurfaceHolder()) {
				return _graphics.add(_currentGraphic);
			}
	}
	
	/**
	 * Removes current graphic from the comic
	 * @return true if successfully removed false otherwise
	 */
	public boolean remove()
	{
		synchronized (_thread.getSurfaceHolder()) {
		_graphics.remove(_currentGraphic);
		}
		_currentGraphic=null;
		editSize=false;
		focus = 0;
		return true;
	}
	
	/**
	 * Marks the chosen text or message box for editing
	 */
	public void editFace()
	{
		if(_currentGraphic==null)
			Toast.makeText(base,"You must select a face first(Black Border)", Toast.LENGTH_LONG).show();
		else
		{
		 	focus=2;
		 
		}
	 
	}
	
	/**
	 * Puts current on on resize mode, dragging will alter its size
	 */
	public void resize()
	{
		if(_currentGraphic==null)
		{
			Toast.makeText(base,"You must select a face first(Black Border)", Toast.LENGTH_LONG).show();
		}
		else {
			editSize=true;
			 focus=2;
			 editX=_currentGraphic.getWidth(false)+_currentGraphic.getX();
			 editY=_currentGraphic.getHeight(false)+_currentGraphic.getY();
		}
	}
	
	/**
	 * Locks current graphic in place
	 * Allows to interact with elements underneath this element
	 */
	public void lockCurrent()
	{
		_currentGraphic.lock(); 
	}
	
	
	/**
	 * Locks all graphics associated with this comic, prevents Future modifications or interaction with current graphic
	 */
	public void lockAll()
	{
		for(Graphic g:_graphics)
		{
			g.lock(false);
		}
	}
	
	/**
	 * Unlocks all interactive elements
	 */
	public void unlockAll()
	{
		for(Graphic g:_graphics)
		{
			g.lock(true);
		}
	}
	/**
	 * Copies current graphic and offsets it by next mod value
	 * @return true if copied false otherwise
	 */
	public  boolean copy()
	{
		 boolean d=false;
		 if (_currentGraphic.getClass().equals(GraphicObject.class))
		 {
			 
			 GraphicObject copied = new GraphicObject(((GraphicObject)_currentGraphic));
			 // The copy lands at the top of the visible area. Only exact GraphicObject and
			 // TextObject classes are copied.
			 copied.setY(Math.abs(scrollOffset));
			 synchronized (_thread.getSurfaceHolder()) {
					 d=_graphics.add(copied);
				}
		 }
		 else if(_currentGraphic.getClass().equals(TextObject.class))
		 {
			 TextObject copied = new TextObject((TextObject)_currentGraphic);
			 copied.setY(Math.abs(scrollOffset));
			 synchronized (_thread.getSurfaceHolder()) {
					 d=_graphics.add(copied);
				}
		 }
		 else Toast.makeText(base,"Failed to copy graphic", Toast.LENGTH_SHORT).show();
		return d; 
	}
	/**
	 * Adds text to current comic
	 * @param text
	 * @param color
	 * @param textSize
	 * @return true if added to comic, false otherwise
	 */
	public boolean addText(String text,int color,int textSize)
	{
		
		 TextObject temp=new TextObject(text,color,textSize); 
		 temp.setY(Math.abs(scrollOffset));
		 _currentGraphic=temp; 
		 synchronized (_thread.getSurfaceHolder()) {
				return _graphics.add(_currentGraphic);
			}
	}
	/**
	 * Modifies current text object to display as specified
	 * @param text
	 * @param color
	 * @param textSize
	 */
	public void modifyText(String text,int color,int textSize)
	{
		int x = _currentGraphic.getX();
		int y = _currentGraphic.getY();
		
		synchronized (_thread.getSurfaceHolder()) {
			_graphics.remove(_currentGraphic);
			}
		 
		TextObject temp=new TextObject(text,color,textSize); 
		
		temp.setX(x);
		temp.setY(y);
		
		synchronized (_thread.getSurfaceHolder()) {
			_graphics.add(temp); 
			}
		_currentGraphic=temp; 
	}
	/**
	 * Moves the current graphic to the front
	 */
	public void bringFront()
	{
		int i; 
		
		// When the graphic is already last (drawn on top), it goes to index 0 (the back).
		// Otherwise i = old size - 1, which equals the size after removal, so add(i) appends it to
		// the front.
		if(_graphics.get(_graphics.size()-1).equals(_currentGraphic))
			i=0; 
		else
			i= _graphics.size()-1; 
		
		Graphic moved=_currentGraphic;
		// This also clears the selection and edit mode.
		remove(); 
		
		
		 
		
		synchronized (_thread.getSurfaceHolder()) {
		_graphics.add(i,moved);
		}
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		 
		
	}
	/**
	 * Creates and runs panel so that it may be drawn upon
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		 _thread = new ComicThread(getHolder(), this);
		_thread.setRunning(true);
		_thread.start();
		 
		
	}
	
	/**
	 * Handles destroying operation for the panel
	 */

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		boolean retry = true;
		_thread.setRunning(false);
		// Keeps waiting through interrupts until the render thread has stopped, so nothing draws
		// to a destroyed surface.
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		
	}
	
	/**
	 * 
	 * @return text from the chosen textObject
	 */
	public String getCurrentText()
	{
		return ((TextObject)_currentGraphic).getData();
	}
	
	/**
	 * Saves current comic drawing to a file as specified
	 * file is saved to external storage under folder myragecomics/
	 * @param filename
	 * @return true if successfully saved, false otherwise
	 */
	public boolean saveFinal(String filename)
	{
		boolean d=false;
		_currentGraphic=null;
		editSize=false;
		focus = 0;
		scrollOffset=0;
		// Selection, resize marker and scroll are cleared first so the export shows no frames and
		// starts at the top. The bitmap is exactly the comic height.
		Bitmap b= Bitmap.createBitmap(getWidth(), (int)(getWidth()/2*(.8)*numPanels/2), Bitmap.Config.ARGB_8888); 
		Canvas map= new Canvas(b); 
		onDraw(map);
		
		 String folder= Environment.getExternalStorageDirectory().toString() + "/myragecomics/"; 
		File dir = new File(folder); 
		File n = new File(folder,filename+".png"); 
		dir.mkdirs(); 
		
		 
		OutputStream out=null; 
		try{ 
			n.createNewFile(); 
			out= new FileOutputStream(n); 
			 
			// PNG is lossless, so the 40 does not change the image.
			b.compress(Bitmap.CompressFormat.PNG, 40, out); 
		      out.flush(); 
		      out.close(); 
		d=true; 
		} catch (FileNotFoundException e){
			e.printStackTrace(); 
		    toast(e.toString(), Toast.LENGTH_LONG); 
		}
		catch(Exception e){
			e.printStackTrace();
			 toast(e.toString(), Toast.LENGTH_LONG); 
		}
		finally{
			try{ if(out!=null) out.close(); } catch(IOException e){}
		}
		 
			
		return d; 
	}
	
	/**
	 * 
	 * @return number of pages associated with current comic
	 */
	public int getPanels()
	{
		return numPanels; 
	}
	
	/**
	 * Draws to the given canvas
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.WHITE);
		
		
		// Draws numPanels/2 + 1 row borders, one above each row and one under the last, shifted by
		// the scroll offset.
		for(int c=0; c<= (numPanels/2);c++) 
		canvas.drawLine(0,scrollOffset+(float)(getWidth()/2*(.8))*c,getWidth(),scrollOffset+(float)(getWidth()/2*(.8))*c,new Paint());
	
		 
		canvas.drawLine(getWidth()/2,0,getWidth()/2,(int)(getWidth()/2*(.8)*numPanels/2),new Paint());
		
		for (Graphic g  : _graphics ){
			Paint p= new Paint(); 
			
			
			if (g.equals(_currentGraphic)){
				if(focus==1){
					p.setColor(Color.RED); 
					canvas.drawRect(new Rect(_currentGraphic.getX()-5,_currentGraphic.getY()-5+scrollOffset,_currentGraphic.getX()+_currentGraphic.getWidth(false)+5,_currentGraphic.getY()+scrollOffset+_currentGraphic.getHeight(false)+5),p);
				}
				else if (focus ==2){
					p.setColor(Color.BLUE); 
					canvas.drawRect(new Rect(_currentGraphic.getX()-5,_currentGraphic.getY()-5+scrollOffset,_currentGraphic.getX()+_currentGraphic.getWidth(false)+5,_currentGraphic.getY()+_currentGraphic.getHeight(false)+5+scrollOffset),p); 
				}
			}
			
			
			
			if (g.getClass().equals(GraphicObject.class))
			{
							Bitmap b= ((GraphicObject)g).getGraphic();
						  	
							canvas.drawBitmap(b, g.getX(), g.getY()+scrollOffset,null);
				 }
		
			
			else if (g.getClass().equals(TextObject.class)){
				 	String[] lines=((TextObject)g).getLines(); 
			 
			 
				 	for (int i=0;i<lines.length;++i){
				 		if(g.equals(_currentGraphic) && focus==1)
					 		p.setColor(Color.BLACK);
				 		else
				 		p.setColor(((TextObject)g).getColor()); 
				 		p.setTextSize(((TextObject) g).getTextSize());
			 			canvas.drawText(lines[i],g.getX(),g.getY()+scrollOffset+((TextObject) g).getTextSize()/1.25f*(i+1)+i*7,p);
				 	 			//draw each line one at a time with a space for separation
				 	}
			 	} 
			} 
			
		if(editSize==true)
		{
			
			canvas.drawLine(_currentGraphic.getX(),_currentGraphic.getY()+scrollOffset, editX,_currentGraphic.getY()+scrollOffset,new Paint());
			canvas.drawLine(editX,_currentGraphic.getY()+scrollOffset, editX,editY+scrollOffset,new Paint());
			canvas.drawLine(_currentGraphic.getX(),_currentGraphic.getY()+scrollOffset, _currentGraphic.getX(),editY+scrollOffset,new Paint());
			canvas.drawLine(_currentGraphic.getX(),editY+scrollOffset, editX,editY+scrollOffset,new Paint());
		}
		
		
		// Fills everything below the comic's bottom edge with the default paint, marking where the
		// comic ends.
		canvas.drawRect(0,(float)(getWidth()/2*(.8)*numPanels/2),getWidth(),getHeight(),new Paint());
		
	}

	/**
	 * Finds selected graphic 
	 * @param x
	 * @param y
	 * @return -1 if nothing chosen, or id associated with this graphic
	 */
	public int findGraphic(int x, int y) {
		
		int left, top; 
		// Searches from the end of the list because later elements are drawn on top. Locked
		// elements (getLock() != 0) are never picked.
		for (int c = _graphics.size()-1; c >= 0; c--) {
			Graphic g= _graphics.get(c);
			left=g.getX();
			top=g.getY();
			
			
			if (left <= x && (left + g.getWidth(false)) >=x
					&& (scrollOffset+top <= y && scrollOffset+top+ g.getHeight(false) >= y) && g.getLock()==0) {
				return c;
			}
				
		}

		return -1;
	}
	
	 
	/**
	 * Draws elements to the comic
	 */
	class ComicThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private Panel _panel;
		private boolean _run;

		public ComicThread(SurfaceHolder surfaceHolder, Panel panel) {
			_run=false; 
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(Boolean run) {
			_run = run;
		}

		@Override
		public void run() {
			Canvas c;
			while (_run) {
				c = null;
				try {
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						_panel.onDraw(c);
					}
				} finally {
					// Posts only a canvas that was actually locked.
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		public SurfaceHolder getSurfaceHolder() {
			return _surfaceHolder;
		}

		public boolean getRunning() {
			return _run;
		}
	}
	/**
	 * Responds to all touch interaction with the comic editor
	 */
	public OnTouchListener dragt=new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			int index; 
			synchronized (_thread.getSurfaceHolder()) {
			switch(event.getAction())
			{
			
	
			
			case MotionEvent.ACTION_DOWN: 
				
				if((index=findGraphic((int)event.getX(),(int)event.getY()))!=-1) 
				{
					
					_currentGraphic=_graphics.get(index); 
					// The grab offset keeps the graphic from jumping to the finger while it is
					// dragged.
					modX = (int) event.getX()-_currentGraphic.getX(); 
					modY= (int) event.getY()-_currentGraphic.getY(); 
					// During resize the focus stays at 2 so the blue frame remains.
					if(!editSize)
					focus =1;
				}
				else{
					_currentGraphic=null; 
					editSize=false;
					focus = 0;
					// A touch on empty space deselects and starts scroll tracking from this y.
					lastTrack =(int)event.getY(); 
				}
			
					break; 
			
			
	
					
			case MotionEvent.ACTION_MOVE: 
				
				if (editSize)
				{
					
					editX = (int) event.getX(); 
					// editY is kept in comic coordinates by removing the scroll offset. Only
					// pictures keep their aspect ratio; text resizes freely.
					editY = (int) event.getY()-scrollOffset; 
					if(_currentGraphic.getClass().equals(GraphicObject.class))
					fixResize(event.getX(),event.getY()-scrollOffset);
					 
				}
				else if(_currentGraphic==null)
				{
					 
					
						scrollOffset+=((int)event.getY())-lastTrack;
						lastTrack=(int)event.getY(); 
				 
						
						
						// Clamps the scroll offset to the range [-(comicHeight - viewHeight), 0],
						// and pins it to 0 when the comic is shorter than the view. Example: width
						// 720 and 8 panels give comicHeight 1152; in an 800 px view, scrollOffset
						// stays within [-352, 0].
						if(!(scrollOffset>0 || (v.getWidth()/2*(.8)*numPanels/2)-v.getHeight()<0))
						{
							if(Math.abs(scrollOffset)>(v.getWidth()/2*(.8)*numPanels/2)-v.getHeight())
								scrollOffset=(int)((v.getWidth()/2*(.8)*numPanels/2)-v.getHeight())*-1;
						}
						else
							scrollOffset=0; 				 
				}
				 
				else{
				
					
					_currentGraphic.setX((int) event.getX()-modX); 
					_currentGraphic.setY((int) event.getY()-modY); 
				}
		 
					break;
					
			case MotionEvent.ACTION_UP:
				if (editSize==true)
				{ 
					// A drag up or left leaves a negative size, which is marked with flipped flag
					// 1 for width and 2 for height.
					_currentGraphic.resize(editX-_currentGraphic.getX(), editY-_currentGraphic.getY());
					if(_currentGraphic.getClass().equals(GraphicObject.class))
					{
						if(editX-_currentGraphic.getX()<0)
							((GraphicObject)(_currentGraphic)).setFlipped(1);
						if(editY-_currentGraphic.getY()<0)
							((GraphicObject)(_currentGraphic)).setFlipped(2);
					}
					 
				
				}
					break; 
			}
		
		}

			return true; 

		}
		
	};
	
	/**
	 * Increases the quality of graphics added in the future
	 * @return the new size of the the original graphic must be divided by this number
	 */
	public int  increaseQuality()
	{
		// Lower values mean larger decoded bitmaps. The range is kept within 1..25.
		quality--; 
		if(quality<=1)
			quality=1;
		return quality; 
		
	}
	
	/**
	 * Decreases the quality of graphics added in the future
	 * @return the new size of the original graphic must be divided by this number
	 */
	public int decreaseQuality()
	{
		quality++; 
		if(quality>25)
			quality=25; 
		return quality; 
		
	}
	
	/**
	 * Writes the page count, quality and every element of the comic to the given table
	 * @param name
	 * @return false if the comic was never loaded, true otherwise
	 */
	public boolean savePanel(String name)
	{
		// doneSaving is null until recoverPanel finishes, so a save before loading cannot
		// overwrite the table with a partial comic. false means another save is in progress.
		if(doneSaving==null)
			return false;
		
		if(doneSaving)
		{
			doneSaving=false;
			DataHelper help=new DataHelper(base,name);
			SQLiteDatabase db=help.getWritableDatabase();
			help.restart(db);
			ContentValues temp=new ContentValues();
			temp.put("type", "data");
			temp.put("data", Integer.toString(numPanels));
			db.insert(name, null, temp);
			temp.clear();
			temp.put("type", "quality");
			temp.put("data", Integer.toString(quality));
			db.insert(name, null, temp);
			temp.clear();
			// A failing element is skipped with a toast, and the rest are still written.
			for(int c=0;c<_graphics.size();c++)
			{
				try{
					temp.put("type", _graphics.get(c).getType());
					temp.put("data", toStoredData(_graphics.get(c).getData(),c));
					temp.put("x", (double)_graphics.get(c).getX()/getWidth());
					temp.put("y",(double) _graphics.get(c).getY()/(int)(getWidth()/2*(.8)*numPanels/2));
					temp.put("width",(double)_graphics.get(c).getWidth(true)/(getWidth()));
					temp.put("height",(double)_graphics.get(c).getHeight(true)/(int)(getWidth()/2*(.8)*numPanels/2));
					temp.put("lock", _graphics.get(c).getLock());
					db.insert(name, null, temp);
					temp.clear();
				}
				catch(Exception e)
				{
					Toast.makeText(base,"Lost a graphic", Toast.LENGTH_SHORT).show();
				}
			}
			db.close();
		}
		else
			Toast.makeText(base,"You must wait until finished populating, or you will break things....", Toast.LENGTH_SHORT).show();
		
		doneSaving=true;
		return true;
	}
	
	
	/**
	 * Recovers the saved comic in the background, scaled to the current panel width
	 */
	private class recoverPanelTask extends AsyncTask<String, Void, String> {
		int width=0; 
		int height=0; 
		protected void onPreExecute() { 
			// Dimensions are read here, before the background work starts.
			width=getWidth(); 
			height=(int)(getWidth()/2*(.8)*numPanels/2); 
			
			
			
		}
		
		protected String doInBackground(String... urls) {
			recoverPanel(filename,width,height); 
		    return "Finished";
		 } 
		
		protected void onPostExecute(String result) {
			 
		    
		 } 
		
	}
	
	/**
	 *  Selects recovery method depending on type of element read in database then recovers that element.
	 * Positions and sizes are scaled by the given dimensions
	 * @param name
	 * @param width
	 * @param height
	 */
	public void recoverPanel(String name,int width, int height)
	{
		SQLiteDatabase db = new DataHelper(base,name).getWritableDatabase();
		Cursor c;
		Graphic element;
		_graphics = new ArrayList<Graphic>(); 
		
		synchronized (_thread.getSurfaceHolder()) {	
			element = new TextObject("Loading....",Color.RED,50);
			element.lock(); 
			_graphics.add(element); 
			} 
		
		c = db.query(name,null , null, null, null, null, null);
		String picName; 
		if (c.moveToFirst()) {
			for(int l=0;l<c.getCount();l++)
				{
					try{
					
					// A "quality" row must come before any "pic" row so custom pictures decode at
					// the saved sample size; savePanel writes it before the graphics.
					if(c.getString(1).equals("quality"))
					{quality=Integer.parseInt(c.getString(2));}
					if (c.getString(1).equals("pic")){
						picName=""; 
						
						 element=null; 
						if(c.getString(2).startsWith("Custom Pics")){
							
							
							picName= c.getString(2).substring(12); 
							 
							
						    FileInputStream fis;
							
						try{
						    BitmapFactory.Options options= new BitmapFactory.Options(); 
							 fis= new FileInputStream(Environment.getExternalStorageDirectory().toString() + "/myragepics/" +picName); 
							 options.inSampleSize=quality;
							  
						      element= new GraphicObject(BitmapFactory.decodeStream(fis,null,options),c.getString(2));
						      
						      fis.close(); 
						  }
						  
						catch(FileNotFoundException e){
							e.printStackTrace(); 
							  toast(e.toString(), Toast.LENGTH_LONG); 
						  } 
						  catch(Exception e){
							  e.printStackTrace(); 
							  toast(e.toString(), Toast.LENGTH_LONG); 
						}}
						else{
							InputStream stream = null;
							
							
					    try// open stream and bitmap from a file using the assets manager in context
						{
					        stream = base.getAssets().open(c.getString(2));
					        element = new GraphicObject(BitmapFactory.decodeStream(stream),c.getString(2));
					        
					        stream.close();
					    }
					    catch (IOException ioe)
					    {
					        toast("Error accessing image "+c.getString(2), Toast.LENGTH_SHORT);
					        break;
					    }
					    
						}
					    if(element!=null)
						{
							
							// Column 1 is the type, 2 the data, 3-6 are x, y, width and height as
							// fractions, and 7 is the lock flag. Multiplying by the width and
							// height captured before loading restores pixel values.
							element.setX((int)Math.round(c.getDouble(3)*(width)));
							element.setY((int)Math.round(c.getDouble(4)*(height)));
							element.resize((int)Math.round(c.getDouble(5)*(width)), (int)Math.round(c.getDouble(6)*(height)));
							// A negative stored width or height means the graphic was flipped
							// along that axis when it was resized.
							if(c.getDouble(5)<0)
								((GraphicObject)(element)).setFlipped(1);
							if(c.getDouble(6)<0)
								((GraphicObject)(element)).setFlipped(2);
							 
							// A stored lock value of 1 maps to lock(false), the same call lockAll
							// uses.
							if(c.getInt(7)==1)
								element.lock(false); 
							else
								element.lock(true); 
							synchronized (_thread.getSurfaceHolder()) {
								_graphics.add(element); 							}
						}
						}
						else if (c.getString(1).equals("text")){
								element= new TextObject(); 
								((TextObject)element).recover(toPixelData(c.getString(2)));
								element.setX((int)Math.round(c.getDouble(3)*(width)));
								element.setY((int)Math.round(c.getDouble(4)*(height)));
								element.resize((int)Math.round(c.getDouble(5)*(width)), (int)Math.round(c.getDouble(6)*(height)));
								
								if(c.getInt(7)==1)
									element.lock(false); 
								else
									element.lock(true); 
								synchronized (_thread.getSurfaceHolder()) {
									_graphics.add(element);	
									} 
								
							}
					
					c.moveToNext(); 
					} 
					catch(Exception e)
					{
						c.moveToNext();
					toast("Lost an element", Toast.LENGTH_SHORT);
				}}
		} 
		c.close();
		db.close();
		doneSaving=true;
		// The "Loading...." placeholder was added first and loaded elements are only appended, so
		// it is still at index 0 here.
		synchronized (_thread.getSurfaceHolder()) { 
			_graphics.remove(0); 
			
		}
			
	}
	/**
	 * Shows a message on the UI thread, as the recovery and upload threads have no looper
	 * @param text
	 * @param length
	 */
	private void toast(final String text, final int length)
	{
		post(new Runnable() {
			public void run() {
				Toast.makeText(base, text, length).show();
			}
		});
	}
/**
 * Converts stored text data, whose text size is a fraction of the width, back to a text size in pixels
 * @param data
 * @return the text data with the text size in pixels
 */
	private String toPixelData(String data)
	{
		// Text data has the form "text</>size</>n" and needs two "</>" delimiters, otherwise
		// substring or parse throws. Example: a stored size of 0.05 at width 720 becomes 36 px.
		int delim=data.indexOf("</>"); 
		int again= data.indexOf("</>",delim+3); 
		String text=data.substring(0,delim); 
		 
		int size=(int)Math.round(Double.parseDouble(data.substring(delim+3,again))*getWidth()); 
		int color= Integer.parseInt(data.substring(again+3)); 
		return text+"</>"+Integer.toString(size)+"</>"+ Integer.toString(color); 
		
	}
	/**
	 * Prepares the data of an element for saving, if the element is a TextObject its text size is stored as a fraction of the width
	 * @param data
	 * @param loc
	 * @return data as a string
	 */
	private String toStoredData(String data,int loc)
		{
		int again; 
		if(_graphics.get(loc).getClass().equals(TextObject.class)){
			int delim=data.indexOf("</>"); 
		 	again= data.indexOf("</>",delim+3); 
			String text=data.substring(0,delim); 
			// This is the inverse of toPixelData(String). Example: 36 px at width 720 is stored as
			// 0.05, so text keeps its proportion on other screen widths.
			double size=((double)(Integer.parseInt(data.substring(delim+3,again)))/getWidth()); 
			int color= Integer.parseInt(data.substring(again+3)); 
			return text+"</>"+Double.toString(size)+"</>"+ Integer.toString(color); 
		}
		
		
		return data; 
		
	}
	 
	

}
