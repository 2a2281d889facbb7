package core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

/**
 * used for saving on/off, selected,....
 */
public class PreferenceManagerKhanh {

    /**
     * These keys name entries in one preference file; renaming a key leaves values stored under
     * the old name out of reach.
     */
    public static final String AUTHENTICATED = "authenticated";
    public static final String TOKEN = "token";
    public static final String PASSWORD = "password";
    public static final String USER_NAME = "userName";
    public static final String RESTAURANT_ID = "restaurantId";
    public static final String FIREBASE_USER_ID = "fireBaseUserId";
    public static final String FIRE_BASE_PROFILE_PROVIDER_ID = "fireBaseProfileProviderId";
    public static final String FIRE_BASE_ACCESS_TOKEN = "fireBaseAccessToken";
    public static final String AUTHENTICATED_USER_ID = "authenticatedUserId";
    public static final String ID_USER_DOCPRO = "idUserDocPro";
    public static final String LOGIN_SUCCESS = "loginSuccess";
    public static final String ROOT = "root";
    public static final String MASK_LANGUAGE = "maskLanguage";
    public static final String DIFF_TIME = "diffTime";


    public static final String PRINT = "print";

    public static final String PRINT_JOB_0 = "printJob0";
    public static final String PRINT_JOB_1 = "printJob1";
    public static final String PRINT_JOB_2 = "printJob2";
    public static final String PRINT_JOB_3 = "printJob3";
    public static final String PRINT_JOB_4 = "printJob4";

    public static final String PRINT_MODEL_NAME_0 = "printModelName0";
    public static final String PRINT_MODEL_NAME_1 = "printModelName1";
    public static final String PRINT_MODEL_NAME_2 = "printModelName2";
    public static final String PRINT_MODEL_NAME_3 = "printModelName3";
    public static final String PRINT_MODEL_NAME_4 = "printModelName4";

    public static final String PRINT_MODEL_SELECT_TIME_0 = "printModelSelectTime0";
    public static final String PRINT_MODEL_SELECT_TIME_1 = "printModelSelectTime1";
    public static final String PRINT_MODEL_SELECT_TIME_2 = "printModelSelectTime2";
    public static final String PRINT_MODEL_SELECT_TIME_3 = "printModelSelectTime3";
    public static final String PRINT_MODEL_SELECT_TIME_4 = "printModelSelectTime4";

    public static final String PRINT_PORT_NAME_0 = "printPortName0";
    public static final String PRINT_PORT_NAME_1 = "printPortName1";
    public static final String PRINT_PORT_NAME_2 = "printPortName2";
    public static final String PRINT_PORT_NAME_3 = "printPortName3";
    public static final String PRINT_PORT_NAME_4 = "printPortName4";

    public static final String PRINT_PORT_NAME = "printPortName";
    public static final String PRINT_MODEL_NAME = "printModelName";
    public static final String PRINT_MAC_ADDRESS = "printMacAddress";


    /**
     * Holds the first context passed in; contexts given to later instance calls are ignored.
     */
    private static PreferenceManagerKhanh instance = null;
    /**
     * Name of the preference file; changing it starts from an empty file.
     */
    private final String PREFERENCE_MAIN_KEY = "devicemanager";
    private Context context = null;
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    private PreferenceManagerKhanh(Context context){
        // With a null context the singleton never gets preferences: getters return their defaults
        // and setters return null from then on.
        if(context == null){
            LogManager.tagDefault().error("context null");
        }else{
            this.context = context.getApplicationContext();
            if(getPreferences()){
                getEditor();
            }else{
                LogManager.tagDefault().error("preferences null");
            }
        }
    }

    public static PreferenceManagerKhanh instance(Context context){
        synchronized (PreferenceManagerKhanh.class) {
            if (instance == null) {
                instance = new PreferenceManagerKhanh(context);
            }

            return instance;
        }
    }


    /**
     * used for delete data has key
     *
     * @param key for property in setData
     */
    public void delete(String key) {
        // Only logs when no editor can be obtained.
        if(getEditor()){
            editor.remove(key);
            applyOrCommit();
        }else{
            LogManager.tagDefault().error("editor null");
        }
    }

    /**
     * used for clear all data
     */
    public void clear() {
        if(getEditor()){
            // Removes every key in the file, not only those listed above.
            editor.clear();
            applyOrCommit();
        }else{
            LogManager.tagDefault().error("editor null");
        }


    }

