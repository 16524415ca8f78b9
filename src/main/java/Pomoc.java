/*
 * Draws a static help screen on a Canvas: a dark background, two magenta headings, white rule text
 * and one image. It returns to display 1 when the back command fires. All layout uses fixed pixel
 * offsets and the width and height captured once in the constructor, so nothing reflows if the
 * canvas size changes later.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pomoc extends Canvas implements CommandListener {
	private midlet app;
	private final Command powrot;
	private final int wysokosc,szerokosc;
	private Image obraz;
	
	Pomoc(midlet app)
	{
		this.app=app;
		wysokosc=getHeight();
		szerokosc=getWidth();
		try
		{
			obraz=Image.createImage("obr13.png");
		}
		catch (IOException e) { e.printStackTrace();}
		powrot= new Command("Wstecz", Command.BACK,1);
		addCommand(powrot);
		setCommandListener(this);
	}
	protected void paint(Graphics g)
	{

		g.setColor(100, 20,50);
		g.fillRect(0, 0, szerokosc, wysokosc);
		g.setColor(255,0,255);
		Font czcionka=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		g.setFont(czcionka);
		g.drawString("Cel gry",10 ,10,Graphics.LEFT|Graphics.TOP);
		g.setColor(255,255,255);
		czcionka=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		g.setFont(czcionka);
		// MIDP treats anchor 0 as TOP|LEFT, and the body lines step down 15 px each.
		g.drawString("Celem gry jest odkrycie ", 0, 30, 0);
		g.drawString("wszystkich kolocków", 0, 45, 0);
		g.drawString("z wyjątkiem jednego: ",0,60,0);
		// Right-aligns the image with half its own width as margin: for a 240-px canvas and a
		// 40-px image, x = 240 - 60 = 180, and y 50 places it beside the third text line.
		g.drawImage(obraz,szerokosc-15*obraz.getWidth()/10,50,0);
		g.setColor(255,0,255);
		czcionka=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		g.setFont(czcionka);
		g.drawString("Zasady gry",10,90,Graphics.LEFT|Graphics.TOP);
		g.setColor(255,255,255);
		czcionka=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		g.setFont(czcionka);
		g.drawString("Gra polega na odkrywaniu ",0,110,0);
		g.drawString("klocków i szukaniu par. ",0,125,0);
		g.drawString("Znaleziona para znika. ",0,140,0);
		g.drawString("Jeżeli odkryjesz czarnego kota,",0,155,0);
		g.drawString("zapamiętaj jego położenie.",0,170,0);
		g.drawString("Powtórne odkrycie spowoduje", 0, 185, 0);
		g.drawString("zakończenie gry!!!",0,200,0);
		czcionka=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_LARGE);
		g.setFont(czcionka);
		g.setColor(255,0,0);
		g.drawString("Bądź czujny !!!", 0, 225, 0);
	}
	public void commandAction(Command komenda, Displayable ekran)
	{
		if(komenda==powrot)
		{
			// Index 1 in selectDisplay builds a fresh options list that replaces this screen.
			app.selectDisplay(1);
		}
	}
}
