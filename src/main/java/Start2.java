/*
 * Asks whether sound should be on, showing a full-screen picture with a blinking sound icon and
 * Tak/Nie labels in the bottom corners above the soft keys. As on the splash screen, a thread
 * repaints every 350 ms and bumps frame. Soft-key presses store the answer in the midlet's dzwiek
 * flag and open the options list.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Start2 extends Canvas
{
	private midlet app;
	private Image dzwiek;
	private Image ekran;
	private int wysokosc;
	private int szerokosc;
	private Thread t;
	private int frame=0;


	Start2(midlet up)
	{
		app=up;
		wysokosc=getHeight();
		szerokosc=getWidth();
		try
			{
				dzwiek=Image.createImage("/dzwiek.png");
				ekran=Image.createImage("/dzwiek1.png");
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		//animacja - miganie ikony dzwieku
		t = new Thread()
		{
			public void run()
			{
			while (true) 
			      {
			      Start2.this.repaint();
				  Start2.this.serviceRepaints();
				  try
				     {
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
	}
	
	protected void paint(Graphics g) 
	 {
		   // Set on every paint, and the labels below anchor to the current full-screen size.
		   setFullScreenMode(true);
		   
		   
		    g.setColor(0,0,255);
			g.fillRect(0,0,szerokosc,wysokosc);
			g.drawImage(ekran,0,0,Graphics.TOP|Graphics.LEFT);
		    // The icon appears only on odd frames, so it is hidden and shown in turn.
		    if(frame%2!=0)
		       {  	
		       g.drawImage(dzwiek,20,80,Graphics.TOP|Graphics.LEFT);    	
		       }
		    g.setColor(0,0,0);
		    g.drawString("Tak",getWidth(),getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
		    g.drawString("Nie",0,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
	 }
	protected void keyPressed(int keyCode)
	 {
		//prawy klawisz funkcyjny - "Tak"
		if (keyCode == -7)
			{
				app.dzwiek=true;
				app.selectDisplay(1);
			}
		//lewy klawisz funkcyjny - "Nie"
		if (keyCode == -6)
		 	{
		 		app.dzwiek=false;
			 	app.selectDisplay(1);
		 	}
	}
}
