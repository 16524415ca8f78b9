/*
 * Owns the application lifecycle, switches between the seven screens by index, and persists
 * settings and game state in two RMS record stores. Each screen calls back into selectDisplay and
 * reads or writes the package-visible flags dzwiek, wibracja and poziom, which saveOptions and
 * loadOptions copy to and from the store OPTIONS. Game state goes through saveData and loadData
 * using the store DATA, whose records accumulate one output buffer, so the read order must mirror
 * the write order exactly. On first start, a failed options load resets both stores to defaults.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class midlet extends MIDlet{
        private Start start; //ekran powitalny
        private Lista lista; //ekran z listą
        private Gra gra; //ekran z grą
        private Ustawienia ustawienia; //ekran z ustawieniami
        private Informacja informacja; //ekran z informacjami
        private Start2 start2; //ekran zapytania
        private Pomoc pomoc; //ekran pomocy        
        boolean dzwiek=true; //stan dzwięku (czy włącznony)
        boolean wibracja=true; //stan wibracji (czy włącznona)
        /**
         * false means the easy level and true the hard one, matching the labels in Ustawienia.
         */
        boolean poziom=false; //poziom trudności gry
        /**
         * Shared by all save and load methods, each of which opens, uses and closes it and then
         * resets it to null.
         */
        private RecordStore skr; //pliki RMS
        private RecordEnumeration skr_enum;
        public boolean started=false;  
        
            public void startApp() { //uruchomienie programu
                
            	// startApp is called again when the application resumes from a pause, and this
            	// flag limits the store load and splash screen to the first call.
            	if(!started) { //tylko przy pierwszym uruchomieniu
        		started=true;
            	if(!loadOptions()){ //wczytywanie ustawień z RMS
                	saveOptions(); //gdy przy wczytywaniu wystąpi błąd - zapisywane są domyślne ustawienia
                	// A null board writes the -1 marker, so a later loadData reports no saved
                	// game.
                	saveData(null, null, null, null); //zapisywane są domyślne ustawienia gry
                }
            	selectDisplay(0); //wybor ekranu - powitanie
                }
            }
            public void pauseApp() {
            }
            public void destroyApp(boolean unconditional) { //zwolnienie pamięci programu
                start=null;
                lista=null;
                informacja=null;
                gra=null;
                ustawienia=null;
                start2=null;
                pomoc=null;
                System.gc();
            }
            /**
             * Indices are 0 splash, 1 main list, 2 info, 3 game, 4 settings, 5 sound prompt and 6
             * help; any other value clears every screen field and leaves the current display
             * unchanged.
             */
            public void selectDisplay(int option) { //przełączanie ekranów
            	//zwalnianie pamięci
            	start=null;
                lista=null;
                informacja=null;
                gra=null;
                ustawienia=null;
            	start2=null;
            	pomoc=null;
            	System.gc();
                switch(option) { //w zależności co ma zostać załadowane
                case 0: //ekran powitalny
                    start = new Start(this); 
                    Display.getDisplay(this).setCurrent(start);
                    break;
                case 1: //lista z opcjami
                    lista = new Lista(this);
                    Display.getDisplay(this).setCurrent(lista);
                    break;
                case 2: //informacje
                	informacja = new Informacja(this);
                    Display.getDisplay(this).setCurrent(informacja);
                    break;
                case 3: //gra
                	System.out.println("SET DISPLAY -GRA");
                    gra = new Gra(this);
                    Display.getDisplay(this).setCurrent(gra);
                    break;
                case 4: //ustawienia
                    ustawienia = new Ustawienia(this);
                    Display.getDisplay(this).setCurrent(ustawienia);
                    break;
                case 5: //zapytanie
                	start2 = new Start2(this);
                    Display.getDisplay(this).setCurrent(start2);
                    break;
                case 6: //instrukcja
                	pomoc = new Pomoc(this);
                    Display.getDisplay(this).setCurrent(pomoc);
                    break;
                }
            }
            final void saveOptions(){ //zapis ustawień
            	//usunięcie pliku i utworzenie ponownie
					try {
						// Deleting first keeps old records from piling up in front of the new one;
						// when the store does not exist yet, the exception is only printed.
						RecordStore.deleteRecordStore("OPTIONS");
					} catch (RecordStoreException e1) {						
						e1.printStackTrace();
					}            	 
            	
            	try {            		
					skr = RecordStore.openRecordStore("OPTIONS", true); 	//utworzenie nowego pliku					
					boolean options[] = new boolean[3];	//bufor
	                options[0] = dzwiek;	//ustawienia
	                options[1] = wibracja;
	                options[2] = poziom;
	                ByteArrayOutputStream bufor = new ByteArrayOutputStream(); //streamy
					DataOutputStream pom = new DataOutputStream(bufor);					                
	                // DataOutputStream writes each boolean as one byte, so the record is 3 bytes:
	                // sound, vibration, level.
	                for(int i=0;i<3;i++)	//zapis wartości logicznych
	                	pom.writeBoolean(options[i]);	                
	                pom.flush();
	                byte[] record = bufor.toByteArray();					
					skr.addRecord(record, 0, record.length); //zapisuje rekord w pliku
					bufor.reset();
					bufor.close();
					pom.close();		
					skr.closeRecordStore(); //zamyka plik
					skr=null;
		            System.out.println("SAVE OPTIONS - koniec");					
				} catch (IOException e) {					
					e.printStackTrace();
				} catch (RecordStoreException e) {					
					e.printStackTrace();
				}	
            }
            
            final void saveData(int plansza[],int pozycjeODKX[],int pozycjeODKY[], int liczniki[])
        	{
            	try {
					RecordStore.deleteRecordStore("DATA");
				} catch (RecordStoreException e1) {					
					e1.printStackTrace();
				}
				try {
					skr = RecordStore.openRecordStore("DATA", true);
					ByteArrayOutputStream bufor = new ByteArrayOutputStream();
					DataOutputStream pom = new DataOutputStream(bufor);	
					
					if(plansza==null)
					{	
						pom.writeInt(-1);
				        pom.flush();
				        byte[] record = bufor.toByteArray();
				        skr.addRecord(record, 0, record.length);
						
				        bufor.reset();
				        bufor.close();
						pom.close();
						skr.closeRecordStore();
		                skr=null;
						System.out.println("PO SAVEDATA - ILE OBRAZKOW = -1");					
					}
					else
					{
						// Records accumulate because the buffer is not reset between adds: record
						// 1 holds counter 0, record 2 holds counters 0–1, record 3 holds counters
						// 0–2, and each later record repeats everything before it. loadData relies
						// on this, because its single input stream keeps advancing over one array
						// that each getRecord overwrites from the start.
						pom.writeInt(liczniki[0]);
			            pom.flush();
			            byte[] record = bufor.toByteArray();
			            skr.addRecord(record, 0, record.length);
			            
			            pom.writeInt(liczniki[1]);
			            pom.flush();
			            record = bufor.toByteArray();
			            skr.addRecord(record, 0, record.length);
			            
			            pom.writeInt(liczniki[2]);
			            pom.flush();
			            record = bufor.toByteArray();
			            skr.addRecord(record, 0, record.length);
			            
					    //nr. obrazków
		                for(int i=0;i<25;i++)
		                	pom.writeInt(plansza[i]);
	
					    // After the 25 board ints the buffer is 12 + 100 = 112 bytes, and the two
					    // coordinate records add 4·liczniki[0] bytes each.
					    pom.flush();
					    record = bufor.toByteArray();
					    skr.addRecord(record, 0, record.length);
					    
					    //wsp. x odkrytych
					    for(int i=0;i<liczniki[0];i++)
					    	pom.writeInt(pozycjeODKX[i]);
		                
		                // Writes liczniki[0] x-coordinates, so pozycjeODKX must have at least that
		                // many entries; the same holds for the y array below.
		                pom.flush();
					    record = bufor.toByteArray();
					    skr.addRecord(record, 0, record.length);	
					    
					    //wsp. y odkrytych
					    for(int i=0;i<liczniki[0];i++)
					    	pom.writeInt(pozycjeODKY[i]);
					    					    
					    pom.flush();
					    record = bufor.toByteArray();
					    skr.addRecord(record, 0, record.length);
					    
					    bufor.reset();
					    bufor.close();
						pom.close();	
						skr.closeRecordStore();
			            skr=null;						
			            System.out.println("PO SAVEDATA");
					}								
	            }catch (IOException e) {					
		            e.printStackTrace();

	            } catch (RecordStoreException e) {				
		            e.printStackTrace();
	            }
        	}
            private boolean loadOptions()
        	{        	
				try {
					skr = RecordStore.openRecordStore("OPTIONS",false);						
					skr_enum = skr.enumerateRecords(null, null, false);			
					// 300 bytes holds the 3-byte options record; getRecord copies it from offset
					// 0, and the stream reads from the start.
					byte[] bufor = new byte[300];
					ByteArrayInputStream bufor2 = new ByteArrayInputStream(bufor);
		            DataInputStream pom2 = new DataInputStream(bufor2);
		            boolean[] options = new boolean[3];
		            // Only the first enumerated record is read.
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0);		            
		            for(short i=0;i<3;i++)
		            	options[i]=pom2.readBoolean();
		            dzwiek=options[0];	//ustawienia
		            wibracja=options[1];
		            poziom=options[2];
		            System.out.println("Dz: "  + dzwiek + " W:" + wibracja + " L:" + poziom);
					bufor2.close();
					skr_enum.destroy();					
					skr.closeRecordStore();
					skr=null;
					skr_enum=null;
					return true;
				} catch (Exception e) {
					System.out.println("LOAD - wyjatek");
					e.printStackTrace();
					return false;
				}		    
        	}
            final boolean loadData(int plansza[],int pozycjeODKX[],int pozycjeODKY[], int liczniki[])
        	{
            	System.out.println("LOAD");
				try {					
					skr = RecordStore.openRecordStore("DATA",false);						
					skr_enum = skr.enumerateRecords(null, null, false);			
					// The largest DATA record is 112 + 8·liczniki[0] bytes and has to fit in this
					// array; for example, 10 revealed tiles gives 192 bytes.
					byte[] bufor = new byte[300];
					ByteArrayInputStream bufor2 = new ByteArrayInputStream(bufor);
		            DataInputStream pom2 = new DataInputStream(bufor2);
		            // The stream stays wrapped around the same array: each getRecord refills it
		            // from offset 0 while the stream's position keeps advancing, which lines up
		            // with the cumulative records from saveData. Example: after reading counter 0
		            // the position is 4, the second record places counter 1 at bytes 4–7, and
		            // readInt returns it.
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0);
		            liczniki[0]=pom2.readInt();//ile odkrytych
		            System.out.println("LOAD - ILEODKRYTE:" + liczniki[0]);
		            // -1 is the no-saved-game marker; in that case only that single record exists,
		            // and the arrays are left untouched.
		            if(liczniki[0]!=-1)
		            {
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0);
		            liczniki[1]=pom2.readInt();
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0);
		            liczniki[2]=pom2.readInt();
		            
		            System.out.println("LOAD - PRZED NR OBRAZOW");
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0);            
		            for(int i=0;i<25;i++)
		            	plansza[i]=pom2.readInt();
		           
		            
		            System.out.println("LOAD - PRZED WSPX ODKRYTYCH");
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0); 
		            for(int i=0;i<liczniki[0];i++)
		            	pozycjeODKX[i]=pom2.readInt();
		            
		            System.out.println("LOAD - PRZED WSPY ODKRYTYCH");
		            try
		            {
		            skr.getRecord(skr_enum.nextRecordId(), bufor, 0);
		            }
		            catch (Exception e) { System.out.println("Złapał wyjątek przy pobieraniu rekordu."); } 
		            System.out.println("LOAD WSPY - PO ODCZYTANIU REKORDU");
		            for(int i=0;i<liczniki[0];i++)
		            { 
		            	System.out.println("PozY=" + i);
		            	pozycjeODKY[i]=pom2.readInt();
		            }
		            }
		            
					// Returns true both for a saved game and for the -1 marker, so callers must
					// check liczniki[0].
					bufor2.close();
					skr_enum.destroy();					
					skr.closeRecordStore();
					skr=null;
					skr_enum=null;
					System.out.println("LOAD - OK - KONIEC");
					return true;
				} catch (Exception e) {
					System.out.println("LOAD - wyjatek");
					e.printStackTrace();
					return false;
				}		    
        	}
 } //end midlet
