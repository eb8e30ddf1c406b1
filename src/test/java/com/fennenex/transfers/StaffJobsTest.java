package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fennenex.core.MainActivity;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.locker.LockerPostBuy;
import com.fennenex.data.Empleados;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/** Staff and locker jobs (JOBS.md E5, E6), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
	/** Opens the hire screen from a tab's button; returns the page on offer (the one showing a hire button). */
	private static View offer(MainActivity m, int tab, int button) {
		App.tab(m, tab);
		App.click(App.shown(m).getView(), button);
		HireEmployee hire = Tx.await(m, HireEmployee.class);
		// the pager turns to the employee on offer
		java.util.function.Predicate<View> onScreen = v -> v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
		App.until(() -> Tx.all(hire.getView(), R.id.item_contratar_empleado_ll_contratar).stream().anyMatch(onScreen), 5);
		for (View v : Tx.all(hire.getView(), R.id.item_contratar_empleado_ll_contratar))
			if (onScreen.test(v)) return (View) v.getParent();
		throw new AssertionError("no employee on offer");
	}

	/** Taps the page's hire button. */
	private static void hire(View page) {
		App.click(page, R.id.item_contratar_empleado_tv_contratar);
	}

	/** Opens the locker from the Team tab; returns its jersey grid. */
	private static View locker(MainActivity m) {
		App.tab(m, Tx.TEAM);
		App.click(App.shown(m).getView(), R.id.equipo_inc_locker);
		App.until(() -> !Tx.all(Tx.layer(m), R.id.item_locker_tv_name).isEmpty(), 5);
		View grid = Tx.layer(m).findViewById(R.id.locker_gv_shirts);
		assertNotNull("the locker opens", grid);
		assertTrue("the locker is shown", grid.isShown());
		return grid;
	}

	/** The locker row of the jersey with that name. */
	private static View row(View grid, String name) {
		for (View v : Tx.all(grid, R.id.item_locker_tv_name))
			if (((TextView) v).getText().toString().equals(name)) return (View) v.getParent();
		throw new AssertionError("no jersey " + name + " in " + App.texts(grid));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e5_hireCoach() {
		MainActivity m = App.home("returning");
		View page = offer(m, Tx.TEAM, R.id.team_trainner);
		assertEquals("the next coach is on offer", "* Level: 3", Tx.text(page, R.id.item_contratar_empleado_tv_nivel));
		assertEquals("120", Tx.text(page, R.id.item_contratar_empleado_tv_coste_value));
		App.readable(page.findViewById(R.id.item_contratar_empleado_tv_contratar));
		App.readable(page.findViewById(R.id.item_contratar_empleado_skill_tv_name));
		hire(page);
		assertEquals("Hire the Assistant coach for 120?", Tx.text(Tx.layer(m), R.id.inc_alerta_tv_msg));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		assertTrue("the coach is hired", App.until(() -> Empleados.getSegundoEntrenadorEmp().getNivel() == 3, 5));
		assertEquals("1", GameServer.request("Employees/improve").get("tipo"));
		assertEquals(0, Usuario.getInstance().getEscudos());
		App.idle(500);
		// the screen now shows the new coach hired and the next one on offer
		View hired = Tx.all(App.shown(m).getView(), R.id.item_contratar_empleado_ll_contratado).get(0);
		assertTrue(hired.isShown());
		assertEquals("* Level: 3", Tx.text((View) hired.getParent(), R.id.item_contratar_empleado_tv_nivel));
		assertTrue(App.texts(m).contains("* Level: 4"));
		assertEquals("0", Tx.text(App.shown(m).getView(), R.id.cabecera_02_tv_coins));
	}

	@Test
	public void e5_hireDirectorThenCoachRefusedWithoutCoins() {
		MainActivity m = App.home("returning");
		View page = offer(m, Tx.FRANCHISE, R.id.franchise_director);
		assertEquals("Marketing director", Tx.text(page, R.id.item_contratar_empleado_tv_title));
		// the server refuses the first try: its no-coins dialog, no loading left, nothing hired
		GameServer.status("Employees/improve", 3);
		hire(page);
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		assertNotNull("no-coins dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg));
		assertNull("no loading left", m.findViewById(R.id.spinner_iv));
		assertEquals(1, Empleados.getFinanzasEmp().getNivel());
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_cancelar);
		hire(page);
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		assertTrue("the director is hired", App.until(() -> Empleados.getFinanzasEmp().getNivel() == 2, 5));
		assertEquals("2", GameServer.request("Employees/improve").get("tipo"));
		assertEquals(40, Usuario.getInstance().getEscudos());
		// the coach on offer now costs more coins than are left: the no-coins dialog, no hiring question, nothing sent
		page = offer(m, Tx.TEAM, R.id.team_trainner);
		hire(page);
		assertNotNull("no-coins dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg));
		assertNull("no hiring question", Tx.layer(m).findViewById(R.id.inc_alerta_tv_aceptar));
		assertEquals("2", GameServer.request("Employees/improve").get("tipo"));
		assertEquals(2, Empleados.getSegundoEntrenadorEmp().getNivel());
	}

	@Test
	public void e5_hireScreenRefusedShowsServerMessage() {
		MainActivity m = App.home("returning");
		// the server refuses the staff list: its message, no loading left
		GameServer.status("Employees/getData", 1);
		App.tab(m, Tx.TEAM);
		App.click(App.shown(m).getView(), R.id.team_trainner);
		Tx.await(m, HireEmployee.class);
		App.until(() -> App.texts(m).contains("That did not work"), 5);
		assertTrue(App.texts(m), App.texts(m).contains("That did not work"));
		assertNull("no loading left", m.findViewById(R.id.spinner_iv));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e6_buyAndWearJersey() {
		MainActivity m = App.home("returning");
		View grid = locker(m);
		App.readable(row(grid, "Home jersey").findViewById(R.id.item_locker_tv_name));
		assertEquals("Equipped", Tx.text(row(grid, "Home jersey"), R.id.item_locker_tv_status));
		View retro = row(grid, "Retro jersey");
		assertEquals("40", Tx.text(retro, R.id.item_locker_tv_shirtprice));
		App.readable(retro.findViewById(R.id.item_locker_tv_shirtbuy));
		App.click(retro, R.id.item_locker_ll_btnbuy);
		assertTrue(Tx.text(Tx.layer(m), R.id.inc_alerta_tv_msg).startsWith("Buy the Retro jersey for 40 "));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		LockerPostBuy bought = Tx.await(m, LockerPostBuy.class);
		assertEquals("Retro jersey", Tx.text(Tx.layer(m), R.id.locker_buy_anim_tv_shirtname));
		assertEquals("22", GameServer.request("Jerseys/buy").get("id"));
		assertEquals(80, Usuario.getInstance().getEscudos());
		// the celebration plays (the doors, then the content with the buttons fades in), then "continue"
		View doors = Tx.layer(m).findViewById(R.id.locker_buy_anim_iv_bg), content = Tx.layer(m).findViewById(R.id.locker_buy_anim_ll_content);
		assertTrue("the celebration ends", App.until(() -> !doors.isShown() && content.isShown() && content.getAlpha() == 1f, 10));
		App.readable(Tx.layer(m).findViewById(R.id.locker_buy_anim_tv_btncontinue));
		App.click(Tx.layer(m), R.id.locker_buy_anim_tv_btncontinue);
		assertNull("the purchase screen closes", bought.getView());
		// back in the locker, the jersey bought is worn
		View again = locker(m);
		assertEquals("80", Tx.text(Tx.layer(m), R.id.locker_tv_coins));
		App.click(row(again, "Retro jersey"), R.id.item_locker_tv_shirtequip);
		assertEquals("22", GameServer.request("Jerseys/setJersey").get("id"));
		App.until(() -> "Equipped".equals(Tx.text(row(again, "Retro jersey"), R.id.item_locker_tv_status)), 5);
		assertEquals("Equipped", Tx.text(row(again, "Retro jersey"), R.id.item_locker_tv_status));
		assertTrue("the old jersey can be worn again", row(again, "Home jersey").findViewById(R.id.item_locker_tv_shirtequip).isShown());
		assertTrue(again.isShown());
		// the locker leaves the tab bar free; its close control closes it
		android.graphics.Rect page = new android.graphics.Rect(), tabs = new android.graphics.Rect();
		((View) again.getParent().getParent()).getGlobalVisibleRect(page);
		m.getTabBar().getTabHost().getTabWidget().getGlobalVisibleRect(tabs);
		assertTrue("the tab bar is not covered", page.bottom <= tabs.top);
		App.click(Tx.layer(m), R.id.locker_iv_btnclose);
		assertNull("the locker closes", Tx.layer(m).findViewById(R.id.locker_gv_shirts));
	}

	@Test
	public void e6_jerseyBuyRefusedWithoutCoins() {
		MainActivity m = App.home("returning");
		View grid = locker(m);
		// the server refuses the purchase for lack of coins: its dialog over the locker, which comes back unchanged
		GameServer.status("Jerseys/buy", 3);
		App.click(row(grid, "Retro jersey"), R.id.item_locker_ll_btnbuy);
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		assertEquals("22", GameServer.request("Jerseys/buy").get("id"));
		assertNotNull("no-coins dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg));
		assertTrue("the locker is shown again", grid.isShown());
		assertTrue("the jersey is still for sale", row(grid, "Retro jersey").findViewById(R.id.item_locker_ll_btnbuy).isShown());
		assertTrue(App.shown(m) instanceof com.fennenex.core.locker.Locker);
		assertEquals(120, Usuario.getInstance().getEscudos());
	}
}