    /**
     * @return a list of all key (buffer)
     */
    public ArrayList<String> getAllKey(){
        // A new list on each call; empty when preferences are unavailable.
        ArrayList<String> arrayList = new ArrayList<>();
        if(getPreferences()){
            for(Map.Entry<String, ?> keys: preferences.getAll().entrySet()){
                arrayList.add(keys.getKey());
            }
        }else{
            LogManager.tagDefault().warn("!!!preferences null");
        }
        return arrayList;
    }


    /**
     * used for getData has key
     * check key/buffer has exist or not
     *
     * @param key for property in setData
     * @return true: exist that key.
     * false: not exists that key.
     */
    public boolean hasKey(String key) {
        boolean has = false;
        if(getPreferences()){
            // False both for a missing key and for unavailable preferences.
            has = preferences.contains(key);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return has;

    }

    /**
     * used for setData boolean type (ex: save on-off notification)
     *
     * @param key property name
     * @param value property value
     * @return this, or null when the editor is not available
     */
    public PreferenceManagerKhanh setBoolean(String key, boolean value){
        // Callers chaining setters must check for null. Each setter commits on its own, so a chain
        // of three setters writes three times.
        PreferenceManagerKhanh preferenceManager = this;
        if(getEditor()){
            editor.putBoolean(key, value);
            applyOrCommit();
        }else{
            LogManager.tagDefault().error("editor null");
            preferenceManager = null;
        }
        return preferenceManager;
    }

    /**
     * used for setData float type
     *
     * @param key property name
     * @param value property value
     * @return this, or null when the editor is not available
     */
    public PreferenceManagerKhanh setFloat(String key, Float value){
        // A null value throws NullPointerException when unboxed.
        PreferenceManagerKhanh preferenceManager = this;
        if(getEditor()){
            editor.putFloat(key, value);
            applyOrCommit();
        }else {
            LogManager.tagDefault().error("editor null");
            preferenceManager = null;
        }

        return preferenceManager;
    }

    /**
     * used for setData long type
     *
     * @param key property name
     * @param value property value
     * @return this, or null when the editor is not available
     */
    public PreferenceManagerKhanh setLong(String key, Long value){
        // A null value throws NullPointerException when unboxed.
        PreferenceManagerKhanh preferenceManager = this;
        if(getEditor()){
            editor.putLong(key, value);
            applyOrCommit();
        }else{
            LogManager.tagDefault().error("editor null");
            preferenceManager = null;
        }

        return preferenceManager;
    }


    /**
     * used for setData int type
     *
     * @param key property name
     * @param value property value
     * @return this, or null when the editor is not available
     */
    public PreferenceManagerKhanh setInt(String key, int value){
        PreferenceManagerKhanh preferenceManager = this;
        if(getEditor()){
            editor.putInt(key, value);
            applyOrCommit();
        }else{
            LogManager.tagDefault().error("editor null");
            preferenceManager = null;
        }

        return preferenceManager;
    }

    /**
     * used for setData string type (ex: save theme color, theme name)
     *
     * @param key property name
     * @param value property value
     * @return this, or null when the editor is not available
     */
    public PreferenceManagerKhanh setString(String key, String value){
        PreferenceManagerKhanh preferenceManager = this;
        if(getEditor()){
            this.editor.putString(key, value);
            applyOrCommit();
        }else{
            LogManager.tagDefault().error("editor null");
            preferenceManager = null;
        }

        return preferenceManager;
    }

    /**
     * used for getData string type (ex: get theme color, theme name)
     *
     * @param key property name
     * @param defaultValue detauft value when key not exist, error or not found
     * @return property value of that key.
     */
    public String getString(String key, String defaultValue){
        if(getPreferences()){
            // Reading a key stored with another type throws ClassCastException from
            // SharedPreferences.
            defaultValue = preferences.getString(key, defaultValue);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return defaultValue;
    }


    /**
     * @param key property name.
     * @return property value of that key.
     */
    public String getString(String key){
        // Null both for a missing key and for unavailable preferences.
        String string = null;
        if(getPreferences()){
            string = preferences.getString(key, null);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return string;

    }

    /**
     * used for getData boolean type (ex: get on-off notification)
     *
     * @param key property name
     * @param defaultValue defaultValue detauft value when key not exist, error or not found
     * @return property value of that key.
     */
    public boolean getBoolean(String key, boolean defaultValue){
        if(getPreferences()){
            defaultValue = preferences.getBoolean(key, defaultValue);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return defaultValue;

    }


    /**
     * @param key property name.
     * @return property value of that key.
     */
    public boolean getBoolean(String key){
        // A missing key also gives false; use hasKey to tell them apart.
        boolean booleannReturn = false;
        if(getPreferences()){
            booleannReturn = preferences.getBoolean(key, false);
        }else{
            LogManager.tagDefault().error("preferences null");
        }
        return booleannReturn;

    }

    /**
     *
     * @param key property name.
     * @param defaultValue default value when key not exist, error or not found
     * @return property value if key has exist or default value when not has key or not found.
     */
    public int getInt(String key, int defaultValue){

        if(getPreferences()){
            defaultValue = preferences.getInt(key, defaultValue);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return defaultValue;

    }

    /**
     * @param key property name.
     * @return property value of that key, or default: -750511
     */
    public int getInt(String key){
        // A stored -750511 cannot be told apart from a missing key or unavailable preferences.
        int integer = -750511;
        if(getPreferences()) {
            integer = preferences.getInt(key, -750511);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return integer;

    }

    /**
     *
     * @param key property name.
     * @param defaultValue default value when key not exist, error or not found
     * @return property value if key has exist or default value when not has key or not found.
     */
    public long getLong(String key, long defaultValue){
        if(getPreferences()){
            defaultValue = preferences.getLong(key, defaultValue);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return defaultValue;
    }

    /**
     * used for getData long type
     * @param key property name.
     * @return property value of that key, or default: -750512
     */
    public long getLong(String key){
        // A stored -750512 cannot be told apart from a missing key or unavailable preferences.
        long longReturn = -750512L;
        if(getPreferences()){
            longReturn = preferences.getLong(key, -750512L);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return longReturn;
    }


    /**
     * used for getData float type
     * @param defaultValue default value when key not exits, or error or not found.
     * @return property value of that key, or default value
     */
    public float getFloat(String key, long defaultValue){
        // The long default is widened to float, so large values round: 16777217 becomes
        // 16777216.0.
        float floatReturn;
        if(getPreferences()){
            floatReturn = preferences.getFloat(key, defaultValue);
        }else{
            LogManager.tagDefault().error("preferences null");
            floatReturn = defaultValue;
        }

        return floatReturn;
    }

    /**
     * used for getData float type
     * @param key property name.
     * @return property value of that key, or default: -750513
     */
    public float getFloat(String key){
        // A stored -750513 cannot be told apart from a missing key or unavailable preferences.
        float floatReturn = -750513.0F;
        if(getPreferences()){
            floatReturn = preferences.getFloat(key, -750513.0F);
        }else{
            LogManager.tagDefault().error("preferences null");
        }

        return floatReturn;

    }


    /**
     * Caches the preferences on first success; returns false only while there is no context or the
     * lookup yields null.
     */
    private boolean getPreferences(){
        boolean results = true;
        if(preferences != null){
            LogManager.tagDefault().debug("preferences ok");
        }else{
            if(context == null){
                LogManager.tagDefault().error("context null?");
                results = false;
            }else{
                // MODE_PRIVATE keeps the file readable only by this app.
                preferences = context.getSharedPreferences(PREFERENCE_MAIN_KEY, Context.MODE_PRIVATE);
                if(preferences == null){
                    LogManager.tagDefault().error("preferences null?");
                    results = false;
                }
            }
        }

        return results;
    }

    /**
     * Creates one editor and reuses it for every later write.
     */
    private boolean getEditor(){
        boolean results = true;
        if(editor != null){
            LogManager.tagDefault().debug("editor ok");
        }else{
            LogManager.tagDefault().error("editor null?");
            // Preferences are fetched first when missing, since edit() needs them.
            if(preferences == null){
                boolean getPreference = getPreferences();
                if(getPreference){
                    editor = preferences.edit();
                    if(editor == null){
                        LogManager.tagDefault().error("editor null - preferences "+ ((preferences == null) ? "null": "ok"));
                        results = false;
                    }
                }else{
                    results = false;
                    LogManager.tagDefault().error("editor null - preferences null");
                }

            }else{
                editor = preferences.edit();
                if(editor == null){
                    LogManager.tagDefault().error("editor null - preferences ok");
                    results = false;
                }
            }
        }

        return results;

    }

    private void applyOrCommit(){
        if(editor != null){
            // commit writes synchronously on the calling thread before returning.
            editor.commit();

        }
    }
}
