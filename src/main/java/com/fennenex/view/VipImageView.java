package com.fennenex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.core.connect.FacebookFriendsManager;
import com.fennenex.data.Usuario;

/**
 * Image whose visibility depends on the visibility type, whether it is the user's own image, and
 * VIP status.
 */
public class VipImageView extends AppCompatImageView {
	private FacebookFriendsManager _friendsManager;
	private int _visibilityType;
	private int _userId;

	public VipImageView(Context context) {
		super(context);
		init();
	}

	public VipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
        _visibilityType=0;
        _userId=0;
        
		// The friends manager is fetched once here and reused by every later visibility check.
		_friendsManager = ConnectWithFacebook.getInstance().getFacebookFriendsManager();
	}
	
	/**
	 * Asigna el tipo y el id del usuario y renderiza la visibilidad de forma automática
	 * @param visibilityType Tipo de visibilidad (0 a 3)
	 * @param userId ID del usuario del que se tiene que ver su imagen si cumple las condiciones
	 */
	public void loadVisibility(int visibilityType, int userId) {
		// Renders straight away, so the current user must already be loaded in Usuario.
		_visibilityType = visibilityType;
		_userId = userId;
		renderVisibility();
	}

	/**Se ocupa de renderizar la visibilidad de nuestro componente.
	 * Si la imagen es del propio usuario y no es VIP, se oculta.
	 * 	visibilidad = 0: oculta
	 * 	visibilidad = 1: visible solo si es del propio usuario
	 * 	visibilidad = 2: visible si es de un amigo de facebook
	 * 	visibilidad = 3: visible
	 * 	cualquier otro valor: oculta
	 */
	private void renderVisibility() {
		boolean isMe = (Usuario.getInstance().getUserId() == _userId);
		
		// The user's own image is hidden for a non-VIP user whatever the type. For type 2, an
		// image of someone who is not a friend falls through to hidden.
		if(!isMe || Usuario.getInstance().isVip()){
			//visibilidad 0, ocultar
			if(_visibilityType == 0)
				setVisibility(GONE);
			else if(1 == _visibilityType)//visibilidad 1, visible solo si es mio
				setVisibility(isMe? VISIBLE : GONE);
			else if(2 == _visibilityType && _friendsManager.getByUserId(_userId) != null)
				setVisibility(VISIBLE);//si es de mis amigos, ver
			else if(3 == _visibilityType)//si marcar a todos, ver
				setVisibility(VISIBLE);
			else//en otro caso, ocultar
				setVisibility(GONE);
		}else{
			setVisibility(GONE);
		}
	}
}
