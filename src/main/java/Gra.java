/*
 * Runs a pairs-matching game on a 5 by 5 grid of face-down tiles: deal() fills cards with twelve
 * values twice each plus one card of value 12, the zonk. A background thread started by the
 * constructor polls keys every 100 ms, moves the cursor, reveals cards through reveal(), plays
 * sounds, waits out display delays and re-deals after a second zonk. reveal() and the thread share
 * flags such as openCount, blocked, zonkShown and matchedCount, and paint() draws from them.
 * Matched tiles are recorded by their pixel position in matchX/matchY. Progress is restored
 * through app.loadData at construction and written through app.saveData when a command leaves the
 * game.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Gra extends GameCanvas implements CommandListener {

	private midlet app;
	private Image logo;
	private Image firstImage, secondImage;
	private boolean running = true;
	/**
	 * Pixel top-left of the tile under the cursor, not a fixed origin; the grid origin is
	 * recomputed from the screen and tile sizes wherever it is needed.
	 */
	private int boardX, boardY;
	private int firstX, firstY, secondX, secondY;
	private Command firstCommand, secondCommand;
	/**
	 * Cards face up in the current turn: 0, 1 or 2; the thread resets it to 0 when a block ends.
	 */
	private int openCount;

	private int tileHeight;

	private int tileWidth;

	/**
	 * Cards matched so far and also the next free slot in matchX/matchY; it grows by 2 per pair,
	 * and 24 means all twelve pairs are found and the win screen starts.
	 */
	private int matchedCount = 0;

	private int screenWidth;

	private int screenHeight;
	/**
	 * Grid index 0..24 of the tile under the cursor, counted row by row with five tiles per row,
	 * so that +1 moves right and +5 moves down.
	 */
	private int cursorIndex = 0;
	private int firstIndex;
	private Random rnd = new Random();
	/**
	 * Card value at each grid index; only indexes 0..24 are dealt, and value 12 is the zonk.
	 */
	private int cards[] = new int[26];

	/**
	 * How many times deal() has placed each value, indexed by value or by value minus 7 on the
	 * harder level; it must be all zero before deal() runs.
	 */
	private int cardUses[] = new int[26];

	/**
	 * Pixel x of matched tiles paired with matchY; only the first matchedCount entries are
	 * meaningful and paint() skips the face-down image at those positions.
	 */
	private int matchX[] = new int[26];

	private int matchY[] = new int[26];

	private boolean firstShown = false;

	private boolean zonkShown = false;

	/**
	 * While set, keys are ignored and the thread only counts showDelay down, so both revealed
	 * cards stay visible.
	 */
	private boolean blocked = false;
	private boolean repaintFlag = false;
	/**
	 * Number of 100 ms thread ticks a block lasts, minus one; reveal() sets 20 for a first-card
	 * zonk and 5 for a second-card zonk.
	 */
	private int showDelay = 10;

	/**
	 * Zonk reveals in the current game; reaching 2 loses the game and forces a fresh deal.
	 */
	private int zonkCount = 0;

	private Player playerKot, playerWow, playerJee;
	private boolean zonkHit = false;
	private boolean matchSound = false;
	private boolean won = false;
	private InputStream streamKot;

	private InputStream streamWow;
	private InputStream streamJee;

	int score = 0;
	/**
	 * Red and green level of the win screen, swinging between 0 and 255 in steps of 5.
	 */
	private int fade = 0;
	private boolean fadeUp = true;
	/**
	 * True while the game waits for the player to answer whether to continue a saved game; keys
	 * are ignored and paint() shows only the question.
	 */
	private boolean resumePrompt = false;

	Gra(midlet app) {
		// Passing false keeps keyPressed() events coming alongside the polled getKeyStates() in
		// obsluga_klawiszy().
		super(false);
		System.out.println("GRA _ START KONSTRUKTORA");
		this.app = app;

		screenHeight = getHeight();
		screenWidth = getWidth();

		// The three players exist only when sound is enabled; the thread and commandAction() check
		// app.dzwiek again before touching them.
		if (this.app.dzwiek) {
			try {
				// open streams
				streamKot = getClass().getResourceAsStream("/kot.wav");
				playerKot = Manager.createPlayer(streamKot, "audio/x-wav");
				streamWow = getClass().getResourceAsStream("/wow.wav");
				playerWow = Manager.createPlayer(streamWow, "audio/x-wav");
				streamJee = getClass().getResourceAsStream("/jee.wav");
				playerJee = Manager.createPlayer(streamJee, "audio/x-wav");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		System.out.println("GRA - KONSTRUKTOR PO DZWIEKACH");

		for (int i = 0; i < 26; i++) {
			matchX[i] = 0;
			matchY[i] = 0;
		}
		int[] counts = new int[3];
		// loadData fills cards and the match coordinates and returns matched count, zonk count and
		// score in counts[0..2].
		this.app.loadData(cards, matchX, matchY, counts);
		System.out.println("Ile:" + counts[0]);
		// Saved progress exists, so the commands become the yes and no answers that
		// commandAction() handles while resumePrompt is set.
		if (counts[0] > 0)
		{

			resumePrompt = true;
			matchedCount = counts[0];
			zonkCount = counts[1];
			score = counts[2];
			firstCommand = new Command("TAK", Command.EXIT, 1);
			secondCommand = new Command("NIE", Command.BACK, 1);
			addCommand(firstCommand);
			addCommand(secondCommand);
		} else {
			deal();
			firstCommand = new Command("Koniec", Command.EXIT, 1);
			secondCommand = new Command("Wstecz", Command.BACK, 1);
			addCommand(firstCommand);
			addCommand(secondCommand);
		}

		setCommandListener(this);
		try {
			logo = Image.createImage("/lo1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		tileHeight = logo.getHeight();
		tileWidth = logo.getWidth();
		// Centres five tiles with four 5 px gaps (the 20); for example a 240 px wide screen with
		// 40 px tiles gives (240 - 20 - 200) / 2 = 10.
		boardX = (screenWidth - 20 - 5 * tileWidth) / 2;
		boardY = (screenHeight - 20 - 5 * tileHeight) / 2;
		openCount = 0;
		Thread t = new Thread() {
			public void run() {

				while (running) {
					// Fewer than 24 matched means play continues; otherwise the loop runs the win
					// animation.
					if (matchedCount < 24) {
						if (repaintFlag) {
							repaint();
							Gra.this.serviceRepaints();
							repaintFlag = false;
						}
						// zonkHit is cleared even with sound off, so a zonk never plays late after
						// sound is turned on.
						if (zonkHit && app.dzwiek) {
							try {
								playerKot.start();
							} catch (MediaException e) {
								e.printStackTrace();
							}
						}
						zonkHit = false;
						if (matchSound && app.dzwiek) {
							try {
								playerWow.start();
							} catch (MediaException e) {
								e.printStackTrace();
							}
							matchSound = false;
						}
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
						// The block check comes before the lose check, so a second zonk's banner
						// stays up for the whole delay before the board is reset.
						if (blocked) {
							getKeyStates(); // klawisze wciśnięte w czasie blokady nie działają (jak w keyPressed)
							// Post-decrement means the block ends on the tick that finds 0, so
							// showDelay 20 lasts 21 ticks, about 2.1 s.
							if (showDelay-- == 0) {
								zonkShown = false;
								showDelay = 5;
								blocked = false;
								openCount = 0;
							}
							continue;
						}
						if (zonkCount == 2) {
							if (app.wibracja) {
								Display.getDisplay(app).vibrate(200);
							}
							// cardUses is cleared here because deal() caps each value at two uses,
							// and leftover counts would stop it from filling all 25 cards.
							for (int i = 0; i < 26; i++) {
								matchX[i] = 0;
								matchY[i] = 0;
								cardUses[i] = 0;
							}
							deal();
							zonkCount = 0;
							matchedCount = 0;
							score = 0;
						}
						obsluga_klawiszy();
						// Keeps revealed card images drawn only while one or two cards are open in
						// this turn.
						if (openCount == 1 || openCount == 2) {
							firstShown = true;
						} else {
							firstShown = false;
						}
					} else {
						// Fade climbs to 255 and then falls to 0 in steps of 5 every 300 ms,
						// making paint() pulse the win screen colours.
						if (fadeUp) {
							if (fade + 5 < 256) {
								fade += 5;
							} else {
								fade = 255;
								fadeUp = false;
							}
						} else {
							if (fade - 5 > 0) {
								fade -= 5;
							} else {
								fade = 0;
								fadeUp = true;
							}
						}
						repaint();
						Gra.this.serviceRepaints();
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// won is set once by reveal(), so the win sound plays a single time,
						// followed by a 2 s pause.
						if (won && app.dzwiek) {
							try {
								playerJee.start();
								try {
									Thread.sleep(2000);
								} catch (Exception e) {
								}
							} catch (MediaException e) {
								e.printStackTrace();
							}
							won = false;
						}
					}
				}
				app.notifyDestroyed();
			}

		};
		t.start();

	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setGrayScale(200);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 0, 0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_BOLD, Font.SIZE_LARGE));
		if (resumePrompt) {
			g.drawString("Czy kontynuować", getWidth() / 2, getHeight() / 2,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("Poprzednią grę?", getWidth() / 2,
					getHeight() / 2 + 20,
					Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		// The score is the count of card flips, so a perfect game without a zonk scores 24.
		g.drawString(Integer.toString(score), 0, 0, 0);
		boolean found = true;
		
		if (matchedCount < 24) {

			
			g.setColor(50, 50, 200);
			// Two nested rectangles frame the tile under the cursor.
			g.drawRect(boardX - 1, boardY - 1, tileWidth + 1, tileHeight + 1);
			g.drawRect(boardX - 2, boardY - 2, tileWidth + 3, tileHeight + 3);

			// Steps tile width plus 5 px from the grid origin to its mirror at the right edge,
			// giving five columns, and likewise five rows inside.
			for (int i = (screenWidth - 20 - 5 * tileWidth) / 2; i < screenWidth
					- (screenWidth - 20 - 5 * tileWidth) / 2; i += tileWidth + 5) {
				for (int j = (screenHeight - 20 - 5 * tileHeight) / 2; j < screenHeight
						- (screenHeight - 20 - 5 * tileHeight) / 2; j += tileHeight + 5) {
					for (int k = 0; k < 26; k++) {
						// A tile whose position is in the match list is left undrawn, so matched
						// pairs vanish from the board.
						if (i == matchX[k] && j == matchY[k]) {
							found = false;
							break;
						}
					}
					if (found) {
						g.drawImage(logo, i, j, Graphics.TOP | Graphics.LEFT);
					}
					found = true;
					if (firstShown && openCount > 0) {
						g.drawImage(firstImage, firstX, firstY, Graphics.TOP | Graphics.LEFT);
					}
					if (firstShown && openCount == 2) {
						g.drawImage(secondImage, secondX, secondY, Graphics.TOP | Graphics.LEFT);
					}
					if (zonkShown) {
							g.setColor(255, 0, 0);
							g.fillRect(0, 0, 240, 40);
						g.setColor(0, 0, 0);
						g.drawRect(0, 0, 240, 40);
						g.drawRect(2, 2, 236, 36);
						g.setColor(0, 0, 0);
						// The smaller warning is shown for a first zonk, and the loss message once
						// zonkCount has reached 2.
						if (zonkCount < 2) {
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
									Font.STYLE_PLAIN, Font.SIZE_SMALL));
							g.drawString("Uwaga!!!", 5, 5, 0);
							g.drawString("ZONK!!!", 235, 5, Graphics.TOP
									| Graphics.RIGHT);
							g.drawString("Nie odkrywaj go więcej!", 30, 20, 0);
						} else {
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
									Font.STYLE_PLAIN, Font.SIZE_LARGE));
							g.drawString("PRZEGRAŁEŚ", 30, 10, 0);
						}
					}
				}
			}
		} else {
			g.setColor(0, fade, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0, 0, 0);
			g.drawRect(0, 0, getWidth(), getHeight());
			g.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
			g.setColor(fade, 0, 0);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawString("Wygrałeś", getWidth() / 2, getHeight() / 2 - 50,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			// Ratings follow the flip count: for example score 45 falls in 30..49 and shows the
			// second message, and a score of 100 or more shows no rating line.
			if (score < 30) {
				g.drawString("Jesteś najlepszy", getWidth() / 2,
						getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (score >= 30 && score < 50) {
				g.drawString("Jesteś niezły", getWidth() / 2, getHeight() / 2,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (score >= 50 && score < 70) {
				g.drawString("Ale musisz potrenować", getWidth() / 2,
						getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (score >= 70 && score < 100) {
				g.drawString("Ale się nie popisałeś   ", getWidth() / 2,
						getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
			}

		}

	}

	protected void keyPressed(int key_code) {
		// Direct key events are dropped while a block or the resume question is active, as in the
		// polling path.
		if (blocked)
			return;
		if (resumePrompt)
			return;
		System.out.println(key_code);
		// Key code -5 reveals a card directly, in addition to the fire bit read by
		// obsluga_klawiszy().
		if (key_code == -5) {
			reveal();
			repaintFlag = true;
		}
	}

	// obsluga klawiszy - przesuniecie kursora i odkrycie karty
	public void obsluga_klawiszy() {
		if (resumePrompt)
			return;
		int keyState = getKeyStates();
		// Only one direction or fire is acted on per tick; the pixel position and the index are
		// each updated under their own edge check.
		if ((keyState & LEFT_PRESSED) != 0) {

			if (boardX > (screenWidth - 20 - 5 * tileWidth) / 2) {
				boardX = boardX - tileWidth - 5;
			}
			// Indexes 0, 5, 10, 15 and 20 are the left column, so the index does not wrap into the
			// previous row.
			if ((cursorIndex != 0) & (cursorIndex != 5) & (cursorIndex != 10)
					& (cursorIndex != 15) & (cursorIndex != 20)) {
				cursorIndex--;
			}
		} else if ((keyState & RIGHT_PRESSED) != 0) {
			if (boardX < screenWidth - (screenWidth - 20 - 5 * tileWidth) / 2
					- tileWidth) {
				boardX = boardX + tileWidth + 5;
			}
			if ((cursorIndex != 4) & (cursorIndex != 9) & (cursorIndex != 14)
					& (cursorIndex != 19) & (cursorIndex != 24)) {
				cursorIndex++;
			}
		} else if ((keyState & UP_PRESSED) != 0) {
			if (boardY > (screenHeight - 20 - 5 * tileHeight) / 2) {
				boardY = boardY - tileHeight - 5;
			}
			if (cursorIndex > 4) {
				cursorIndex -= 5;
			}
		} else if ((keyState & DOWN_PRESSED) != 0) {
			if (boardY + 20 < screenHeight
					- (screenHeight - 20 - 5 * tileHeight) / 2 - tileHeight) {
				boardY = boardY + tileHeight + 5;
			}
			if (cursorIndex < 20) {
				cursorIndex += 5;
			}
		} else if ((keyState & FIRE_PRESSED) != 0) {
			repaintFlag = true;
			reveal();
		}
		// Requests a repaint on every polling tick, whether or not a key was pressed.
		repaintFlag = true;
	}

	private void reveal() {
		// The zonk sound and vibration are triggered before the matched-tile check, so they happen
		// even when the reveal is then refused.
		if (cards[cursorIndex] == 12) {
			zonkHit = true;
			if (app.wibracja) {
				Display.getDisplay(app).vibrate(300);
			}
		}
		// Refuses to reopen a tile already in the match list, leaving openCount unchanged.
		for (int i = 0; i < 26; i++) {
			if (boardX == matchX[i] && boardY == matchY[i])
				return;
		}
		if (app.wibracja) {
			Display.getDisplay(app).vibrate(300);
		}
		openCount++;

		firstShown = true;
		if (openCount == 1) {
			firstX = boardX;
			firstY = boardY;
			firstIndex = cursorIndex;
			score++;
			try {
				// Image files are numbered from value plus one; for example value 3 loads
				// /obr4.png, and the zonk, value 12, loads /obr13.png.
				firstImage = Image.createImage("/obr" + (cards[firstIndex] + 1) + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A zonk as the first card blocks input for 20 ticks, then the block end closes the
			// turn without a second card.
			if (cards[cursorIndex] + 1 == 13) {
				zonkShown = true;
				blocked = true;
				showDelay = 20;
				zonkCount++;
			}
		}
		if (openCount == 2) {
			// Choosing the same tile again undoes the count, so a turn always needs two distinct
			// tiles.
			if (cursorIndex == firstIndex) {
				openCount--;
				return;
			}
			// The block keeps the current showDelay, which is 10 before any block has ended and 5
			// afterwards, so the pair stays visible for a moment.
			blocked = true;
			secondX = boardX;
			secondY = boardY;
			score++;
			try {
				secondImage = Image.createImage("/obr" + (cards[cursorIndex] + 1) + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (cards[cursorIndex] + 1 == 13) {
				zonkShown = true;
				showDelay = 5;
				zonkCount++;
			}
			// A match appends both tile positions at matchedCount; for example with 4 matched, the
			// pair fills slots 4 and 5 and matchedCount becomes 6.
			if (cards[cursorIndex] == cards[firstIndex]) {
				matchSound = true;
				matchX[matchedCount] = firstX;
				matchY[matchedCount] = firstY;
				matchedCount++;
				matchX[matchedCount] = secondX;
				matchY[matchedCount] = secondY;
				matchedCount++;

			}
			if (matchedCount == 24) {
				won = true;

			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		// During the resume question only the two answer commands do anything; any other command
		// is ignored.
		if (resumePrompt)
		{
			if (c == secondCommand || c == firstCommand) {
				// Refusing to resume discards the loaded progress and deals a fresh board;
				// accepting keeps the loaded cards and matches.
				if (c == secondCommand) {
					matchedCount = 0;
					zonkCount = 0;
					score = 0;
					for (int i = 0; i < 26; i++) {
						matchX[i] = 0;
						matchY[i] = 0;
					}
					deal();
				}
				// Both answers switch to the normal exit and back commands, whose identities the
				// later branches compare against.
				removeCommand(firstCommand);
				removeCommand(secondCommand);
				firstCommand = new Command("Koniec", Command.EXIT, 1);
				secondCommand = new Command("Wstecz", Command.BACK, 1);
				addCommand(firstCommand);
				addCommand(secondCommand);
				resumePrompt = false;
				return;
			} else {
				return;
			}
		}
		// Leaving the game releases the players and their resource streams, which only exist when
		// sound is enabled.
		if (app.dzwiek) {
			try {
				playerWow.close();
				playerJee.close();
				playerKot.close();
				streamKot.close();
				streamWow.close();
				streamJee.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("WSTECZ - PRZED ZAPISANIEM");

		// Only a game in progress is saved; a fresh or finished game is stored as nulls, which
		// loadData is expected to report as no progress.
		if (matchedCount > 0 && matchedCount < 24) {
			int[] counts = new int[3];
			counts[0] = matchedCount;
			counts[1] = zonkCount;
			counts[2] = score;
			app.saveData(cards, matchX, matchY, counts);
		} else {
			app.saveData(null, null, null, null);
		}

		System.out.println("WSTECZ - PO ZAPISANIU");
		// The exit command ends the application, and the back command returns to app screen 1.
		if (c == firstCommand) {
			app.notifyDestroyed();
		} else if (c == secondCommand) {
			app.selectDisplay(1);
		}
	}

	/**
	 * Deals 25 cards by rejection sampling, retrying random values until each non-zonk value is
	 * used exactly twice and value 12 once; this relies on cardUses being all zero on entry.
	 */
	private void deal() {
		// losowanie
		int i = 0, random, alreadyZonked = 0, drawn = 0;
		while (i < 25) {
			// The harder level uses values 7..19 with cardUses indexed by value minus 7, for
			// example value 19 counts in cardUses[12].
			if (app.poziom) {
				// draw a value from 7..19
				while (drawn < 7)
					drawn = rnd.nextInt(20);
				random = drawn;
				drawn = 0;
				// The first 12 drawn becomes the single zonk; later 12s are rejected by the
				// condition below and the loop draws again.
				if (random == 12 && alreadyZonked == 0) {
					alreadyZonked++;
					cards[i] = 12;
					i++;
					continue;
				}
				if (cardUses[random - 7] < 2 && random != 12) {
					cards[i] = random;
					cardUses[random - 7]++;
					i++;
				}
			} else {
				random = rnd.nextInt(13);
				if (random == 12 && alreadyZonked == 0) {
					alreadyZonked++;
					cards[i] = 12;
					i++;
					continue;
				}
				if (cardUses[random] < 2 && random != 12) {
					cards[i] = random;
					cardUses[random]++;
					i++;
				}
			}
		}
	}

}
