package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fennenex.core.MainActivity;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.data.Empleados;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Team tab jobs (JOBS.md E1-E6), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tx.SCREEN)
public class TeamJobsTest {
	@Test
	public void e5_hireCoachRefusedWithoutCoins() {
		MainActivity m = Tx.home();
		Tx.tab(m, Tx.TEAM);
		Tx.click(Tx.shown(m).getView(), R.id.team_trainner);
		HireEmployee hire = Tx.await(m, HireEmployee.class);
		App.idle(1000);
		int level = Empleados.getSegundoEntrenadorEmp().getNivel();
		View button = null;
		for (View v : Tx.all(hire.getView(), R.id.item_contratar_empleado_ll_contratar))
			if (v.isShown()) button = v.findViewById(R.id.item_contratar_empleado_tv_contratar);
		assertNotNull("a coach offered for hire", button);
		// the coach on offer costs more coins than the player has: the no-coins dialog, no hiring question
		button.performClick();
		App.idle(300);
		assertNotNull("no-coins dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg));
		assertTrue("no hiring question", Tx.layer(m).findViewById(R.id.inc_alerta_tv_aceptar) == null);
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_cancelar);
		assertEquals(level, Empleados.getSegundoEntrenadorEmp().getNivel());
	}
}
