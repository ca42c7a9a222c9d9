/*
 * Sends a text message by posting the number, subject and text as form fields to a fixed web
 * endpoint, after a fixed wait, and shows the outcome in a status label. A tap on the send button
 * runs GetValue, which reads the fields through Salva. It then starts MyThread, which sleeps,
 * calls postData and reports back through MyHandler on the main thread, where the counter, status
 * and button state are updated. The cached strings numeroV, oggettoV, testoV and Risposta carry
 * field contents across switches between the send layouts and the options layout, and load or
 * loadMenu must run after every setContentView to rebind views. Options and the sent counter live
 * in the activity's private SharedPreferences.
 */
package cristian.pietrobon.FreeSmsV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FreeSmsVActivity extends Activity
{
	private static final String FILENAME = "int";
	private static final String FILENAME1 = "opt";

	private static final String Value = "Send";
	private static final String Version = "Free Sms Vodafone v1.5";

	/**
	 * MyThread sleeps this long before each POST; 15000 ms is 15 seconds, and the send button
	 * stays disabled for the whole wait.
	 */
	private static final int Time = 15000; // tempo tra ogni sms in milli sec

	private static final int CONTACT_PICKER_RESULT = 1001;

	/**
	 * GetValue places these field names at the even indices of its array, each followed by its
	 * value, and puts this URL last at index 8.
	 */
	private static final String Server = "http://www.sms-sender.example/mms/sender/send.php";
	private static final String Oggetto = "snick";
	private static final String Numero = "snumber";
	private static final String Testo = "smex";
	private static final String Comando = "send_button";

	/**
	 * Indices of the subject, number and text values inside the array built by GetValue.
	 */
	private static final int Tipo_oggetto = 1;
	private static final int Tipo_numero = 3;
	private static final int Tipo_testo = 5;

	private Button invia;
	private Button rubrica;
	private Button Up;
	private EditText oggetto;
	private EditText testo;
	private TextView risposta;
	private TextView versione;
	private TextView messaggi;
	private EditText numero;
	private CheckBox Mostra;
	private CheckBox Nascondi;
	private CheckBox Pulizia;

	/**
	 * Enable survives layout rebuilds, so load can disable the send button again while a send is
	 * still pending.
	 */
	private boolean Enable = true;
	private boolean StaInviando = false;
	/**
	 * The support prompt appears when the count is a positive multiple of this, so at 60, 120, 180
	 * and so on.
	 */
	private int Notifica_sms = 60; // Ogni quanti messaggi inviati viene fatta la notifica
	/**
	 * The upgrade prompt appears on every send once the count is above this, so from 301 onward.
	 */
	private int Notifica_upgrade = 300; // Oltre quanti messaggi inviati viene suggerito l'upgrade
	/**
	 * Read in CaricaTutto, incremented in MyHandler after a send that is not an error, and
	 * persisted by ScriviSMS.
	 */
	private long Sms_sent = 0;
	private boolean Salva_messagi_nativo = false;

	private boolean Show_num = false; // false: not show true: show
	private boolean Hide_oggetto = false; // false: show true: hide
	private boolean Auto_clear = false; // false: no clear true: clear

	/**
	 * When Show_num is false the number field displays a contact name, so the real number is kept
	 * here instead.
	 */
	private String numeroV = "";
	private String oggettoV = "";
	private String testoV = "";
	private String Risposta = "";
	/**
	 * Chooses which items onPrepareOptionsMenu offers and what the back key does.
	 */
	private boolean Menu_on = false; // true on false off

	private static final int Tipo_pulisci = 0;
	private static final int Tipo_opzioni = 1;
	private static final int Tipo_chiudi = 2;
	private static final int Tipo_Indietro = 3;
	private static final int Tipo_Ripristina = 4;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The options must be loaded first because Hide_oggetto decides which layout is inflated.
		CaricaTutto(); // Carica le configurazioni
		if(Hide_oggetto)
		{
			setContentView(R.layout.main2);
		}
		else
		{
			setContentView(R.layout.main);
		}
		// The views exist only after setContentView, so load has to come after it to find them.
		load();
	}

	@Override
	public void onBackPressed()
	{
		// From the options screen the layout is chosen again, because the subject checkbox may
		// have changed Hide_oggetto.
		if(Menu_on)
		{
			if(Hide_oggetto)
			{
				setContentView(R.layout.main2);
			}
			else
			{
				setContentView(R.layout.main);
			}
			Menu_on = false;
			load();
			ScriviOPT(); // nel caso
		}
		else
		{
			ScriviOPT(); // nel caso
			finish();
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt on every opening because its items depend on Menu_on, and the
		// keyboard is hidden first.
		menu.clear();
		Chiudi_Tastiera();
		if(Menu_on)
		{
			menu.add(0, Tipo_Ripristina, 2, "Ripristina");
			menu.add(0, Tipo_Indietro, 3, "Indietro");
			menu.add(0, Tipo_chiudi, 1, "Esci");
		}
		else
		{
			menu.add(0, Tipo_pulisci, 2, "Pulisci");
			menu.add(0, Tipo_opzioni, 3, "Opzioni");
			menu.add(0, Tipo_chiudi, 1, "Esci");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	// attiva il menu
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, Tipo_pulisci, 2, "Pulisci");
		menu.add(0, Tipo_opzioni, 3, "Opzioni");
		menu.add(0, Tipo_chiudi, 1, "Esci");
		return true;
	}

	// quando selezioni una voce del menu
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case Tipo_pulisci:
			// With the subject hidden, the main2 layout is in use and load never binds oggetto, so
			// it is skipped.
			if(!Hide_oggetto)
				oggetto.setText("");
			numero.setText("");
			testo.setText("");

			oggettoV = "";
			numeroV = "";
			testoV = "";

			// OK cancella tutto
			break;
		case Tipo_opzioni:
			// Menu opzioni
			Menu_on = true;
			// Saving the field contents before the layout switch lets load restore them when the
			// user comes back.
			Salva();
			setContentView(R.layout.menu);
			loadMenu();
			break;
		case Tipo_chiudi:
			// salva le opzioni ed esci
			ScriviOPT(); // nel caso
			finish();
			break;
		case Tipo_Indietro:
			// torna indietro
			Menu_on = false;
			if(Hide_oggetto)
			{
				setContentView(R.layout.main2);
			}
			else
			{
				setContentView(R.layout.main);
			}
			load();
			break;
		// Only the in-memory flags and checkboxes are reset; preferences change only when
		// ScriviOPT later runs on back or exit.
		case Tipo_Ripristina:
			// ripristina le opzioni predefinite
			Show_num = false;
			Hide_oggetto = false;
			Auto_clear = false;
			loadMenu();
			break;
		}
		return true;
	}

	// risultato dell intent quando si seleziona un numero dalla agenda
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
			case CONTACT_PICKER_RESULT:
				Uri result = data.getData(); // c'è il risultato
				Log.v("c", "Got a result: " + result.toString()); // stampa

				// The picker returns a contact URI whose last path segment is the contact id used
				// to query its phone rows.
				String id = result.getLastPathSegment(); // prende l'id del contatto
				Cursor c = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[] { id }, null); // carico i numeri di telefono del contatto scelto da contactID

				int phoneIdx = c.getColumnIndex(Phone.DATA); // indice dove ho il numero
				int phoneType = c.getColumnIndex(Phone.TYPE); // indice tipo
				// With several numbers the user picks one from a dialog whose entries read as
				// label, colon, space, number.
				if(c.getCount() > 1)
				{
					final CharSequence[] numbers = new CharSequence[c.getCount()]; // creo un array contenente tanti spazi quanti sono i numeri del contatto con dentro un charsequence
					if(c.moveToFirst())
					{
						// scorro la riga fino ad arrivare alla fine e creo i contrasseggi contastando
						for(int i = 0; !c.isAfterLast(); c.moveToNext(), i++)
						{
							String type = (String)Phone.getTypeLabel(getResources(), c.getInt(phoneType), "");
							String number = type + ": " + c.getString(phoneIdx);
							numbers[i] = number;
						}
						// visualizzo i vari numeri in un alert tipo lista piu scelta
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Seleziona un numero");
						builder.setItems(numbers, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int item)
							{
								String number = (String)numbers[item];
								int index = number.indexOf(":");
								// Skips the colon and the following space, so in "Mobile: 333" the
								// colon is at 6 and substring(8) gives "333".
								number = number.substring(index + 2);
								numeroV = number;

								// A focused field shows the raw number; otherwise it shows the
								// contact name, matching the focus listener in load.
								if(numero.isFocused())
									numero.setText(number);
								else
									numero.setText(getContactNameFromNumber(number));
							}
						});
						AlertDialog alert = builder.create(); // creo la lista
						alert.setOwnerActivity(this);
						alert.show(); // la faccio vedere
					}
					else
					{
						Log.w("nope", "No results");
					}
				}
				else if(c.getCount() == 1)
				{
					// pero se ho solo un numero lo inserisco automaticamente
					c.moveToFirst();
					String number = c.getString(phoneIdx);
					numeroV = number;
					if(numero.isFocused())
					{
						numero.setText(number);
					}
					else
					{
						numero.setText(getContactNameFromNumber(number));
					}
				}
				c.close();
				break;
			}

		}
	}

	private void Apri_market()
	{
		// Pro Sms Vodafone
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.prosmsv"));
		startActivity(goToMarket);
	}

	private void ScriviOPT()
	{
		SharedPreferences prefs = getPreferences(MODE_PRIVATE); // creo variabile shared
		SharedPreferences.Editor prefsEditor = prefs.edit(); // imposto editor

		prefsEditor.putBoolean("Show_num", Show_num);
		prefsEditor.putBoolean("Hide_oggetto", Hide_oggetto);
		prefsEditor.putBoolean("Auto_clear", Auto_clear);

		// commit writes synchronously, so the options are stored before finish is called.
		prefsEditor.commit();
	}

	private void ScriviSMS()
	{
		SharedPreferences prefs = getPreferences(MODE_PRIVATE); // creo variabile shared
		SharedPreferences.Editor prefsEditor = prefs.edit(); // imposto editor

		prefsEditor.putLong("sms", Sms_sent);

		prefsEditor.commit();
	}

	private void CaricaTutto()
	{
		SharedPreferences prefs = getPreferences(MODE_PRIVATE); // creo variabile shared

		// When a key is missing the count defaults to 0 and each option defaults to false.
		Sms_sent = prefs.getLong("sms", 0);

		Show_num = prefs.getBoolean("Show_num", false);
		Hide_oggetto = prefs.getBoolean("Hide_oggetto", false);
		Auto_clear = prefs.getBoolean("Auto_clear", false);
	}

	/**
	 * postData relies on this layout: name and value pairs at indices 0 to 7 and the URL at 8.
	 */
	private String[] GetValue()
	{
		Salva();
		String[] ret = new String[9];

		ret[0] = Oggetto;
		ret[1] = oggettoV;
		ret[2] = Numero;
		ret[3] = numeroV;
		ret[4] = Testo;
		ret[5] = testoV;
		ret[6] = Comando;
		ret[7] = Value;
		ret[8] = Server;
		return ret;
	}

	private void Clear()
	{
		oggettoV = "";
		numeroV = "";
		testoV = "";

		if(!Hide_oggetto)
			oggetto.setText("");
		numero.setText("");
		testo.setText("");
	}

	private void Salva()
	{
		if(!Hide_oggetto)
			oggettoV = oggetto.getText().toString();
		// With Show_num false the field may hold a contact name, so the number is taken from
		// numeroV, which the focus listener and picker keep current.
		if(Show_num)
			numeroV = numero.getText().toString();
		testoV = testo.getText().toString();
		Risposta = risposta.getText().toString();
	}

	private void load()
	{
		// Carica la interfaccia grafica di default
		rubrica = (Button)findViewById(R.id.button1);
		invia = (Button)findViewById(R.id.button2);
		numero = (EditText)findViewById(R.id.numero);
		Up = (Button)findViewById(R.id.up);
		testo = (EditText)findViewById(R.id.testo);
		risposta = (TextView)findViewById(R.id.risposta);
		AdView adview = (AdView)this.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest();
		adview.loadAd(adRequest);

		// When the field loses focus with Show_num false, the typed text is kept as the number and
		// replaced by the matching name. Regaining focus puts the number back, and an empty field
		// clears the cached number.
		numero.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			// Focus Di (true) perso di (false)
			public void onFocusChange(View v, boolean hasFocus)
			{
				String typed = numero.getText().toString().trim();
				if(typed.length() == 0)
					numeroV = ""; // Nuovo focus e lunghezza numero 0
				else
				{
					if(!hasFocus)
					{
						if(!Show_num)
						{ // stai vedendo il nome
							numeroV = typed;
							numero.setText(getContactNameFromNumber(typed));
						}
						// else : stai vedendo il numero
					}
					else
					{
						if(!Show_num)
						{
							numero.setText(numeroV);
						}
					}
				}

			}
		});

		// Restores the cached values after a layout switch, showing either the number or its
		// contact name.
		testo.setText(testoV);
		if(Show_num)
			numero.setText(numeroV);
		else
			numero.setText(getContactNameFromNumber(numeroV));

		// Controllo se ho attivato o meno nascondi oggetto
		if(Hide_oggetto)
			oggettoV = "";
		else
		{
			oggetto = (EditText)findViewById(R.id.oggetto);
			oggetto.setText(oggettoV);
		}

		// Abilito e setto gestore comandi
		rubrica.setOnClickListener(gestore);
		invia.setOnClickListener(gestore);
		Up.setOnClickListener(gestore);

		risposta.setText(Risposta);

		// Mentre sto aspettando quello prima disabilita la possibilitò di cliccare con questo
		if(Enable)
			invia.setEnabled(true);
		else
			invia.setEnabled(false);
	}

	/**
	 * The checkboxes only flip in-memory flags through gestore; the count shown is the value
	 * loaded or updated in memory.
	 */
	private void loadMenu()
	{
		// Carica l'interfaccia grafica del menu
		Mostra = (CheckBox)findViewById(R.id.Numero);
		Nascondi = (CheckBox)findViewById(R.id.Oggetto);
		Pulizia = (CheckBox)findViewById(R.id.Pulisci);
		versione = (TextView)findViewById(R.id.versione);
		messaggi = (TextView)findViewById(R.id.messaggi);
		versione.setText(Version);
		messaggi.setText("Hai inviato " + Sms_sent + " Messaggi");
		Mostra.setOnClickListener(gestore);
		Nascondi.setOnClickListener(gestore);
		Pulizia.setOnClickListener(gestore);

		Mostra.setChecked(Show_num);
		Nascondi.setChecked(Hide_oggetto);
		Pulizia.setChecked(Auto_clear);
		AdView adview = (AdView)this.findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest();
		adview.loadAd(adRequest);
	}

	/**
	 * A single listener serves both the send layouts and the options layout, dispatching on the id
	 * of the clicked view.
	 */
	View.OnClickListener gestore = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String[] info = null;
			// Il parametro v identifica l'oggetto
			switch(v.getId())
			{
			case R.id.button1:
				doLaunchContactPicker();
				break;
			case R.id.button2: // INVIIA!!!!

				info = GetValue(); // Ottieni i valori di tutte le textview
				// Trimming happens before the checks, so a number or text of only spaces is
				// reported as empty.
				info[Tipo_numero] = info[Tipo_numero].trim(); // numero
				info[Tipo_testo] = info[Tipo_testo].trim(); // testo
				info[Tipo_oggetto] = info[Tipo_oggetto].trim(); // titolo

				if(info[Tipo_numero].length() == 0)
				{
					risposta.setText("Campo Numero Vuoto");
				}
				else if(info[Tipo_testo].length() == 0)
				{
					risposta.setText("Campo Testo Vuoto");
				}
				else
				{
					// Disabling before the thread starts prevents a second tap from starting
					// another send until MyHandler re-enables the button.
					StaInviando = true;
					Enable = false;
					invia.setEnabled(false); // Disabilita i comandi
					// The count is checked before this send is added, so with 120 sent, 120 % 60
					// is 0 and the dialog shows.
					if(Sms_sent > 0 && Sms_sent % Notifica_sms == 0)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(FreeSmsVActivity.this).create();
						alertDialog.setTitle("Supporto");
						alertDialog.setMessage("Hai inviato " + Sms_sent + " Sms perchè non mi offri una caramella?");
						alertDialog.setButton("Vado a cliccare!", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
					if(Sms_sent > Notifica_upgrade)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(FreeSmsVActivity.this).create();
						alertDialog.setTitle("Supporto");
						alertDialog.setMessage("Hai inviato più di " + Sms_sent + " Sms perchè non upgradi?");
						alertDialog.setButton("Pro Sms Vodafone", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						alertDialog.show();

					}
					// Created on the main thread, so the handler runs its messages on that thread,
					// where touching views is allowed.
					Handler handler = new MyHandler();
					// entro nel nuovo thread
					MyThread thr = new MyThread(handler, info.clone());
					risposta.setText("Attendere! Versione Free...");
					thr.start(); // l'attività viene lanciata
					Chiudi_Tastiera();
					if(Salva_messagi_nativo)
					{
						ContentValues values = new ContentValues();
						values.put("address", info[Tipo_numero]);
						values.put("body", info[Tipo_testo]);
						getContentResolver().insert(Uri.parse("content://sms/sent"), values);
					}
				}
				break;
			case R.id.up:
				Apri_market();
				break;
			case R.id.Numero:
				// These toggles are written to preferences only when ScriviOPT runs.
				Show_num = !Show_num;
				break;
			case R.id.Oggetto:
				Hide_oggetto = !Hide_oggetto;
				break;
			case R.id.Pulisci:
				Auto_clear = !Auto_clear;
				break;
			}
		}
	};

	/**
	 * Keys tell the senders apart: "info" comes from MyThread and "testo" from UpdateT. Under
	 * "info", "Send" marks the start of the POST, and any other value is the final result. Only
	 * the final result re-enables the button and, unless it is the error text, counts the message.
	 */
	private class MyHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			if(bundle.containsKey("info"))
			{
				String value = bundle.getString("info");
				if(value == "Send")
				{
					risposta.setText("Invio In Corso...");
				}
				else
				{
					if(value != "Errore Invio")
					{
						Sms_sent++;
						ScriviSMS();
						if(Auto_clear)
							Clear();
					}
					Enable = true;
					invia.setEnabled(true);
					risposta.setText(value);
				}
			}
			else if(bundle.containsKey("testo"))
			{
				String value = bundle.getString("testo");
				risposta.setText(value);

			}
		}
	}

	/**
	 * Posts the same progress text under the "testo" key about once a second, without end.
	 */
	class UpdateT extends Thread
	{
		private Handler handler;
		private String re;

		public UpdateT(Handler h)
		{
			handler = h;
		}

		public void run()
		{
			while(true)
			{
				re = "Invio in corso";
				notifyMessage(re);
				re = re + ".";
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		private void notifyMessage(String str)
		{
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("testo", str);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/**
	 * An interrupted sleep is only logged and the send still goes ahead, so the two notices always
	 * follow.
	 */
	class MyThread extends Thread
	{
		private Handler handler;

		private String[] values;

		public MyThread(Handler h, String[] vals)
		{
			handler = h;
			values = vals;
		}

		public void run()
		{
			try
			{
				Thread.sleep(Time); // Questo può fari rallentare il sistema??
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			notifyMessage("Send"); // notifica l'inizio dell'invio
			notifyMessage(postData(values));
		}

		private void notifyMessage(String str)
		{
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("info", str);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	public void doLaunchContactPicker()
	{
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}

	/**
	 * Form-encodes the four name and value pairs and posts them to values[8]. A non-empty response
	 * body counts as delivered. An empty body or a protocol or I/O error gives the error text that
	 * MyHandler checks for.
	 */
	public String postData(String[] values)
	{
		// ritorna una stringa inviato o errore
		HttpClient httpclient = new DefaultHttpClient(); // creo un clientHTTP
		HttpPost httppost = new HttpPost(values[8]); // creo la richiesta POST
		String rt = "";
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair(values[0], values[1]));
			nameValuePairs.add(new BasicNameValuePair(values[2], values[3]));
			nameValuePairs.add(new BasicNameValuePair(values[4], values[5]));
			nameValuePairs.add(new BasicNameValuePair(values[6], values[7]));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String re = HttpHelper.request(response); // se è andato a buon fine dovrebbe restituire dei caratteri

			if(re.length() == 0)
				rt = "Errore Invio";
			else
				rt = "Messaggio inoltrato";

		}
		catch(ClientProtocolException e)
		{
			Log.e("Errore", "" + e);
			rt = "Errore Invio";
		}
		catch(IOException e)
		{
			Log.e("Errore", "" + e);
			rt = "Errore Invio";
		}
		// The client is shut down after both success and caught failures, since no exception
		// escapes the try.
		httpclient.getConnectionManager().shutdown();
		return rt;
	}

	/**
	 * Reads the whole response body line by line, adding a newline after each line. Any exception
	 * returns an empty string, which postData treats as a failed send.
	 */
	private static class HttpHelper
	{
		public static String request(HttpResponse response)
		{
			String result;
			try
			{
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder str = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null)
				{
					str.append(line + "\n");
				}
				in.close();
				result = str.toString();
			}
			catch(Exception ex)
			{
				result = "";
			}
			return result;
		}
	}

	private void Chiudi_Tastiera()
	{
		// Sets the window's keyboard state to hidden and also asks the input method manager to
		// hide it from the window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Looks up the number with the phone filter URI. No match returns the number itself, and one
	 * match returns its display name. With several matches, only the first two names are compared:
	 * if both are "A" it returns "A", otherwise it returns the number.
	 */
	private String getContactNameFromNumber(String number)
	{
		String name = "";
		String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
		Uri contactUri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, number);
		Cursor c = getContentResolver().query(contactUri, projection, null, null, null);
		c.moveToFirst();
		if(c.getCount() == 0)
		{
			name = number;
		}
		else if(c.getCount() == 1)
		{
			name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
		}
		else
		{
			String name1 = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
			c.moveToNext();
			String name2 = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
			if(name1.compareTo(name2) == 0)
				name = name1;
			else
				name = number;
		}
		c.close();
		return name;
	}

}
