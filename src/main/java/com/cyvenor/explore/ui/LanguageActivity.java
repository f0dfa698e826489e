/*
 * Offers three app language options as checkboxes: follow the system, Chinese or English. On
 * creation it checks the box that matches the stored setting ("0", "1" or "2"). A click unchecks
 * all three, checks the clicked one and opens a reboot prompt, whose buttons are handled by a
 * LanguageSelectListener built with this activity. The activity registers itself with AppManager
 * on creation and is removed from it again in onDestroy.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.widget.AlertStyle;
import com.cyvenor.explore.widget.AlertView;

public class LanguageActivity extends DelegatingPreferenceActivity implements Preference.OnPreferenceClickListener {
    CheckBoxPreference followOsPref;
    CheckBoxPreference chinaPref;
    CheckBoxPreference englishPref;
    String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_language);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar2(toolbar);
        // getDelegate configures the action bar, so it must run after setSupportActionBar2 has
        // installed the toolbar.
        getDelegate();
        addPreferencesFromResource(R.xml.pref_language);
        // These keys must match the ones in pref_language, because the listener calls below use
        // the returned preferences directly.
        followOsPref = (CheckBoxPreference) findPreference("follow_os");
        chinaPref = (CheckBoxPreference) findPreference("china");
        englishPref = (CheckBoxPreference) findPreference("english");
        followOsPref.setOnPreferenceClickListener(this);
        chinaPref.setOnPreferenceClickListener(this);
        englishPref.setOnPreferenceClickListener(this);
        String configLanguage = Insta360Application.getLanguage();
        // Everything starts unchecked, so a stored value other than "0", "1" or "2" leaves every
        // box unchecked.
        uncheckAllLanguages();
        if (configLanguage.equals("1")) {
            chinaPref.setChecked(true);
        } else if (configLanguage.equals("2")) {
            englishPref.setChecked(true);
        } else if(configLanguage.equals("0")){
            followOsPref.setChecked(true);
        }
    }

    private void getDelegate() {
        ActionBar actionBar = getSupportActionBar2();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.language));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // currentLanguage records the setting as it stands when the click arrives, before the
        // reboot prompt opens.
        currentLanguage = Insta360Application.getLanguage();
        // Clearing all three boxes first keeps exactly one checked, so the boxes behave like radio
        // buttons.
        uncheckAllLanguages();
        if (preference == followOsPref) {
            followOsPref.setChecked(true);
            Log.i("TAG", "cbpFollowOs isChecked:" + Insta360Application.getLanguage());
        }else if (preference == chinaPref) {
            chinaPref.setChecked(true);
            Log.i("TAG", "cbpChina isChecked:" + Insta360Application.getLanguage());
        } else if (preference == englishPref) {
            englishPref.setChecked(true);
            Log.i("TAG", "cbpEnglish isChecked:" + Insta360Application.getLanguage());
        }
        showRebootDialog();
        // Returning false reports the click as not handled by this listener.
        return false;
    }

    final void uncheckAllLanguages() {
        followOsPref.setChecked(false);
        chinaPref.setChecked(false);
        englishPref.setChecked(false);
    }

    private void showRebootDialog() {
        // The alert has a cancel button and a single reboot button. LanguageSelectListener
        // receives the button choice.
        AlertView alterView = new AlertView(getString(R.string.tip), getString(R.string.reboot_tips), getString(R.string.cancel), new String[]{getString(R.string.reboot)}, null, this, AlertStyle.Alert, new LanguageSelectListener(this));
        alterView.show();
    }
}
