/*
 * Counts down a number of seconds on a java.util.Timer. Each tick lowers restante by one, stores
 * it as the TextView's tag and posts the formatted text to the view's thread; once the count drops
 * below zero it runs rEnd and stops. Construct, then call start once; stop ends it for good.
 */
package com.fennenex.data;

import android.widget.TextView;

import com.fennenex.tools.Functions;

import java.util.Timer;
import java.util.TimerTask;

public class Contador {
    private Timer t;
	private TimerTask tt;
	private TextView display;
	private long restante;
	private Runnable rEnd;

    public Contador(long restante, TextView display, Runnable rEnd) {
        this(restante, display, rEnd, false);
    }
	public Contador(long restante, TextView display, Runnable rEnd, final boolean cronoTorneos) {
	    this.restante = restante;
	    this.display = display;
        this.rEnd = rEnd;
        this.tt = new TimerTask()
		{
			@Override
			public void run()
			{
				// Si el timer se ejecuta después de eliminar el elemento visual ya no lo ejecuta
				if(Contador.this.display == null)
					return;
				
				Contador.this.restante--;
				Contador.this.display.setTag(Contador.this.restante);
				Contador.this.display.post(new Runnable() 
				{		
					@Override
					public void run() 
					{
						if(Contador.this.display != null)
							Contador.this.display.setText(cronoTorneos
									? Functions.getFormattedTextFromSecsTorneos(Contador.this.restante)
									: Functions.getFormattedTextFromSecs(Contador.this.restante));
					}
				});
				if(Contador.this.restante < 0)
				{
				    Contador.this.rEnd.run();
					stop();
				}
			}
		};
        this.t = new Timer();
	}
	public void start(){
		if(t == null)
			return;
		// The first tick runs at once and then one per second: restante 3 shows 2, 1, 0 and then
		// -1 after three seconds, when rEnd runs on the Timer thread. A cancelled Timer cannot be
		// scheduled again.
		t.schedule(tt, 0, 1000);
	}

	public void stop(){
		if(t != null)
			t.cancel();
		if(tt != null)
			tt.cancel();
	}
}
