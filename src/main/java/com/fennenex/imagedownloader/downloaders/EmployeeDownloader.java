/*
 * Builds employee image URLs from an employee id, an image type and a level, and loads them into
 * ImageViews through the shared ImageDownloader cache. The image type sets the name prefix and a
 * suffix, then the id appends itself and a level. The CURRENT_LEVEL sentinel asks for the level
 * stored in Empleados, or 1 for id 5.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.imagedownloader.ImageDownloader;

public class EmployeeDownloader
{
	/**
	 * Sentinel level that means the employee's stored level should be used.
	 */
	private static final int CURRENT_LEVEL = -1;

	public static String getUrl(int id_emp, ImageType imageType){
		return getUrl(id_emp, Config.id_franquicia, imageType, CURRENT_LEVEL);
	}

	public static String getUrl(int id_emp, ImageType imageType, int nivel){
		return getUrl(id_emp, Config.id_franquicia, imageType, nivel);
	}

	public static String getUrl(int id_emp, int id_franquicia, ImageType imageType, int nivel){
		// The default prefix, kept for Popup and Mini; Normal switches it to employee_.
		String employeeId = "employed_";
		String fileType = "";

		switch(imageType)
		{
			case Normal:
				employeeId = "employee_";
				break;

			case Popup:
				// Id 0 pads the franchise to two digits and other ids do not, so franchise 7 gives
				// _07_popup for id 0 and _7_popup otherwise.
				fileType = id_emp!=0? "_"+id_franquicia+"_popup" : "_"+String.format("%02d", id_franquicia)+"_popup";
				break;

			case Mini:
				fileType = "_mini";
				break;
		}

		switch(id_emp){
			case 0:
				// Id 0 replaces the whole prefix, so every image type gets employed_3 here.
				employeeId = "employed_3";
				break;

			case 1:
				employeeId += id_emp+"_";
				// Example: Mini, id 1 and level 4 give employed_1_4_mini.
				employeeId += nivel==CURRENT_LEVEL ? Empleados.getSegundoEntrenadorEmp().getNivel() : nivel;
				break;

			case 2:
				employeeId += id_emp+"_";
				employeeId += nivel==CURRENT_LEVEL ? Empleados.getFinanzasEmp().getNivel() : nivel;
				break;

			case 5:
				employeeId += id_emp+"_";
				employeeId += nivel==CURRENT_LEVEL ? 1 : nivel;
				break;

			default:
				// Unknown employees get no file name part
				employeeId = "";
				break;
		}

		// Id 0 passes to the base getUrl whether the type is Normal; all other ids use the
		// no-argument base.
		return (id_emp == 0 ? ImageDownloader.getInstance().getUrl(imageType==ImageType.Normal) : ImageDownloader.getInstance().getUrl())+"."+employeeId+fileType+".png";
	}

	public void setImage(ImageView imgView){
		// Defaults to employee 0.
		setImage(imgView, 0);
	}

	public void setImage(ImageView imgView, int id_emp){
		String url = getUrl(id_emp, Config.id_franquicia, ImageType.Normal, CURRENT_LEVEL);

		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public void setImage(ImageView imgView, int id_emp, ImageType imageType){
		String url = getUrl(id_emp, Config.id_franquicia, imageType, CURRENT_LEVEL);

		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public void setImage(ImageView imgView, int id_emp, ImageType imageType, int nivel){
		String url = getUrl(id_emp, Config.id_franquicia, imageType, nivel);

		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public enum ImageType{
		Normal, Popup, Mini
	}
}
