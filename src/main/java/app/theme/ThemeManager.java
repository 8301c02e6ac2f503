/*
 * A process-wide singleton that stores a boy or girl theme choice in ConfigPrefs and maps it to
 * the matching style and main colour resources. Each call reads the preference again, so a change
 * applies at the next lookup.
 */
package app.theme;

import android.content.res.Resources;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.ConfigPrefs;

import app.di.CoreManager;

public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    
    public static ThemeManager getInstance(){
        return INSTANCE;
    }
    
    public boolean isGirlTheme(){
        return ConfigPrefs.getInstance(CoreManager.getContext()).isThemeGirl();
    }
    
    public void setGirlTheme(boolean girlTheme){
        ConfigPrefs.getInstance(CoreManager.getContext()).setThemeGirl(girlTheme);;
    }
    
    public int getThemeRes(){
        return isGirlTheme() ? R.style.GirlAppTheme : R.style.BoyAppTheme;
    }
    
    public int getMainColor(Resources res){
        return isGirlTheme() ? res.getColor(R.color.g_main_color) : res.getColor(R.color.b_main_color);
    }
}
