/*
 * Shows the main menu as an implicit list of five icon entries and turns a selection into a screen
 * change through app.selectDisplay or an exit. Icons are loaded together, so one failed load skips
 * every later one in the try block. The exit command and the last entry both end the application.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

class Lista extends List implements CommandListener {
	private Image helpIcon;

	private Image playIcon;

	private Image settingsIcon;

	private Image infoIcon;

	private Image cancelIcon;

	private Command exitCommand;

	private Command selectCommand;

	private midlet app;

	Lista(midlet midlet) {
		super("MENU", List.IMPLICIT);
		this.app = midlet;
		try {
			helpIcon = Image.createImage("/help.png");
			playIcon = Image.createImage("/play.png");
			settingsIcon = Image.createImage("/sett.png");
			infoIcon = Image.createImage("/info.png");
			cancelIcon = Image.createImage("/cancel.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		append("   Graj", playIcon);
		append("   Ustawienia", settingsIcon);
		append("   Pomoc", helpIcon);
		append("   Info", infoIcon);
		append("   Koniec", cancelIcon);

		// Font indexes 0..4 match the five entries in the order they were appended.
		setFont(0, Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN, Font.SIZE_LARGE));
		setFont(1, Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN, Font.SIZE_LARGE));
		setFont(2, Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN, Font.SIZE_LARGE));
		setFont(3, Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN, Font.SIZE_LARGE));
		setFont(4, Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN, Font.SIZE_LARGE));

		// An implicit list reports a selection through List.SELECT_COMMAND, so keeping a reference
		// lets commandAction() recognise it by identity.
		selectCommand = List.SELECT_COMMAND;

		exitCommand = new Command("Koniec", Command.EXIT, 1);

		setCommandListener(this);

		addCommand(exitCommand);
	}

	public void commandAction(Command command, Displayable displayable) {

		if (command == exitCommand) {
			app.notifyDestroyed();
		}

		if (command == selectCommand) {
			int choice;
			// The index follows append order: 0 play goes to screen 3, 1 settings to screen 4, 2
			// help to screen 6, 3 info to screen 2, and 4 exits.
			choice = getSelectedIndex();
			if (choice == 0) {
				app.selectDisplay(3);
			} else if (choice == 1) {
				app.selectDisplay(4);
			} else if (choice == 2) {
				app.selectDisplay(6);
			} else if (choice == 3) {
				app.selectDisplay(2);
			} else if (choice == 4) {
				app.notifyDestroyed();
			}
		}

	}
}
