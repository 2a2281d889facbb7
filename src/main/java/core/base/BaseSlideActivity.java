/*
 * Activity base with a toolbar and a left navigation drawer. onCreate inflates the subclass's
 * layout, which must contain views with the ids toolbar, drawerLayout and leftDrawer. It then
 * turns off translucent status and fullscreen, installs the toolbar as action bar, links a drawer
 * toggle, and places SlideMenuFragment in the drawer container. onPostCreate then syncs the toggle
 * icon with the drawer's state.
 */
package core.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.WindowManager;

import fr.rentania.devicemanager.R;
import fr.rentania.slide.SlideMenuFragment;

public abstract class BaseSlideActivity extends BaseActivityPermission
{

    protected DrawerLayout drawerLayout = null;
    protected ActionBarDrawerToggle drawerToggle = null;
    protected Toolbar toolbar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below can find anything.
        setContentView(layoutResource());
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so it is cleared only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(drawerToggle);
        // replace swaps out whatever fragment the leftDrawer container already holds for the menu
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.leftDrawer, SlideMenuFragment.instance()).commit();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate and state restore makes the toggle icon match whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    protected void closeDrawerLayout()
    {
        // Guards calls made before onCreate has set the drawer.
        if (drawerLayout != null)
        {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    protected abstract int layoutResource();
}
