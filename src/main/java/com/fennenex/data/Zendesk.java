/*
 * Posts support tickets as URL-encoded forms from a background thread and reports the outcome
 * through an Android Handler. sendTicket appends device and account details to the description. It
 * then starts a thread that, holding the class lock, copies the request values into static fields
 * and calls the shared runnable. The runnable builds the body from those statics, sends it, logs
 * the response lines and sends the handler a Message whose "submit" entry is "successfully" or
 * "failed".
 */
package com.fennenex.data;

import android.os.Handler;
import android.os.Message;

import com.fennenex.tools.Functions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a support ticket as a form-encoded POST on a background thread. All request state is
 * static, so requests run one at a time, each setting the fields before it reads them.
 */
public class Zendesk {

	private static final String TAG = "Zendesk";
	/**
	 * Read from Config once, when the class is initialized.
	 */
	private static String url = Config.config_zendesk_url;
	private static String description = "";
	private static String subject = "";
	/**
	 * Sent as set_tags and shown as PLATAFORMA in the description footer.
	 */
	private static String tag = "android";
	private static String email = "";
	private static Handler toastHandler;
	
	static Runnable runnable = new Runnable(){

		@Override
		public void run() {
			Message msg = new Message();
			HttpURLConnection connection = null;
			DataOutputStream wr = null;
			BufferedReader rd = null;
			try {				
				// Each name and value is URL-encoded as UTF-8, so a description of "a b&c" is sent
				// as description=a+b%26c.
				String data = URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(description, "UTF-8");
				data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
				data += "&" + URLEncoder.encode("subject", "UTF-8") + "=" + URLEncoder.encode(subject, "UTF-8");
				data += "&" + URLEncoder.encode("set_tags", "UTF-8") + "=" + URLEncoder.encode(tag, "UTF-8");
				data += "&" + URLEncoder.encode("via_id", "UTF-8") + "=" + URLEncoder.encode("17", "UTF-8");
				data += "&" + URLEncoder.encode("commit", "UTF-8") + "=";
				String urlParameters = data;

				URL url = new URL(Zendesk.url);

				Functions.myLog(TAG, "Sending Request " + url.toExternalForm());
				Functions.myLog(TAG, "Sending Request Post " + urlParameters);

				connection = (HttpURLConnection) url.openConnection();

				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The encoded body is pure ASCII, so its byte count equals its character count
				// whatever the default charset.
				connection.setRequestProperty("Content-Length", "" +  Integer.toString(urlParameters.getBytes().length));
				connection.addRequestProperty("X-Zendesk-Mobile-API", "2.0");
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);

				wr = new DataOutputStream(connection.getOutputStream());
				wr.writeBytes(urlParameters);
				wr.flush();
				wr.close();

				//Get Response
				InputStream is = connection.getInputStream();
				rd = new BufferedReader(new InputStreamReader(is), 8 * 1024);
				String line;
				// The body is only logged; getInputStream throws for HTTP status 400 and above, so
				// those responses end in the failed branch.
				while ((line = rd.readLine()) != null) {
					Functions.myLog(TAG, line);
				}
				rd.close();
				// Success here means the request was sent and the whole response read without an
				// exception.
				msg.getData().putString("submit", "successfully");
				toastHandler.sendMessage(msg);
			}catch(Exception e) {
				// toastHandler was set by sendTicket before this runs; the message arrives on the
				// handler's own thread.
				msg.getData().putString("submit", "failed");
				toastHandler.sendMessage(msg);
				e.printStackTrace();
				Functions.myLog(TAG, "Error while, submit request");
			} finally {
				// Closing again is harmless when the try block already closed the streams; errors
				// here are ignored so disconnect still runs.
				try { if (wr != null) wr.close(); } catch (Exception ignored) { }
				try { if (rd != null) rd.close(); } catch (Exception ignored) { }
				if (connection != null) connection.disconnect();
			}
		}
	};

	private static String tipoIncidencia = "";
	private static String nombreDelJuego = Config.config_zendesk_team;
	private static String deviceModel = "";
	private static String deviceuid = "";
	private static String deviceVersion = "";
	private static String appVersion = "";
	private static String managerName = "";
	private static String managerId = "";
	private static String idioma = "";
	private static String servidor = "";
	/**
	 * The ticket is copied into the static fields on the background thread, under a lock, because
	 * the runnable reads only those fields.
	 */
	public static void sendTicket(Ticket ticket, Handler handler) {
		String description = ticket.getDescription();
		final String subject = ticket.getSubject();
		final String email = ticket.getEmail();
		tipoIncidencia = ticket.getTipoIncidencia();
		deviceModel = ticket.getDeviceModel();
		deviceuid = ticket.getDeviceuid();
		deviceVersion = ticket.getDeviceVersion();
		appVersion = ticket.getAppVersion();
		managerName = ticket.getManagerName();
		managerId = ticket.getManagerId();
		idioma = ticket.getIdioma();
		servidor = ticket.getServidor();
		// Six newlines separate the user text from the footer; MANAGER ID joins servidor and
		// managerId, so servidor "3" and managerId "42" give "3:42".
		description += "\n\n\n\n\n\n" +
				"PLATAFORMA: " + tag + "\n" +
				"TIPO DE INCIDENCIA: " + tipoIncidencia + "\n" +
				"NOMBRE DEL JUEGO: " + nombreDelJuego + "\n" +
				"DEVICE MODEL: " + deviceModel + "\n" +
				"DEVICE UID: " + deviceuid + "\n" +
				"DEVICE VERSION: " + deviceVersion + "\n" +
				"APP VERSION: " + appVersion + "\n" +
				"MANAGER NAME: " + managerName + "\n" +
				"MANAGER ID: " + servidor + ":" + managerId + "\n" +
				"IDIOMA: " + idioma + "\n" +
				"\n";
		// Final copies let the anonymous thread capture the description and handler.
		final String d = description;
		final Handler h = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (Zendesk.class) {
					toastHandler = h;
					Zendesk.description = d;
					Zendesk.subject = subject;
					Zendesk.email = email;
					runnable.run();
				}
			}
		}).start();
	}
}
