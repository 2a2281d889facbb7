/*
 * Builds the navigation drawer. onCreateView inflates a list with a profile header above it.
 * onActivityCreated then fills the model list with section headings and items, sorts them by
 * position number, refreshes the adapter and installs a click handler. The handler switches on the
 * clicked list position, which matches the constants because the header holds position 0 and the
 * sort puts each entry right after the one before. Logout and info open other activities, and most
 * other entries only log.
 */
package fr.rentania.slide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import core.base.BaseFragment;
import core.manager.LogManager;
import core.manager.ViewManager;

import fr.rentania.develop.InfoActivity;
import fr.rentania.devicemanager.R;
import fr.rentania.login.LoginActivity;

public class SlideMenuFragment extends BaseFragment
{
	// Constant ////////////////////////////////////////////////////////////////

	private final int HEADER     = 0;

	/**
	 * Each value is both the sort key given to its model and the list position that gets clicked,
	 * so they run consecutively from 1 to 9.
	 */
	private final int NAVIGATION = 1;
	private final int STATISTIC  = 2;
	private final int ACCOUNT    = 3;
	private final int SETTING    = 4;
	private final int LOGOUT     = 5;

	private final int OTHER      = 6;
	private final int LANGUAGE   = 7;

	private final int DEVELOP    = 8;
	private final int INFO       = 9;

	// Variable ////////////////////////////////////////////////////////////////

	private SlideMenuModelList modelList = new SlideMenuModelList();

	private ListView listView = null;
	private SlideMenuAdapter adapter = null;

	private TextView     name   = null;
	private TextView     phone  = null;
	private ImageView    avatar = null;
	private ImageView    cover  = null;
	private View         headerView = null;

	// Static //////////////////////////////////////////////////////////////////

	public static SlideMenuFragment instance()
	{
		return new SlideMenuFragment();
	}

	// Override Fragment ///////////////////////////////////////////////////////

	@Override
	@SuppressLint("InflateParams") public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.slide_menu_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.slideMenuListView);
		adapter  = new SlideMenuAdapter(modelList);

		// The null root leaves the header unattached so addHeaderView can take it, which is why
		// InflateParams is suppressed on this method.
		headerView = inflater.inflate(R.layout.slide_menu_header, null);

		name   = (TextView)  headerView.findViewById(R.id.name);
		phone  = (TextView)  headerView.findViewById(R.id.phone);
		avatar = (ImageView) headerView.findViewById(R.id.avatar);
		cover  = (ImageView) headerView.findViewById(R.id.cover);

		// Adding the header before setAdapter reserves list position 0 for it, so menu entries
		// start at position 1.
		listView.addHeaderView(headerView);

		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// navigation

		modelList.insertOrUpdate(new SlideMenuModel( NAVIGATION, R.string.navigation   , R.drawable.slide_logout_icon, true ));
		modelList.insertOrUpdate(new SlideMenuModel( STATISTIC , R.string.statistic    , R.drawable.slide_logout_icon, false));
		modelList.insertOrUpdate(new SlideMenuModel( ACCOUNT   , R.string.account      , R.drawable.slide_logout_icon, false));
		modelList.insertOrUpdate(new SlideMenuModel( SETTING   , R.string.settingSlide , R.drawable.slide_logout_icon, false));
		modelList.insertOrUpdate(new SlideMenuModel( LOGOUT    , R.string.logOut       , R.drawable.slide_logout_icon, false));

		// other

		modelList.insertOrUpdate(new SlideMenuModel( OTHER     , R.string.otherSlideMenu    , R.drawable.slide_logout_icon, true ));
		modelList.insertOrUpdate(new SlideMenuModel( LANGUAGE  , R.string.languageSlideMenu , R.drawable.slide_logout_icon, false));

		// develop

		modelList.insertOrUpdate(new SlideMenuModel( DEVELOP   , R.string.develop  , R.drawable.slide_logout_icon, true ));
		modelList.insertOrUpdate(new SlideMenuModel( INFO      , R.string.info     , R.drawable.slide_logout_icon, false));

		// The true flag marks a section heading, and sorting by position puts each heading just
		// before its own items. For example, OTHER 6 is followed by LANGUAGE 7, which sit at list
		// positions 6 and 7 once the header is counted.
		modelList.sortByType(new SlideMenuSort());

		// The adapter was built before any model was inserted, so it has to be refreshed to show
		// them.
		adapter.refresh();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position includes the header row, so a click at position 5 is LOGOUT; any
				// position above 9 reaches default and is logged.
				switch (position)
				{

				// header

				case HEADER:
					LogManager.tagDefault().error();
					break;

				// navigation

				case NAVIGATION:
					LogManager.tagDefault().error();
					break;

				case STATISTIC:
					LogManager.tagDefault().error();
					break;

				case ACCOUNT:
					LogManager.tagDefault().error();
					break;

				case SETTING:
					LogManager.tagDefault().error();
					break;

				case LOGOUT:
					ViewManager.instance(getActivity()).showActivityRoot(LoginActivity.class);
					break;

				// other

				case OTHER:
					LogManager.tagDefault().error();
					break;

				case LANGUAGE:
					break;

				// develop

				case DEVELOP:
					LogManager.tagDefault().error();
					break;

				case INFO:
					ViewManager.instance(getActivity()).showActivity(InfoActivity.class);
					break;

				default:
					LogManager.tagDefault().error("position " + position);
				}
			}
		});
	}

}
