/*
 * Hosts the app's main screen: four action-bar tabs kept in step with a four-page ViewPager of
 * fragments, plus a left slide-out drawer. The drawer shows the stored user's name and offers
 * edit, contact, logout and help; help copies a bundled PDF into private storage and opens it
 * through a FileProvider. The drawer's list either loads downloads or favourites on a background
 * task and shows them in a popup, or starts another activity. Swiping a page selects its tab and
 * reports a page code to ServiceController, and selecting a tab moves the pager. The static
 * backState and fsumillas fields are shared with the page-0 fragment so the back key can step back
 * through that fragment's inner screens before offering to exit.
 */
package com.brivito.spij.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivito.noticias.controller.ServiceController;
import com.brivito.noticias.controller.UsuarioController;
import com.brivito.noticias.dao.DescargasDao;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.R;
import com.brivito.spij.services.ContadorPaginasService;
import com.brivito.spij.usuario.entities.UsuarioBean;
import com.brivito.spij.view.adapter.NavDrawerListAdapter;
import com.brivito.spij.view.model.NavDrawerItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Fragment_tabs extends ActionBarActivity implements ActionBar.TabListener,ViewPager.OnPageChangeListener{

    /**
     * Set by PagerAdapter.getItem when page 0 is built, and cast to Fragment_sumillas in onKeyDown
     * to switch that fragment's inner screen.
     */
    public static Fragment fsumillas;
    
    public Context context ;
    int INTENT_STATUS;
    /**
     * Back-key state: -1 on create, 0 once page 0's fragment is built; onKeyDown steps 2 to 1 to
     * 0, and any other value shows the exit prompt.
     */
    public static int backState=-1;
    LinearLayout btnSumillas;
    LinearLayout btnPublicaciones;
    LinearLayout btnNoticias;
    LinearLayout btnSedes;
    LinearLayout iconedit;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerList;
    private FrameLayout frame;
    private ListView leftList;
    private ActionBarDrawerToggle drawerToggle;
    public static ViewPager mViewPager;
    private LinearLayout seccionContactenos;
    private LinearLayout seccionLogout;
    private CharSequence tituloSeccion;
    private CharSequence tituloApp;
    UsuarioBean usuario = new UsuarioBean();
    private TextView txtNombre;
    PagerAdapter pageadapter;
    private LinearLayout seccionAyuda;
    UsuarioController controller;
    /**
     * Horizontal offset reached by the previous drawer slide on the pre-API-11 path; it becomes
     * the start of the next zero-length animation.
     */
    private float lastTranslate = 0.0f;

	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
   
	private boolean onclick = false;
	private String TAG = "MainActivity";
	boolean estado = false;
	String msg = "";
	final int INTENT_INIT = 0;
	final int INTENT_SUMILLAS = 1;
	final int INTENT_PUBLICACIONES = 2;
	final int INTENT_NOTICIAS = 3;
	final int INTENT_SEDES = 4;
	boolean estadof = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        backState = -1;

        Log.i("oncreateTABS","oncreateTABS");
        controller = new UsuarioController(context);
        pageadapter = new PagerAdapter(getSupportFragmentManager());
        
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(pageadapter);
        mViewPager.setOnPageChangeListener(this);  
        
        // The page-count service is started here on every create of this activity.
        startService(new Intent(this,ContadorPaginasService.class));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    
        ActionBar.Tab tab = actionBar.newTab()
                .setIcon(R.drawable.sumillas).setTabListener(this);
        actionBar.addTab(tab);
    
        tab = actionBar.newTab()
    	.setIcon(R.drawable.normas_blanco).setTabListener(this);
        actionBar.addTab(tab);
        
        tab = actionBar.newTab()
		.setIcon(R.drawable.noticias).setTabListener(this);
        actionBar.addTab(tab);
		
		tab = actionBar.newTab()
		.setIcon(R.drawable.sedes).setTabListener(this);
		actionBar.addTab(tab);

        drawerLayout            = (DrawerLayout)findViewById(R.id.drawer_layout);				//layout general
        drawerList              = (LinearLayout)findViewById(R.id.whatYouWantInLeftDrawer);		//layout de la izquierda
        seccionLogout         = (LinearLayout)findViewById(R.id.seccionLogout);
        seccionContactenos         = (LinearLayout)findViewById(R.id.seccionContactenos);
        seccionAyuda         = (LinearLayout)findViewById(R.id.seccionAyuda);
        leftList                = (ListView)findViewById(R.id.left_expandableListView); 		//listview
        txtNombre               = (TextView) findViewById(R.id.txtNombre);
        iconedit                = (LinearLayout) findViewById(R.id.iconedit);
        
        
        
        // The stored user bean supplies the drawer's name line; the logout handler reads it again
        // before changing it.
        usuario = controller.getUsuarioBean();
        
        txtNombre.setText(usuario.getNombres()+" "+usuario.getApellidos());
        
        iconedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, EditarUsuarioActivity.class);
                startActivity(intent);
            }
        });
      
        seccionContactenos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new EditarPopupContactenos().dialog(Fragment_tabs.this);
            }
        });
        seccionLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Logout clears only the session flag on the stored bean, saves it, opens
                // LoginActivity and finishes this activity.
                builder.setMessage("¿Está seguro de cerrar su sesión?")
                       .setTitle("LOG OUT")
                       .setNegativeButton("NO", null)
                       .setNeutralButton("SÍ", new DialogInterface.OnClickListener()
                       {
                           public void onClick(DialogInterface dialog, int id)
                           {
                              // cierra el cuadro de dialogo
                              dialog.cancel();
                              usuario = controller.getUsuarioBean();
                              usuario.setSesion(false);
                              controller.setUsuarioBean(usuario);
                              // launch the login activity again and close the current activity
                              Intent intent = new Intent(context, LoginActivity.class);
                              startActivity(intent);
                              finish();
                           }
                       }                
                    );

                    AlertDialog alert = builder.create();
                    alert.show();
            }
        });
        seccionAyuda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CopyReadAssets();
            }
        });
        
        getSupportActionBar().setIcon(R.drawable.cabecera);
        // setDisplayOptions(int) replaces the whole options mask, so after the next call only
        // DISPLAY_SHOW_HOME is set; home-as-up is turned back on further down.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
 
        navDrawerItems = new ArrayList<NavDrawerItem>();
 
        // The drawer is built from the first four entries of the two resource arrays;
        // getResourceId returns -1 when an icon slot has no resource.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
 
        // Recycle the typed array
        navMenuIcons.recycle();

        leftList.setOnItemClickListener(new SlideMenuClickListener());
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		leftList.setAdapter(adapter);
        tituloSeccion = tituloApp = getTitle();
        frame = (FrameLayout)findViewById(R.id.content_frame);

        // Desplaza el contenido junto con el menú lateral
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
        {
            @Override
            @SuppressLint("NewApi")
			public void onDrawerSlide(View drawerView, float slideOffset) 
            {
            	// The content frame moves by the drawer's width times the open fraction; for a
            	// 300px drawer at slideOffset 0.5, moveFactor is 150px.
            	float moveFactor = (drawerList.getWidth() * slideOffset);
            	if (Build.VERSION.SDK_INT >= 11)
            	{
            		frame.setTranslationX(moveFactor);
            	}
            	else
            	{
            		// Older platforms have no setTranslationX, so a zero-duration animation from
            		// the last offset with fillAfter leaves the frame drawn at the new offset.
            		TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    
                    frame.startAnimation(anim);
                     
                    lastTranslate = moveFactor;
            	}
            }
        };
        
        // Together with the home button, this lets the drawer toggle receive taps on the
        // action-bar icon through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout.setDrawerListener(drawerToggle);
    }

    // Copia el manual de usuario de assets a los archivos internos y lo abre
    private void CopyReadAssets()
    {
        AssetManager assetManager = getAssets();

        // The same File is used both for the copy target name and for the FileProvider URI, so the
        // viewer opens exactly the copied file.
        File downloadPath = new File(getFilesDir(), "manual_usuario.pdf");

        InputStream in = null;
        OutputStream out = null;

        try 
        {
          in   = assetManager.open("manual_usuario.pdf");
          // openFileOutput takes a bare file name, so only the name is passed. It lands in
          // getFilesDir(), the same path the viewer intent opens below. The file stays private;
          // the viewer reads it through the FileProvider, with a read grant for that one file.
          out  = openFileOutput(downloadPath.getName(),Context.MODE_PRIVATE);

          copyFile(in, out);
          // Streams are nulled after closing so the finally block does not close them a second
          // time.
          in.close();
          in = null;
          out.flush();
          out.close();
          out = null;
        }
        catch (Exception e)
        {
          Log.e("tag", "CopyReadAssets", e);
        }
        finally
        {
          try
          {
            if (in != null) in.close();
            if (out != null) out.close();
          }
          catch (IOException e)
          {
            Log.e("tag", "CopyReadAssets", e);
          }
        }
        // The viewer is started after the try block whatever the copy's outcome; any exception
        // from the copy is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for this app whose paths include the files directory.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", downloadPath), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
    
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
      // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; a
      // 2500-byte asset goes out as 1024, 1024 and 452 bytes.
      byte[] buffer = new byte[1024];
      int read;
      while((read = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, read);
      }
    }
    
    /**
     * Builds the fragment for each of the four pages; FragmentPagerAdapter keeps fragments it has
     * made, so getItem runs only when a page has no fragment yet.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Every call resets backState to -1; only building page 0 sets it to 0 and records the
            // fragment in fsumillas.
            backState = -1;
            switch (position) {
            case 0:
            {
                backState = 0;
                fragment = new Fragment_sumillas();
                fsumillas = fragment;
                break;
            }
            case 1:
            {
            	fragment = new Fragment_publicaciones();
            	break;
            }
            case 2:
            {
            	fragment = new Fragment_noticias();
            	break;
            }
            case 3:
            {
            	fragment = new Fragment_sedes();
            	break;
            }
            default:
                break;
            }
            
            return fragment;
        }

        @Override
        public int getCount() {
        
            // Must match the four tabs added in onCreate, since tab position and page index are
            // used interchangeably.
            return 4;
        }

    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    	Log.i("onTabSelected","arg0: "+arg0.getPosition());
    	// An open drawer is closed first so the chosen page is not hidden behind it.
    	if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerList)) drawerLayout.closeDrawer(drawerList);
        mViewPager.setCurrentItem(arg0.getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }
    
    /*
     * Permite que el botón de la barra muestre/oculte el Navigation Drawer.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem ittem) {
		// The conditional binds looser than ||, so this is true if the toggle handled the tap or
		// the item is action_settings, and otherwise defers to the superclass.
		return	drawerToggle.onOptionsItemSelected(ittem)	|| 
						ittem.getItemId() == R.id.action_settings	? true :					
						super.onOptionsItemSelected(ittem);
	}

    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle's indicator with the drawer's open state after any saved state has been
		// restored.
		drawerToggle.syncState();
	}
	
	/*
		Se llama cuando cambia la configuración, por ejemplo la orientación
		de la pantalla
	*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
    
	/**
	 * Handles the selected nav drawer list item
	 * */
	private void displayView(int position) 
	{
		// Positions match the order of the four drawer items built in onCreate: downloads,
		// favourites, advanced search activity, notifications activity.
		switch (position) 
		{
            case 0:
            {
            	new taskDescargas().execute();
            	break;
            }
            case 1:
            {
            	new taskFavoritos().execute();
                break;
            }
            case 2:
            {
                startActivity(new Intent(this, AvanzadaActivity.class));
                break;
            }
            case 3:
                startActivity(new Intent(this, Fragment_notificaciones.class));
                break;
			
			default:
				break;
		}
	
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // A repeat count of 0 means a held back key acts only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
        {
            Log.i("BACKSTATE","Press backstate");
            // backState indica la pantalla interna mostrada en Fragment_sumillas
            if(backState == 1)
            {
            	// Stepping back from state 1 shows the calendar and drops to state 0, so the next
            	// press shows the exit prompt.
            	if(fsumillas != null) ((Fragment_sumillas)fsumillas).showCalendar();
                
                backState = 0;
            }
            else if(backState == 2)
            {
            	((Fragment_sumillas)fsumillas).showFormulario();
            	backState = 1;
            }
            else
            {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage("¿Está seguro de salir de la aplicación?").setTitle("SALIR")
	                   .setNegativeButton("NO", null)
	                   .setNeutralButton("SÍ", new DialogInterface.OnClickListener()
	                   {
	                       public void onClick(DialogInterface dialog, int id)
	                       {
	                          // cierra el cuadro de dialogo
	                          dialog.cancel();
	                          finish();
	                       }
	                   }                
                   );

                AlertDialog alert = builder.create();
                alert.show();
		     }
            // The back key is always consumed here, so the default back behaviour never runs; the
            // activity closes only through the prompt's SÍ button.
            handled = true;
        }
        else
        {
            //invoke the baseclass onKeyDown(), which will handle all other keycodes
            handled = super.onKeyDown(keyCode, event);
        }   
        return handled;   
    }

	/**
	 * The spinner is shown on the UI thread, the DAO read runs in the background, and the popup
	 * plus dismissal run back on the UI thread with the loaded list.
	 */
	private class taskDescargas extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progres;
		ArrayList<DescargasBean> fechas = new ArrayList<DescargasBean>();
		/**
		 * Created when the task is constructed, which happens on the UI thread inside displayView.
		 */
		DescargasDao descdao = new DescargasDao(context);
		
		@Override
        protected void onPreExecute()
		{
            progres = new ProgressDialog(context);
            progres.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progres.setMessage("Cargando...");
            progres.show();
        }
		
		@Override
		protected Void doInBackground(Void... params) 
		{
            fechas = descdao.listAll();

		    return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
            new EditarPopupDescargarLista().dialog(Fragment_tabs.this, fechas);
            progres.dismiss();
		}
	}
	
	/**
	 * Same flow as taskDescargas, but loads favourites and shows them in the favourites popup.
	 */
	private class taskFavoritos extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progres;
		ArrayList<DescargasBean> fechas = new ArrayList<DescargasBean>();
		DescargasDao descdao = new DescargasDao(context);
		
		@Override
        protected void onPreExecute()
		{
            progres = new ProgressDialog(context);
            progres.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progres.setMessage("Cargando...");
            progres.show();
        }
		
		@Override
		protected Void doInBackground(Void... params) 
		{
            fechas = descdao.listFavoritos();
            
		    return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
            new EditarPopupFavoritosLista().dialog(Fragment_tabs.this, fechas);
            progres.dismiss();
		}
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page reports its own code to ServiceController; an index outside 0 to 3 sends
        // nothing.
        switch(position)
        {
        case 0:
            ServiceController.enviarpagina("00001", this);
            break;
        case 1:
            ServiceController.enviarpagina("00003", this);
            break;
        case 2:
            ServiceController.enviarpagina("00004", this);
            break;
        case 3:
            ServiceController.enviarpagina("00005", this);
            break;
        }
        // Selecting the tab keeps the action bar in step after a swipe, mirroring onTabSelected,
        // which moves the pager when a tab is tapped.
        getSupportActionBar().setSelectedNavigationItem(position);
    }

}
