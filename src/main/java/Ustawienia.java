/*
 * Options list with one row each for sound, vibration and difficulty, whose labels are built from
 * the midlet's current flags. Selecting a row flips the matching flag and rewrites the row text.
 * The back command persists all three flags through saveOptions before returning to the main list.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class Ustawienia extends List implements CommandListener
{
	private midlet app;
	private Image dzwiek;
	private Image wibracja;
	private Image poziom;
	private Command powrot;
	private Command wybierz;
	
	
	
	Ustawienia(midlet up)
	{
		super("USTAWIENIA", List.IMPLICIT);
		app=up;
		//załadowanie obrazow na poszczególne elementy listy
		try
		{
			dzwiek=Image.createImage("sound.png");
			wibracja=Image.createImage("vibr.png");
			poziom=Image.createImage("level.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		
		if(app.dzwiek)
		{
			append("Dźwięk:   Tak",dzwiek);
		}
		else
			append("Dźwięk:   Nie",dzwiek);
		if(app.wibracja)
		{
			append("Wibracja: Tak",wibracja);
		}
		else
			append("Wibracja: Nie",wibracja);
		if(!app.poziom)
		{
			append("Poziom: Łatwy",poziom);
		}
		else
			append("Poziom: Trudny",poziom);
		powrot=new Command("Wstecz",Command.OK,1);
		// In an IMPLICIT list, selecting an item fires this command, which commandAction compares
		// against.
		wybierz=List.SELECT_COMMAND;
		
		setCommandListener(this);
		addCommand(powrot);
	}
	
	public void commandAction(Command komenda,Displayable ekran)
	{
		if(komenda==powrot)
		{
			//zapisanie wszystkich ustawien
			app.saveOptions();
			app.selectDisplay(1);
		}
		
			
	if(komenda==wybierz)
	{
		int wybor=this.getSelectedIndex();
		if(wybor==0)
		{
			app.dzwiek=(!app.dzwiek);
			// Column 10 is the first letter of the value in both padded labels, e.g. the 'T' of
			// 'Dźwięk:   Tak', so the row text is toggled by its own letter rather than by the
			// flag.
			char f=this.getString(0).charAt(10);
			if(f=='T')
				{
					this.set(0, "Dźwięk:   Nie",dzwiek);			
				}
			else this.set(0,"Dźwięk:   Tak",dzwiek);
		}	
		else
		if(wybor==1)
		{ 
			app.wibracja=(!app.wibracja);
			char f=this.getString(1).charAt(10);
			if(f=='T')
				{
					this.set(1, "Wibracja: Nie",wibracja);
			
				}
			else this.set(1, "Wibracja: Tak",wibracja);
		}
		else 
        if(wybor==2)
        {
        	app.poziom=(!app.poziom);
        	// 'Poziom: ' is 8 characters, so index 8 is 'Ł' for Łatwy (poziom false) or 'T' for
        	// Trudny.
        	char f=this.getString(2).charAt(8);
			if(f=='Ł')
				{
					this.set(2, "Poziom: Trudny",poziom);
				}
		else this.set(2, "Poziom: Łatwy",poziom);	
        }
	}//endif
	
	}
}
