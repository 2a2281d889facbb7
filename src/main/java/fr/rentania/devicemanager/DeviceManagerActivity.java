/*
 * Main screen after login. On creation it reads a stored login flag and either opens the login
 * screen as the new root or starts the print manager service. Its click handlers open the printer
 * selection screen, or for ring, light and screen, post a snackbar event with the "do it later"
 * message through the event bus.
 */
package fr.rentania.devicemanager;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import core.base.BaseSlideActivity;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.manager.ViewManager;
import core.snackbar.EventSnackBar;

import fr.rentania.login.LoginActivity;
import fr.rentania.print.SelectPrintActivity;
import fr.rentania.service.PrintManagerService;

public class DeviceManagerActivity extends BaseSlideActivity
{
	//===================================================================
	// field
	//===================================================================
	private MediaPlayer mediaPlayer = null;

	@Override
	protected void	onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//check login
		boolean login = PreferenceManagerKhanh.instance(
				getBaseContext()
		).getBoolean("loginSuccess", false);

		// A missing flag reads as false, so a first launch goes to the login screen.
		if (!login)
		{
			ViewManager.instance(getBaseContext()).showActivityRoot(LoginActivity.class);
		}
		else
		{
			//check and start print manager service
			PrintManagerService.start(getBaseContext(), this);
		}
	}

	@Override
	protected int	layoutResource()
	{
		// Layout resource inflated by the BaseSlideActivity parent.
		return R.layout.device_manager_activity;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	//===================================================================
	// public method
	//===================================================================
	public void	ClickPrinter(final View v)
	{
		ViewManager.instance(getBaseContext()).showActivity(SelectPrintActivity.class);
	}

	public void	ClickRing(final View v)
	{
		LogManager.tagDefault().error();
		// The three handlers share this behaviour: an empty error log, then a snackbar event for
		// whichever subscriber displays it.
		EventBusManager.instance().post(new EventSnackBar(R.string.doItLater));
	}

	public void	ClickLight(final View v)
	{
		LogManager.tagDefault().error();
		EventBusManager.instance().post(new EventSnackBar(R.string.doItLater));
	}

	public void	ClickScreen(final View v)
	{
		LogManager.tagDefault().error();
		EventBusManager.instance().post(new EventSnackBar(R.string.doItLater));
	}

}
