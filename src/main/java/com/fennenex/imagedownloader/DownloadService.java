package com.fennenex.imagedownloader;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.fennenex.compat.Compatibility;
import com.fennenex.connect.JSON;
import com.fennenex.data.Config;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

import org.json.JSONObject;

public class DownloadService extends IntentService{

	public DownloadService(){
		super("com.fennenex.imagedownloader.DownloadService");
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		boolean isDescargarListado;
		
		// A zero limit skips the loop entirely. Otherwise it repeats, and leaves only by return on
		// a null or empty response, or by break when download consent is pending.
		isDescargarListado = Config.config_prioridad_limite != 0;
		
		while(isDescargarListado){

			//Obtenemos las fechas de las ultimas actualizaciones (prioridad:fecha,...)
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String post = "prefijoImagenes="+getResources().getString(R.string.img_cab)+"."+
					"&updatesImagenes="+prefs.getString("updatesImagenes", "");
			//Conectamos con el servicio 
			final JSONObject respuesta = JSON.connect("DownloadMedia/getMedia", 
					(post==null?"":post)+
					(Config.ticket.length()==0?"":
						(post==null?"ticket="+Config.ticket:"&ticket="+Config.ticket))+
					(Compatibility.debuggable?"&debug=1":""));
			//Si se produjo un error tenemos null
			if(respuesta==null) return;
			final JSONObject datos = Data.getInstance(respuesta).getJSONObject("DownloadMedia").toJSONObject();
			//Si no hay nada que se salte la actualización
			if(datos==null || datos.length() == 0)
				return;	

			/* ---
			 * GESTION PETICION DESCARGA
			 * ---
			 */

			//Esto es extra, para controlar la peticion
			if(Data.getInstance(datos).getInt("prioridad").toInt() > Config.config_prioridad_sin_preguntar){
				//Si no hay wifi, no hacemos la descarga sin antes preguntarselo al usuario
				if(!Functions.isWifiOn(getApplicationContext())){
					//El usuario aun no acepto 
					if(!Config.user_acepta_descarga){
						//El usuario no ha dicho nada,pero aun no acepto
						Config.preguntar_descarga = true;
						// This break leaves the whole while loop, so the date is not saved and the
						// same batch is requested again next time.
						break;
					}

				}
			}

			/* --- END VALIDA PETICION --- */

			/* ---
			 * GESTION DESCARGA
			 * ---
			 */
			//Obtenemos cada imagen
			int contador=1;
			// Each entry splits into name and action; for "a.png:1", imagen[0] is "a.png" and
			// imagen[1] is "1".
			String imagenes[] = Data.getInstance(datos).getString("listado").toString().split(",");//img.png:2,img2.png:0
			for(String imagene : imagenes){
				String imagen[] = imagene.split(":");//img.png:2
				
				//formacion nombre cache
				String path = Config.ruta_images_cache +
							  new HashCodeFileNameGenerator().generate(imagen[0]);

				if(imagen != null && imagen.length > 1){

					//imagen[0] url
					//imagen[1] accion(0,1,2)

					//borramos
					if(imagen[1].equals("0")){
						File f = new File(path);
						if( f.delete()){
							Functions.myLog("Gestor Imágenes", "Fichero borrado: "+f);	
						}else{
							Functions.myLog("Gestor Imágenes", "Fichero no se ha podido borrar: "+f);		
						}

						//descargar
					}else if(imagen[1].equals("1") && !new File(path).exists()){
						//Creamos la ruta a la imagen
						String url = Config.config_cdn_base_url+imagen[0];
						Functions.myLog("Gestor Imágenes", "Url: "+url);			
						// The extensions are tried in the order png, jpg, gif, and the first
						// success wins. If all three fail, only the Url line is logged.
						if(DownloadStatic.downloadImg(url, path, ".png")){
							Functions.myLog("Gestor Imágenes", "Imagen descargada de: "+url);	
						}else if(DownloadStatic.downloadImg(url, path, ".jpg")){
							Functions.myLog("Gestor Imágenes", "Imagen descargada de: "+url);	
						}else if(DownloadStatic.downloadImg(url, path, ".gif")){
							Functions.myLog("Gestor Imágenes", "Imagen descargada de: "+url);	
						}

						//modificacion
					}else if(imagen[1].equals("2")){ //borramos 
						// The download below runs whether or not this delete succeeded.
						File f = new File(path);
						if( f.delete()){
							Functions.myLog("Gestor Imágenes", "Fichero borrado: "+f);	
						}else{
							Functions.myLog("Gestor Imágenes", "Fichero no se ha podido borrar: "+f);		
						}


						//descargarmos imagen
						String url = Config.config_cdn_base_url+imagen[0];
						Functions.myLog("Gestor Imágenes", "Url: "+url);		

						if(DownloadStatic.downloadImg(url, path, ".png")){
							Functions.myLog("Gestor Imágenes", "Imagen descargada de: "+url);	
						}else if(DownloadStatic.downloadImg(url, path, ".jpg")){
							Functions.myLog("Gestor Imágenes", "Imagen descargada de: "+url);	
						}else if(DownloadStatic.downloadImg(url, path, ".gif")){
							Functions.myLog("Gestor Imágenes", "Imagen descargada de: "+url);	
						}
					}						

					//ENVIO A ACTIVITY
					if(intent.getExtras() != null){
						Messenger  messenger = (Messenger) intent.getExtras().get("MESSENGER");
						Message m = Message.obtain();
						// arg1 is the 1-based position and arg2 the total entry count, for example
						// 3 of 5.
						m.arg1 = contador;
						m.arg2 = imagenes.length;

						try {
							messenger.send(m);
						} catch (RemoteException e) {
						}
					}

					contador++;
				}
			}

			/* --- END DESCARGA ---- */

			//Obtenemos un objeto editor, nos permite hacer operaciones (put, get..)
			SharedPreferences.Editor editor = prefs.edit();

			/*
			 * ACTUALIZO EL UPDATE
			 */
			editor.putString("updatesImagenes", 
					prefs.getString("updatesImagenes", "").equals("")?
							Data.getInstance(datos).getString("prioridad").toString()+":"+Data.getInstance(datos).getString("fecha").toString()
							: prefs.getString("updatesImagenes", "")+","+Data.getInstance(datos).getString("prioridad").toString()+":"+Data.getInstance(datos).getString("fecha").toString());

			// Each pass appends one "prioridad:fecha" pair, so the value grows as "p1:f1,p2:f2".
			// The next request sends it back to the server.
			editor.commit();
		}
	}
}
