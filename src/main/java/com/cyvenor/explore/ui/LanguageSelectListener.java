/*
 * Handles the language dialog's result. Position -1 restores the check marks to the stored
 * language. Position 0 saves the checked option as a code string ("0" for followOsPref, "1" for
 * chinaPref, "2" for englishPref), applies it, and restarts at MainActivity so screens are rebuilt
 * in that language.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.util.LanguageUtils;
import com.cyvenor.explore.widget.OnAlertItemListener;

class LanguageSelectListener
  implements OnAlertItemListener
{
  final LanguageActivity activity;
  
  LanguageSelectListener(LanguageActivity languageActivity)
  {
    this.activity = languageActivity;
  }
  
  public void onItemClick(Object item, int position)
  {
    Log.i("TAG", "position=" + position);
    // Any position other than -1 and 0 does nothing.
    switch (position)
    {
    case -1: 
    {
      // re-check the option of the current language
      Log.i("TAG", "lastLanguage=" + this.activity.currentLanguage);
      // Everything is unchecked first so that exactly one option ends up checked. A stored code
      // other than "0", "1" or "2" leaves none checked.
      this.activity.uncheckAllLanguages();
      if ("0".equals(this.activity.currentLanguage))
      {
        this.activity.followOsPref.setChecked(true);
        break;
      }
      if ("1".equals(this.activity.currentLanguage))
      {
        this.activity.chinaPref.setChecked(true);
        break;
      }
      if ("2".equals(this.activity.currentLanguage)) {
        this.activity.englishPref.setChecked(true);
      }
      break;
    }
    case 0: 
      // The options are tested in this order, so the first checked one wins. With none checked,
      // the stored code keeps its old value.
      if (this.activity.followOsPref.isChecked())
      {
        // Follow-system stores "0" whatever the device country is, so the OS language is
        // followed.
        Insta360Application.setLanguage("0");
      }
      else if (this.activity.chinaPref.isChecked())
      {
        Insta360Application.setLanguage("1");
      }
      else if (this.activity.englishPref.isChecked())
      {
        Insta360Application.setLanguage("2");
      }
      // The stored code is applied to the activity before AppManager finishes all activities and
      // MainActivity is launched again.
      LanguageUtils.setLanguage(this.activity, Insta360Application.getLanguage());
      AppManager.getInstance().finishAllActivities();
      Insta360Application.launchActivity(this.activity, MainActivity.class, null);
      break;
    default: 
      break;
    }
  }
}
