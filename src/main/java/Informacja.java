/*
 * Builds an about screen: an image and several text lines appended to a form, with a back command
 * that returns to app screen 1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class Informacja extends Form implements CommandListener {

	private midlet app;
	private Command backCommand;
	private Image personImage;

	Informacja(midlet app) {
		super("O autorze");
		this.app = app;
		try {
			personImage = Image.createImage("/ludzik.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		append(personImage);
		append("Anna Nowak ");
		append("nr.albumu 100000");
		append("autor@poczta.example");
		append("wersja v1.1");
		append("Aplikacja została napisana jako projekt zaliczeniowy laboratorium przedmiotu systemy zintegrowane w Instytucie Elektroniki Politechniki Łódzkiej");
		backCommand = new Command("Wstecz", Command.BACK, 1);
		setCommandListener(this);
		addCommand(backCommand);

		// The constructor makes the form the current display itself, so creating it is enough to
		// show it.
		Display.getDisplay(app).setCurrent(this);

	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			app.selectDisplay(1);

		}

	}

}
