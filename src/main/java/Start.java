/*
 * Splash screen that alternates two logo images centred on a blue background, with commands to
 * quit or move on to the sound prompt. A background thread started in the constructor repaints and
 * waits for the repaint to finish. It then sleeps 350 ms and increments frame, so paint sees a new
 * parity roughly three times a second.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Start extends Canvas implements CommandListener
{
	private midlet app;
	public Image  obraz_logo; //obraz na ekranie
	public Image  obraz_logo1; //obraz na ekranie
	public Image im;
	private Command dalej;
	private Command wyjscie;
	private Thread t;
	private int szerokosc;
	private int wysokosc;
	/**
	 * Only its parity matters: even shows the first logo, odd the second.
	 */
	private int frame=0;

	Start(midlet up)
	{
		szerokosc=getWidth();
		wysokosc=getHeight();
		app=up;
		try
		{	
			
			obraz_logo=Image.createImage("/logo2.png");
			obraz_logo1=Image.createImage("/logo3.png");
		}
		
		catch (IOException e) {
		    e.printStackTrace();
		}
		//animacja - naprzemienne rysowanie dwoch obrazow logo
		t = new Thread(){
			public void run(){
			    while (true) {
			        Start.this.repaint();
			        // Blocks until paint has run, so the increment below comes after the frame is
			        // drawn.
			        Start.this.serviceRepaints();
			        try{
			           sleep(350);
			           }
			        
			        catch(InterruptedException e)
			        {
			           e.printStackTrace();
			           }
			       frame++;
			    }
			}
			};
			
			t.start();         
		dalej=new Command("Dalej", Command.ITEM, 1);
		wyjscie=new Command("Wyjście",Command.EXIT,1);
		  
		addCommand(wyjscie);
		addCommand(dalej);
		
		setCommandListener(this);
	}
	protected void paint(Graphics g)
	{
			    	if(frame%2==0)
			    		{
			    		g.setColor(0,0,255);
						g.fillRect(0, 0, szerokosc,wysokosc);
						g.drawImage(obraz_logo,szerokosc/2, wysokosc/2, Graphics.HCENTER |Graphics.VCENTER);
			    		}
			      
			      else{
			    	  g.setColor(0,0,255);
						g.fillRect(0, 0, szerokosc,wysokosc);
						g.drawImage(obraz_logo1,szerokosc/2, wysokosc/2, Graphics.HCENTER |Graphics.VCENTER);
			    		} 
	
    }//end paint
	
public void commandAction(Command komenda, Displayable ekran) 
	{
		if(komenda==wyjscie)
		{
	       app.notifyDestroyed();
		}
		else
		   if(komenda==dalej)
		   {
		      // Index 5 opens the Start2 sound question, and selectDisplay drops the reference to
		      // this canvas.
		      app.selectDisplay(5);
		   }   

		
		
	}

}
